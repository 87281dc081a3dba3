/*
 * Plain holder for one expert opinion's detail: the same three int flags as a topic detail, then
 * the opinion's name and content, a user name, a creation date string and a photo. It has no image
 * field and uses userName and creationDate where the topic detail uses memberName and
 * creationTime.
 */
package com.belrerel.lrw.master.domain;

//Expert opinion detail; attention, like, collect: 0/1 for this user
public class OpinionDetailInfo {
    /**
     * Plain ints, not booleans, so values other than 0 or 1 pass through unchanged; an unset flag
     * reads 0.
     */
    private int attention;
    private int like;
    private int collect;
    private String opinionName;
    private String userName;
    /**
     * A String, so no date parsing or format check is done here.
     */
    private String creationDate;
    private String opinionContent;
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

    public String getOpinionName() {
        return opinionName;
    }

    public void setOpinionName(String opinionName) {
        this.opinionName = opinionName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getOpinionContent() {
        return opinionContent;
    }

    public void setOpinionContent(String opinionContent) {
        this.opinionContent = opinionContent;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
