package com.belrerel.lrw.master.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrerel.lrw.R;

/**
 * 库存：pageNum条相同的行，没有数据
 */
public class MyRepertoryAdapter extends BaseAdapter {
    private static final String TAG = "MyRepertoryAdapter";
    private Context context;
    private int pageNum;

    public MyRepertoryAdapter(Context context, int pageNum) {
        this.context = context;
        this.pageNum = pageNum;
    }

    @Override
    public int getCount() {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_repertory, parent, false);
        }
        return convertView;
    }
}
