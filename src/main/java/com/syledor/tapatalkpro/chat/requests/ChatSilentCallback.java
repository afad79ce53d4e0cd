/*
 * Marker type for silent chat loads; it declares no methods.
 */
package com.syledor.tapatalkpro.chat.requests;

public interface ChatSilentCallback {
}
