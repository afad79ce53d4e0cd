// Stand-in for the chat SDK's message entity (com.braunster.chatsdk.dao.BMessage, a greenDAO
// entity): kept in memory by DaoCore; only the members the app calls.
package com.braunster.chatsdk.dao;

import android.graphics.Color;

import java.util.Date;
import java.util.Random;

public class BMessage {
    private static final Random RANDOM = new Random();

    private Long id;
    private String entityID;
    private Date date;
    /** 0 text, 1 location, 2 image, 10 joined, 11 invited, 12 left. */
    private Integer type = 0;
    private String text;
    /** 0 delivered, 1 sending, 2 failed. */
    private Integer delivered = 0;
    private String resourcesPath;
    private String imageThumbnail;
    private Long senderId;
    private Long threadId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEntityID() {
        return entityID;
    }

    public void setEntityID(String entityID) {
        this.entityID = entityID;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public int getTypeSafely() {
        return type == null ? 0 : type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getDelivered() {
        return delivered;
    }

    public void setDelivered(Integer delivered) {
        this.delivered = delivered;
    }

    public int wasDelivered() {
        return delivered == null ? 0 : delivered;
    }

    public String getResourcesPath() {
        return resourcesPath;
    }

    public void setResourcesPath(String resourcesPath) {
        this.resourcesPath = resourcesPath;
    }

    public String getImageThumbnail() {
        return imageThumbnail;
    }

    public void setImageThumbnail(String imageThumbnail) {
        this.imageThumbnail = imageThumbnail;
    }

    public Long getSenderId() {
        return senderId;
    }

    public Long getThreadId() {
        return threadId;
    }

    /**
     * Looks the sender up through DaoCore.byId on every call; a greenDAO-generated to-one getter
     * caches the resolved entity and throws DaoException when the entity is detached from its
     * session, which this stub does not.
     */
    public BUser getSender() {
        return senderId == null ? null : com.braunster.chatsdk.dao.core.DaoCore.byId(BUser.class, senderId);
    }

    public void setSender(BUser sender) {
        this.senderId = sender == null ? null : sender.getId();
    }

    /**
     * The thread is looked up the same way, again with no cached entity and no detached-entity
     * check.
     */
    public BThread getThread() {
        return threadId == null ? null : com.braunster.chatsdk.dao.core.DaoCore.byId(BThread.class, threadId);
    }

    public void setThread(BThread thread) {
        this.threadId = thread == null ? null : thread.getId();
    }

    public static int randomColor() {
        return Color.rgb(RANDOM.nextInt(256), RANDOM.nextInt(256), RANDOM.nextInt(256));
    }
}
