package com.syledor.tapatalkpro.action.login;

/**
 * Receive dynamic token.
 * 
 */
public abstract interface TokenCallback {
    /**
     * @param isOK Check if request is successful.
     * @param token Dynamic token.
     * @param isCache Dynamic token is from cache.
     */
    public abstract void onToken(boolean isOK, String token, boolean isCache);
}
