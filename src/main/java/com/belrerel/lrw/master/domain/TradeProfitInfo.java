/*
 * Holds one user's position in one product: identifiers and name, last and reference prices,
 * quantities split into available, locked and total, cost figures, market value, trading days and
 * profit. Every value is stored as given. No total, average or rate is computed here or checked
 * against the others, so keeping them consistent is up to the code that sets them.
 */
package com.belrerel.lrw.master.domain;

public class TradeProfitInfo {
    private String userUuid;//memberVoId
    private String productUuid;//Product ID
    private String productName;
    private double lastTradePrice; //last transaction price
    private double proPickupPrice; //reference trading price
    /**
     * Independent of lastTradePrice and the quantities; a market value is never recomputed when
     * either of them changes.
     */
    private double totalMarketValue;//Total market value
    private int tradeDays;//Trading days
    private double totalProfit;//total earnings
    /**
     * This class does not fix the rate's scale, whether fraction or percent, and no rule ties it
     * to totalProfit or totalCost.
     */
    private double totalProfitRate;//total income rate
    /**
     * The three quantities are separate ints, and nothing makes the total equal available plus
     * locked. Setting 70 and 30 leaves stockTotalQuantity at its last value, or 0 by default.
     */
    private int stockQuantity;//Available quantity
    private int stockLockQuantity;//Locked quantity
    private int stockTotalQuantity;//total number
    /**
     * avgCost is not derived from totalCost and stockTotalQuantity. With totalCost 500.0 over 50
     * units, it stays 0.0 until setAvgCost is called.
     */
    private double totalCost;//total cost
    private double avgCost;//Average cost

    /**
     * Each accessor copies one field in or out with no validation, so negative quantities or costs
     * are kept as given.
     */
    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getProductUuid() {
        return productUuid;
    }

    public void setProductUuid(String productUuid) {
        this.productUuid = productUuid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getLastTradePrice() {
        return lastTradePrice;
    }

    public void setLastTradePrice(double lastTradePrice) {
        this.lastTradePrice = lastTradePrice;
    }

    public double getProPickupPrice() {
        return proPickupPrice;
    }

    public void setProPickupPrice(double proPickupPrice) {
        this.proPickupPrice = proPickupPrice;
    }

    public double getTotalMarketValue() {
        return totalMarketValue;
    }

    public void setTotalMarketValue(double totalMarketValue) {
        this.totalMarketValue = totalMarketValue;
    }

    public int getTradeDays() {
        return tradeDays;
    }

    public void setTradeDays(int tradeDays) {
        this.tradeDays = tradeDays;
    }

    public double getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(double totalProfit) {
        this.totalProfit = totalProfit;
    }

    public double getTotalProfitRate() {
        return totalProfitRate;
    }

    public void setTotalProfitRate(double totalProfitRate) {
        this.totalProfitRate = totalProfitRate;
    }

    public int getStockQuantity() {
        return stockQuantity;
    }

    public void setStockQuantity(int stockQuantity) {
        this.stockQuantity = stockQuantity;
    }

    public int getStockLockQuantity() {
        return stockLockQuantity;
    }

    public void setStockLockQuantity(int stockLockQuantity) {
        this.stockLockQuantity = stockLockQuantity;
    }

    public int getStockTotalQuantity() {
        return stockTotalQuantity;
    }

    public void setStockTotalQuantity(int stockTotalQuantity) {
        this.stockTotalQuantity = stockTotalQuantity;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public double getAvgCost() {
        return avgCost;
    }

    public void setAvgCost(double avgCost) {
        this.avgCost = avgCost;
    }
}
