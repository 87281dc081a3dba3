/*
 * Lists pending trade orders that can be revoked, one row per RevokeInfo, showing product, time,
 * prices, quantities, side and a revoke button. getView reuses rows through a ViewHolder in the
 * view tag, fills the fields from the order at that position, and wires the button to this
 * adapter. A button tap reaches onClick, which passes the tapped view to the
 * MyAdapterClickListener supplied at construction. The row position is stored in that view's tag
 * so the listener can find the order.
 */
package com.belrerel.lrw.master.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.master.domain.RevokeInfo;

import java.util.List;

public class MyMarketRevokeAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "MyMarketRevokeAdapter";

    private MyAdapterClickListener listener;
    private Context context;
    private int pageNum;
    private List<RevokeInfo> list;

    public MyMarketRevokeAdapter(Context context, List<RevokeInfo> list, MyAdapterClickListener listener) {
        this.context= context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list passed to the constructor makes this throw NullPointerException.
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
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_traderevoke,viewGroup,false);
            viewHolder.tv_titleTrade = (TextView) view.findViewById(R.id.tv_titleTrade);
            viewHolder.tv_timeTrade = (TextView) view.findViewById(R.id.tv_timeTrade);
            viewHolder.tv_entrustPrice = (TextView) view.findViewById(R.id.tv_entrustPrice);
            viewHolder.tv_alreadyPrice = (TextView) view.findViewById(R.id.tv_alreadyPrice);
            viewHolder.tv_quantityLog = (TextView) view.findViewById(R.id.tv_quantityLog);
            viewHolder.tv_alreadyquantity = (TextView) view.findViewById(R.id.tv_alreadyquantity);
            viewHolder.tv_tradeBookType = (TextView) view.findViewById(R.id.tv_tradeBookType);
            viewHolder.tv_btnRevoke = (TextView) view.findViewById(R.id.tv_btnRevoke);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag();
        }
        // Fetched once so every field below comes from the same order object.
        RevokeInfo revokeInfo = list.get(i);
        viewHolder.tv_titleTrade.setText(revokeInfo.getProductName());
        viewHolder.tv_timeTrade.setText(revokeInfo.getCreateDate());
        viewHolder.tv_entrustPrice.setText(revokeInfo.getEntrustPrice() + "");
        viewHolder.tv_alreadyPrice.setText(revokeInfo.getAlreadySalePrice() + "");
        viewHolder.tv_quantityLog.setText(revokeInfo.getQuantityLog() + "");
        viewHolder.tv_alreadyquantity.setText(revokeInfo.getAlreadySalequantity() + "");
        // Only the exact text "buy" shows 买入; any other value, including a different letter case,
        // shows 卖出, and a null type throws NullPointerException because equals is called on it.
        if (revokeInfo.getTradeBookType().equals("buy")) {
            viewHolder.tv_tradeBookType.setText("买入");
        } else {
            viewHolder.tv_tradeBookType.setText("卖出");
        }

        // Both the listener and the position tag are set on every bind, because a recycled button
        // may still hold the position of an earlier row.
        viewHolder.tv_btnRevoke.setOnClickListener(this);
        viewHolder.tv_btnRevoke.setTag(i);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The listener given to the constructor must be non-null, or the first tap throws
        // NullPointerException.
        listener.clickListener(view);
    }

    private static class ViewHolder {
        private TextView tv_titleTrade;
        private TextView tv_timeTrade;
        private TextView tv_entrustPrice;
        private TextView tv_alreadyPrice;
        private TextView tv_quantityLog;
        private TextView tv_alreadyquantity;
        private TextView tv_tradeBookType;
        private TextView tv_btnRevoke;
    }

    /**
     * Receives the tapped revoke button; calling getTag on it yields the row position as an
     * Integer, which indexes the list given to the adapter.
     */
    public interface MyAdapterClickListener {
        void clickListener(View v);
    }
}
