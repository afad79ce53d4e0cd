/*
 * Callback contract for the card's two buttons, one method per button.
 */
package com.syledor.tapatalkpro.forum.home;

public interface OnActionClickListener{
	void onLoginOrRegisterClick();
	void onCancelClick();
}
