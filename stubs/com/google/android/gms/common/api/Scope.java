// Stand-in for Google Play services' Scope (com.google.android.gms:play-services-base): an OAuth
// scope a GoogleApiClient asks for.
package com.google.android.gms.common.api;

public final class Scope {

    /**
     * The uri is dropped here; the library's Scope keeps it.
     */
    public Scope(String uri) {
    }
}
