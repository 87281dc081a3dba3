/*
 * Renders a ranked list of RankingDataInfo members with name, follower count, profit rate, a
 * follow button and a rank. The follow button's look depends on the follow state. The rank appears
 * as a medal image for the first three rows and as a number for the rest. The adapter does not
 * handle follow clicks itself: it registers itself as each button's listener, tags the button with
 * its row position, and forwards the clicked view to the MyAdapterClickListener given to the
 * constructor, which can read the tag back to find the row. Avatars load through the shared
 * ImageLoader with the adapter's display options.
 */
package com.belrerel.lrw.master.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrerel.lrw.R;
import com.belrerel.lrw.master.domain.RankingDataInfo;
import com.belrerel.lrw.master.utils.MySimpleImageLoadingListener;
import com.belrerel.lrw.master.utils.NumberUtils;
import com.belrerel.lrw.master.widget.RoundImageView;

import java.util.List;

public class MyRankingListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private static final String TAG = "MyRecAdapter";
    private List<RankingDataInfo> list;
    private int dataNum = 10;
    private MyAdapterClickListener listener;

    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.mipmap.touxiang_moren)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Forwards every follow-button click unchanged; the receiver finds the row from the view's
     * tag, the Integer position set in getView.
     */
    @Override
    public void onClick(View v) {
       listener.clickListener(v);
    }

    /**
     * Callback supplied by the owner of the list; it receives the clicked follow button and
     * decides what following means.
     */
    public interface MyAdapterClickListener {
        public void clickListener(View v);
    }

    /**
     * getCount calls size() on list and onClick calls the listener directly, so both arguments
     * must be non-null.
     */
    public MyRankingListAdapter(Context context, List<RankingDataInfo> list, MyAdapterClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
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
        // Views are inflated and looked up only for a fresh row; a recycled row reuses the holder
        // stored in its tag.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_ranking_list, parent, false);
            //头像布局
            viewHolder.rl_head = (RelativeLayout) convertView
                    .findViewById(R.id.rl_head);
            //头像
            viewHolder.iv_head = (ImageView) convertView
                    .findViewById(R.id.iv_head);
            //排名
            viewHolder.iv_rank = (ImageView) convertView
                    .findViewById(R.id.iv_rank);
            //直接显示TextView
            viewHolder.tv_num = (TextView) convertView
                    .findViewById(R.id.tv_num);
            //用户名
            viewHolder.tv_username = (TextView) convertView
                    .findViewById(R.id.tv_username);
            //收益率
            viewHolder.tv_profit = (TextView) convertView
                    .findViewById(R.id.tv_profit);
            //关注度
            viewHolder.tv_attentionNum = (TextView) convertView
                    .findViewById(R.id.tv_attentionNum);
            //关注按钮
            viewHolder.tv_attention = (TextView) convertView
                    .findViewById(R.id.tv_attention);
            //头像
            viewHolder.roundImage_head = (RoundImageView) convertView
                    .findViewById(R.id.roundImage_head);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //用户名
        viewHolder.tv_username.setText(list.get(position).getMemberName());
        //关注度
        viewHolder.tv_attentionNum.setText(list.get(position).getAttentionNum() + "人已关注");
        
        //关注按钮
        if (list.get(position).getAttention() == 0) {
            // An attention value of 0 shows the orange background with "关注", and any other value
            // shows the rounded background with "已关注". Both branches set background and text, so a
            // recycled row never keeps the previous item's state.
            viewHolder.tv_attention.setBackgroundResource(R.drawable.background_btnlogin_orange);
            viewHolder.tv_attention.setText("关注");
        } else {
            viewHolder.tv_attention.setBackgroundResource(R.drawable.background_btnlogin_round);
            viewHolder.tv_attention.setText("已关注");
        }
        
        // Listener and tag are reset on every bind because the button may come from a row recycled
        // from another position; the tag must hold the current position for the callback to
        // resolve the right item.
        viewHolder.tv_attention.setOnClickListener(this);
        viewHolder.tv_attention.setTag(position);
        
        //收益率
        double profit = list.get(position).getProfit();
        // The profit double is formatted by NumberUtils.getDoubleRate and shown after a fixed
        // label.
        viewHolder.tv_profit.setText("收益率" + NumberUtils.getDoubleRate(profit));
        //排名
        if (position == 0) {
            // Positions 0 to 2 show a medal image and hide the number; each branch sets the
            // visibility of both views, so recycled rows switch correctly between medal and
            // number.
            viewHolder.iv_rank.setVisibility(View.VISIBLE);
            viewHolder.iv_rank.setImageResource(R.mipmap.non1);
            viewHolder.tv_num.setVisibility(View.GONE);
        } else if (position == 1) {
            viewHolder.iv_rank.setVisibility(View.VISIBLE);
            viewHolder.iv_rank.setImageResource(R.mipmap.non2);
            viewHolder.tv_num.setVisibility(View.GONE);
        } else if (position == 2) {
            viewHolder.iv_rank.setVisibility(View.VISIBLE);
            viewHolder.iv_rank.setImageResource(R.mipmap.non3);
            viewHolder.tv_num.setVisibility(View.GONE);
        } else if (position > 2) {
            // From position 3 on, the text shows the one-based rank. The expression is evaluated
            // left to right, so position 3 gives 3 + 1 = 4 before conversion and shows "4", not
            // "31".
            viewHolder.iv_rank.setVisibility(View.GONE);
            viewHolder.tv_num.setVisibility(View.VISIBLE);
            viewHolder.tv_num.setText(position + 1 + "");
        }
        String avatar = list.get(position).getAvatar();
        Log.e(TAG, "排行榜头像接口: http://api.market.example" + avatar);
        // The avatar path is appended to a fixed host prefix, and a failed load falls back to the
        // default avatar through both the options and the listener.
        ImageLoader.getInstance().displayImage("https://api.market.example" + avatar,
                viewHolder.roundImage_head, options,
                new MySimpleImageLoadingListener(
                        R.mipmap.touxiang_moren,
                        viewHolder.roundImage_head)
        );
        return convertView;
    }

    /**
     * One instance per inflated row, kept in the row's tag so that each lookup happens only once.
     */
    private static class ViewHolder {
        private TextView tv_username;
        private RelativeLayout rl_head;
        private ImageView iv_head;
        private ImageView iv_rank;
        private TextView tv_num;
        private TextView tv_profit;
        private TextView tv_attentionNum;
        private TextView tv_attention;
        private RoundImageView roundImage_head;
    }

}
