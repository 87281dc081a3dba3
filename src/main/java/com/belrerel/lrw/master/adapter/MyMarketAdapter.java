/*
 * Shows pageNum identical rows, each holding the same fixed remaining-days text with one character
 * drawn in the tv_remiandays colour. Nothing is bound per position: getItem returns null and
 * getItemId returns 0, and views are reused through a ViewHolder tag.
 */
package com.belrerel.lrw.master.adapter;

import android.content.Context;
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

public class MyMarketAdapter extends BaseAdapter {
    private static final String TAG = "MyRecAdapter";

    private Context context;
    private int pageNum;

    public MyMarketAdapter(Context context, int pageNum) {
        this.context= context;
        this.pageNum = pageNum;
    }

    @Override
    public int getCount() {
        return pageNum;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_home_recommend,viewGroup,false);
            viewHolder.tv_remainDays = (TextView) view.findViewById(R.id.tv_remainDays);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag();
        }
        // The coloured span runs from index 2 up to but not including index 3, which in this
        // string is the single character "5".
        String strs = "还剩5天";
        SpannableStringBuilder style = new SpannableStringBuilder(strs);
        SpannableString msp = new SpannableString(strs);
        int start = 2; // 起始位置
        int end = 3; // 结束的位置
        // SPAN_EXCLUSIVE_INCLUSIVE would let text inserted right after the span's end take the
        // colour, while text inserted at its start would not.
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.tv_remiandays)), start,end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        msp.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, strs.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        viewHolder.tv_remainDays.setText(style);
        return view;
    }

    private static class ViewHolder {
        private TextView tv_remainDays;
    }
}
