// Stand-in for Google Play services' Api (com.google.android.gms:play-services-base): an API a
// GoogleApiClient is built with; the stand-in client needs nothing from it.
package com.google.android.gms.common.api;

/**
 * Not generic here, unlike the library's Api<O>.
 */
public final class Api {
}
