/*
 * Plain holder for one ranked member row: member id, name and avatar, an attention count and this
 * user's flag, then one deal with its date, product id, name and price, and a profit figure. Every
 * accessor reads or writes its field as stored, with no checks.
 */
package com.belrerel.lrw.master.domain;

//Ranked member; attention: 0/1 for this user
public class RankingDataInfo {
    private String memberId;
    private String memberName;
    private String avatar;
    /**
     * attentionNum is a count while attention below is a flag; both are int, so the compiler does
     * not catch a swap of one for the other.
     */
    private int attentionNum;
    private int attention;
    private String dealDate;
    private String productId;
    private String productName;
    /**
     * Price and profit are double, so they carry binary floating-point rounding; for example 0.1 +
     * 0.2 gives 0.30000000000000004, so values need formatting before they are shown.
     */
    private double productPrice;
    private double profit;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAttentionNum() {
        return attentionNum;
    }

    public void setAttentionNum(int attentionNum) {
        this.attentionNum = attentionNum;
    }

    public int getAttention() {
        return attention;
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    public String getDealDate() {
        return dealDate;
    }

    public void setDealDate(String dealDate) {
        this.dealDate = dealDate;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public double getProfit() {
        return profit;
    }

    public void setProfit(double profit) {
        this.profit = profit;
    }
}
