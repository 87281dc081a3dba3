/*
 * Returns the colour value it is given, unchanged, so each pie slice keeps the colour passed in.
 */
package com.belrerel.lrw.master.utils;

public class MyChartUtils {

    /** 饼图扇区颜色 */
    public static int pickColors(int color) {
        return color;
    }
}
