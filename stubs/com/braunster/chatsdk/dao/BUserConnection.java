// Stand-in for the chat SDK's user connection entity (com.braunster.chatsdk.dao.BUserConnection):
// a link from the owner to another user; type 2 marks a blocked user. Kept in memory by DaoCore.
package com.braunster.chatsdk.dao;

public class BUserConnection {
    private Long id;
    private Long ownerId;
    private String entityID;
    private Integer type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public String getEntityID() {
        return entityID;
    }

    public void setEntityID(String entityID) {
        this.entityID = entityID;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
