/*
 * Mutable record of one recommended product: its identifiers and name, sale and pickup prices as
 * doubles, stock and sales-timing values, type codes, a day count and a sold-out count. Several of
 * these values are Strings while others are ints. Because of that, comparing a String value with
 * an int one needs a conversion first, and nothing in this class performs it.
 */
package com.belrerel.lrw.master.domain;

//Recommend information by category
public class RecommInfo {

    private String productId;
    private String productName;
    private double proSalesPrice;
    private double proPickupPrice;
    /**
     * Stored as a String, unlike the int soldOutStock. Integer.parseInt("100") gives 100, which
     * can then be compared with a soldOutStock of 40, but a non-numeric string makes parseInt
     * throw NumberFormatException.
     */
    private String proAllStock;
    /**
     * Both values are raw text, and no format is parsed or checked here.
     */
    private String proBeginSales;
    private String proClosedTrade;
    private String proType;
    /**
     * Int counts that read 0 until set, so an unset value cannot be told apart from a real zero.
     */
    private int residueDay;
    private int soldOutStock;
    private double lastPrice;
    private String proSafeguardType;

    /**
     * The accessors are not in field order, and each one reads or writes only its own field.
     */
    public String getProType() {
        return proType;
    }

    public void setProType(String proType) {
        this.proType = proType;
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

    public double getProSalesPrice() {
        return proSalesPrice;
    }

    public void setProSalesPrice(double proSalesPrice) {
        this.proSalesPrice = proSalesPrice;
    }

    public double getProPickupPrice() {
        return proPickupPrice;
    }

    public void setProPickupPrice(double proPickupPrice) {
        this.proPickupPrice = proPickupPrice;
    }

    public String getProAllStock() {
        return proAllStock;
    }

    public void setProAllStock(String proAllStock) {
        this.proAllStock = proAllStock;
    }

    public String getProBeginSales() {
        return proBeginSales;
    }

    public void setProBeginSales(String proBeginSales) {
        this.proBeginSales = proBeginSales;
    }

    public String getProClosedTrade() {
        return proClosedTrade;
    }

    public void setProClosedTrade(String proClosedTrade) {
        this.proClosedTrade = proClosedTrade;
    }

    public int getResidueDay() {
        return residueDay;
    }

    public void setResidueDay(int residueDay) {
        this.residueDay = residueDay;
    }

    public int getSoldOutStock() {
        return soldOutStock;
    }

    public void setSoldOutStock(int soldOutStock) {
        this.soldOutStock = soldOutStock;
    }

    public double getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(double lastPrice) {
        this.lastPrice = lastPrice;
    }

    public String getProSafeguardType() {
        return proSafeguardType;
    }

    public void setProSafeguardType(String proSafeguardType) {
        this.proSafeguardType = proSafeguardType;
    }
}
