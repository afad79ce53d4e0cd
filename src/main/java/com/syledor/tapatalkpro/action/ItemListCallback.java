/*
 * Marker type accepted by ItemListLoader; it declares no methods.
 */
package com.syledor.tapatalkpro.action;

public interface ItemListCallback {

}
