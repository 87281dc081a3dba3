/*
 * Shows product rows from RecommInfo items and sends taps to ProductDetailActivity. Each bind
 * first fills default text. It then overrides time, price, price label and button according to
 * proType, which is compared against "wait_sale", "trade" and "complete". It also derives flagShow
 * by comparing sold and total stock. The product's id, name, type, sales price and that flag are
 * passed to the detail screen from both the buy button and the row's sales area, except for
 * products not yet on sale, which only show a toast.
 */
package com.belrerel.lrw.master.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.master.activity.ProductDetailActivity;
import com.belrerel.lrw.master.domain.RecommInfo;
import com.belrerel.lrw.master.utils.MyToast;
import com.belrerel.lrw.master.utils.NumberUtils;

import java.util.List;

public class MyRecAdapter extends BaseAdapter {

    private Context context;
    private List<RecommInfo> list;
    private static final String TAG = "AAA_MyRecAdapter";

    /**
     * The list is stored as given; getCount and getView call it directly, so it must be non-null.
     */
    public MyRecAdapter(Context context, List<RecommInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {

        return list.size();

    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflation and view lookups happen only for a fresh row; recycled rows take their holder
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_home_recomm, parent, false);
            //购买按钮
            viewHolder.btn_homeBuying = (Button) convertView
                    .findViewById(R.id.btn_homeBuying);
            //剩余时间
            viewHolder.tv_time = (TextView) convertView
                    .findViewById(R.id.tv_time);
            //商品名称
            viewHolder.tv_title_trade = (TextView) convertView
                    .findViewById(R.id.tv_title_trade);
            //今开
            viewHolder.tvproSalesPrice = (TextView) convertView
                    .findViewById(R.id.tvproSalesPrice);
            //数量
            viewHolder.tv_soldOutStock = (TextView) convertView
                    .findViewById(R.id.tv_soldOutStock);
            //价格
            viewHolder.tv_lastPrice = (TextView) convertView
                    .findViewById(R.id.tv_lastPrice);
            //销售部分布局
            viewHolder.ll_lvitem = (LinearLayout) convertView
                    .findViewById(R.id.ll_lvitem);

            //价格类型
            viewHolder.tv_priceType = (TextView) convertView
                    .findViewById(R.id.tv_priceType);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Read once at bind time and kept final so both click listeners below can capture it; it
        // must be non-null because equals is called on it.
        final String proType = list.get(position).getProType();
        //剩余时间
        viewHolder.tv_time.setText("剩余时间:" + list.get(position).getResidueDay() + "天");
        //商品名称
        viewHolder.tv_title_trade.setText(list.get(position).getProductName());
        //今开
        viewHolder.tvproSalesPrice.setText(NumberUtils.getDouble(list.get(position).getProSalesPrice()));

        //数量 已售出/总量，getProAllStock可能为空
        viewHolder.tv_soldOutStock.setText(list.get(position).getSoldOutStock() + " I " + list.get(position).getProAllStock());
        // Total stock may be null, and string concatenation would then show the word null, so the
        // text is rewritten with 0 as the total: 5 sold gives "5 I 0".
        if (list.get(position).getProAllStock() == null) {
            viewHolder.tv_soldOutStock.setText(list.get(position).getSoldOutStock() + " I 0");
        }

        // The last traded price is the default shown; the proType branches below replace it.
        viewHolder.tv_lastPrice.setText(NumberUtils.getDouble(list.get(position).getLastPrice()));//价格
        //根据"proType"判断商品状态

        if (proType.equals("wait_sale")) {
            // Before sale the time line counts days until opening, and the price field shows
            // getProPickupPrice under the label 回购价(元).
            viewHolder.tv_time.setText("距开售时间:" + list.get(position).getResidueDay() + "天");
            viewHolder.tv_lastPrice.setText(NumberUtils.getDouble(list.get(position).getProPickupPrice()));
            viewHolder.tv_priceType.setText("回购价(元)");
            viewHolder.btn_homeBuying.setBackgroundResource(R.drawable.background_btnbuying_round);
            viewHolder.btn_homeBuying.setText("敬请期待");
        } else if (proType.equals("trade")) {
            // While trading, the remaining days and latest traded price are shown, and the button
            // reads 马上购买 with the orange background.
            viewHolder.tv_time.setText("剩余时间:" + list.get(position).getResidueDay() + "天");
            viewHolder.tv_lastPrice.setText(NumberUtils.getDouble(list.get(position).getLastPrice()));
            viewHolder.tv_priceType.setText("最新成交(元)");
            viewHolder.btn_homeBuying.setBackgroundResource(R.drawable.background_btnbuying_orange);
            viewHolder.btn_homeBuying.setText("马上购买");
        } else if (proType.equals("complete")) {
            // A finished product shows 已结束 in place of a day count and displays getProPickupPrice
            // as its price.
            viewHolder.tv_time.setText("已结束");
            viewHolder.tv_lastPrice.setText(NumberUtils.getDouble(list.get(position).getProPickupPrice()));
            viewHolder.tv_priceType.setText("回购价(元)");
            viewHolder.btn_homeBuying.setBackgroundResource(R.drawable.background_btnbuying_round);
            viewHolder.btn_homeBuying.setText("已结束");
        }

        //未售完时flagShow为1，售完时为0
        int flagShow = 0;
        // flagShow becomes 1 whenever sold and total stock differ and stays 0 when they are equal.
        // For example, 100 sold of 100 gives 0 and 30 of 100 gives 1. A null total counts as 0, so
        // nothing sold with no total also gives 0.
        int soldOutStock = list.get(position).getSoldOutStock();
        String proAllStockStr = list.get(position).getProAllStock();
        int proAllStock;
        if (proAllStockStr == null) {
            proAllStock = 0;
        } else {
            // The total stock string must hold a plain integer; Integer.parseInt throws
            // NumberFormatException otherwise.
            proAllStock = Integer.parseInt(proAllStockStr);
        }

        Log.e(TAG, "--proAllStock--" + proAllStock + "--soldOutStock--" + soldOutStock);
        if (soldOutStock != proAllStock) {
            flagShow = 1;
        }

        //给列表中的"马上购买"按钮添加事件监听
        final int finalFlagShow = flagShow;
        // A new listener is attached on every bind so that a recycled button captures this row's
        // position, type and flag. The flag is first copied to a final local because anonymous
        // classes can capture only final or effectively final locals.
        viewHolder.btn_homeBuying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (proType.equals("wait_sale")) {
                    MyToast.makeText(context, "暂未开售，敬请期待");
                } else {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    // The extras are read from the list when the tap happens and reach the detail
                    // screen under these keys.
                    intent.putExtra("productId", list.get(position).getProductId());
                    intent.putExtra("productName", list.get(position).getProductName());
                    intent.putExtra("proType", list.get(position).getProType());
                    intent.putExtra("proSalesPrice", list.get(position).getProSalesPrice());
                    intent.putExtra("flagShow", finalFlagShow);
                    context.startActivity(intent);
                }
            }
        });

        //添加点击的listView的item的事件
        viewHolder.ll_lvitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the buy button exactly, so tapping the sales area and tapping the button
                // lead to the same result.
                if (proType.equals("wait_sale")) {
                    MyToast.makeText(context, "暂未开售，敬请期待");
                } else {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("productId", list.get(position).getProductId());
                    intent.putExtra("productName", list.get(position).getProductName());
                    intent.putExtra("proType", list.get(position).getProType());
                    intent.putExtra("proSalesPrice", list.get(position).getProSalesPrice());
                    intent.putExtra("flagShow", finalFlagShow);
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * One instance per inflated row, stored in the row's tag so the lookups run only once.
     */
    private static class ViewHolder {
        private Button btn_homeBuying;
        private TextView tv_time;
        private TextView tv_title_trade;
        private TextView tvproSalesPrice;
        private TextView tv_soldOutStock;
        private TextView tv_lastPrice;
        private LinearLayout ll_lvitem;
        private TextView tv_priceType;
    }

}
