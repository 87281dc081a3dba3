/*
 * Carries a bank name and a card description field named as ciphertext; both are plain strings,
 * read and written through getters and setters with no checks.
 */
package com.belrerel.lrw.master.domain;

//Bank card description
public class CardDescribeInfo {
    private String bankName;
    private String ciphertextCardDescribe;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCiphertextCardDescribe() {
        return ciphertextCardDescribe;
    }

    public void setCiphertextCardDescribe(String ciphertextCardDescribe) {
        this.ciphertextCardDescribe = ciphertextCardDescribe;
    }
}
