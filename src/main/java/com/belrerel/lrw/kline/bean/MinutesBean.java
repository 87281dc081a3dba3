/*
 * One intraday point's price, change, volume and amount. The average price defaults to NaN and the
 * colour to black.
 */
package com.belrerel.lrw.kline.bean;

import android.graphics.Color;

/**
 * 分时图或分钟图实体类
 */

public class MinutesBean {
    public float cha;//涨跌
    public float per;//涨幅
    public float cjprice;//成交价
    public float cjnum;//成交量
    public float total;//成交金额
    public String time;
    public float avprice = Float.NaN;
    public int color = Color.BLACK;
}
