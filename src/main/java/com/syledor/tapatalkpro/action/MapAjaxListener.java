/*
 * Listener type held by MapAjaxCallback; it declares no methods.
 */
package com.syledor.tapatalkpro.action;

public interface MapAjaxListener {

}
