/*
 * Adapts TradeHistoryInfo records to trade rows showing product, direction, time, price and
 * quantity. getView inflates item_trade_history only when no recycled row is passed, and keeps its
 * five TextViews in a ViewHolder set as the view's tag, reading them back on reuse. It then writes
 * the record's values with NumberUtils formatting and Chinese labels.
 */
package com.belrerel.lrw.master.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.master.domain.TradeHistoryInfo;
import com.belrerel.lrw.master.utils.NumberUtils;

import java.util.List;

/**
 * 交易明细：产品、买卖方向、时间、价格、数量
 */
public class MyTradeHistoryAdapter extends BaseAdapter {
    private static final String TAG = "MyTradeHistoryAdapter";
    private Context context;
    /**
     * The caller's list is kept as given, and its size is read on every getCount call.
     */
    private List<TradeHistoryInfo> list;

    public MyTradeHistoryAdapter(Context context, List<TradeHistoryInfo> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_trade_history, parent, false);
            viewHolder.tv_productName = (TextView) convertView.findViewById(R.id.tv_productName);
            viewHolder.tv_tradeType = (TextView) convertView.findViewById(R.id.tv_tradeType);
            viewHolder.tv_createDate = (TextView) convertView.findViewById(R.id.tv_createDate);
            viewHolder.tv_tradePrice = (TextView) convertView.findViewById(R.id.tv_tradePrice);
            viewHolder.tv_tradeQuantity = (TextView) convertView.findViewById(R.id.tv_tradeQuantity);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TradeHistoryInfo info = list.get(position);
        viewHolder.tv_productName.setText(info.getProductName());
        // Only the exact string buy shows 买入; any other value, including null or BUY, shows 卖出,
        // because equals is called on the literal.
        viewHolder.tv_tradeType.setText("buy".equals(info.getTradeType()) ? "买入" : "卖出");
        viewHolder.tv_createDate.setText(info.getCreateDate());
        viewHolder.tv_tradePrice.setText("价格：" + NumberUtils.getDouble(info.getTradePrice()));
        // The quantity is formatted by NumberUtils.getInt and given the 吨 suffix; if getInt yields
        // 12, the row reads 数量：12吨.
        viewHolder.tv_tradeQuantity.setText("数量：" + NumberUtils.getInt(info.getTradeQuantity()) + "吨");
        return convertView;
    }

    private static class ViewHolder {
        private TextView tv_productName;
        private TextView tv_tradeType;
        private TextView tv_createDate;
        private TextView tv_tradePrice;
        private TextView tv_tradeQuantity;
    }
}
