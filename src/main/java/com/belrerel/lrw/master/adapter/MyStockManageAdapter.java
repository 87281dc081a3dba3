/*
 * Binds a list of StockManageInfo records to rows built from item_stock_manage, inflating a row
 * only when no recycled view is offered and caching its TextViews in a ViewHolder kept as the
 * row's tag. Each bind fills the product name, the creation date without its first five
 * characters, the entrust price and a sold/remaining quantity pair. The revoke view of every row
 * routes clicks through this adapter's onClick to the MyAdapterClickListener given to the
 * constructor. The row position is stored as that view's tag so the listener can find the matching
 * record.
 */
package com.belrerel.lrw.master.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.master.domain.StockManageInfo;
import com.belrerel.lrw.master.utils.NumberUtils;

import java.util.List;

public class MyStockManageAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "MyHotAdapter";
    private List<StockManageInfo> list;
    private int dataNum;
    private Context context;
    private MyAdapterClickListener listener;

    @Override
    public void onClick(View v) {
        // Every revoke click lands here, so the listener passed to the constructor must be
        // non-null or the click throws a NullPointerException.
        listener.clickListener(v);
    }

    public interface MyAdapterClickListener { //外部点击事件：要在哪个类中调用则实现MyAdapterClickListener接口，重写clickListener方法配合TAG做绑定处理
        void clickListener(View v);
    }

    public MyStockManageAdapter(Context context, List<StockManageInfo> list, MyAdapterClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, but getItem and getView call list.get directly and have no
        // such guard.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_stock_manage, parent,false);
            viewHolder.tv_productName=(TextView) convertView.findViewById(R.id.tv_productName);
            viewHolder.tv_createDate=(TextView) convertView.findViewById(R.id.tv_createDate);
            viewHolder.tv_alreadySalePrice=(TextView) convertView.findViewById(R.id.tv_alreadySalePrice);
            viewHolder.tv_alreadySalequantity=(TextView) convertView.findViewById(R.id.tv_alreadySalequantity);
            viewHolder.tv_revoke=(TextView) convertView.findViewById(R.id.tv_revoke);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.tv_productName.setText(list.get(position).getProductName());
        String time=list.get(position).getCreateDate();
        // Drops the first five characters of the stored date. A five-character value becomes
        // empty, and a shorter or null value throws.
        time=time.substring(5,time.length());
        viewHolder.tv_createDate.setText(time);
        viewHolder.tv_alreadySalePrice.setText(NumberUtils.getDouble(list.get(position).getEntrustPrice()));
        // Remaining quantity is the logged quantity minus the sold quantity, for example 100
        // logged and 30 sold gives 70, shown as the sold and remaining values joined by a slash
        // after NumberUtils.getInt formats them.
        int unAbleQuantity=list.get(position).getQuantityLog()-list.get(position).getAlreadySalequantity();//可用量

        viewHolder.tv_alreadySalequantity.setText(NumberUtils.getInt(list.get(position).getAlreadySalequantity())+"/"+NumberUtils.getInt(unAbleQuantity));
        // Listener and tag are set on every bind, not only at inflation, so a recycled row reports
        // its current position instead of the one it held before.
        viewHolder.tv_revoke.setOnClickListener(this);
        //为撤销按钮设置tag
        viewHolder.tv_revoke.setTag(position);

        return convertView;
    }

    /**
     * viewHolder每个item中需要初始化的UI组件
     */
    private static class ViewHolder {
        private TextView tv_productName;
        private TextView tv_createDate;
        private TextView tv_alreadySalePrice;
        private TextView tv_alreadySalequantity;
        private TextView tv_revoke;

    }

}
