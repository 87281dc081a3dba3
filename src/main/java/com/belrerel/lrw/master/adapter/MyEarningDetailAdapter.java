/*
 * Shows daily earnings records, one row per UserProfitListInfo, with date, stock quantity, cost,
 * market value, and daily and total profit with their rates. getView reuses rows through a
 * ViewHolder kept in the view tag and passes each number through NumberUtils before adding its
 * label or unit text. The daily profit rate is coloured by its sign: red with an up arrow at zero
 * or above, green with a down arrow below zero, and dark grey with no arrow for a value that
 * matches neither test.
 */
package com.belrerel.lrw.master.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.master.domain.UserProfitListInfo;
import com.belrerel.lrw.master.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class MyEarningDetailAdapter extends BaseAdapter {
    private static final String TAG = "AAA_MyEarningDetailAdapter";

    private Context context;
    /**
     * This empty list is always replaced by the constructor's argument, so a null passed there
     * makes getCount throw NullPointerException.
     */
    private List<UserProfitListInfo> list = new ArrayList<>();

    public MyEarningDetailAdapter(Context context, List<UserProfitListInfo> list) {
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
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_earning_detail, viewGroup, false);
            viewHolder.tv_createDateDay = (TextView) view.findViewById(R.id.tv_createDateDay);
            viewHolder.tv_totalQuantity = (TextView) view.findViewById(R.id.tv_totalQuantity);
            viewHolder.tv_todayCost = (TextView) view.findViewById(R.id.tv_todayCost);
            viewHolder.tv_todayProfit = (TextView) view.findViewById(R.id.tv_todayProfit);
            viewHolder.tv_todayProfitRate = (TextView) view.findViewById(R.id.tv_todayProfitRate);
            viewHolder.tv_totalProfit = (TextView) view.findViewById(R.id.tv_totalProfit);
            viewHolder.tv_totalProfitRate = (TextView) view.findViewById(R.id.tv_totalProfitRate);
            viewHolder.tv_totalMarketValue = (TextView) view.findViewById(R.id.tv_totalMarketValue);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        String time = list.get(i).getCreateDateDay();
        // Drops the first five characters of the date and keeps the rest; a string shorter than
        // five characters throws StringIndexOutOfBoundsException, and a null date throws
        // NullPointerException.
        time = time.substring(5,time.length());
        viewHolder.tv_createDateDay.setText("日期：" + time);
        viewHolder.tv_totalQuantity.setText("库存数量：" + NumberUtils.getInt(list.get(i).getTotalQuantity()));
        viewHolder.tv_todayCost.setText(NumberUtils.getDouble(list.get(i).getTodayCost()) + "元");
        viewHolder.tv_totalMarketValue.setText(NumberUtils.getDouble(list.get(i).getTotalMarketValue()) + "元");

        viewHolder.tv_todayProfit.setText(NumberUtils.getDouble(list.get(i).getTodayProfit()) + "元");
        // Zero counts as a gain here, so a rate of exactly 0 shows in red with the up arrow.
        if (list.get(i).getTodayProfitRate() >= 0) {
            viewHolder.tv_todayProfitRate.setTextColor(context.getResources().getColor(R.color.red));
            viewHolder.tv_todayProfitRate.setText(NumberUtils.getDoubleRate(list.get(i).getTodayProfitRate()) + " ↑");
        } else if (list.get(i).getTodayProfitRate() < 0) {
            viewHolder.tv_todayProfitRate.setTextColor(context.getResources().getColor(R.color.green));
            viewHolder.tv_todayProfitRate.setText(NumberUtils.getDoubleRate(list.get(i).getTodayProfitRate()) + " ↓");
        } else {
            // Only a value that is neither at least zero nor below zero lands here, which for a
            // floating-point rate means NaN; it is shown in dark grey without an arrow.
            viewHolder.tv_todayProfitRate.setTextColor(context.getResources().getColor(R.color.dgray));
            viewHolder.tv_todayProfitRate.setText(NumberUtils.getDoubleRate(list.get(i).getTodayProfitRate()));
        }
        viewHolder.tv_totalProfit.setText(NumberUtils.getDouble(list.get(i).getTotalProfit()) + "元");
        // The total rate gets no colour call, so it keeps whatever colour the layout gives it.
        viewHolder.tv_totalProfitRate.setText(NumberUtils.getDoubleRate(list.get(i).getTotalProfitRate()));
        return view;
    }


    /**
     * Holds the eight text views found once per inflated row, so a recycled row is rebound without
     * new lookups.
     */
    private static class ViewHolder {
        private TextView tv_createDateDay;
        private TextView tv_totalQuantity;
        private TextView tv_todayCost;
        private TextView tv_todayProfit;
        private TextView tv_todayProfitRate;
        private TextView tv_totalProfit;
        private TextView tv_totalProfitRate;
        private TextView tv_totalMarketValue;

    }
}
