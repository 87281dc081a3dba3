/*
 * Wraps one UserMaterialInfo under an int reply code; until set, code reads 0 and data reads null.
 */
package com.belrerel.lrw.master.domain;

//Member detail reply
public class UserMaterialPage {
    private int code;
    private UserMaterialInfo data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public UserMaterialInfo getData() {
        return data;
    }

    public void setData(UserMaterialInfo data) {
        this.data = data;
    }
}
