package com.belrerel.lrw;

import static org.junit.Assert.assertEquals;

import com.belrerel.lrw.kline.bean.KDJEntity;
import com.belrerel.lrw.kline.bean.KLineBean;
import com.belrerel.lrw.kline.bean.RSIEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 29: the K-line indicators on small series worked out by hand. */
public class KLineTest {
    private static ArrayList<KLineBean> bars(float[][] hlc) {
        ArrayList<KLineBean> list = new ArrayList<>();
        for (float[] v : hlc) {
            KLineBean b = new KLineBean();
            b.high = v[0];
            b.low = v[1];
            b.close = v[2];
            list.add(b);
        }
        return list;
    }

    private static void same(double[] expected, List<Float> actual) {
        assertEquals(expected.length, actual.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals("at " + i, expected[i], actual.get(i), 0.001);
        }
    }

    /**
     * nday 2: RSV 50 (9 in 8..10), 75 (11 in 8..12), 50 (10.5 in 9..12, the first bar out of the window);
     * K = (2K' + RSV) / 3, D = (2D' + K) / 3, J = 3K - 2D, from K = D = 50.
     */
    @Test
    public void kdj() {
        KDJEntity kdj = new KDJEntity(bars(new float[][]{{10, 8, 9}, {12, 9, 11}, {12, 10, 10.5f}}), 2);
        same(new double[]{50, 175 / 3.0, 500 / 9.0}, kdj.getK());
        same(new double[]{50, 475 / 9.0, 1450 / 27.0}, kdj.getD());
        same(new double[]{50, 625 / 9.0, 1600 / 27.0}, kdj.getJ());
    }

    /**
     * nday 3 on closes 10 12 10 11 9: gains a and losses b over the last two changes; RSI = a / (a + b) * 100,
     * the first two days take the default 100: (+2 -2) 50, (-2 +1) 33.33, (+1 -2) 33.33.
     */
    @Test
    public void rsi() {
        ArrayList<KLineBean> list = bars(new float[][]{{0, 0, 10}, {0, 0, 12}, {0, 0, 10}, {0, 0, 11}, {0, 0, 9}});
        same(new double[]{100, 100, 50, 100 / 3.0, 100 / 3.0}, new RSIEntity(list, 3).getRSIs());
    }
}
