package com.syledor.tapatalkpro.ui.base;

/**
 * Marker interface; it declares no methods.
 */
public interface  ThemedMarker {

}
