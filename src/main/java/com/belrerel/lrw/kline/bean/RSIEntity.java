/*
 * Builds one RSI value per bar. For each bar, getAAndB sums the rises and the falls in close over
 * the last nday bars, and RSI is rises over total movement times 100. An nday of 0, or a window
 * with no falls, gives 100. The first nday−1 values are replaced by the default, which is 100
 * unless one is passed.
 */
package com.belrerel.lrw.kline.bean;

import java.util.ArrayList;

/**
 * RSI相对强弱实体类
 */

public class RSIEntity {

    private ArrayList<Float> RSIs = new ArrayList<>();


    public RSIEntity(ArrayList<KLineBean> kLineBeens, int nday) {
        this(kLineBeens, nday, 100);
    }

    public RSIEntity(ArrayList<KLineBean> kLineBeens, int nday, float defult) {
        int m = nday - 1;
        if (kLineBeens != null && kLineBeens.size() > 0) {
            for (int i = 0; i < kLineBeens.size(); i++) {
                float a = 0;
                float b = 0;
                if (nday == 0) {
                } else {
                    int star = i - nday + 1;
                    Float[] floats = getAAndB(star, i, kLineBeens);
                    a = floats[0];
                    b = floats[1];
                }
                float rsi = 100;
                if (b != 0) {
                    // Example: closes 10, 12 and 11 with nday 3 at i 2 give rises of 2 and falls
                    // of 1, so RSI = 2/3 × 100 ≈ 66.67.
                    rsi = (a / (a + b)) * 100;
                }
                //前m天没有RSI指标，使用默认值
                if (i < m) {
                    rsi = defult;
                }
                RSIs.add(rsi);
            }
        }
    }

    private Float[] getAAndB(Integer star, Integer end, ArrayList<KLineBean> kLineBeens) {
        Float[] floats = new Float[2];
        float a = 0;
        float b = 0;
        if (star < 0) {
            star = 0;
        }
        for (int i = star; i <= end; i++) {
            // The window's first bar only supplies the previous close, so n bars yield n−1
            // differences. An unchanged close goes to the else branch and adds nothing.
            if (i > star) {
                float close_t = kLineBeens.get(i).close;
                float close_y = kLineBeens.get(i - 1).close;
                float dif = close_t - close_y;
                if (dif > 0) {
                    a += dif;
                } else {
                    b -= dif;
                }
                b = Math.abs(b);
            }
        }
        floats[0] = a;
        floats[1] = b;
        return floats;
    }

    public ArrayList<Float> getRSIs() {
        return RSIs;
    }
}
