/*
 * Wraps one NewInfoList under an int reply code, nesting reply, page and item as NewInfoPage,
 * NewInfoList, NewInfo.
 */
package com.belrerel.lrw.master.domain;

//News reply
public class NewInfoPage {
    private int code;
    private NewInfoList data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public NewInfoList getData() {
        return data;
    }

    public void setData(NewInfoList data) {
        this.data = data;
    }
}
