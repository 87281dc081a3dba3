/*
 * Supplies rows for a list widget from a list of NewInfo items. Each row shows a title, a content
 * text and a read count. The list widget calls getCount to learn how many rows exist, then calls
 * getView for each visible row. getView inflates item_home_newest only when no recycled row is
 * offered and keeps the row's three text views in a ViewHolder stored as the view's tag, so later
 * calls only rebind text.
 */
package com.belrerel.lrw.master.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.master.domain.NewInfo;

import java.util.List;

public class MyNewestAdapter extends BaseAdapter {

    private Context context;
    private List<NewInfo> list;
    private static final String TAG = "MyNewestAdapter";
    private int dataNum;

    /**
     * With this constructor list stays null, so getCount reports zero rows and getView is never
     * asked for one.
     */
    public MyNewestAdapter(Context context, int dataNum) {
        this.context = context;
        this.dataNum = dataNum;
    }

    public MyNewestAdapter(Context context, List<NewInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {

        // A null list gives zero rows instead of a NullPointerException, which lets the count-only
        // constructor produce an empty list.
        return list != null ? list.size() : 0;

    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so an id identifies an item only while the list order
        // stays the same.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // convertView is null only when the list widget has no recycled row to hand over;
        // inflating with attachToRoot false lets the parent attach the row itself.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_home_newest, parent, false);
            viewHolder.tv_titleNewest = (TextView) convertView
                    .findViewById(R.id.tv_titleNewest);
            viewHolder.tv_contentNewest = (TextView) convertView
                    .findViewById(R.id.tv_contentNewest);
            viewHolder.tv_readNum = (TextView) convertView
                    .findViewById(R.id.tv_readNum);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder in the tag, set when it was first
            // inflated, so no findViewById lookups are repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_titleNewest.setText(list.get(position).getInformationName());
        viewHolder.tv_contentNewest.setText(list.get(position).getInformationContent());
        // The browse count is joined to a fixed suffix, so a count of 42 is shown as "42人已阅读".
        viewHolder.tv_readNum.setText(list.get(position).getBrowseNum() + "人已阅读");
        return convertView;
    }



    private static class ViewHolder {
        private TextView tv_titleNewest;
        private TextView tv_contentNewest;
        private TextView tv_readNum;
    }

}
