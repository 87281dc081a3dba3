package com.belrerel.lrw;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import com.belrerel.lrw.master.activity.*;
import com.belrerel.lrw.master.http.ImageUpload;
import com.belrerel.lrw.master.utils.*;
import com.belrerel.lrw.master.widget.*;
import com.belrerel.lrw.master.widget.pulltorefresh.*;
import com.sun.net.httpserver.HttpServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import java.io.*;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.*;
import java.security.interfaces.*;
import java.util.*;
import javax.crypto.Cipher;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TmpSharedWidgetsTest {
    int refreshes, loads;
    MotionEvent ev(int a, float y) { return MotionEvent.obtain(0, SystemClock.uptimeMillis(), a, 10, y, 0); }

    @Test
    public void all() throws Exception {
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshLayout p = new PullToRefreshLayout(a, null);
        PullableListView lv = new PullableListView(a);
        lv.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        p.addView(lv);
        // mimic inflation
        java.lang.reflect.Method m = View.class.getDeclaredMethod("onFinishInflate"); m.setAccessible(true); m.invoke(p);
        a.setContentView(p);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("sizes " + p.getWidth() + "x" + p.getHeight() + " lv " + lv.getHeight() + " head " + p.getChildAt(1).getHeight());
        p.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            public void onRefresh(PullToRefreshLayout l) { refreshes++; }
            public void onLoadMore(PullToRefreshLayout l) { loads++; }
        });
        p.autoRefresh();
        assertEquals(1, refreshes);
        p.refreshFinish(PullToRefreshLayout.SUCCEED);
        assertEquals(0, lv.getTop());
        p.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100));
        for (int i = 1; i <= 10; i++) p.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 100 + i * 40));
        assertTrue(lv.getTop() > 0);
        p.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 500));
        assertEquals(2, refreshes);
        p.refreshFinish(0);
        p.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 500));
        for (int i = 1; i <= 10; i++) p.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 500 - i * 40));
        p.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 100));
        assertEquals(1, loads);
        p.loadmoreFinish(0);
        assertEquals(0, lv.getTop());

        // dialogs
        CenterDialog cd = new CenterDialog(a, R.layout.dialog_password, new int[]{R.id.dialog_cancel, R.id.dialog_sure});
        final int[] c = {0};
        cd.setOnCenterItemClickListener(new CenterDialog.OnCenterItemClickListener() { public void OnCenterItemClick(CenterDialog d, View v) { c[0]++; } });
        cd.show();
        assertNotNull(cd.findViewById(R.id.pw_payeditText));
        cd.findViewById(R.id.dialog_sure).performClick();
        assertEquals(1, c[0]); assertFalse(cd.isShowing());
        CenterPwdDialog pd = new CenterPwdDialog(a, R.layout.dialog_password, new int[]{R.id.dialog_cancel, R.id.dialog_sure});
        pd.show(); pd.findViewById(R.id.dialog_sure).performClick(); assertTrue(pd.isShowing());
        BottomDialog bd = new BottomDialog(a, R.layout.dialog_bottom_layout_main, new int[]{R.id.ll_diss, R.id.btn_actAccount, R.id.ll_accountAgree, R.id.tv_xindetong, R.id.view_main}, R.id.view_main, 120);
        bd.show(); assertTrue(bd.isShowing());

        // utils
        assertEquals("12.35", NumberUtils.getDouble(12.345678));
        assertEquals("5.23%", NumberUtils.getDoubleRate(0.0523));
        assertEquals("7", NumberUtils.getInt(7));
        assertTrue(CheckUtils.checkPhoneNumber("13800138000")); assertFalse(CheckUtils.checkPhoneNumber("1380013800"));
        assertTrue(CheckUtils.checkUserpwd("abc123")); assertFalse(CheckUtils.checkUserpwd("ab 12"));
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA"); g.initialize(1024); KeyPair kp = g.generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey) kp.getPublic();
        String hexm = pub.getModulus().toString(16), hexk = pub.getPublicExponent().toString(16);
        String enc = RSAUtils.encryptByPublicKey("123456", RSAUtils.getPublicKey(new BigInteger(hexm, 16).toString(), new BigInteger(hexk, 16).toString()));
        Cipher ci = Cipher.getInstance("RSA/ECB/PKCS1Padding"); ci.init(Cipher.DECRYPT_MODE, kp.getPrivate());
        byte[] eb = new BigInteger(enc, 16).toByteArray(); if (eb.length > 128) eb = Arrays.copyOfRange(eb, eb.length - 128, eb.length);
        assertEquals("123456", new String(ci.doFinal(eb), "UTF-8"));
        System.out.println("enc len " + enc.length());
        TextView tv = new TextView(a); tv.setText("获取验证码");
        new CountDownTimerUtils(null, tv, 3000, 1000, 0).start();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("cd " + tv.getText() + " " + tv.isEnabled());
        assertFalse(tv.isEnabled());
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("获取验证码", tv.getText().toString()); assertTrue(tv.isEnabled());

        SlideShowView_Home s = new SlideShowView_Home(a, null);
        s.startPlay(); s.stopPlay();
        AdDomain ad = new AdDomain(); ad.setImg("http://x.invalid/a.jpg");
        s.setDatas(new ArrayList<AdDomain>(Arrays.asList(ad, ad))); s.startPlay(); s.stopPlay(); s.destoryBitmaps();
        s.setDatas(new ArrayList<AdDomain>());
        ArrayList<AdDomain> l = FastjsonUtil.json2list("[{\"img\":\"u\",\"ad\":true}]", AdDomain.class);
        assertEquals("u", l.get(0).getImg()); assertTrue(l.get(0).isAd());

        // upload
        HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String[] body = {null};
        srv.createContext("/", ex -> { InputStream in = ex.getRequestBody(); body[0] = new String(readAll(in), "UTF-8"); byte[] r = "{\"code\":200}".getBytes(); ex.sendResponseHeaders(200, r.length); ex.getResponseBody().write(r); ex.close(); });
        srv.start();
        File f = File.createTempFile("up", ".jpg"); try (FileOutputStream o = new FileOutputStream(f)) { o.write("PICTURE".getBytes()); }
        final List<Integer> whats = new ArrayList<>(); final Object[] obj = {null};
        Handler h = new Handler(Looper.getMainLooper()) { public void handleMessage(Message m) { whats.add(m.what); obj[0] = m.obj; } };
        HashMap<String, String> files = new HashMap<>(); files.put("file", f.getPath());
        HashMap<String, String> datas = new HashMap<>(); datas.put("memberId", "m1");
        Thread t = new Thread(new ImageUpload(files, "http://127.0.0.1:" + srv.getAddress().getPort() + "/member/singleUpload", datas, h)); t.start(); t.join();
        shadowOf(Looper.getMainLooper()).idle();
        srv.stop(0);
        System.out.println(whats + " " + obj[0] + "\n" + body[0]);
        assertEquals(Arrays.asList(102, 101), whats);
    }
    static byte[] readAll(InputStream in) throws IOException { ByteArrayOutputStream b = new ByteArrayOutputStream(); byte[] x = new byte[4096]; for (int n; (n = in.read(x)) != -1;) b.write(x, 0, n); return b.toByteArray(); }
}
