/*
 * Shows one discussion topic, chosen by the "topicId" intent extra, together with its paged
 * comment list, and lets the user like, collect, follow and comment on it. onCreate builds the
 * views, then starts two independent xUtils POST requests: one fills the header views through
 * initDataView, and the other fills the shared commentList behind a single MyCommentAdapter. Each
 * toggle request sets its own button from the state the server returns. Sending a comment, liking
 * a comment and pull-down refresh all reset the list to page 1 and reload it. Pull-up loading
 * steps the page counter against the total page count reported by the last comment response.
 */
package com.belrerel.lrw.master.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.belrerel.lrw.R;
import com.belrerel.lrw.chat.domain.User;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.adapter.MyCommentAdapter;
import com.belrerel.lrw.master.domain.AttentionCode;
import com.belrerel.lrw.master.domain.CommentInfo;
import com.belrerel.lrw.master.domain.CommentList;
import com.belrerel.lrw.master.domain.CommentPage;
import com.belrerel.lrw.master.domain.NewsDetailInfo;
import com.belrerel.lrw.master.domain.NewsDetailPage;
import com.belrerel.lrw.master.domain.SafeCode;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.utils.MySimpleImageLoadingListener;
import com.belrerel.lrw.master.utils.MyToast;
import com.belrerel.lrw.master.widget.NoScrollListView;
import com.belrerel.lrw.master.widget.RoundImageView;
import com.belrerel.lrw.master.widget.pulltorefresh.PullToRefreshLayout;
import com.belrerel.lrw.master.widget.pulltorefresh.PullableScrollView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serves as the click listener for its own buttons and, through MyAdapterClickListener, for the
 * controls inside comment rows.
 */
public class TopicDetailActivity extends Activity implements View.OnClickListener, MyCommentAdapter.MyAdapterClickListener {

    public static final String TAG = "AAA_TopicDetailActivity";
    private ImageView iv_topicContent, iv_commentcollect, iv_commentsend;
    private EditText et_comment;
    /**
     * Read from the intent in onCreate; the same id keys the topic request, the comment request,
     * commenting, liking, collecting and following.
     */
    private String topicId = "";
    private PullToRefreshLayout refreshview;
    private NoScrollListView lv_comment_detail;
    private User user;
    private MyCommentAdapter myCommentAdapter;
    /**
     * The one list instance handed to MyCommentAdapter, so clear and addAll here take effect in
     * the list view only after notifyDataSetChanged.
     */
    private List<CommentInfo> commentList = new ArrayList<>();
    /**
     * Page most recently requested for the comment list; refresh and every successful write reset
     * it to 1, and load-more increments it.
     */
    private int pageNumLocal = 1;
    /**
     * Total comment page count from the last successful comment response; load-more stops
     * requesting once pageNumLocal passes it.
     */
    private int pageNumGet = 1;
    private int pageSize = 100;
    /**
     * Stays "" when nobody is logged in, and that empty id is then sent as userId or memberId.
     */
    private String memberVoId = "";
    private String memberName;
    private RelativeLayout rl_bellow;
    private TextView tv_dianzan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        // Pan mode shifts the window instead of resizing the layout, so the comment box stays
        // visible above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Read here and again in onResume, because the request builders take the ids from these
        // fields rather than from the user object.
        user = ChatApplication.getInstance().getLoginUser();
        if (user != null) {
            memberVoId = user.getMemberVoId();
            memberName = user.getMemberName();
        }
        topicId = getIntent().getStringExtra("topicId");
        Log.e(TAG, "topicId:" + topicId);
        // The views and the adapter must exist before either request starts, because the callbacks
        // write straight into them.
        initView();
        // 初始化话题数据
        initTopicData();

        // 初始化评论话题数据
        initCommentData(pageNumLocal);
    }

    /**
     * 初始化评论话题数据
     */
    private void initCommentData(int pageNumLocal) {
        // 话题评论段接口
        String path = "https://api.topics.example/discuss/selectTbBbsTopicDetails";
        RequestParams params = new RequestParams(path);
        // The token and timestamp headers are attached only for a logged-in user; the write
        // requests further down send neither.
        if (user != null) {
            params.addHeader("accessToken", user.getToken());
            params.addHeader("timestamp", String.valueOf(new Date().getTime()));
        }
        params.addQueryStringParameter("pageNum", String.valueOf(pageNumLocal));
        // With 100 per page, a topic with 230 comments reports 3 pages, which sets how many times
        // load-more can fetch.
        params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        params.addQueryStringParameter("beDiscussId", topicId);
        params.addQueryStringParameter("userId", memberVoId);
        Log.e(TAG, "话题详情评论列表接口: " + params.toString());

        // xUtils calls onSuccess, onError or onCancelled, then always onFinished, so parsing
        // happens in onSuccess and all UI work waits for onFinished.
        x.http().post(params, new Callback.CommonCallback<String>() {

            // Holds the parsed body between onSuccess and onFinished; after an error or a cancel
            // it stays null and onFinished only logs.
            private CommentPage commentPage;
            private CommentList list;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    commentPage = FastjsonUtil.json2object(result, CommentPage.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // A parse failure or any code other than 200 leaves the list and the count text
                // unchanged.
                if (commentPage != null && commentPage.getCode() == 200) {
                    list = commentPage.getData();
                    // 获取评论列表总页数
                    pageNumGet = list.getTotalPageNum();
                    // Only page 1 replaces the list; later pages append. For example, pages 1 and
                    // 2 of 100 each leave 200 rows.
                    if (pageNumLocal == 1) {
                        commentList.clear();
                    }
                    // An empty page, whichever page it is, sets the count label to the no-comments
                    // text and adds nothing.
                    if (list.getData().size() > 0) {
                        tv_numComment.setText(list.getTotalNum() + "条评论");
                        commentList.addAll(list.getData());
                    } else {
                        tv_numComment.setText("暂无评论");
                    }
                    // The adapter is normally already built by initView and only needs a refresh;
                    // the else branch builds one whose row clicks do nothing.
                    if (myCommentAdapter != null) {
                        myCommentAdapter.notifyDataSetChanged();
                    } else {
                        myCommentAdapter = new MyCommentAdapter(TopicDetailActivity.this, commentList, new MyCommentAdapter.MyAdapterClickListener() {
                            @Override
                            public void clickListener(View v) {

                            }
                        });
                        lv_comment_detail.setAdapter(myCommentAdapter);
                    }


                } else {
                    Log.e(TAG, "onFinished: 评论列表数据加载失败");
                }
            }
        });

    }

    /**
     * 初始化话题数据
     */
    private void initTopicData() {
        // 话题详情段接口
        // 请求参数类型：PARAM
        // 参数：
        // topicsId:话题编号
        // userId:用户编号
        // 请求方式：POST
        String path = "https://api.topics.example/topic/selectTbBbsTopicDetails";
        RequestParams params = new RequestParams(path);
        if (user != null) {
            params.addHeader("accessToken", user.getToken());
            params.addHeader("timestamp", String.valueOf(new Date().getTime()));
        }
        params.addQueryStringParameter("topicsId", topicId);
        params.addQueryStringParameter("userId", memberVoId);
        Log.e(TAG, "话题详情接口: " + params.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {

            private NewsDetailPage newsDetailPage;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    newsDetailPage = FastjsonUtil.json2object(result, NewsDetailPage.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Requires both code 200 and non-null data; otherwise the header views keep their
                // layout defaults.
                if (newsDetailPage != null && newsDetailPage.getCode() == 200) {
                    if (newsDetailPage.getData() != null) {
                        // Stored in the field first, because initDataView reads only the field.
                        datas = newsDetailPage.getData();
                        initDataView();
                    }
                } else {
                    Log.e(TAG, "onFinished: 话题详情数据加载失败");
                }
            }
        });

    }

    private NewsDetailInfo datas;
    private TextView tv_attention, tv_collect;
    private TextView tv_messageSend, tv_topicTitle, tv_username, tv_timeHot, tv_topicContent, tv_numComment;
    private RoundImageView roundImage_head;
    private PullableScrollView scrollview;

    /**
     * Avatar loading options: the default head image on failure, memory and disk caching, and
     * 16-bit RGB_565 bitmaps to halve memory per pixel.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.mipmap.touxiang_moren)
            .cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Precondition: datas is non-null. Each flag is read as 0 meaning not yet done (orange button,
     * action text) and any other value meaning done (round button, done text), the same mapping
     * the toggle callbacks use.
     */
    private void initDataView() {
        // 处理界面数据
        // 关注
        Log.e(TAG, "initDataView: "+datas.getAttention());
        if (datas.getAttention() == 0) {
            tv_attention.setBackgroundResource(R.drawable.background_btnlogin_orange);
            tv_attention.setText("关 注");
        } else {
            tv_attention.setBackgroundResource(R.drawable.background_btnlogin_round);
            tv_attention.setText("已关注");
        }
        // 点赞
        if (datas.getLike() == 0) {
            tv_dianzan.setBackgroundResource(R.drawable.background_btnlogin_orange);
            tv_dianzan.setText("点赞");
        } else {
            tv_dianzan.setBackgroundResource(R.drawable.background_btnlogin_round);
            tv_dianzan.setText("已点赞");
        }
        // 收藏
        if (datas.getCollect() == 0) {
            tv_collect.setBackgroundResource(R.drawable.background_btnlogin_orange);
            tv_collect.setText("收藏");
        } else {
            tv_collect.setBackgroundResource(R.drawable.background_btnlogin_round);
            tv_collect.setText("已收藏");
        }
        // 标题
        tv_topicTitle.setText(datas.getTopicName());
        // 用户名
        tv_username.setText(datas.getMemberName());
        // 时间
        String time = datas.getCreationTime();
        // Drops the first five characters of the creation time and shows the rest; the string must
        // be non-null and at least five characters long, or this call throws.
        time = time.substring(5, time.length());
        tv_timeHot.setText(time);
        // 内容
        tv_topicContent.setText(datas.getTopicContent());

        // The topic image is requested only when the server gives a path, which is appended to the
        // API host; the banner image shows while loading and on failure.
        if (datas.getTopicImg() != null) {
            Picasso.with(this).load("https://api.topics.example" + datas.getTopicImg()).error(R.mipmap.banner)
                    .placeholder(R.mipmap.banner).into(iv_topicContent);
        }

        // The avatar path is appended to the same host with no null check; the listener receives
        // the default head image and the target view.
        ImageLoader.getInstance().displayImage("https://api.topics.example" + datas.getPhoto(), roundImage_head, options, new MySimpleImageLoadingListener(R.mipmap.touxiang_moren, roundImage_head));
    }


    /**
     * Row-level clicks from MyCommentAdapter; only the like icon inside a row is handled.
     */
    @Override
    public void clickListener(View v) {
        // Expects the row control's tag to hold the row index as an Integer, since the cast and
        // unboxing would fail on anything else.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.iv_dianzan:
                Log.e("内部item--1-->", position + "");
                initCommentDianzan(position);
                break;
        }
    }

    /**
     * 评论点赞或取消点赞
     *
     * @param position
     */
    private void initCommentDianzan(int position) {
        // 点赞或取消点赞接口
        String path = "https://api.topics.example/likeandcollectandattention/LikeAndOff";
        RequestParams params = new RequestParams(path);
        // The position indexes the current commentList, so it must still match the row that was
        // tapped when this runs.
        params.addQueryStringParameter("beLikeId", commentList.get(position).getDiscussId());
        params.addQueryStringParameter("userId", memberVoId);
        // 1--—点赞, 2--—评论点赞, 3--—关注
        params.addQueryStringParameter("type", "2");
        Log.e(TAG, "评论点赞或取消点赞接口: " + params.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {

            private AttentionCode attentionCode;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    attentionCode = FastjsonUtil.json2object(result, AttentionCode.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyToast.makeText(TopicDetailActivity.this, "操作失败，请稍后重试" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                MyToast.makeText(TopicDetailActivity.this, "操作失败，请稍后重试" + cex.toString());
            }

            @Override
            public void onFinished() {
                // Rather than patching one row, a success clears the list and reloads from page 1
                // so the server's new like state and counts appear.
                if (attentionCode != null && attentionCode.getCode() == 200) {
                    pageNumLocal = 1;
                    commentList.clear();
                    myCommentAdapter.notifyDataSetChanged();
                    initCommentData(pageNumLocal);
                } else {
                    MyToast.makeText(TopicDetailActivity.this, "操作失败，请稍后重试");
                }
            }
        });

    }

    /**
     * Finds every view and wires listeners; it must run before any request and before
     * initDataView.
     */
    private void initView() {
        scrollview = (PullableScrollView) findViewById(R.id.pullableScrollView);
        // Enables pull-up on the scroll view, which makes the layout's onLoadMore reachable.
        scrollview.setCanPullUp(true);
        refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshview.setOnRefreshListener(new MyListener());
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        tv_collect.setOnClickListener(this);
        tv_messageSend = (TextView) findViewById(R.id.tv_messageSend);
        tv_messageSend.setOnClickListener(this);

        tv_topicTitle = (TextView) findViewById(R.id.tv_topicTitle);
        roundImage_head = (RoundImageView) findViewById(R.id.roundImage_head);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_timeHot = (TextView) findViewById(R.id.tv_timeHot);
        tv_attention = (TextView) findViewById(R.id.tv_attention);
        tv_attention.setOnClickListener(this);
        tv_topicContent = (TextView) findViewById(R.id.tv_topicContent);
        iv_topicContent = (ImageView) findViewById(R.id.iv_topicContent);
        tv_dianzan = (TextView) findViewById(R.id.tv_dianzan);
        tv_dianzan.setOnClickListener(this);
        tv_numComment = (TextView) findViewById(R.id.tv_numComment);
        lv_comment_detail = (NoScrollListView) findViewById(R.id.lv_comment_detail);
        // Built once here over the shared commentList, with this activity as row click listener;
        // later list changes only need notifyDataSetChanged.
        myCommentAdapter = new MyCommentAdapter(this, commentList, this);
        lv_comment_detail.setAdapter(myCommentAdapter);

        rl_bellow = (RelativeLayout) findViewById(R.id.rl_bellow);
        et_comment = (EditText) findViewById(R.id.et_comment);
        iv_commentcollect = (ImageView) findViewById(R.id.iv_commentcollect);
        iv_commentcollect.setOnClickListener(this);
        iv_commentsend = (ImageView) findViewById(R.id.iv_commentsend);
        iv_commentsend.setOnClickListener(this);
    }

    /**
     * Public and taking a View so it can be bound as a click handler; it simply finishes the
     * activity.
     */
    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Dispatch for the header and input controls; registered views without a case here, such
        // as the two comment-bar icons, do nothing when clicked.
        switch (v.getId()) {
            case R.id.tv_attention:
                // 关注
                initAttention();
                break;
            case R.id.tv_dianzan:
                // 点赞
                initDianzan();
                break;
            case R.id.tv_collect:
                // 收藏
                initCollect();
                break;
            case R.id.tv_messageSend:

                initSendComment();
                break;
        }
    }

    /**
     * 发表评论
     */
    private void initSendComment() {
        String commentContent = et_comment.getText().toString();
        // TextUtils.isEmpty only rejects null or zero length, so text of only spaces is still
        // posted.
        if (TextUtils.isEmpty(commentContent)) {
            MyToast.makeText(this, "请输入评论内容");
        } else {
            String path = "https://api.topics.example/discuss/insertTbBbsDiscuss";
            RequestParams params = new RequestParams(path);
            params.addQueryStringParameter("beDiscussId", topicId);
            params.addQueryStringParameter("memberId", memberVoId);
            params.addQueryStringParameter("memberPhoto", "memberPhoto");
            params.addQueryStringParameter("memberName", memberName);
            params.addQueryStringParameter("discussType", "1");
            params.addQueryStringParameter("discussContent", commentContent);
            Log.e(TAG, "话题发表评论接口: " + params.toString());

            x.http().post(params, new Callback.CommonCallback<String>() {

                private SafeCode safeCode;

                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        safeCode = FastjsonUtil.json2object(result, SafeCode.class);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    MyToast.makeText(TopicDetailActivity.this, "操作失败，请稍后重试" + ex.toString());
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    MyToast.makeText(TopicDetailActivity.this, "操作失败，请稍后重试" + cex.toString());
                }

                @Override
                public void onFinished() {
                    // On success the input is cleared and the list restarts at page 1; on any
                    // other result the typed text stays for a retry.
                    if (safeCode != null && safeCode.getCode() == 200) {
                        et_comment.setText("");
                        pageNumLocal = 1;
                        commentList.clear();
                        myCommentAdapter.notifyDataSetChanged();
                        initCommentData(pageNumLocal);
                    } else {
                        MyToast.makeText(TopicDetailActivity.this, "操作失败，请稍后重试");
                    }
                }
            });

        }

    }

    /**
     * Toggles collect on the topic; the server decides the new state, so the button is set from
     * the returned data, not flipped locally.
     */
    private void initCollect() {
        // 收藏或取消收藏接口
        String path = "https://api.topics.example/likeandcollectandattention/CollectAndOff";
        RequestParams params = new RequestParams(path);
        params.addQueryStringParameter("beTuckedId", topicId);
        params.addQueryStringParameter("userId", memberVoId);
        // 1--—点赞, 2--—评论点赞, 3--—关注
        params.addQueryStringParameter("type", "1");
        Log.e(TAG, "话题收藏或取消收藏接口: " + params.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {

            private AttentionCode attentionCode;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    attentionCode = FastjsonUtil.json2object(result, AttentionCode.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyToast.makeText(TopicDetailActivity.this, "操作失败，请稍后重试" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                MyToast.makeText(TopicDetailActivity.this, "操作失败，请稍后重试" + cex.toString());
            }

            @Override
            public void onFinished() {
                if (attentionCode != null && attentionCode.getCode() == 200) {
                    // data 0 means not collected, and any other value means collected, matching
                    // initDataView's reading of the collect flag.
                    if (attentionCode.getData() == 0) {
                        // 未收藏状态
                        tv_collect.setBackgroundResource(R.drawable.background_btnlogin_orange);
                        tv_collect.setText("收藏");
                    } else {
                        // 已收藏状态
                        tv_collect.setBackgroundResource(R.drawable.background_btnlogin_round);
                        tv_collect.setText("已收藏");
                    }
                } else {
                    MyToast.makeText(TopicDetailActivity.this, "操作失败，请稍后重试");
                }
            }
        });
    }

    /**
     * 点赞接口
     */
    private void initDianzan() {
        // 点赞或取消点赞接口
        String path = "https://api.topics.example/likeandcollectandattention/LikeAndOff";
        RequestParams params = new RequestParams(path);
        // Same like endpoint as initCommentDianzan, but keyed by the topic id with type 1 instead
        // of a comment's discussId with type 2.
        params.addQueryStringParameter("beLikeId", topicId);
        params.addQueryStringParameter("userId", memberVoId);
        // 1--—点赞, 2--—评论点赞, 3--—关注
        params.addQueryStringParameter("type", "1");
        Log.e(TAG, "话题点赞或取消点赞接口: " + params.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {

            private AttentionCode attentionCode;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    attentionCode = FastjsonUtil.json2object(result, AttentionCode.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyToast.makeText(TopicDetailActivity.this, "操作失败，请稍后重试" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                MyToast.makeText(TopicDetailActivity.this, "操作失败，请稍后重试" + cex.toString());
            }

            @Override
            public void onFinished() {
                if (attentionCode != null && attentionCode.getCode() == 200) {
                    // The returned data gives the topic's like state after the toggle: 0 shows the
                    // unliked button, anything else the liked one.
                    if (attentionCode.getData() == 0) {
                        // 未点赞状态
                        tv_dianzan.setBackgroundResource(R.drawable.background_btnlogin_orange);
                        tv_dianzan.setText("点赞");
                    } else {
                        // 已点赞状态
                        tv_dianzan.setBackgroundResource(R.drawable.background_btnlogin_round);
                        tv_dianzan.setText("已点赞");
                    }
                } else {
                    MyToast.makeText(TopicDetailActivity.this, "操作失败，请稍后重试");
                }
            }
        });
    }

    /**
     * 关注或取消关注接口
     */
    private void initAttention() {
        // 关注或取消关注接口
        String path = "https://api.topics.example/likeandcollectandattention/AttentionAndOff";
        RequestParams params = new RequestParams(path);
        // Follows or unfollows using the topic id as the target; type 3 selects following.
        params.addQueryStringParameter("byAttentionId", topicId);
        params.addQueryStringParameter("userId", memberVoId);
        // 1--—点赞, 2--—评论点赞, 3--—关注
        params.addQueryStringParameter("type", "3");
        Log.e(TAG, "话题关注或取消关注接口: " + params.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {

            private AttentionCode attentionCode;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    attentionCode = FastjsonUtil.json2object(result, AttentionCode.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyToast.makeText(TopicDetailActivity.this, "操作失败，请稍后重试" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                MyToast.makeText(TopicDetailActivity.this, "操作失败，请稍后重试" + cex.toString());
            }

            @Override
            public void onFinished() {
                if (attentionCode != null && attentionCode.getCode() == 200) {
                    // Button text and background come from the server's answer, so two quick taps
                    // end in whatever state the last reply reports.
                    if (attentionCode.getData() == 0) {
                        // 未关注状态
                        tv_attention.setBackgroundResource(R.drawable.background_btnlogin_orange);
                        tv_attention.setText("关 注");
                    } else {
                        // 已关注状态
                        tv_attention.setBackgroundResource(R.drawable.background_btnlogin_round);
                        tv_attention.setText("已关注");
                    }
                } else {
                    MyToast.makeText(TopicDetailActivity.this, "操作失败，请稍后重试");
                }
            }
        });
    }

    /**
     * Reloads the logged-in user each time the screen returns, so requests sent later use the
     * current ids; views already loaded are not refetched.
     */
    @Override
    protected void onResume() {
        super.onResume();
        user = ChatApplication.getInstance().getLoginUser();
        if (user != null) {
            memberVoId = user.getMemberVoId();
            memberName = user.getMemberName();
        }
    }

    /**
     * 刷新监听器
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {
        /**
         * Pull-down: resets to page 1, empties the visible list at once, then requests page 1
         * again.
         */
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            // 在这里去加载网络数据 然后
            // 调用refreshFinish同时会初始化刷新时的各种状态
            pageNumLocal = 1;
            commentList.clear();
            myCommentAdapter.notifyDataSetChanged();
            // 初始化评论话题数据
            initCommentData(pageNumLocal);

            // The Handler is created on the main thread, so the callback runs on that looper; the
            // widget is told success after a fixed second, whether or not the request has
            // finished.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 千万别忘了告诉控件刷新完毕了哦！
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        /**
         * Pull-up: after a one-second delay it moves to the next page and fetches it only while
         * that page is within the last reported total.
         */
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

            // 上拉加载操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The counter is advanced before the check. With pageNumGet 3 and pageNumLocal
                    // 3, it becomes 4, fails the check and shows the no-more toast; each further
                    // pull keeps raising it until a refresh resets it to 1.
                    pageNumLocal = pageNumLocal + 1;
                    Log.e(TAG, "首页上拉pageNum: " + pageNumLocal + "---" + pageNumGet);
                    // pageNumGet comes from the last successful comment response and is 1 before
                    // any has arrived.
                    if (pageNumLocal <= pageNumGet) {
                        // 初始化评论话题数据
                        initCommentData(pageNumLocal);
                    } else {
                        MyToast.makeText(TopicDetailActivity.this, "没有更多数据了哦");
                    }

                    // 千万别忘了告诉控件加载完毕了哦！
                    refreshview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

    }
}
