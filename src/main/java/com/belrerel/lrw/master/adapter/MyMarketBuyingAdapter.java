/*
 * Lists trade holdings, one row per TradeProfitInfo, with product name, market value, profit,
 * profit rate, quantities, average cost and last trade price. getView reuses row views through a
 * ViewHolder kept in the view tag and writes every field from the item at the given position.
 * Money values and the rate pass through NumberUtils and go in with no unit suffix, while the two
 * quantities become text by string concatenation. Rows carry no click handling.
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

public class MyMarketBuyingAdapter extends BaseAdapter {
    private static final String TAG = "MyMarketBuyingAdapter";

    private Context context;
    /**
     * Always replaced by the constructor's argument; a null passed there makes getCount and
     * getItem throw NullPointerException.
     */
    private List<TradeProfitInfo> list = new ArrayList<>();


    public MyMarketBuyingAdapter(Context context, List<TradeProfitInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflates the row and caches its eight text views only when there is no recycled view to
        // reuse.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_tradedeal,viewGroup,false);
            viewHolder.tv_productName = (TextView) view.findViewById(R.id.tv_productName);
            viewHolder.tv_totalMarketValue = (TextView) view.findViewById(R.id.tv_totalMarketValue);
            viewHolder.tv_totalProfit = (TextView) view.findViewById(R.id.tv_totalProfit);
            viewHolder.tv_totalProfitRate = (TextView) view.findViewById(R.id.tv_totalProfitRate);
            viewHolder.tv_stockTotalQuantity = (TextView) view.findViewById(R.id.tv_stockTotalQuantity);
            viewHolder.tv_stockQuantity = (TextView) view.findViewById(R.id.tv_stockQuantity);
            viewHolder.tv_avgCost = (TextView) view.findViewById(R.id.tv_avgCost);
            viewHolder.tv_lastTradePrice = (TextView) view.findViewById(R.id.tv_lastTradePrice);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag();
        }

        viewHolder.tv_productName.setText(list.get(i).getProductName());
        viewHolder.tv_totalMarketValue.setText(NumberUtils.getDouble(list.get(i).getTotalMarketValue()));
        viewHolder.tv_totalProfit.setText(NumberUtils.getDouble(list.get(i).getTotalProfit()));
        viewHolder.tv_totalProfitRate.setText(NumberUtils.getDoubleRate(list.get(i).getTotalProfitRate()));
        // Appending "" converts the quantity to text, so it is never read as a string resource id
        // the way a bare int passed to setText would be.
        viewHolder.tv_stockTotalQuantity.setText(list.get(i).getStockTotalQuantity() + "");
        viewHolder.tv_stockQuantity.setText(list.get(i).getStockQuantity() + "");

        viewHolder.tv_avgCost.setText(NumberUtils.getDouble(list.get(i).getAvgCost()));
        viewHolder.tv_lastTradePrice.setText(NumberUtils.getDouble(list.get(i).getLastTradePrice()));
        return view;
    }

    /**
     * Keeps the row's text views so a recycled row is rebound without another findViewById.
     */
    private static class ViewHolder {
        private TextView tv_productName;
        private TextView tv_totalMarketValue;
        private TextView tv_totalProfit;
        private TextView tv_totalProfitRate;
        private TextView tv_stockTotalQuantity;
        private TextView tv_stockQuantity;
        private TextView tv_avgCost;
        private TextView tv_lastTradePrice;
    }
}
