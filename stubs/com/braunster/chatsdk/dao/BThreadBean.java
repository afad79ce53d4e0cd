// Stand-in for the chat SDK's serializable room summary (com.braunster.chatsdk.dao.BThreadBean),
// passed between screens as the "bthread" extra; only the members the app calls.
package com.braunster.chatsdk.dao;

import java.io.Serializable;

public class BThreadBean implements Serializable {
    private Long id;
    private String rid;
    private String name;
    private String type;
    private String logo;
    private Integer role = 0;
    private String creatorEntityId;

    public static BThreadBean creatFromThread(BThread thread) {
        BThreadBean bean = new BThreadBean();
        bean.id = thread.getId();
        bean.rid = thread.getEntityID();
        bean.name = thread.getName();
        bean.type = thread.getType();
        bean.logo = thread.getLogo();
        bean.role = thread.getRole();
        bean.creatorEntityId = thread.getCreatorEntityId();
        return bean;
    }

    public Long getId() {
        return id;
    }

    public String getRid() {
        return rid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getLogo() {
        return logo;
    }

    public Integer getRole() {
        return role;
    }

    public String getCreatorEntityId() {
        return creatorEntityId;
    }
}
