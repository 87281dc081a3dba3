/*
 * Wraps a comments reply as a status code and one CommentList page, which stays null unless
 * setData is called.
 */
package com.belrerel.lrw.master.domain;

//Comments reply
public class CommentPage {
    private int code;
    private CommentList data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public CommentList getData() {
        return data;
    }

    public void setData(CommentList data) {
        this.data = data;
    }
}
