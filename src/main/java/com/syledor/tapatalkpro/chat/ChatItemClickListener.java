/*
 * Receives a tapped chat user row's item and its view type.
 */
package com.syledor.tapatalkpro.chat;

public interface ChatItemClickListener {
    void onItemClick(Object obj,int VIEW_TYPE);
}
