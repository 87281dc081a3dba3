/*
 * Plain holder for one order in the trade history: product name, a type string, a double price, an
 * int quantity and a creation date string. Each accessor reads or writes its field as stored.
 */
package com.belrerel.lrw.master.domain;

//One order of the trade history; tradeType buy or sale
public class TradeHistoryInfo {
    private String productName;
    /**
     * A plain String, so comparisons with a side name need equals rather than ==.
     */
    private String tradeType;
    private double tradePrice;
    /**
     * Quantity is an int while price is a double, so a total such as 12.5 * 4 = 50.0 is computed
     * as a double.
     */
    private int tradeQuantity;
    private String createDate;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public double getTradePrice() {
        return tradePrice;
    }

    public void setTradePrice(double tradePrice) {
        this.tradePrice = tradePrice;
    }

    public int getTradeQuantity() {
        return tradeQuantity;
    }

    public void setTradeQuantity(int tradeQuantity) {
        this.tradeQuantity = tradeQuantity;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
