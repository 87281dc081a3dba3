/*
 * Plain holder for four totals: an int quantity and three boxed Double amounts for cost, today's
 * increase and expected profit.
 */
package com.belrerel.lrw.master.domain;

//Holdings and profit totals (reply without wrapper)
public class UserProfitInfo {
    private int totalQuantity;
    /**
     * Boxed Double, unlike the int totalQuantity, so these three can be null when unset, and
     * unboxing a null one in arithmetic throws NullPointerException.
     */
    private Double totalCost;
    private Double todayIncrease;
    private Double expectedProfit;

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public Double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(Double totalCost) {
        this.totalCost = totalCost;
    }

    public Double getTodayIncrease() {
        return todayIncrease;
    }

    public void setTodayIncrease(Double todayIncrease) {
        this.todayIncrease = todayIncrease;
    }

    public Double getExpectedProfit() {
        return expectedProfit;
    }

    public void setExpectedProfit(Double expectedProfit) {
        this.expectedProfit = expectedProfit;
    }
}
