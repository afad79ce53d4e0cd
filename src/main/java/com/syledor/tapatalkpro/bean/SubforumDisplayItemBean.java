/*
 * A plain data holder filled while a grouped notification is built, one instance for each listed
 * topic.
 */
package com.syledor.tapatalkpro.bean;

/**
 * One topic (or blog entry) listed under a subscription notification that groups several: its id,
 * title and time.
 */
public class SubforumDisplayItemBean {
    /**
     * The topic's time as the notification data gives it, kept as an int.
     */
    private int timeStamp;
    private String topicId;
    private String topicTitle;

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }
}
