/*
 * Formats numbers for display with a fixed Chinese locale, so the decimal point stays a dot on any
 * device; for example getDouble(3.14159) gives 3.14 and getDoubleRate(0.1234) gives 12.34%.
 */
package com.belrerel.lrw.master.utils;

import java.util.Locale;

public class NumberUtils {

    /** 保留两位小数 */
    public static String getDouble(double d) {
        return String.format(Locale.CHINA, "%.2f", d);
    }

    /** 比率转百分比，保留两位小数 */
    public static String getDoubleRate(double rate) {
        return String.format(Locale.CHINA, "%.2f%%", rate * 100);
    }

    public static String getInt(int i) {
        return String.valueOf(i);
    }
}
