/*
 * Holds one tab of a rebranding config, built either from a JSON object by parse or from the
 * six-argument constructor. It is Java-serialized through a hand-written writeObject and
 * readObject pair that must read and write the fields in the same order.
 */
package com.syledor.tapatalkpro.byo;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import com.syledor.tools.net.JsonPreferences;

import org.json.JSONObject;

public class RebrandingTab implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized tabs readable as long as the stream
     * layout below is unchanged.
     */
    private static final long serialVersionUID = -6826433037317940535L;

    private int mTabId;
    private int mRebrandingId;
    private String mName;
    private String mDisplayName;
    private String mValue;
    private int mOrder;
    private boolean mIsDefault;
    /**
     * 0 means not yet resolved; the menu resolver then derives an id from the tab name.
     */
    private int mMenuId;

    public RebrandingTab() {
    }

    /**
     * The tab id and rebranding id are left at 0 here.
     */
    public RebrandingTab(String name, String displayName, String value, int order, boolean isDefault, int menuId) {
        mName = name;
        mDisplayName = displayName;
        mValue = value;
        mOrder = order;
        mIsDefault = isDefault;
        mMenuId = menuId;
    }

    /**
     * This write order defines the stream layout. mName, mDisplayName and mValue must be non-null,
     * since writeUTF throws a NullPointerException on null.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(mTabId);
        out.writeInt(mRebrandingId);
        out.writeUTF(mName);
        out.writeUTF(mDisplayName);
        out.writeUTF(mValue);
        out.writeInt(mOrder);
        out.writeBoolean(mIsDefault);
        out.writeInt(mMenuId);
    }

    /**
     * Reads fields in exactly the order writeObject wrote them, so any added field must go in the
     * same position in both methods.
     */
    private void readObject(ObjectInputStream in) throws IOException {
        mTabId = in.readInt();
        mRebrandingId = in.readInt();
        mName = in.readUTF();
        mDisplayName = in.readUTF();
        mValue = in.readUTF();
        mOrder = in.readInt();
        mIsDefault = in.readBoolean();
        mMenuId = in.readInt();
    }

    /**
     * Missing keys fall back to 0, "" or false. The menu id is never read from JSON, so it stays 0
     * until resolved elsewhere.
     */
    public static RebrandingTab parse(JSONObject data) {
        if (data == null) {
            return null;
        }
        JsonPreferences jsonPrefers = new JsonPreferences(data);
        RebrandingTab tab = new RebrandingTab();
        tab.setTabId(jsonPrefers.getInteger("id", 0));
        tab.setRebrandingId(jsonPrefers.getInteger("rid", 0));
        tab.setName(jsonPrefers.getString("name", ""));
        tab.setDisplayName(jsonPrefers.getString("display_name", ""));
        tab.setValue(jsonPrefers.getString("value", ""));
        tab.setOrder(jsonPrefers.getInteger("ordering", 0));
        tab.setIsDefault(jsonPrefers.getBoolean("is_default", false));
        return tab;
    }

    public int getTabId() {
        return mTabId;
    }

    public void setTabId(int id) {
        mTabId = id;
    }

    public int getRebrandingId() {
        return mRebrandingId;
    }

    public void setRebrandingId(int id) {
        mRebrandingId = id;
    }

    @NonNull
    public String getName() {
        // Never returns null even after setName(null); getDisplayName has no such fallback.
        return mName == null ? "" : mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public String getValue() {
        // Returns "" for a null value, so hashing it for a WEB or SUB-FORUM id never dereferences
        // null.
        return mValue == null ? "" : mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public boolean isDefault() {
        return mIsDefault;
    }

    public void setIsDefault(boolean isDefault) {
        mIsDefault = isDefault;
    }

    public int getMenuId() {
        return mMenuId;
    }

    public void setMenuId(int id) {
        mMenuId = id;
    }
}
