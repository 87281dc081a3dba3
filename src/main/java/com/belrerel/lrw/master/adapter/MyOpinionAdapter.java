/*
 * Binds OpinionInfo entries to rows that show author name, date, title, content, three counters
 * and a round avatar. As with the other list adapters, getView inflates item_home_hot only when no
 * recycled row is given. It caches the row's views in a ViewHolder kept in the tag and then
 * rebinds every field on each call, so no value from a previous item can survive. The avatar is
 * fetched through Universal Image Loader's shared ImageLoader instance, using the options held by
 * the adapter and a MySimpleImageLoadingListener given the default avatar resource and the target
 * view.
 */
package com.belrerel.lrw.master.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrerel.lrw.R;
import com.belrerel.lrw.master.domain.OpinionInfo;
import com.belrerel.lrw.master.utils.MySimpleImageLoadingListener;
import com.belrerel.lrw.master.widget.RoundImageView;

import java.util.List;

public class MyOpinionAdapter extends BaseAdapter {

    private Context context;
    private List<OpinionInfo> list;
    private static final String TAG = "MyOpinionAdapter";
    private int dataNum;

    /**
     * Display options used for every avatar: a failed load shows the default avatar drawable,
     * results are cached in memory and on disk, and bitmaps are decoded as RGB_565, which takes
     * two bytes per pixel instead of the four of ARGB_8888.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.mipmap.touxiang_moren)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * This constructor leaves list null; getCount then returns 0, so getView is never called.
     */
    public MyOpinionAdapter(Context context, int dataNum) {
        this.context = context;
        this.dataNum = dataNum;
    }

    public MyOpinionAdapter(Context context, List<OpinionInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {

        // Guards the count-only constructor, whose null list would otherwise throw here.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflation and the eight lookups happen only for a fresh row; recycled rows skip straight
        // to binding.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_home_hot, parent, false);
            //此处findViewById要使用convertView.，直接this.或者super.都会出错
            //用户名
            viewHolder.tv_username = (TextView) convertView
                    .findViewById(R.id.tv_username);
            //时间
            viewHolder.tv_timeHot = (TextView) convertView
                    .findViewById(R.id.tv_timeHot);
            //标题
            viewHolder.tv_titleHot = (TextView) convertView
                    .findViewById(R.id.tv_titleHot);
            //内容
            viewHolder.tv_contentHot = (TextView) convertView
                    .findViewById(R.id.tv_contentHot);
            //阅读
            viewHolder.tv_viewsHot = (TextView) convertView
                    .findViewById(R.id.tv_viewsHot);
            //赞
            viewHolder.tv_dianzanhot = (TextView) convertView
                    .findViewById(R.id.tv_dianzanhot);
            //评论
            viewHolder.tv_replyhot = (TextView) convertView
                    .findViewById(R.id.tv_replyhot);
            //头像
            viewHolder.roundImage_head = (RoundImageView) convertView
                    .findViewById(R.id.roundImage_head);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_username.setText(list.get(position).getUserName());
        viewHolder.tv_timeHot.setText(list.get(position).getAppDate());
        viewHolder.tv_titleHot.setText(list.get(position).getOpinionName());
        viewHolder.tv_contentHot.setText(list.get(position).getOpinionContent());
        // Joining each count with an empty string makes setText receive text; a bare int argument
        // would select the overload that treats it as a string resource id.
        viewHolder.tv_viewsHot.setText(list.get(position).getBrowseNum() + "");
        viewHolder.tv_dianzanhot.setText(list.get(position).getLikeNum() + "");
        viewHolder.tv_replyhot.setText(list.get(position).getReplyNum() + "");
        // The photo value is used as a path and appended directly to a fixed host prefix to form
        // the image address.
        String avatar = list.get(position).getPhoto();
        // Logs the composed avatar address at error level every time a row is bound.
        Log.e(TAG, "专家意见头像接口: http://api.market.example" + avatar);
        // The shared ImageLoader must have been initialised with a configuration before the first
        // displayImage call. Because the loader tracks its target view, a new request on a
        // recycled row supersedes the one issued for the row's previous item.
        ImageLoader.getInstance().displayImage("https://api.market.example" + avatar,
                viewHolder.roundImage_head, options,
                new MySimpleImageLoadingListener(
                        R.mipmap.touxiang_moren,
                        viewHolder.roundImage_head)
        );
        return convertView;
    }

    /**
     * Holds the views looked up once per inflated row; as a static nested class it keeps no
     * reference to the adapter.
     */
    private static class ViewHolder {
        private TextView tv_username;
        private TextView tv_timeHot;
        private TextView tv_titleHot;
        private TextView tv_contentHot;
        private TextView tv_viewsHot;
        private TextView tv_dianzanhot;
        private TextView tv_replyhot;
        private RoundImageView roundImage_head;
    }

}
