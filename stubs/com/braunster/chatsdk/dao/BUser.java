// Stand-in for the chat SDK's user entity (com.braunster.chatsdk.dao.BUser, a greenDAO entity):
// kept in memory by DaoCore; only the members the app calls.
package com.braunster.chatsdk.dao;

import org.json.JSONObject;

public class BUser {
    private Long id;
    private String entityID;
    private String name;
    private String pictureThumbnail;
    private String messageColor;
    private String metadata;
    private int role;
    private boolean isVip;

    public BUser() {
    }

    public BUser(Long id) {
        this.id = id;
    }

    /** A user with its entity id and its metadata as JSON ("name", "imageThumbnail"). */
    public BUser(String entityID, String metadata) {
        this.entityID = entityID;
        this.metadata = metadata;
        try {
            JSONObject meta = new JSONObject(metadata);
            name = meta.optString("name", null);
            pictureThumbnail = meta.optString("imageThumbnail", null);
        } catch (Exception ignored) {
        }
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPictureThumbnail() {
        return pictureThumbnail;
    }

    public void setPictureThumbnail(String pictureThumbnail) {
        this.pictureThumbnail = pictureThumbnail;
    }

    public String getMessageColor() {
        return messageColor;
    }

    public void setMessageColor(String messageColor) {
        this.messageColor = messageColor;
    }

    public String getMetadata() {
        return metadata;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    /** Stores a connection of the given type (2: blocked) from this user to the other one. */
    public void connectUser(BUser user, int type) {
        if (user == null) {
            return;
        }
        BUserConnection connection = new BUserConnection();
        connection.setOwnerId(getId());
        connection.setEntityID(user.getEntityID());
        connection.setType(type);
        com.braunster.chatsdk.dao.core.DaoCore.c(connection);
    }
}
