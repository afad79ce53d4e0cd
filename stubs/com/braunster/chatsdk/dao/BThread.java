// Stand-in for the chat SDK's thread (room) entity (com.braunster.chatsdk.dao.BThread, a greenDAO
// entity): kept in memory by DaoCore; only the members the app calls.
package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.DaoCore;

import java.util.Date;
import java.util.List;

public class BThread {
    private Long id;
    private String entityID;
    private String name;
    private String logo;
    private Integer role = 0;
    private Date creationDate;
    /** "1to1", "group" or "invitegroup". */
    private String type;
    private Date readTime;
    private String creatorEntityId;
    private Long creatorId;
    private boolean deleted;
    private Date deleteTime;
    private boolean userCreated;
    private boolean invitesEnabled;
    private String description;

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getReadTime() {
        return readTime;
    }

    public void setReadTime(Date readTime) {
        this.readTime = readTime;
    }

    public String getCreatorEntityId() {
        return creatorEntityId;
    }

    public void setCreatorEntityId(String creatorEntityId) {
        this.creatorEntityId = creatorEntityId;
    }

    /**
     * Unlike a greenDAO-generated to-one getter, which caches the resolved creator and throws
     * DaoException for an entity detached from its session, this stub asks DaoCore.byId on every
     * call.
     */
    public BUser getCreator() {
        return creatorId == null ? null : DaoCore.byId(BUser.class, creatorId);
    }

    public void setCreator(BUser creator) {
        this.creatorId = creator == null ? null : creator.getId();
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public Date getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(Date deleteTime) {
        this.deleteTime = deleteTime;
    }

    public boolean isUserCreated() {
        return userCreated;
    }

    public void setUserCreated(boolean userCreated) {
        this.userCreated = userCreated;
    }

    public boolean isInvitesEnabled() {
        return invitesEnabled;
    }

    public void setInvitesEnabled(boolean invitesEnabled) {
        this.invitesEnabled = invitesEnabled;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Only group rooms are public; one-to-one and invited rooms are private. */
    public boolean isPublic() {
        return "group".equals(type);
    }

    /** The thread's messages by date: order 1 newest first, 0 oldest first; limit 0 = all. */
    public List<BMessage> getMessagesWithOrder(int order, int limit) {
        List<BMessage> messages = DaoCore.b(BMessage.class, new de.greenrobot.dao.Property[]{BMessageDao.Properties.ThreadId}, id);
        DaoCore.sortBy(messages, BMessageDao.Properties.Date, order);
        return limit > 0 && messages.size() > limit ? messages.subList(0, limit) : messages;
    }
}
