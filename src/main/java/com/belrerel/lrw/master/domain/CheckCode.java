/*
 * Holds only the integer status code of a password check reply.
 */
package com.belrerel.lrw.master.domain;

//Pay password check reply
public class CheckCode {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
