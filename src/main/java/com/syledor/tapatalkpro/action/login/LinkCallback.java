package com.syledor.tapatalkpro.action.login;

/**
 * Receive the fetched link.
 * 
 */
public abstract interface LinkCallback {
    /**
     * link is never null when called from ShareLinkFetcher; empty means no link was received.
     */
    public abstract void onLinkReceived(String link);
}
