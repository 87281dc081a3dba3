/*
 * Carousel that wraps a ViewPager it creates itself. setDatas turns each AdDomain into a
 * centre-cropped ImageView loaded from its image address, and the adapter serves pages straight
 * from that list. startPlay posts a task that moves one page forward every five seconds and
 * reposts itself; stopPlay clears the flag and removes the pending post. The Handler runs the task
 * on the thread whose Looper was current when the view was constructed.
 */
package com.belrerel.lrw.master.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belrerel.lrw.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager显示AdDomain的图片，每5秒自动翻页
 */
public class SlideShowView_Home extends FrameLayout {
    private static final long INTERVAL = 5000;
    private ViewPager viewPager;
    private List<AdDomain> datas = new ArrayList<AdDomain>();
    /**
     * One page view per entry, in data order; the adapter's count and pages both come from this
     * list.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private Handler handler = new Handler();
    /**
     * Checked by the task, so a run already queued does nothing after stopPlay.
     */
    private boolean playing;
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.banner).showImageOnFail(R.mipmap.banner)
            .cacheInMemory(true).cacheOnDisk(true).build();

    private Runnable task = new Runnable() {
        @Override
        public void run() {
            // With zero or one page the task ends without reposting, so auto-play stays stopped
            // until startPlay is called again.
            if (playing && imageViews.size() > 1) {
                // Wraps from the last page to the first: with three pages, index 2 goes to 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public SlideShowView_Home(Context context) {
        this(context, null);
    }

    public SlideShowView_Home(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key is the ImageView itself, so an identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = imageViews.get(position);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Marks every page as gone on notifyDataSetChanged, so all pages are rebuilt from
                // the new ImageViews rather than keeping the old ones.
                return POSITION_NONE;
            }
        });
    }

    public void setDatas(List<AdDomain> list) {
        // Copies into a fresh list so later changes to the caller's list don't reach the carousel;
        // a null list gives an empty carousel.
        datas = new ArrayList<AdDomain>();
        imageViews.clear();
        if (list != null) {
            datas.addAll(list);
        }
        for (AdDomain ad : datas) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(ad.getImg(), iv, options);
            imageViews.add(iv);
        }
        // setDatas leaves auto-play alone; a task that ended for lack of pages stays ended until
        // startPlay.
        viewPager.getAdapter().notifyDataSetChanged();
    }

    /** 开始轮播 */
    public void startPlay() {
        // Removing any queued run first keeps repeated startPlay calls from stacking tasks and
        // speeding up the rotation.
        stopPlay();
        playing = true;
        handler.postDelayed(task, INTERVAL);
    }

    /** 停止轮播 */
    public void stopPlay() {
        playing = false;
        handler.removeCallbacks(task);
    }

    /** 释放图片 */
    public void destoryBitmaps() {
        // Only clears the drawables; the views stay in the pager and show blank until setDatas
        // loads them again.
        for (ImageView iv : imageViews) {
            iv.setImageDrawable(null);
        }
    }
}
