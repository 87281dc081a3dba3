/*
 * Plain holder for one expert opinion in a list: the user's name and photo, a date string, the
 * opinion's name and content, and three counts for browsing, likes and replies. Each accessor
 * reads or writes its field as stored.
 */
package com.belrerel.lrw.master.domain;

//Expert opinion
public class OpinionInfo {
    private String userName;
    private String photo;
    /**
     * Named appDate, unlike creationDate in the opinion detail, and kept as an unparsed String.
     */
    private String appDate;
    private String opinionName;
    private String opinionContent;
    /**
     * All three counts are ints, so unset counts read 0 and nothing here rejects a negative value.
     */
    private int browseNum;
    private int likeNum;
    private int replyNum;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getOpinionName() {
        return opinionName;
    }

    public void setOpinionName(String opinionName) {
        this.opinionName = opinionName;
    }

    public String getOpinionContent() {
        return opinionContent;
    }

    public void setOpinionContent(String opinionContent) {
        this.opinionContent = opinionContent;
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
