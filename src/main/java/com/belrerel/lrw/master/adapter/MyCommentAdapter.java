/*
 * Binds a list of comments into list rows, showing each comment's author, date, like count, text,
 * like state and avatar. getView reuses row views through a ViewHolder kept in the view's tag. It
 * refills every field from the CommentInfo at that position and starts an asynchronous avatar load
 * through the shared ImageLoader. A tap on a row's like icon reaches onClick, which hands the
 * tapped view to the MyAdapterClickListener given at construction; the row position travels in
 * that view's tag.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrerel.lrw.R;
import com.belrerel.lrw.master.domain.CommentInfo;
import com.belrerel.lrw.master.utils.MySimpleImageLoadingListener;
import com.belrerel.lrw.master.widget.RoundImageView;

import java.util.List;

public class MyCommentAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "MyCommentAdapter";

    private MyAdapterClickListener listener;
    private Context context;
    private int dataNum;
    private List<CommentInfo> list;
    /**
     * Shared by every row: a failed load shows touxiang_moren, results are cached in memory and on
     * disk, and bitmaps are decoded as RGB_565, which takes two bytes per pixel instead of four.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.mipmap.touxiang_moren)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Leaves list and listener null, so getCount reports zero rows and neither getView nor onClick
     * is reached through this adapter.
     */
    public MyCommentAdapter(Context context, int dataNum) {
        this.context = context;
        this.dataNum = dataNum;
    }

    public MyCommentAdapter(Context context, List<CommentInfo> list, MyAdapterClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Throws IndexOutOfBoundsException for a position outside the list, and
        // NullPointerException when the two-argument constructor was used.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // A null view means there is nothing to recycle, so the row is inflated and its child
        // views are looked up once and kept in a ViewHolder tag; later binds skip findViewById.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_detail_comment, viewGroup, false);
            viewHolder.tv_username = (TextView) view.findViewById(R.id.tv_username);
            viewHolder.tv_timeHot = (TextView) view.findViewById(R.id.tv_timeHot);
            viewHolder.tv_dianzanNum = (TextView) view.findViewById(R.id.tv_dianzanNum);
            viewHolder.tv_username = (TextView) view.findViewById(R.id.tv_username);
            viewHolder.tv_commentContent = (TextView) view.findViewById(R.id.tv_commentContent);
            viewHolder.iv_dianzan = (ImageView) view.findViewById(R.id.iv_dianzan);
            viewHolder.roundImage_head = (RoundImageView) view.findViewById(R.id.roundImage_head);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv_username.setText(list.get(i).getMemberName());
        viewHolder.tv_timeHot.setText(list.get(i).getDiscussDate());
        viewHolder.tv_dianzanNum.setText(list.get(i).getLikeNum() + "");

        viewHolder.tv_commentContent.setText(list.get(i).getDiscussContent());
        //赞的状态
        if ((list.get(i).getLike()) == 0) {
            viewHolder.iv_dianzan.setImageResource(R.mipmap.dianzan);
        } else {
            viewHolder.iv_dianzan.setImageResource(R.mipmap.dainzan_red);
        }
        //点赞的点击事件
        viewHolder.iv_dianzan.setOnClickListener(this);
        // Re-tagged on every bind because a recycled icon may still carry the position of a row it
        // showed before; the listener reads this tag to know which comment was tapped.
        viewHolder.iv_dianzan.setTag(i);

        //头像
        String avatar = list.get(i).getMemberPhoto();
        Log.e(TAG, "评论的头像接口: http://api.avatars.example" + avatar);
        // The photo path is appended to a fixed prefix, so a null path becomes the text "null"
        // inside the request string.
        ImageLoader.getInstance().displayImage("https://api.avatars.example" + avatar, viewHolder.roundImage_head,
                options, new MySimpleImageLoadingListener(R.mipmap.touxiang_moren,viewHolder.roundImage_head));
        return view;
    }

    @Override
    public void onClick(View view) {
        listener.clickListener(view);
    }

    private static class ViewHolder {
        private TextView tv_username, tv_timeHot, tv_dianzanNum, tv_commentContent;
        private RoundImageView roundImage_head;
        private ImageView iv_dianzan;
    }

    /**
     * Receives the tapped like icon; its tag holds the row position as an Integer.
     */
    public interface MyAdapterClickListener {
        void clickListener(View v);
    }
}
