/*
 * Plain holder for one signed card: bank name, a pay account code, the holder's real name and an
 * int charge limit, each passed through its getter and setter unchanged.
 */
package com.belrerel.lrw.master.domain;

//Signed bank card
public class SignCardInfo {
    private String bankName;
    private String payAcntCode;
    private String realName;
    /**
     * An int, so the limit holds whole units only and reads 0 when the value was never set.
     */
    private int chargeLimit;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getPayAcntCode() {
        return payAcntCode;
    }

    public void setPayAcntCode(String payAcntCode) {
        this.payAcntCode = payAcntCode;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getChargeLimit() {
        return chargeLimit;
    }

    public void setChargeLimit(int chargeLimit) {
        this.chargeLimit = chargeLimit;
    }
}
