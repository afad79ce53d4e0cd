// Stand-in for the chat SDK's room member entry written to the chat server's usersMeta
// (com.braunster.chatsdk.dao.ThreadUserBean); only the members the app calls.
package com.braunster.chatsdk.dao;

public class ThreadUserBean {
    public long time;
    public String uid;
    /** "owner" or "member". */
    public String role;
    public String name;

    public ThreadUserBean(long time, String uid, String role, String name) {
        this.time = time;
        this.uid = uid;
        this.role = role;
        this.name = name;
    }

    @Override
    public String toString() {
        return "ThreadUserBean{time=" + time + ", uid=" + uid + ", role=" + role + ", name=" + name + "}";
    }
}
