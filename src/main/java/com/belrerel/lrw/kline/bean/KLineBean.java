/*
 * One price bar: date label, open, high, low, close and volume.
 */
package com.belrerel.lrw.kline.bean;

/**
 * K线实体类
 */

public class KLineBean {
    public String date;
    public float open;
    public float high;
    public float low;
    public float close;
    public float vol;//成交量
}
