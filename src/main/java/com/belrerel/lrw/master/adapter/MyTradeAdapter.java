/*
 * Shows TradeProfitInfo records in rows built from item_product_trade, reusing recycled rows
 * through a ViewHolder stored as the view's tag. Each bind reads one record and writes its name,
 * the remaining trade days wrapped as "剩余N天", and two quantities formatted by NumberUtils.getInt.
 * It writes cost, last price and total profit through NumberUtils.getDouble, the profit rate
 * through getDoubleRate, and the market value after a fixed label. The list is the caller's own
 * instance, so after the caller changes it the rows follow once notifyDataSetChanged is called.
 */
package com.belrerel.lrw.master.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.master.domain.TradeProfitInfo;
import com.belrerel.lrw.master.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class MyTradeAdapter extends BaseAdapter {
    private static final String TAG = "MyTradeAdapter";
    /**
     * The empty ArrayList is replaced by the constructor argument, so a null argument leaves this
     * field null.
     */
    private List<TradeProfitInfo> list = new ArrayList<TradeProfitInfo>();
    private int dataNum;
    private Context context;

    public MyTradeAdapter( Context context,List<TradeProfitInfo> list) {
        this.context = context;
        this.list =list;
    }

    @Override
    public int getCount() {

        // With no null check, a null list makes the count call throw.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted or removed ahead
        // of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        TradeProfitInfo mTradeProfitInfo;
        if(convertView == null){
            viewHolder = new ViewHolder();
            // attachToRoot is false so the row takes its layout params from the parent while the
            // list view adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product_trade, parent,false);
            viewHolder.tv_mairu=(TextView) convertView.findViewById(R.id.tv_mairu);
            viewHolder.tv_maichu=(TextView) convertView.findViewById(R.id.tv_maichu);
            viewHolder.tv_productName=(TextView) convertView.findViewById(R.id.tv_productName);
            viewHolder.tv_tradeDays=(TextView) convertView.findViewById(R.id.tv_tradeDays);
            viewHolder.tv_stockTotalQuantity=(TextView) convertView.findViewById(R.id.tv_stockTotalQuantity);
            viewHolder.tv_stockQuantity=(TextView) convertView.findViewById(R.id.tv_stockQuantity);
            viewHolder.tv_avgCost=(TextView) convertView.findViewById(R.id.tv_avgCost);
            viewHolder.tv_lastTradePrice=(TextView) convertView.findViewById(R.id.tv_lastTradePrice);
            viewHolder.tv_totalProfit=(TextView) convertView.findViewById(R.id.tv_totalProfit);
            viewHolder.tv_totalProfitRate=(TextView) convertView.findViewById(R.id.tv_totalProfitRate);
            viewHolder.tv_totalMarketValue=(TextView) convertView.findViewById(R.id.tv_totalMarketValue);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
         // The record is looked up once and reused for every field below.
         mTradeProfitInfo=list.get(position);
        viewHolder.tv_productName.setText(mTradeProfitInfo.getProductName());
        // Builds the remaining-days text from the raw day count, for example 5 gives "剩余5天".
        viewHolder.tv_tradeDays.setText("剩余"+mTradeProfitInfo.getTradeDays()+"天");
        // Prefixing an empty string makes the argument a String whatever type NumberUtils.getInt
        // returns.
        viewHolder.tv_stockTotalQuantity.setText(""+ NumberUtils.getInt(mTradeProfitInfo.getStockTotalQuantity()));
        viewHolder.tv_stockQuantity.setText(""+NumberUtils.getInt(mTradeProfitInfo.getStockQuantity()));
        viewHolder.tv_avgCost.setText(""+NumberUtils.getDouble(mTradeProfitInfo.getAvgCost()));
        viewHolder.tv_lastTradePrice.setText(""+NumberUtils.getDouble(mTradeProfitInfo.getLastTradePrice()));
        viewHolder.tv_totalProfit.setText(""+NumberUtils.getDouble(mTradeProfitInfo.getTotalProfit()));
        viewHolder.tv_totalProfitRate.setText(""+NumberUtils.getDoubleRate(mTradeProfitInfo.getTotalProfitRate()));
        // The market value is shown after a fixed label, not as a bare number like the other
        // fields.
        viewHolder.tv_totalMarketValue.setText("产品市值(元)："+NumberUtils.getDouble(mTradeProfitInfo.getTotalMarketValue()));
        return convertView;
    }

    /**
     * viewHolder每个item中需要初始化的UI组件
     */
    private static class ViewHolder {
        private TextView tv_mairu;
        private TextView tv_maichu;
        private TextView tv_productName;
        private TextView tv_tradeDays;
        private TextView tv_stockTotalQuantity;
        private TextView tv_stockQuantity;
        private TextView tv_avgCost;
        private TextView tv_lastTradePrice;
        private TextView tv_totalProfit;
        private TextView tv_totalProfitRate;
        private TextView tv_totalMarketValue;
    }

}
