package com.belrerel.lrw.kline.bean;

/**
 * 动向指标(DMI)
 */

public class DMI2 {
}
