/*
 * Plain holder for one topic's detail: three int flags for this user, the topic's name, content
 * and image, a member name and photo, and a creation time kept as a string. Every getter returns
 * its field as stored, with no conversion or checks.
 */
package com.belrerel.lrw.master.domain;

//Topic detail; attention, like, collect: 0/1 for this user
public class NewsDetailInfo {
    /**
     * The three flags are ints rather than booleans, so nothing limits them to 0 and 1, and an
     * unset flag reads 0.
     */
    private int attention;
    private int like;
    private int collect;
    private String topicName;
    private String memberName;
    /**
     * Kept as an unparsed String, so no date parsing or format check happens here.
     */
    private String creationTime;
    private String topicContent;
    /**
     * topicImg and photo are two separate strings; nothing here requires either to be set.
     */
    private String topicImg;
    private String photo;

    public int getAttention() {
        return attention;
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public String getTopicImg() {
        return topicImg;
    }

    public void setTopicImg(String topicImg) {
        this.topicImg = topicImg;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
