/*
 * Shows a fixed number of message rows taken from dataNum, and colours each row's dot text by
 * inforFlag. No item data backs the rows: getItem returns null and getItemId returns 0 for every
 * position, so callers cannot tell rows apart through them.
 */
package com.belrerel.lrw.master.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrerel.lrw.R;

public class MyInforAdapter extends BaseAdapter {
    private static final String TAG = "MyInforAdapter";

    private Context context;
    private int dataNum;
    private int inforFlag;//判断从哪个界面过去的（个人还是系统）

    public MyInforAdapter(Context context,int dataNum,int inforFlag) {
        this.context = context;
        this.dataNum = dataNum;
        this.inforFlag = inforFlag;
    }

    /**
     * Only stores the new count; getCount returns it the next time the list asks for it.
     */
    public void setDataNum(int dataNum) {
        this.dataNum = dataNum;
    }

    @Override
    public int getCount() {
        return dataNum;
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
            view = LayoutInflater.from(context).inflate(R.layout.item_information,viewGroup,false);
            viewHolder.tv_dot = (TextView) view.findViewById(R.id.tv_dot);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag();
        }
        // A flag of 1 picks tv_infor_personage and any other value picks tv_infor_system; the
        // colour is set on every bind so a recycled row always matches the current flag.
        if (inforFlag == 1) {
            viewHolder.tv_dot.setTextColor(context.getResources().getColor(R.color.tv_infor_personage));
        } else {
            viewHolder.tv_dot.setTextColor(context.getResources().getColor(R.color.tv_infor_system));
        }
        return view;
    }

    private static class ViewHolder {
        private TextView tv_dot;
    }
}
