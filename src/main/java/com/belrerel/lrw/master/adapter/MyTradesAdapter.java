/*
 * Produces pageNum rows from item_kucun_trade that are all the same, and none is backed by a data
 * object, so getItem returns null and getItemId returns 0 for every position. Each bind shows the
 * fixed text "还剩5天" with the character at index 2 in the tv_remiandays color and the whole string
 * in italics.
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

public class MyTradesAdapter extends BaseAdapter {
    private static final String TAG = "MyRecAdapter";
    private int pageNum;
    private Context context;

    public MyTradesAdapter(Context context, int pageNum) {
        this.context = context;
        this.pageNum = pageNum;
    }

    @Override
    public int getCount() {
        // The row count is exactly the constructor value, and zero gives an empty list.
        return pageNum;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_kucun_trade, parent,false);
            viewHolder.tv_remainDays=(TextView) convertView.findViewById(R.id.tv_remainDays);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // With start 2 and end 3 the color span covers one character, the "5" in this fixed text.
        String strs = "还剩5天";
        int start = 2;
        int end = 3;
        SpannableStringBuilder style = new SpannableStringBuilder(strs);
        SpannableString msp = new SpannableString(strs);
        // EXCLUSIVE_INCLUSIVE keeps text typed at the span start out of the color and lets text
        // added at its end take the color.
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.tv_remiandays)),
                start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The italic span runs from 0 to the full length, so the whole label slants.
        style.setSpan(new StyleSpan(Typeface.ITALIC),
                0,
                strs.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.tv_remainDays.setText(style);
        return convertView;
    }

    /**
     * viewHolder每个item中需要初始化的UI组件
     */
    private static class ViewHolder {
        private TextView tv_remainDays;
    }

}
