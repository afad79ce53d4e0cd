/*
 * Told by ChatManager whether its token login succeeded or failed.
 */
package com.syledor.tapatalkpro.chat;

public interface LoginCallback {
	void onLoginSuccess();
	void onLoginFailed();
}
