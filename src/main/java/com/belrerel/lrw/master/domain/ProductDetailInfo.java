/*
 * Mutable snapshot of one product's market figures, keyed by productUuid: the price range, buy and
 * sell totals and averages, opening and closing prices, and profit figures with their rates.
 * Nothing is computed in this class. Each getter returns exactly what its setter last stored, so
 * related values such as the totals, averages and rates are only as consistent as the code that
 * fills them.
 */
package com.belrerel.lrw.master.domain;

public class ProductDetailInfo {

    private String productUuid; //productUuid
    /**
     * Kept as text, so sorting or comparing update times needs the caller to parse it first.
     */
    private String updateDate; //updateDate
    /**
     * Any price that is never set reads as 0.0, and callers cannot tell that apart from a real
     * zero price.
     */
    private double proPickupPrice; //reference trading price
    private double maxPrice; //maxPrice
    private double minPrice; //minPrice
    /**
     * Plain int counts with no link to the averages below; setting a total leaves the matching
     * average untouched.
     */
    private int totalBookBuyQuantity; //Total bid quantity
    private int totalBookSaleQuantity; //Total sell quantity
    private double avgBookBuyPrice; //Bid average
    private double avgBookSalePrice; //Average selling price
    private double yesterdayEndPrice; //Closing price yesterday
    private double firstPrice; //First transaction price
    private double endPrice; //last transaction price
    /**
     * A double with no rule tying it to firstPrice, endPrice or yesterdayEndPrice; each is stored
     * separately.
     */
    private double todayFirstPrice;
    private double todayEndPrice;
    /**
     * The profit and its rate are independent fields. Setting totalProfit to 50.0 leaves
     * totalProfitRate at whatever it held before, or 0.0 if it was never set.
     */
    private double totalProfit;
    /**
     * This class does not fix the scale of the rate, whether fraction or percent; the value is
     * returned just as it was given.
     */
    private double totalProfitRate;
    /**
     * Today's profit and rate follow the same rule as the totals: neither is derived from the
     * other or from any price field.
     */
    private double todayProfit;
    private double todayProfitRate;
    /**
     * Every accessor below reads or writes a single field directly without validation, so negative
     * or out-of-range values are kept as given.
     */
    public String getProductUuid() {
        return productUuid;
    }

    public void setProductUuid(String productUuid) {
        this.productUuid = productUuid;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public double getProPickupPrice() {
        return proPickupPrice;
    }

    public void setProPickupPrice(double proPickupPrice) {
        this.proPickupPrice = proPickupPrice;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(double maxPrice) {
        this.maxPrice = maxPrice;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    public int getTotalBookBuyQuantity() {
        return totalBookBuyQuantity;
    }

    public void setTotalBookBuyQuantity(int totalBookBuyQuantity) {
        this.totalBookBuyQuantity = totalBookBuyQuantity;
    }

    public int getTotalBookSaleQuantity() {
        return totalBookSaleQuantity;
    }

    public void setTotalBookSaleQuantity(int totalBookSaleQuantity) {
        this.totalBookSaleQuantity = totalBookSaleQuantity;
    }

    public double getAvgBookBuyPrice() {
        return avgBookBuyPrice;
    }

    public void setAvgBookBuyPrice(double avgBookBuyPrice) {
        this.avgBookBuyPrice = avgBookBuyPrice;
    }

    public double getAvgBookSalePrice() {
        return avgBookSalePrice;
    }

    public void setAvgBookSalePrice(double avgBookSalePrice) {
        this.avgBookSalePrice = avgBookSalePrice;
    }

    public double getYesterdayEndPrice() {
        return yesterdayEndPrice;
    }

    public void setYesterdayEndPrice(double yesterdayEndPrice) {
        this.yesterdayEndPrice = yesterdayEndPrice;
    }

    public double getFirstPrice() {
        return firstPrice;
    }

    public void setFirstPrice(double firstPrice) {
        this.firstPrice = firstPrice;
    }

    public double getEndPrice() {
        return endPrice;
    }

    public void setEndPrice(double endPrice) {
        this.endPrice = endPrice;
    }

    public double getTodayFirstPrice() {
        return todayFirstPrice;
    }

    public void setTodayFirstPrice(double todayFirstPrice) {
        this.todayFirstPrice = todayFirstPrice;
    }

    public double getTodayEndPrice() {
        return todayEndPrice;
    }

    public void setTodayEndPrice(double todayEndPrice) {
        this.todayEndPrice = todayEndPrice;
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

    public double getTodayProfit() {
        return todayProfit;
    }

    public void setTodayProfit(double todayProfit) {
        this.todayProfit = todayProfit;
    }

    public double getTodayProfitRate() {
        return todayProfitRate;
    }

    public void setTodayProfitRate(double todayProfitRate) {
        this.todayProfitRate = todayProfitRate;
    }
}
