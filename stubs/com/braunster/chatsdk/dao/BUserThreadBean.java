// Stand-in for the chat SDK's user-to-thread link written to the chat server
// (com.braunster.chatsdk.dao.BUserThreadBean); only the members the app calls.
package com.braunster.chatsdk.dao;

public class BUserThreadBean {
    public String uid;
    public String rid;
    public String type;

    public BUserThreadBean(String uid, String rid, String type) {
        this.uid = uid;
        this.rid = rid;
        this.type = type;
    }

    @Override
    public String toString() {
        return "BUserThreadBean{uid=" + uid + ", rid=" + rid + ", type=" + type + "}";
    }
}
