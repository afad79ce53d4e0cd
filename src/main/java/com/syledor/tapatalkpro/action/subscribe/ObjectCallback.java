/*
 * Callback interface that receives one untyped result object, which may be null.
 */
package com.syledor.tapatalkpro.action.subscribe;

public interface ObjectCallback {
	
	public void onResult(Object object);

}
