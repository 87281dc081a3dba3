/*
 * Carries a user's account balances and profit figures, all as doubles: current, donated and
 * unable amounts, pending withdrawal and deposit amounts, an asset sum, market value, total,
 * today's and yesterday's profit and rate, and a total value. An instance can be filled through
 * the thirteen-argument constructor or field by field through the setters. Nothing is computed
 * here, so sumAmount is not checked against the amounts it might add up.
 */
package com.belrerel.lrw.master.domain;

public class UserBalanceInfo {

    private double amount; //Current account balance AMOUNT
    private double donateAmount; //DONATE_AMOUNT
    private double unableAmount; //UNABLE_AMOUNT
    /**
     * The pending withdrawal and deposit amounts are held apart from amount; changing one never
     * adjusts the current balance.
     */
    private double rechargeIngWithdraw; //Withdrawal ongoing RECHARGE_ING_WITHDRAW
    private double rechargeIngRecharge; //Deposit ongoing RECHARGE_ING_RECHARGE
    private double sumAmount;//Amount of assets
    private double totalMarketValue;//Total market value
    private double totalProfit;//Total profit and loss
    private double todayProfit;
    private double todayProfitRate;
    private double yesterdayProfit; //yesterday profit
    private double yesterdayProfitRate; //yesterday profit rate
    /**
     * Stored independently of sumAmount and totalMarketValue; none of these three is derived from
     * the others.
     */
    private double totalValue;

    /**
     * Leaves every field at 0.0, so an instance that was never filled reads as zero balances
     * rather than as missing data.
     */
    public UserBalanceInfo() {
    }

    /**
     * The arguments are positional and all of type double. Swapping two of them, such as
     * todayProfit and todayProfitRate, still compiles but quietly stores the wrong figures, so
     * callers must pass them in exactly the order of the parameter list.
     */
    public UserBalanceInfo(double amount, double donateAmount, double unableAmount, double rechargeIngWithdraw, double rechargeIngRecharge, double sumAmount, double totalMarketValue, double totalProfit, double todayProfit, double todayProfitRate, double yesterdayProfit, double yesterdayProfitRate, double totalValue) {
        this.amount = amount;
        this.donateAmount = donateAmount;
        this.unableAmount = unableAmount;
        this.rechargeIngWithdraw = rechargeIngWithdraw;
        this.rechargeIngRecharge = rechargeIngRecharge;
        this.sumAmount = sumAmount;
        this.totalMarketValue = totalMarketValue;
        this.totalProfit = totalProfit;
        this.todayProfit = todayProfit;
        this.todayProfitRate = todayProfitRate;
        this.yesterdayProfit = yesterdayProfit;
        this.yesterdayProfitRate = yesterdayProfitRate;
        this.totalValue = totalValue;
    }

    /**
     * The totalValue accessors come first, out of field order; like the others, they copy the
     * value in and out unchanged.
     */
    public double getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(double totalValue) {
        this.totalValue = totalValue;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getDonateAmount() {
        return donateAmount;
    }

    public void setDonateAmount(double donateAmount) {
        this.donateAmount = donateAmount;
    }

    public double getUnableAmount() {
        return unableAmount;
    }

    public void setUnableAmount(double unableAmount) {
        this.unableAmount = unableAmount;
    }

    public double getRechargeIngWithdraw() {
        return rechargeIngWithdraw;
    }

    public void setRechargeIngWithdraw(double rechargeIngWithdraw) {
        this.rechargeIngWithdraw = rechargeIngWithdraw;
    }

    public double getRechargeIngRecharge() {
        return rechargeIngRecharge;
    }

    public void setRechargeIngRecharge(double rechargeIngRecharge) {
        this.rechargeIngRecharge = rechargeIngRecharge;
    }

    public double getSumAmount() {
        return sumAmount;
    }

    public void setSumAmount(double sumAmount) {
        this.sumAmount = sumAmount;
    }

    public double getTotalMarketValue() {
        return totalMarketValue;
    }

    public void setTotalMarketValue(double totalMarketValue) {
        this.totalMarketValue = totalMarketValue;
    }

    public double getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(double totalProfit) {
        this.totalProfit = totalProfit;
    }

    public double getTodayProfit() {
        return todayProfit;
    }

    /**
     * Setting today's profit does not update todayProfitRate or totalProfit; each has to be set on
     * its own.
     */
    public void setTodayProfit(double todayProfit) {
        this.todayProfit = todayProfit;
    }

    public double getTodayProfitRate() {
        return todayProfitRate;
    }

    public void setTodayProfitRate(double todayProfitRate) {
        this.todayProfitRate = todayProfitRate;
    }

    public double getYesterdayProfit() {
        return yesterdayProfit;
    }

    public void setYesterdayProfit(double yesterdayProfit) {
        this.yesterdayProfit = yesterdayProfit;
    }

    public double getYesterdayProfitRate() {
        return yesterdayProfitRate;
    }

    public void setYesterdayProfitRate(double yesterdayProfitRate) {
        this.yesterdayProfitRate = yesterdayProfitRate;
    }
}
