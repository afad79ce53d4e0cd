/*
 * Carries a user's eight per-forum push switches as plain ints, each with its own getter and
 * setter, plus setStatus to set all of them at once. The object keeps no link between "all" and
 * the per-type switches. Turning all off through setAll leaves the others as they were, and
 * reading the object tells nothing beyond the eight stored values.
 */
package com.syledor.tapatalkpro.bean;

/**
 * The push notification switches of a user on a forum, as the directory keeps them (1 on, 0 off):
 * all, private messages, subscriptions, thanks, quotes, tags (mentions), new topics and blogs.
 * Read by NotificationSettingsLoader from /api/subscribed and saved through
 * /api/notification_settings. A new object has every switch on.
 */
public class NotificationSettings {

    /**
     * Values are stored exactly as given; nothing clamps them to 0 or 1, so only those two values
     * should be passed if the object is to be sent back.
     */
    private int all = 1;
    private int pm = 1;
    private int sub = 1;
    private int thank = 1;
    private int quote = 1;
    private int tag = 1;
    private int newTopic = 1;
    private int blog = 1;

    /** Sets every switch at once, e.g. 0 to turn all of the forum's notifications off. */
    public void setStatus(int status) {
        // Overwrites all eight, including switches changed one by one earlier; for example,
        // setSub(0) then setStatus(1) leaves sub at 1 again.
        all = status;
        pm = status;
        sub = status;
        thank = status;
        quote = status;
        tag = status;
        newTopic = status;
        blog = status;
    }

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public int getPm() {
        return pm;
    }

    public void setPm(int pm) {
        this.pm = pm;
    }

    public int getSub() {
        return sub;
    }

    public void setSub(int sub) {
        this.sub = sub;
    }

    public int getThank() {
        return thank;
    }

    public void setThank(int thank) {
        this.thank = thank;
    }

    public int getQuote() {
        return quote;
    }

    public void setQuote(int quote) {
        this.quote = quote;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getNewTopic() {
        return newTopic;
    }

    public void setNewTopic(int newTopic) {
        this.newTopic = newTopic;
    }

    public int getBlog() {
        return blog;
    }

    public void setBlog(int blog) {
        this.blog = blog;
    }
}
