/*
 * Computes the KDJ series for a list of bars in one constructor pass, with one K, D and J value
 * per bar. For each bar it finds the highest high and lowest low, over all bars so far when nday
 * is 0 or over the last nday bars via getHighAndLowByK. It turns the close into an RSV percentage
 * and smooths K and D from their previous values. Results go into temporary lists first and are
 * then copied into the lists the getters return. A null or empty input leaves those lists empty.
 */
package com.belrerel.lrw.kline.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * KDJ指标实体类
 */

public class KDJEntity {

    private ArrayList<Float> Ks = new ArrayList<>();
    private ArrayList<Float> Ds = new ArrayList<>();
    private ArrayList<Float> Js = new ArrayList<>();

    public KDJEntity(List<KLineBean> kLineBeens, int nday) {
        ArrayList<Float> tempK = new ArrayList<>();
        ArrayList<Float> tempD = new ArrayList<>();
        ArrayList<Float> tempJ = new ArrayList<>();

        // Both smoothed lines start at 50, so the first bar's K and D are pulled toward 50 by its
        // RSV.
        float k = 50;
        float d = 50;
        if (kLineBeens != null && kLineBeens.size() > 0) {
            // ni tracks the highest high and hi the lowest low. For bar 0 they are that bar's own
            // values, and no window lookup runs for it.
            float ni = kLineBeens.get(0).high;
            float hi = kLineBeens.get(0).low;
            float rsv = 0;
            for (int i = 0; i < kLineBeens.size(); i++) {
                KLineBean kLineBean = kLineBeens.get(i);
                if (i > 0) {
                    if (nday == 0) {//取最大和最小值
                        if (ni > kLineBean.high) {
                            ni = ni;
                        } else {
                            ni = kLineBean.high;
                        }
                        if (hi < kLineBean.low) {
                            hi = hi;
                        } else {
                            hi = kLineBean.low;
                        }
                    } else {//取最近nday天的最高、最低价
                        // The window start m can be negative for early bars, and getHighAndLowByK
                        // clamps it to 0. For example, nday 9 at i 3 gives m -5, so bars 0 to 3
                        // are used. The cast means the caller must pass an ArrayList.
                        int m = i - nday + 1;
                        Float[] floats = getHighAndLowByK(m, i, (ArrayList<KLineBean>) kLineBeens);
                        ni = floats[0];
                        hi = floats[1];
                    }
                }

                // When high equals low, the range is zero and the division would fail, so RSV is
                // set to 0 instead.
                if (ni != hi) {
                    rsv = (kLineBean.close - hi) / (ni - hi) * 100;
                } else {
                    rsv = 0;
                }

                float pK = k;
                float pD = d;
                // Worked step: K 50, D 50 and RSV 80 give K = (100 + 80) / 3 = 60, D = (100 + 60)
                // / 3 ≈ 53.33 and J = 180 − 106.67 ≈ 73.33.
                k = (pK * 2 + rsv) / 3;
                d = (pD * 2 + k) / 3;
                float j = 3 * k - 2 * d;
                if (j < 0) {
                    j = 0;
                }
                if (j > 100) {
                    j = 100;
                }
                tempK.add(k);
                tempD.add(d);
                tempJ.add(j);
            }

            for (int i = 0; i < tempK.size(); i++) {
                Ks.add(tempK.get(i));
                Ds.add(tempD.get(i));
                Js.add(tempJ.get(i));
            }

        }

    }


    /**
     * 取一段时间内的最高价、最低价
     */
    private Float[] getHighAndLowByK(Integer star, Integer end, ArrayList<KLineBean> kLineBeens) {
        Float[] floats = new Float[2];
        if (star < 0) {
            star = 0;
        }
        //最高、最低
        float rh = kLineBeens.get(star).high;
        float rl = kLineBeens.get(star).low;
        for (int i = star; i <= end; i++) {
            KLineBean kLineBR = kLineBeens.get(i);
            if (rh > kLineBR.high) {
                rh = rh;
            } else {
                rh = kLineBR.high;
            }
            if (rl < kLineBR.low) {
                rl = rl;
            } else {
                rl = kLineBR.low;
            }
        }
        floats[0] = rh;
        floats[1] = rl;
        return floats;
    }


    public ArrayList<Float> getK() {
        return Ks;
    }


    public ArrayList<Float> getD() {
        return Ds;
    }


    public ArrayList<Float> getJ() {
        return Js;
    }

}
