/*
 * Package-private data holder for a chat room's fields, with no methods. Only extra starts with a
 * non-default value, the empty string.
 */
package com.syledor.tapatalkpro.chat;

public final class ChatRoomInfo {
	String creatorId;
	String threadId;
	String threadName;
	String avatarUrl;
	long lastActiveTime;

	int memberCount;
	long createdTime;
	boolean isMuted;

	String coverUrl;
	boolean isPublic;
	String description;
	String threadType;
	String lastMessage;
	long updatedTime;
	int unreadCount;
	long lastReadTime;
	String extra = "";
}
