/*
 * Holds a user's avatar URL, id, name and numeric auid, with hand-written Java serialization that
 * writes and reads exactly these four values in a fixed order.
 */
package com.syledor.tapatalkpro.bean;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class UserInfo extends BaseItemView implements Serializable{
    private String userAvatarUrl;

    private String userid;

    private String username;

    private int userAuid;

    /**
     * Strings start as "" and the auid as 0, so a freshly built object returns no nulls from its
     * getters.
     */
    public UserInfo() {
        this.userAvatarUrl = "";
        this.userid = "";
        this.username = "";
        userAuid = 0;
    }

    /**
     * Leaves userAuid untouched; the four-argument form sets it too.
     */
    public void initUserInfo(String userName, String userId, String userAvatarUrl) {
        setUsername(userName);
        setUserid(userId);
        setUserAvatarUrl(userAvatarUrl);
    }

    public void initUserInfo(String userName, String userId, String userAvatarUrl, int userAuid) {
        setUsername(userName);
        setUserid(userId);
        setUserAvatarUrl(userAvatarUrl);
        setUserAuid(userAuid);
    }

    /**
     * Writes the four values in the order readObject expects, with the int boxed to an Integer.
     * Any exception is caught and dropped, so the caller sees no error.
     */
    private void writeObject(ObjectOutputStream objOut) {
        try {
            objOut.writeObject(userAvatarUrl);
            objOut.writeObject(userid);
            objOut.writeObject(username);
            objOut.writeObject(userAuid);
        } catch (Exception e) {
        }

    }

    /**
     * Reads the values back in the same order and unboxes the Integer. The constructor does not
     * run during deserialization, so if reading stops early the remaining fields hold null or 0
     * rather than "".
     */
    private void readObject(ObjectInputStream objIn) {
        try {
            userAvatarUrl = (String) objIn.readObject();
            userid = (String) objIn.readObject();
            username = (String) objIn.readObject();
            userAuid = (Integer) objIn.readObject();
        } catch (Exception e) {
        }

    }

    public int getUserAuid() {
        return userAuid;
    }

    public void setUserAuid(int userAuid) {
        this.userAuid = userAuid;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
