/*
 * Listener type passed to FormSubmitAction.submit; it declares no methods.
 */
package com.syledor.tapatalkpro.action;

public interface FormSubmitListener {

}
