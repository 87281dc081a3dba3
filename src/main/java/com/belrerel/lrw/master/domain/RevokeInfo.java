/*
 * Plain holder for one open order: product id and name, a book uuid, the order side, the entrusted
 * price and the already-sold price, the ordered and already-sold quantities, and a creation date
 * string. StockManageInfo extends this class without adding fields, so any field added, renamed or
 * removed here also changes that type.
 */
package com.belrerel.lrw.master.domain;

//Open order; tradeBookType buy or sale
public class RevokeInfo {
    private String productId;
    private String productName;
    private String bookUuid;
    private String tradeBookType;
    /**
     * Both prices are double, so they carry binary floating-point rounding.
     */
    private double entrustPrice;
    private double alreadySalePrice;
    /**
     * quantityLog and alreadySalequantity are separate ints; nothing here keeps the sold count at
     * or below the ordered one, so a remaining amount such as 100 - 30 = 70 must be worked out by
     * the reader.
     */
    private int quantityLog;
    private int alreadySalequantity;
    private String createDate;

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

    public String getBookUuid() {
        return bookUuid;
    }

    public void setBookUuid(String bookUuid) {
        this.bookUuid = bookUuid;
    }

    public String getTradeBookType() {
        return tradeBookType;
    }

    public void setTradeBookType(String tradeBookType) {
        this.tradeBookType = tradeBookType;
    }

    public double getEntrustPrice() {
        return entrustPrice;
    }

    public void setEntrustPrice(double entrustPrice) {
        this.entrustPrice = entrustPrice;
    }

    public double getAlreadySalePrice() {
        return alreadySalePrice;
    }

    public void setAlreadySalePrice(double alreadySalePrice) {
        this.alreadySalePrice = alreadySalePrice;
    }

    public int getQuantityLog() {
        return quantityLog;
    }

    public void setQuantityLog(int quantityLog) {
        this.quantityLog = quantityLog;
    }

    public int getAlreadySalequantity() {
        return alreadySalequantity;
    }

    public void setAlreadySalequantity(int alreadySalequantity) {
        this.alreadySalequantity = alreadySalequantity;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
