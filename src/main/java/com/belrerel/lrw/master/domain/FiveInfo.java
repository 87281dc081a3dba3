/*
 * Holds one price level's price as a double and its quantity as an int, through plain getters and
 * setters.
 */
package com.belrerel.lrw.master.domain;

//One level of the five-level book
public class FiveInfo {
    private double price;
    private int quantity;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
