/*
 * Turns a loosely typed map from the forum's reply into a message object. createPMBean is the only
 * place that fills the short content, text body, icon, date and recipients, since those fields
 * have no setters. The other fields also have setters. Typed values are checked with instanceof
 * before use, so a sent_date or msg_to of an unexpected type is ignored.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import com.syledor.tools.net.MapPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * A private message, from a get_box list item or a get_message reply: who sent it to whom, its
 * subject, time, read state and (from get_message) its text.
 */
public class PrivateMessage implements Serializable {
    private String msgid;
    private String boxId;
    /** The forum's msg_state: 1 unread, 2 read, 3 replied, 4 forwarded (0: not known yet). */
    private int msgState;
    private boolean inbox;
    private String msgFrom;
    private String msgFromId;
    /**
     * Created with the object and never replaced; getMsgTo returns this live list.
     */
    private ArrayList<String> msgTo = new ArrayList<String>();
    private String msgSubject;
    private String shortContent;
    private String textBody;
    private Date sentDate;
    private String iconUrl;

    /**
     * A message from the forum's struct. boxId is the box it was read from, inbox whether that
     * box is the inbox.
     */
    public static PrivateMessage createPMBean(HashMap map, Context context, String boxId, boolean inbox) {
        PrivateMessage pm = new PrivateMessage();
        // Each lookup passes its own fallback, "" for strings and 0 for msg_state, so the result
        // reflects whatever MapPreferences returns for a missing key.
        MapPreferences prefs = new MapPreferences(map);
        pm.setMsgid(prefs.getString("msg_id", ""));
        pm.setBoxId(boxId);
        pm.setInbox(inbox);
        pm.setMsgState(prefs.getInteger("msg_state", 0));
        pm.setMsgFrom(prefs.getString("msg_from", ""));
        pm.setMsgFromId(prefs.getString("msg_from_id", ""));
        pm.setMsgSubject(prefs.getString("msg_subject", ""));
        // These three fields have no setters, so the factory writes them directly.
        pm.shortContent = prefs.getString("short_content", "");
        pm.textBody = prefs.getString("text_body", "");
        pm.iconUrl = prefs.getString("icon_url", "");
        // Copied only when the value already is a Date; a missing key or any other type leaves
        // sentDate null.
        if (map.get("sent_date") instanceof Date) {
            pm.sentDate = (Date) map.get("sent_date");
        }
        // Only an Object[] is walked. Entries that are not maps are skipped, so msgTo can be
        // shorter than the array. With no array at all, msgTo stays empty. Each map contributes
        // its "username", read with a "" fallback.
        if (map.get("msg_to") instanceof Object[]) {
            for (Object to : (Object[]) map.get("msg_to")) {
                if (to instanceof HashMap) {
                    pm.msgTo.add(new MapPreferences((HashMap) to).getString("username", ""));
                }
            }
        }
        return pm;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public int getMsgState() {
        return msgState;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public boolean isInbox() {
        return inbox;
    }

    public void setInbox(boolean inbox) {
        this.inbox = inbox;
    }

    public String getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(String msgFrom) {
        this.msgFrom = msgFrom;
    }

    public String getMsgFromId() {
        return msgFromId;
    }

    public void setMsgFromId(String msgFromId) {
        this.msgFromId = msgFromId;
    }

    public ArrayList<String> getMsgTo() {
        return msgTo;
    }

    public String getMsgSubject() {
        return msgSubject;
    }

    public void setMsgSubject(String msgSubject) {
        this.msgSubject = msgSubject;
    }

    public String getShortContent() {
        return shortContent;
    }

    public String getTextBody() {
        return textBody;
    }

    public Date getSentDate() {
        return sentDate;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
