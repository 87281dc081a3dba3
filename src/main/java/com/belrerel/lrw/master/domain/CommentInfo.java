/*
 * Carries one comment: its id, author name and photo, date and text as strings, plus a like count
 * and a per-user like flag. The accessors only get and set values, and nothing keeps likeNum and
 * like in step.
 */
package com.belrerel.lrw.master.domain;

//Comment; like: 0/1 for this user
public class CommentInfo {
    private String discussId;
    private String memberName;
    private String memberPhoto;
    private String discussDate;
    private String discussContent;
    /**
     * Total likes from all users, kept apart from the like flag below.
     */
    private int likeNum;
    /**
     * An int, not a boolean; it defaults to 0 until set.
     */
    private int like;

    public String getDiscussId() {
        return discussId;
    }

    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberPhoto() {
        return memberPhoto;
    }

    public void setMemberPhoto(String memberPhoto) {
        this.memberPhoto = memberPhoto;
    }

    public String getDiscussDate() {
        return discussDate;
    }

    public void setDiscussDate(String discussDate) {
        this.discussDate = discussDate;
    }

    public String getDiscussContent() {
        return discussContent;
    }

    public void setDiscussContent(String discussContent) {
        this.discussContent = discussContent;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }
}
