/*
 * Response envelope that pairs a PublicKeyInfo payload with an int code, a message string and an
 * etxra string; the accessors store and return each value unchanged.
 */
package com.belrerel.lrw.master.domain;

public class PublicKeyPage {
    private int code;
    private String etxra;
    private String msg;
    /**
     * Null until setData is called, so callers must check it before reading the key info.
     */
    private PublicKeyInfo data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public PublicKeyInfo getData() {
        return data;
    }

    public void setData(PublicKeyInfo data) {
        this.data = data;
    }

    public String getEtxra() {
        return etxra;
    }

    public void setEtxra(String etxra) {
        this.etxra = etxra;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
