/*
 * Plain holder for one money movement record: an int direction, a result string, two double
 * amounts and a creation date string. Nothing here checks that direction or the result type holds
 * one of the listed values.
 */
package com.belrerel.lrw.master.domain;

//Recharge (direction 1) or withdrawal (0) record; rechargeResultType ING, SUCCESS or FAIL
public class RechargeDetailInfo {
    private int direction;
    /**
     * A plain String, so it must be compared by value with equals rather than with ==.
     */
    private String rechargeResultType;
    private double amount;
    /**
     * A second double beside amount; both are stored exactly as given, with no rounding or sign
     * rule.
     */
    private double amountCurrent;
    private String createDate;

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getRechargeResultType() {
        return rechargeResultType;
    }

    public void setRechargeResultType(String rechargeResultType) {
        this.rechargeResultType = rechargeResultType;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getAmountCurrent() {
        return amountCurrent;
    }

    public void setAmountCurrent(double amountCurrent) {
        this.amountCurrent = amountCurrent;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
