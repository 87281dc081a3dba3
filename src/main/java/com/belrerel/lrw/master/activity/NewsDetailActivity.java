/*
 * Shows one information item with its comments, and lets the signed-in member follow it, like it,
 * collect it, like a comment and post a comment. onCreate reads the member id from the
 * application's login user and the item id from the intent, builds the views, then starts two
 * separate xUtils POST requests: one for the item details, which initDataView binds, and one for a
 * page of comments that is appended to commentList. Each request parses the body with FastjsonUtil
 * in onSuccess and keeps the result in a field of its callback. It acts on that result in
 * onFinished only when the parsed code is 200. The follow, like and collect toggles redraw their
 * own button from the flag the server returns. Posting a comment, liking a comment and pull-down
 * refresh all clear commentList and reload from page 1, while pull-up asks for the next page until
 * the server's total page count is passed.
 */
package com.belrerel.lrw.master.activity;

import android.app.Activity;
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

import com.squareup.picasso.Picasso;
import com.belrerel.lrw.R;
import com.belrerel.lrw.chat.domain.User;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.adapter.MyCommentAdapter;
import com.belrerel.lrw.master.domain.AttentionCode;
import com.belrerel.lrw.master.domain.CommentInfo;
import com.belrerel.lrw.master.domain.CommentList;
import com.belrerel.lrw.master.domain.CommentPage;
import com.belrerel.lrw.master.domain.InfoDetailInfo;
import com.belrerel.lrw.master.domain.InfoDetailPage;
import com.belrerel.lrw.master.domain.SafeCode;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.utils.MyToast;
import com.belrerel.lrw.master.widget.NoScrollListView;
import com.belrerel.lrw.master.widget.RoundImageView;
import com.belrerel.lrw.master.widget.pulltorefresh.PullToRefreshLayout;
import com.belrerel.lrw.master.widget.pulltorefresh.PullableScrollView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Handles the header buttons through View.OnClickListener. It also handles taps inside comment
 * rows through MyAdapterClickListener, which initView hands to the adapter.
 */
public class NewsDetailActivity extends Activity implements View.OnClickListener, MyCommentAdapter.MyAdapterClickListener {

    /**
     * Log tag shared by every Log.e call in this activity.
     */
    public static final String TAG = "AAA_NewsDetailActivity";
    private PullableScrollView scrollview;
    private PullToRefreshLayout refreshview;
    private TextView tv_messageSend;
    private TextView tv_collect;
    private TextView tv_readNum;
    private TextView tv_topicTitle;
    private RoundImageView roundImage_head;
    private TextView tv_username;
    private TextView tv_timeHot;
    private TextView tv_attention;
    private TextView tv_topicContent;
    private ImageView iv_topicContent;
    private TextView tv_dianzan;
    private TextView tv_numComment;
    private NoScrollListView lv_comment_detail;
    private EditText et_comment;
    private ImageView iv_commentcollect;
    private ImageView iv_commentsend;
    /**
     * Replaced in onCreate by the "informationId" intent extra, which is null when the extra is
     * absent. The same id is sent as beDiscussId, tbBbsInformationId, beTuckedId, beLikeId or
     * byAttentionId, depending on the request.
     */
    private String informationId = "";
    /**
     * Assigned only when the detail request returns code 200 with non-null data. initDataView
     * dereferences it, so it is called only right after that assignment.
     */
    private InfoDetailInfo datas;
    /**
     * Backing list for the comment ListView, passed to MyCommentAdapter. It is never reassigned,
     * only cleared and refilled in place, and each change is followed by notifyDataSetChanged.
     */
    private List<CommentInfo> commentList = new ArrayList<>();
    private MyCommentAdapter myCommentAdapter;
    /**
     * Page number most recently requested. Reloads reset it to 1 and pull-up adds 1 to it.
     */
    private int pageNumLocal = 1;
    /**
     * Total page count from the last successful comment response. It starts at 1, so before any
     * response arrives pull-up stops after page 1.
     */
    private int pageNumGet = 1;
    private RelativeLayout rl_bellow;
    /**
     * Number of comments asked for per page.
     */
    private int pageSize = 100;
    /**
     * Stays empty when no user is logged in. In that case every request sends an empty userId or
     * memberId.
     */
    private String memberVoId = "";
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        //软键盘弹出时调整布局大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The login user is read once here. A login made while this screen is open is not seen
        // until the activity is created again.
        user = ChatApplication.getInstance().getLoginUser();
        //判断是否登录了，获取用户memberId
        if (user != null) {
            memberVoId = user.getMemberVoId();
        }

        //主题id
        informationId = getIntent().getStringExtra("informationId");
        // By this point informationId and memberVoId are set. initView must run before both
        // requests are started, because their callbacks write into the views and into
        // myCommentAdapter.
        Log.e(TAG, "informationId:" + informationId);

        //控件布局
        initView();
        //联网获取主题数据
        initTopicData();
        //联网获取主题评论列表数据
        initCommentData(pageNumLocal);
    }

    /**
     * 联网获取评论列表数据
     *
     * @param pageNumLocal
     */
    private void initCommentData(int pageNumLocal) {
        // The parameter shadows the field of the same name, so the page sent is whatever the
        // caller passes. Callers always set the field to the same value first.
        String path = "https://api.newsapp.example/discuss/selectTbBbsTopicDetails";
        RequestParams params = new RequestParams(path);
        //页数
        params.addQueryStringParameter("pageNum", String.valueOf(pageNumLocal));
        //数据条数
        params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        //信息id
        params.addQueryStringParameter("beDiscussId", informationId);
        //用户Id
        params.addQueryStringParameter("userId", memberVoId);
        Log.e(TAG, "行情详情评论列表接口: " + params.toString());
        // xUtils calls onFinished after onSuccess, onError or onCancelled. On error or cancel,
        // commentPage stays null and only a log line is written.
        x.http().post(params, new Callback.CommonCallback<String>() {
            CommentPage commentPage;
            CommentList list;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    // An empty body leaves commentPage null, which onFinished treats as a failure.
                    commentPage = FastjsonUtil.json2object(result,CommentPage.class);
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
                if (commentPage != null && commentPage.getCode() == 200) {
                    //页码
                    list = commentPage.getData();
                    // Refreshed on every code-200 response, even when the page holds no rows.
                    // onLoadMore compares against this value.
                    pageNumGet = list.getTotalPageNum();
                    // A non-empty page sets the header from the server total, for example totalNum
                    // 12 gives "12条评论". An empty page shows "暂无评论" instead.
                    if (list.getData().size()>0) {
                        tv_numComment.setText(list.getTotalNum() + "条评论");
                        //数据
                        commentList.addAll(list.getData());
                        // initView already created the adapter, so after onCreate this notify
                        // branch is the one taken. The else branch builds an adapter whose click
                        // listener does nothing.
                        if (myCommentAdapter != null) {
                            myCommentAdapter.notifyDataSetChanged();
                        } else {
                            myCommentAdapter = new MyCommentAdapter(NewsDetailActivity.this,commentList,new MyCommentAdapter.MyAdapterClickListener() {
                                @Override
                                public void clickListener(View v) {
                                }
                            });
                            lv_comment_detail.setAdapter(myCommentAdapter);
                        }
                    }else {
                        tv_numComment.setText("暂无评论");
                    }

                } else {
                    Log.e(TAG, "onFinished: 评论列表数据加载失败");
                }
            }
        });
    }

    /**
     * 联网获取主题数据
     */
    private void initTopicData() {
        // Fetches the single item for informationId. When a user is logged in, the member id is
        // sent along with it.
        String path = "https://api.newsapp.example/information/selectTbBbsInformationById";
        RequestParams params = new RequestParams(path);
        //信息id
        params.addQueryStringParameter("tbBbsInformationId", informationId);
        //用户Id
        params.addQueryStringParameter("userId", memberVoId);
        Log.e(TAG, "行情详情接口: " + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            InfoDetailPage newsDetailPage;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    newsDetailPage =FastjsonUtil.json2object(result,InfoDetailPage.class);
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
                // Both the code and the data must be present before datas is overwritten and the
                // views are bound. Otherwise the screen keeps its layout defaults.
                if (newsDetailPage != null && newsDetailPage.getCode() == 200) {
                    if (newsDetailPage.getData()!=null ) {
                        datas = newsDetailPage.getData();
                        //绑定数据
                        initDataView();
                    }
                } else {
                    Log.e(TAG, "onFinished: 行情详情数据加载失败");
                }
            }
        });
    }

    /**
     * 绑定主题数据
     */
    private void initDataView() {

        // Runs only from initTopicData's success path, so datas is non-null here.
        Log.e(TAG, "initDataView: " + datas.getAttention());
        //是否被关注
        if (datas.getAttention() == 0) {
            tv_attention.setBackgroundResource(R.drawable.background_btnlogin_orange);
            tv_attention.setText("关 注");
        } else {
            tv_attention.setBackgroundResource(R.drawable.background_btnlogin_round);
            tv_attention.setText("已关注");
        }
        //是否点赞
        if (datas.getLike() == 0) {
            tv_dianzan.setBackgroundResource(R.drawable.background_btnlogin_orange);
            tv_dianzan.setText("点赞");
        } else {
            tv_dianzan.setBackgroundResource(R.drawable.background_btnlogin_round);
            tv_dianzan.setText("已点赞");
        }
        //是否被收藏
        if (datas.getCollect() == 0) {
            tv_collect.setBackgroundResource(R.drawable.background_btnlogin_orange);
            tv_collect.setText("收藏");
        } else {
            tv_collect.setBackgroundResource(R.drawable.background_btnlogin_round);
            tv_collect.setText("已收藏");
        }
        //已阅读人数
        tv_readNum.setText(datas.getBrowseNum() + "人已阅读");
        //主题名称
        tv_topicTitle.setText(datas.getInformationName());
        //用户名称
        tv_username.setText(datas.getUserName());
        //时间
        String time = datas.getCreationDate();
        // Drops the first five characters, so a value shaped "YYYY-MM-DD hh:mm" is shown as "MM-DD
        // hh:mm". The string must have at least five characters.
        time = time.substring(5, time.length());
        tv_timeHot.setText(time);
        //帖子内容
        tv_topicContent.setText(datas.getInformationContent());
        //帖子图片
        if (datas.getInformationImg() != null) {
            // The image field holds a path that is appended to the API host. Picasso shows the
            // banner drawable while loading and also if loading fails.
            Picasso.with(this).load("https://api.newsapp.example" + datas.getInformationImg()).error(R.mipmap.banner).placeholder
                    (R.mipmap.banner).into(iv_topicContent);
        }
    }

    /**
     * 评论列表item内的点击回调
     */
    @Override
    public void clickListener(View v) {
        // Expects the tapped view's tag to be an Integer that is a valid index into commentList.
        int position = (int) v.getTag();
        switch (v.getId()) {
            // Only the like icon inside a row triggers a request. Other view ids fall through and
            // do nothing.
            case R.id.iv_dianzan:
                Log.e("内部item--1-->", position + "");
                initCommentDianzan(position);
                break;
        }

    }

    /**
     * 评论点赞
     *
     * @param position
     */
    private void initCommentDianzan(int position) {
        String path = "https://api.newsapp.example/likeandcollectandattention/LikeAndOff";
        RequestParams params = new RequestParams(path);
        // The tapped row's discussId identifies the comment. The position must still match
        // commentList, which a reload in progress can empty.
        params.addQueryStringParameter("beLikeId", commentList.get(position).getDiscussId());
        params.addQueryStringParameter("userId", memberVoId);
        // The same LikeAndOff endpoint serves the item like in initDianzan with type "5". Only the
        // type and the id differ here.
        params.addQueryStringParameter("type", "2");
        Log.e(TAG, "评论点赞或取消点赞接口: " + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            AttentionCode attentionCode;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    attentionCode = FastjsonUtil.json2object(result,AttentionCode.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyToast.makeText(NewsDetailActivity.this, "操作失败，请稍后重试" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                MyToast.makeText(NewsDetailActivity.this, "操作失败，请稍后重试" + cex.toString());
            }

            @Override
            public void onFinished() {
                // On success, the whole list is reloaded from page 1 instead of editing one row,
                // so the row's like state comes from the server.
                if (attentionCode != null && attentionCode.getCode() == 200) {
                    //重新获取评论列表数据
                    pageNumLocal = 1;
                    // Clearing first keeps the page-1 reply, which is appended, from duplicating
                    // rows that are already shown.
                    commentList.clear();
                    myCommentAdapter.notifyDataSetChanged();
                    initCommentData(pageNumLocal);
                } else {
                    MyToast.makeText(NewsDetailActivity.this, "操作失败，请稍后重试");
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        scrollview = (PullableScrollView) findViewById(R.id.pullableScrollView);
        // Enables the pull-up gesture that drives MyListener.onLoadMore.
        scrollview.setCanPullUp(true);
        refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshview.setOnRefreshListener(new MyListener());

        //发表评论
        tv_messageSend = (TextView) findViewById(R.id.tv_messageSend);
        tv_messageSend.setOnClickListener(this);
        //收藏
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        tv_collect.setOnClickListener(this);

        //多少人查看
        tv_readNum = (TextView) findViewById(R.id.tv_readNum);
        //主题
        tv_topicTitle = (TextView) findViewById(R.id.tv_topicTitle);
        //发帖用户头像
        roundImage_head = (RoundImageView) findViewById(R.id.roundImage_head);
        //发帖用户名称
        tv_username = (TextView) findViewById(R.id.tv_username);
        //发帖时间
        tv_timeHot = (TextView) findViewById(R.id.tv_timeHot);
        //关注按钮
        tv_attention = (TextView) findViewById(R.id.tv_attention);
        tv_attention.setOnClickListener(this);
        //主题内容
        tv_topicContent = (TextView) findViewById(R.id.tv_topicContent);
        //主体图片
        iv_topicContent = (ImageView) findViewById(R.id.iv_topicContent);
        //主题点赞
        tv_dianzan = (TextView) findViewById(R.id.tv_dianzan);
        tv_dianzan.setOnClickListener(this);

        //评论个数
        tv_numComment = (TextView) findViewById(R.id.tv_numComment);
        //评论内容
        lv_comment_detail = (NoScrollListView) findViewById(R.id.lv_comment_detail);
        // Created before either request starts, so onFinished finds a non-null adapter. This
        // activity is passed as the listener that receives row taps.
        myCommentAdapter = new MyCommentAdapter(NewsDetailActivity.this, commentList, NewsDetailActivity.this);
        lv_comment_detail.setAdapter(myCommentAdapter);
        rl_bellow = (RelativeLayout) findViewById(R.id.rl_bellow);
        //输入框
        et_comment = (EditText) findViewById(R.id.et_comment);
        //收藏
        iv_commentcollect = (ImageView) findViewById(R.id.iv_commentcollect);
        iv_commentcollect.setOnClickListener(this);
        //发表评论
        iv_commentsend = (ImageView) findViewById(R.id.iv_commentsend);
        iv_commentsend.setOnClickListener(this);
    }

    /**
     * Takes a View so that it matches the signature a layout onClick attribute calls. It just
     * closes the screen.
     */
    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Routes the four header controls to their requests. Any other registered view id does
        // nothing here.
        switch (v.getId()) {
            case R.id.tv_attention:
                initAttention();
                break;
            //主题点赞
            case R.id.tv_dianzan:
                initDianzan();
                break;
            case R.id.tv_collect:
                initCollect();
                break;
            //发表评论
            case R.id.tv_messageSend:
                initSendComment();
                break;
        }
    }

    /**
     * 发表评论
     */
    private void initSendComment() {
        // Only an empty string is rejected. Text made of spaces alone is still posted.
        String commentContent = et_comment.getText().toString();
        if (TextUtils.isEmpty(commentContent)) {
            MyToast.makeText(this, "请输入评论内容");
        } else {
            String path = "https://api.newsapp.example/discuss/insertTbBbsDiscuss";
            RequestParams params = new RequestParams(path);
            //被评论id
            params.addQueryStringParameter("beDiscussId", informationId);
            //用户id
            params.addQueryStringParameter("memberId", memberVoId);
            //用户头像
            params.addQueryStringParameter("memberPhoto", "memberPhoto");
            //用户名称
            params.addQueryStringParameter("memberName", user != null ? user.getMemberName() : null);
            //评论类型
            params.addQueryStringParameter("discussType", "2");
            //评论内容
            params.addQueryStringParameter("discussContent", commentContent);
            // The comment is posted against informationId with the login user's id and name. When
            // no user is logged in, memberName is null.
            Log.e(TAG, "行情发表评论接口: " + params.toString());
            x.http().post(params, new Callback.CommonCallback<String>() {
                SafeCode safeCode;

                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        safeCode = FastjsonUtil.json2object(result,SafeCode.class);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    MyToast.makeText(NewsDetailActivity.this, "操作失败，请稍后重试" + ex.toString());
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    MyToast.makeText(NewsDetailActivity.this, "操作失败，请稍后重试" + cex.toString());
                }

                @Override
                public void onFinished() {
                    // On success, the input box is emptied and the list is rebuilt from page 1, so
                    // the new comment appears in the order the server returns.
                    if (safeCode != null && safeCode.getCode() == 200) {
                        //清空输入框
                        et_comment.setText("");
                        //重新获取评论列表数据
                        pageNumLocal = 1;
                        commentList.clear();
                        myCommentAdapter.notifyDataSetChanged();
                        initCommentData(pageNumLocal);
                    } else {
                        MyToast.makeText(NewsDetailActivity.this, "操作失败，请稍后重试");
                    }
                }
            });
        }
    }

    /**
     * 收藏
     */
    private void initCollect() {
        // Toggles collection of this item. The server returns the new state in data, which
        // onFinished uses to redraw tv_collect.
        String path = "https://api.newsapp.example/likeandcollectandattention/CollectAndOff";
        RequestParams params = new RequestParams(path);
        params.addQueryStringParameter("beTuckedId", informationId);
        params.addQueryStringParameter("userId", memberVoId);
        params.addQueryStringParameter("type", "2");
        Log.e(TAG, "行情收藏或取消收藏接口: " + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            AttentionCode attentionCode;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    attentionCode = FastjsonUtil.json2object(result,AttentionCode.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyToast.makeText(NewsDetailActivity.this, "操作失败，请稍后重试" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                MyToast.makeText(NewsDetailActivity.this, "操作失败，请稍后重试" + cex.toString());
            }

            @Override
            public void onFinished() {
                if (attentionCode != null && attentionCode.getCode() == 200) {
                    // data 0 means the item is no longer collected. For example, data 1 shows the
                    // round "已收藏" button.
                    if (attentionCode.getData() == 0) {
                        tv_collect.setBackgroundResource(R.drawable.background_btnlogin_orange);
                        tv_collect.setText("收藏");

                    } else {
                        tv_collect.setBackgroundResource(R.drawable.background_btnlogin_round);
                        tv_collect.setText("已收藏");
                    }
                } else {
                    MyToast.makeText(NewsDetailActivity.this, "操作失败，请稍后重试");
                }
            }
        });
    }

    /**
     * 点赞接口
     */
    private void initDianzan() {
        // Toggles the like on the item itself with type "5". The redraw of tv_dianzan follows the
        // same 0 / non-0 rule as initDataView.
        String path = "https://api.newsapp.example/likeandcollectandattention/LikeAndOff";
        RequestParams params = new RequestParams(path);
        params.addQueryStringParameter("beLikeId", informationId);
        params.addQueryStringParameter("userId", memberVoId);
        params.addQueryStringParameter("type", "5");
        Log.e(TAG, "行情点赞或取消点赞接口: " + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            AttentionCode attentionCode;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    attentionCode = FastjsonUtil.json2object(result,AttentionCode.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyToast.makeText(NewsDetailActivity.this, "操作失败，请稍后重试" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                MyToast.makeText(NewsDetailActivity.this, "操作失败，请稍后重试" + cex.toString());
            }

            @Override
            public void onFinished() {
                if (attentionCode != null && attentionCode.getCode() == 200) {
                    // The button reflects the server's answer, not a local flip, so repeated taps
                    // stay in step with the stored state.
                    if (attentionCode.getData() == 0) {
                        tv_dianzan.setBackgroundResource(R.drawable.background_btnlogin_orange);
                        tv_dianzan.setText("点赞");
                    } else {
                        tv_dianzan.setBackgroundResource(R.drawable.background_btnlogin_round);
                        tv_dianzan.setText("已点赞");
                    }
                } else {
                    MyToast.makeText(NewsDetailActivity.this, "操作失败，请稍后重试");
                }
            }
        });
    }

    /**
     * 关注
     */
    private void initAttention() {
        // Toggles following with type "3". The button text and background follow the returned data
        // flag.
        String path = "https://api.newsapp.example/likeandcollectandattention/AttentionAndOff";
        RequestParams params = new RequestParams(path);
        //被关注id
        params.addQueryStringParameter("byAttentionId", informationId);
        params.addQueryStringParameter("userId", memberVoId);
        //关注类型
        params.addQueryStringParameter("type", "3");
        Log.e(TAG, "话题关注或取消关注接口: " + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            AttentionCode attentionCode;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    attentionCode = FastjsonUtil.json2object(result, AttentionCode.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyToast.makeText(NewsDetailActivity.this, "操作失败，请稍后重试" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                MyToast.makeText(NewsDetailActivity.this, "操作失败，请稍后重试" + cex.toString());
            }

            @Override
            public void onFinished() {
                // Failure shows a toast and leaves the button as it was.
                if (attentionCode != null && attentionCode.getCode() == 200) {
                    if (attentionCode.getData() == 0) {
                        tv_attention.setBackgroundResource(R.drawable.background_btnlogin_orange);
                        tv_attention.setText("关 注");

                    } else {
                        tv_attention.setBackgroundResource(R.drawable.background_btnlogin_round);
                        tv_attention.setText("已关注");
                    }
                } else {
                    MyToast.makeText(NewsDetailActivity.this, "操作失败，请稍后重试");
                }

            }
        });
    }

    /**
     * 上拉加载和下拉刷新
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            pageNumLocal = 1;
            commentList.clear();
            myCommentAdapter.notifyDataSetChanged();
            //重新获取评论列表数据
            initCommentData(pageNumLocal);
            // Ends the refresh animation after 1000 ms with SUCCEED, whether or not the comment
            // request has finished by then.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // The page step runs 1000 ms after the gesture, inside this Handler.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The counter is raised before the check. For example, with pageNumGet 3,
                    // pulls request pages 2 and 3, and the next pull gives pageNumLocal 4 and the
                    // "没有更多数据了哦" toast.
                    pageNumLocal++;
                    Log.e(TAG, "首页上拉pageNum: " + pageNumLocal + "---" + pageNumGet);
                    if (pageNumLocal <= pageNumGet) {
                        //重新获取评论列表数据
                        initCommentData(pageNumLocal);
                    } else {
                        MyToast.makeText(NewsDetailActivity.this, "没有更多数据了哦");
                    }
                    // Runs in both branches, so the pull-up indicator always closes after the
                    // delay.
                    refreshview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
