/*
 * Fills a list with pageNum identical rows inflated from one layout and binds no data to them. The
 * protected constructor lets a subclass pick the row layout, while the public one uses
 * item_pending. getItem always returns null and every id is 0.
 */
package com.belrerel.lrw.master.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrerel.lrw.R;

/**
 * 待收益：pageNum条相同的行，没有数据
 */
public class MyPendingAdapter extends BaseAdapter {
    private Context context;
    private int pageNum;
    private int layoutResID;

    public MyPendingAdapter(Context context, int pageNum) {
        this(context, pageNum, R.layout.item_pending);
    }

    /** pageNum条layoutResID的行 */
    protected MyPendingAdapter(Context context, int pageNum, int layoutResID) {
        this.context = context;
        this.pageNum = pageNum;
        this.layoutResID = layoutResID;
    }

    @Override
    public int getCount() {
        // pageNum is used as the row count as given, so 0 gives an empty list.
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
        if (convertView == null) {
            // A recycled row is returned unchanged because there is nothing to rebind.
            convertView = LayoutInflater.from(context).inflate(layoutResID, parent, false);
        }
        return convertView;
    }
}
