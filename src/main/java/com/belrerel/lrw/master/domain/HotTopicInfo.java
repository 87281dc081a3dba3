/*
 * Carries one hot topic: its id, the poster's name and photo, a date, and the topic title and body
 * as strings, plus browse, like and reply counts as ints. The accessors are plain, with no checks
 * or derived values.
 */
package com.belrerel.lrw.master.domain;

//Hot topic
public class HotTopicInfo {
    private String topicId;
    private String memberName;
    /**
     * The photo is held as a string, not as image data.
     */
    private String photo;
    /**
     * A plain string; no date type or format is enforced here.
     */
    private String appDate;
    private String topicName;
    private String topicContent;
    /**
     * The three counters default to 0 until set.
     */
    private int browseNum;
    private int likeNum;
    private int replyNum;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAppDate() {
        return appDate;
    }

    public void setAppDate(String appDate) {
        this.appDate = appDate;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(int browseNum) {
        this.browseNum = browseNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }
}
