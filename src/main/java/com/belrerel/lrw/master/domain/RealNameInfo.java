/*
 * Carries two strings for real-name authentication, a sequence number and a ciphertext, with plain
 * accessors and no checks.
 */
package com.belrerel.lrw.master.domain;

//Real-name authentication information
public class RealNameInfo {
    private String signNo; //Sequence number
    /**
     * Kept exactly as set; nothing here decrypts it or checks its form.
     */
    private String ciphertextAuthentication; //Ciphertext

    public String getSignNo() {
        return signNo;
    }

    public void setSignNo(String signNo) {
        this.signNo = signNo;
    }

    public String getCiphertextAuthentication() {
        return ciphertextAuthentication;
    }

    public void setCiphertextAuthentication(String ciphertextAuthentication) {
        this.ciphertextAuthentication = ciphertextAuthentication;
    }
}
