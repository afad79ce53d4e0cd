/*
 * Collects the notification rows of one answer together with the counters the directory reports
 * beside them. The counters are plain ints set one by one, and they are independent of the row
 * list: nothing here derives a count from the rows or checks that the two agree.
 */
package com.syledor.tapatalkpro.bean;

import java.util.ArrayList;

/**
 * One page of the account's notifications as the directory answers it: the rows and the unread
 * counts of each list ("you", subscriptions, messages, all), and how many rows are new since the
 * last visit.
 */
public class Notification {
    /**
     * Each counter starts at 0 and is stored as given, so a count missing from the answer reads as
     * 0 rather than as unknown.
     */
    private int unreadSubCount;
    private int unreadMeCount;
    private int unreadMsgCount;
    private int unreadTotalCount;
    private int countSinceLastvisit;
    /**
     * Created with the object and never replaced, since it has no setter. Callers add rows through
     * getNotificationDatas, which returns this live list rather than a copy.
     */
    private ArrayList<NotificationData> notificationDatas = new ArrayList<NotificationData>();

    public int getUnreadSubCount() {
        return unreadSubCount;
    }

    public void setUnreadSubCount(int unreadSubCount) {
        this.unreadSubCount = unreadSubCount;
    }

    public int getUnreadMeCount() {
        return unreadMeCount;
    }

    public void setUnreadMeCount(int unreadMeCount) {
        this.unreadMeCount = unreadMeCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public void setUnreadTotalCount(int unreadTotalCount) {
        this.unreadTotalCount = unreadTotalCount;
    }

    public int getCountSinceLastvisit() {
        return countSinceLastvisit;
    }

    public void setCountSinceLastvisit(int countSinceLastvisit) {
        this.countSinceLastvisit = countSinceLastvisit;
    }

    public ArrayList<NotificationData> getNotificationDatas() {
        return notificationDatas;
    }
}
