/*
 * Adapts a list of MingxiInfo records to rows of time, price and quantity. getView inflates
 * item_product_mingxi only when no recycled row is passed, and stores the three TextViews in a
 * ViewHolder tag. On reuse it takes them back from the tag, then fills them from the record at
 * that position, using NumberUtils to format the numbers.
 */
package com.belrerel.lrw.master.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.master.domain.MingxiInfo;
import com.belrerel.lrw.master.utils.NumberUtils;

import java.util.List;

/**
 * 产品成交明细：时间、成交价、成交量
 */
public class MyMingXiAdapter extends BaseAdapter {
    private static final String TAG = "MyMingXiAdapter";
    private Context context;
    /**
     * The caller's list is kept as given and getCount reads its size on each call, so a caller
     * that changes the list must call notifyDataSetChanged.
     */
    private List<MingxiInfo> list;

    public MyMingXiAdapter(Context context, List<MingxiInfo> list) {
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
        // The row id is the position itself, so ids do not follow a record when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product_mingxi, parent, false);
            viewHolder.tv_createDate = (TextView) convertView.findViewById(R.id.tv_createDate);
            viewHolder.tv_tradePrice = (TextView) convertView.findViewById(R.id.tv_tradePrice);
            viewHolder.tv_tradeQuantity = (TextView) convertView.findViewById(R.id.tv_tradeQuantity);
            // The holder travels with the view as its tag, which the else branch relies on.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MingxiInfo info = list.get(position);
        viewHolder.tv_createDate.setText(info.getCreateDate());
        viewHolder.tv_tradePrice.setText(NumberUtils.getDouble(info.getTradePrice()));
        viewHolder.tv_tradeQuantity.setText(NumberUtils.getInt(info.getTradeQuantity()));
        return convertView;
    }

    private static class ViewHolder {
        private TextView tv_createDate;
        private TextView tv_tradePrice;
        private TextView tv_tradeQuantity;
    }
}
