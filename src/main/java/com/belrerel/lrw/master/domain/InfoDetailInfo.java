/*
 * Carries one news item's detail: three per-user int flags, a browse count, and the title, author
 * name, date, body and image, all held as strings. The accessors are plain get and set, and
 * nothing ties the flags to each other or to browseNum.
 */
package com.belrerel.lrw.master.domain;

//News detail; attention, like, collect: 0/1 for this user
public class InfoDetailInfo {
    /**
     * The flags are ints, not booleans, so any value other than 0 or 1 passes through unchanged.
     */
    private int attention;
    private int like;
    private int collect;
    private int browseNum;
    private String informationName;
    private String userName;
    /**
     * The date is kept as text; no parsing or format check happens here.
     */
    private String creationDate;
    private String informationContent;
    /**
     * Held as a string; this class neither loads nor checks it.
     */
    private String informationImg;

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

    public int getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(int browseNum) {
        this.browseNum = browseNum;
    }

    public String getInformationName() {
        return informationName;
    }

    public void setInformationName(String informationName) {
        this.informationName = informationName;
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

    public String getInformationContent() {
        return informationContent;
    }

    public void setInformationContent(String informationContent) {
        this.informationContent = informationContent;
    }

    public String getInformationImg() {
        return informationImg;
    }

    public void setInformationImg(String informationImg) {
        this.informationImg = informationImg;
    }
}
