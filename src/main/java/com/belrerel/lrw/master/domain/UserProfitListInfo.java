/*
 * One day's profit summary for a user, keyed by the createDateDay string. It holds counts of
 * trades and entrustments, the day's cost, profit and rate, and running totals for quantity, cost,
 * market value, profit and rate of return. Values are stored and returned unchanged, and no rate
 * is derived from its profit and cost here.
 */
package com.belrerel.lrw.master.domain;

public class UserProfitListInfo {

    /**
     * A String, so ordering rows by day depends on the text format that was supplied.
     */
    private String createDateDay;//Date

    private String userUuid;//Customer ID
    /**
     * Ints that read 0 by default, so a day with no trades looks the same as a row whose counts
     * were never set.
     */
    private int todayTradeNumber;//Number of transactions
    private int todayBookNumber;//Number of entrustments
    private double todayCost;//Daily cost
    private double todayProfit;//Daily transaction profit
    /**
     * Set independently of todayProfit and todayCost. With a profit of 10.0 on a cost of 200.0, it
     * stays 0.0 unless setTodayProfitRate is called.
     */
    private double todayProfitRate;//Daily profit rate
    private int totalQuantity;//Total quantity
    private double totalCost;//Total cost
    private double totalMarketValue;//Total market value
    /**
     * The totals are not accumulated from the daily fields; each row carries whatever totals were
     * set on it.
     */
    private double totalProfit;//Total profit and loss
    private double totalProfitRate;//Total rate of return

    /**
     * The accessors are grouped out of field order, and each one touches only its own field
     * without validation.
     */
    public double getTotalMarketValue() {
        return totalMarketValue;
    }

    public void setTotalMarketValue(double totalMarketValue) {
        this.totalMarketValue = totalMarketValue;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getCreateDateDay() {
        return createDateDay;
    }

    public void setCreateDateDay(String createDateDay) {
        this.createDateDay = createDateDay;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public double getTodayProfit() {
        return todayProfit;
    }

    public void setTodayProfit(double todayProfit) {
        this.todayProfit = todayProfit;
    }

    public double getTodayCost() {
        return todayCost;
    }

    public void setTodayCost(double todayCost) {
        this.todayCost = todayCost;
    }

    public double getTodayProfitRate() {
        return todayProfitRate;
    }

    public void setTodayProfitRate(double todayProfitRate) {
        this.todayProfitRate = todayProfitRate;
    }

    public double getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(double totalProfit) {
        this.totalProfit = totalProfit;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public double getTotalProfitRate() {
        return totalProfitRate;
    }

    public void setTotalProfitRate(double totalProfitRate) {
        this.totalProfitRate = totalProfitRate;
    }

    public int getTodayTradeNumber() {
        return todayTradeNumber;
    }

    public void setTodayTradeNumber(int todayTradeNumber) {
        this.todayTradeNumber = todayTradeNumber;
    }

    public int getTodayBookNumber() {
        return todayBookNumber;
    }

    public void setTodayBookNumber(int todayBookNumber) {
        this.todayBookNumber = todayBookNumber;
    }
}
