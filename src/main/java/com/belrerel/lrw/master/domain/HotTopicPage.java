/*
 * Wraps a hot topics reply as a status code and one HotTopicList page, which is null until setData
 * is called.
 */
package com.belrerel.lrw.master.domain;

//Hot topics reply
public class HotTopicPage {
    private int code;
    private HotTopicList data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public HotTopicList getData() {
        return data;
    }

    public void setData(HotTopicList data) {
        this.data = data;
    }
}
