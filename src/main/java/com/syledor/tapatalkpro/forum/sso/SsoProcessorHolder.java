/*
 * Holds the single SsoProcessor, created once when this class first loads.
 */
package com.syledor.tapatalkpro.forum.sso;

final class SsoProcessorHolder {
    static SsoProcessor instance = null;

    static {
        instance = new SsoProcessor();
    }
}
