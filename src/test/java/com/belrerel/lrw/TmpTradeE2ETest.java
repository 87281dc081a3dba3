package com.belrerel.lrw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.*;
import com.belrerel.lrw.master.activity.*;
import com.belrerel.lrw.master.fragment.*;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import static org.junit.Assert.*;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TmpTradeE2ETest {
    static void shot(Activity a, String n) throws Exception {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/" + n + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    public void e2e() throws Exception {
        Drive.login("13900000001", "lrw123456");
        Intent i = new Intent().putExtra("productId", "P1001").putExtra("productName", "云南古树普洱茶饼").putExtra("proSalesPrice", 10.0);
        final ProductDetailActivity p = Robolectric.buildActivity(ProductDetailActivity.class, i).setup().get();
        Drive.until("price", () -> !"--".equals(((TextView) p.findViewById(R.id.tv_endPrice)).getText().toString()));
        Drive.until("five", () -> !"--".equals(((TextView) p.findViewById(R.id.tv_fivesale01)).getText().toString()));
        shot(p, "pd_five");
        p.findViewById(R.id.tv_tabMingxi).performClick(); Drive.until("x", () -> true); Thread.sleep(800); Drive.until("x", () -> true);
        shot(p, "pd_mingxi");
        p.findViewById(R.id.tv_tabBuying).performClick();
        Drive.until("buy", () -> p.findViewById(R.id.et_num) != null);
        Thread.sleep(800); Drive.until("x", () -> true);
        ((EditText) p.findViewById(R.id.et_num)).setText("5");
        shot(p, "pd_buy");
        p.findViewById(R.id.ll_buying).performClick();
        Drive.until("x", () -> true);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        Drive.toast("恭喜您，委托买入成功");
        p.findViewById(R.id.tv_tabRevoke).performClick();
        Thread.sleep(800); Drive.until("x", () -> true);
        shot(p, "pd_revoke");
        TradeHistoryActivity h = Robolectric.buildActivity(TradeHistoryActivity.class).setup().get();
        Drive.until("hist", () -> ((ListView) h.findViewById(R.id.lv_noscroTrade)).getAdapter().getCount() > 0);
        shot(h, "history");
        StockManagementActivity s = Robolectric.buildActivity(StockManagementActivity.class).setup().get();
        Thread.sleep(800); Drive.until("x", () -> true);
        shot(s, "stock");
        UserDetailActivity u = Robolectric.buildActivity(UserDetailActivity.class, new Intent().putExtra("memberId", "M1001")).setup().get();
        Drive.until("ud", () -> ((ListView) u.findViewById(R.id.lv_userDetail)).getAdapter().getCount() > 0);
        shot(u, "user");
        MainActivity m = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("TABINDEX", 1)).setup().get();
        Thread.sleep(1500); Drive.until("x", () -> true);
        shot(m, "tradetab");
    }
}
