/*
 * Contract for the result of an email check: failure flag, username clash, description, suggested
 * username.
 */
package com.syledor.tapatalkpro.action.search;

public interface EmailCheckListener {
    void onResult(boolean failed, boolean usernameExists, String description, String availableUsername);
}
