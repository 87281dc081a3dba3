/*
 * Binds RankingDataInfo trades to community-recommendation rows. Each row shows member name,
 * shortened deal date, product name, deal price, profit rate and an avatar. A tap on the
 * follow-buy text opens ProductDetailActivity for that product. getView follows the inflate-once,
 * holder-in-tag pattern, and the avatar loads through the shared ImageLoader with this adapter's
 * display options.
 */
package com.belrerel.lrw.master.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrerel.lrw.R;
import com.belrerel.lrw.master.activity.ProductDetailActivity;
import com.belrerel.lrw.master.domain.RankingDataInfo;
import com.belrerel.lrw.master.utils.MySimpleImageLoadingListener;
import com.belrerel.lrw.master.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class MyRecCommAdapter extends BaseAdapter {

    private Context context;
    private static final String TAG = "MyRecAdapter";
    /**
     * The empty ArrayList is replaced by the only constructor, so list is whatever the caller
     * passes; it must not be null because getCount calls size() on it.
     */
    private List<RankingDataInfo> list = new ArrayList<RankingDataInfo>();
    private int dataNum = 10;

    /**
     * A failed avatar load shows the default drawable; results are cached in memory and on disk
     * and decoded as RGB_565 to halve bitmap memory.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.mipmap.touxiang_moren)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public MyRecCommAdapter(Context context, List<RankingDataInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {

        return list.size();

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflation and view lookups happen only for a fresh row; recycled rows reuse the holder
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_comm_recommend, parent, false);
            //跟买
            viewHolder.tv_followbuy = (TextView) convertView
                    .findViewById(R.id.tv_followbuy);
            //用户名
            viewHolder.tv_username = (TextView) convertView
                    .findViewById(R.id.tv_username);
            //时间
            viewHolder.tv_dealDate = (TextView) convertView
                    .findViewById(R.id.tv_dealDate);
            //商品名称
            viewHolder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            //成交价
            viewHolder.tv_productPrice = (TextView) convertView
                    .findViewById(R.id.tv_productPrice);
            //收益率
            viewHolder.tv_profit = (TextView) convertView.findViewById(R.id.tv_profit);
            viewHolder.iv_headcomm = (ImageView) convertView.findViewById(R.id.iv_headcomm);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_username.setText(list.get(position).getMemberName());
        String time = list.get(position).getDealDate();
        // Drops the first five characters of the deal date, so a value shaped yyyy-MM-dd HH:mm is
        // shown as MM-dd HH:mm. The date must be non-null and at least five characters long, or
        // substring throws.
        time = time.substring(5, time.length());
        viewHolder.tv_dealDate.setText(time);
        viewHolder.tv_title.setText(list.get(position).getProductName());

        // The deal price is shown as returned, without NumberUtils formatting, unlike the profit
        // rate.
        viewHolder.tv_productPrice.setText("成交价 " + list.get(position).getProductPrice());

        double profit = list.get(position).getProfit();

        String avatar = list.get(position).getAvatar();
        Log.e(TAG, "社区推荐大牛头像接口: http://api.market.example" + avatar);
        // The avatar path is appended to a fixed host prefix; the listener also receives the
        // default avatar resource for failures.
        ImageLoader.getInstance().displayImage("https://api.market.example" + avatar,
                viewHolder.iv_headcomm, options,
                new MySimpleImageLoadingListener(
                        R.mipmap.touxiang_moren,
                        viewHolder.iv_headcomm)
        );
        // The profit read earlier is set only here; its position after the image request has no
        // effect on the result.
        viewHolder.tv_profit.setText(NumberUtils.getDoubleRate(profit));

        // The listener is recreated on each bind so a recycled row captures its current position.
        // Only product id and name are passed, so the detail screen gets no type, sales price or
        // flagShow from this path.
        viewHolder.tv_followbuy.setOnClickListener(new View.OnClickListener() {//跟买按钮的点击事件

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("productId", list.get(position).getProductId());
                intent.putExtra("productName", list.get(position).getProductName());
                context.startActivity(intent);

            }
        });

        return convertView;
    }

    /**
     * Holds the seven views looked up once per inflated row.
     */
    private static class ViewHolder {

        private TextView tv_followbuy;
        private TextView tv_username;
        private TextView tv_dealDate;
        private TextView tv_title;
        private TextView tv_productPrice;
        private TextView tv_profit;
        private ImageView iv_headcomm;

    }

}
