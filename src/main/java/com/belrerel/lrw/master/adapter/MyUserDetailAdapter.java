/*
 * Shows TradeProfitInfo records in rows built from item_user_detail, using the usual
 * ViewHolder-in-tag reuse of recycled rows. Each bind writes the product name, the total quantity
 * via NumberUtils.getInt, and cost, last price and profit via getDouble, and the profit rate via
 * getDoubleRate. It then builds a styled "剩余N天" label whose day count is colored and whose whole
 * text is italic.
 */
package com.belrerel.lrw.master.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.master.domain.TradeProfitInfo;
import com.belrerel.lrw.master.utils.NumberUtils;

import java.util.List;

public class MyUserDetailAdapter extends BaseAdapter {
    private static final String TAG = "MyRecAdapter";
    private List<TradeProfitInfo> profitInfoList;
    private int dataNum;
    private Context context;

    public MyUserDetailAdapter(Context context, List<TradeProfitInfo> profitInfoList) {
        this.context = context;
        this.profitInfoList = profitInfoList;
    }

    @Override
    public int getCount() {
        // A null list throws here, since the constructor stores whatever it is given.
        return profitInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return profitInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_detail, parent,false);
            viewHolder.tv_remainDays=(TextView) convertView.findViewById(R.id.tv_remainDays);
            viewHolder.tv_productName=(TextView) convertView.findViewById(R.id.tv_productName);
            viewHolder.tv_avgCost=(TextView) convertView.findViewById(R.id.tv_avgCost);
            viewHolder.tv_lastTradePrice=(TextView) convertView.findViewById(R.id.tv_lastTradePrice);
            viewHolder.tv_totalProfitRate=(TextView) convertView.findViewById(R.id.tv_totalProfitRate);
            viewHolder.tv_totalProfit=(TextView) convertView.findViewById(R.id.tv_totalProfit);
            viewHolder.tv_stockTotalQuantity=(TextView) convertView.findViewById(R.id.tv_stockTotalQuantity);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // The record is fetched once and reused for all fields and the label.
        TradeProfitInfo profitInfo=profitInfoList.get(position);
        viewHolder.tv_productName.setText(profitInfo.getProductName());
        viewHolder.tv_stockTotalQuantity.setText(""+NumberUtils.getInt(profitInfo.getStockTotalQuantity()));
        viewHolder.tv_avgCost.setText(""+NumberUtils.getDouble(profitInfo.getAvgCost()));
        viewHolder.tv_lastTradePrice.setText(""+NumberUtils.getDouble(profitInfo.getLastTradePrice()));
        viewHolder.tv_totalProfit.setText(""+NumberUtils.getDouble(profitInfo.getTotalProfit()));
        viewHolder.tv_totalProfitRate.setText(""+NumberUtils.getDoubleRate(profitInfo.getTotalProfitRate()));
        String strs ="剩余"+profitInfo.getTradeDays()+"天";
        // The span runs from 2 to one short of the length. For 12 days the text is "剩余12天", length
        // 5, so it covers indexes 2 to 4, the characters "12". A negative count such as -3 also
        // has its minus sign colored.
        int start = 2;
        int end = strs.length() - 1;
        SpannableStringBuilder style = new SpannableStringBuilder(strs);
        SpannableString msp = new SpannableString(strs);
        // Colors the whole day count, between the prefix and 天.
        // EXCLUSIVE_INCLUSIVE lets text inserted right after the count join the colored span.
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.tv_remiandays)),
                start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The italic span covers 0 to the full length, so the prefix, count and suffix all slant.
        style.setSpan(new StyleSpan(Typeface.ITALIC),
                0,
                strs.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Setting the builder passes the spans to the TextView along with the text.
        viewHolder.tv_remainDays.setText(style);

        return convertView;
    }

    /**
     * viewHolder每个item中需要初始化的UI组件
     */
    private static class ViewHolder {
        private TextView tv_remainDays;
        private TextView tv_productName;
        private TextView tv_avgCost;
        private TextView tv_lastTradePrice;
        private TextView tv_totalProfitRate;
        private TextView tv_totalProfit;
        private TextView tv_stockTotalQuantity;
    }

}
