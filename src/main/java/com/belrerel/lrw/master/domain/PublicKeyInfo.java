/*
 * Carries an orderId next to the two key parts, both kept as strings; no parsing happens here, so
 * turning m and k into numbers is left to whoever reads them.
 */
package com.belrerel.lrw.master.domain;

//RSA public key: modulus m and exponent k in hex
public class PublicKeyInfo {
    private String orderId;
    private String m;
    private String k;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }
}
