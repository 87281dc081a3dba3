/*
 * Fills a list with hot topics, one row per HotTopicInfo, showing author, date, title, content,
 * view, like and reply counts, and an avatar. getView reuses row views through a ViewHolder saved
 * in the view tag and writes every field from the topic at the given position. It then asks the
 * shared ImageLoader to fetch the avatar asynchronously into the round image, with touxiang_moren
 * as the fallback. Rows have no click handling of their own.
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
import com.belrerel.lrw.master.domain.HotTopicInfo;
import com.belrerel.lrw.master.utils.MySimpleImageLoadingListener;
import com.belrerel.lrw.master.widget.RoundImageView;

import java.util.List;

public class MyHotAdapter extends BaseAdapter{
    private static final String TAG = "MyHotAdapter";

    private Context context;
    private int dataNum;
    private List<HotTopicInfo> list;
    /**
     * Shared by every row: failed loads show touxiang_moren, images are cached in memory and on
     * disk, and they are decoded as RGB_565 to halve bitmap memory compared with ARGB_8888.
     */
    DisplayImageOptions options =  new DisplayImageOptions.Builder()
            .showImageOnFail(R.mipmap.touxiang_moren)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Only stores dataNum; list stays null.
     */
    public MyHotAdapter(Context context,int dataNum) {
        this.context = context;
        this.dataNum = dataNum;
    }

    public MyHotAdapter(Context context, List<HotTopicInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The constructor that takes dataNum leaves list null, which shows as an empty list.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Throws IndexOutOfBoundsException for a position outside the list, and
        // NullPointerException when built with the dataNum constructor.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // With no view to recycle, the row is inflated and its child views are cached in a
        // ViewHolder tag, so later binds reuse them.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_home_hot,viewGroup,false);
            viewHolder.tv_username = (TextView) view.findViewById(R.id.tv_username);
            viewHolder.tv_timeHot = (TextView) view.findViewById(R.id.tv_timeHot);
            viewHolder.tv_titleHot = (TextView) view.findViewById(R.id.tv_titleHot);
            viewHolder.tv_contentHot = (TextView) view.findViewById(R.id.tv_contentHot);
            viewHolder.tv_viewsHot = (TextView) view.findViewById(R.id.tv_viewsHot);
            viewHolder.tv_dianzanhot = (TextView) view.findViewById(R.id.tv_dianzanhot);
            viewHolder.tv_replyhot = (TextView) view.findViewById(R.id.tv_replyhot);
            viewHolder.roundImage_head = (RoundImageView) view.findViewById(R.id.roundImage_head);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag();
        }
        viewHolder.tv_username.setText(list.get(i).getMemberName());
        viewHolder.tv_timeHot.setText(list.get(i).getAppDate());
        viewHolder.tv_titleHot.setText(list.get(i).getTopicName());
        viewHolder.tv_contentHot.setText(list.get(i).getTopicContent());
        // Appending "" turns each count into text; if these counts were passed as a bare int,
        // TextView.setText would read it as a string resource id instead.
        viewHolder.tv_viewsHot.setText(list.get(i).getBrowseNum() + "");
        viewHolder.tv_dianzanhot.setText(list.get(i).getLikeNum() + "");
        viewHolder.tv_replyhot.setText(list.get(i).getReplyNum() + "");

        //头像
        String avatar = list.get(i).getPhoto();
        Log.e(TAG, "首页热门话题头像接口: http://api.avatars.example" + avatar);
        // The avatar path is joined to a fixed prefix, and a null path becomes the text "null";
        // the loading listener gets the same default image and target view.
        ImageLoader.getInstance().displayImage("https://api.avatars.example" + avatar, viewHolder.roundImage_head,
                 options,new MySimpleImageLoadingListener(R.mipmap.touxiang_moren, viewHolder.roundImage_head));
        return view;
    }

    private static class ViewHolder {
        private TextView tv_username,tv_timeHot,tv_titleHot,tv_contentHot,tv_viewsHot,tv_dianzanhot,tv_replyhot;
        private RoundImageView roundImage_head;
    }
}
