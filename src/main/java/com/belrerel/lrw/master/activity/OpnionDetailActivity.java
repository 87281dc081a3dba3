/*
 * Shows one expert opinion, picked by the "opinionId" intent extra, with a paged list of comments
 * under it. onCreate first wires the views and then sends two independent xUtils POST requests.
 * One fills the header: title, author, date, text, photo, and the follow, like and collect
 * buttons. The other appends a page of comments to the shared commentList behind the adapter.
 * Every request parses its body in onSuccess and acts in onFinished, so a parsed field still null
 * there means failure. Toggle taps repaint from the server's reply, while posting a comment or
 * liking one clears the list and reloads page 1.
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
import com.belrerel.lrw.master.domain.OpinionDetailInfo;
import com.belrerel.lrw.master.domain.OpinionDetailPage;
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
 * 专家意见详情
 */
public class OpnionDetailActivity extends Activity implements View.OnClickListener, MyCommentAdapter.MyAdapterClickListener {
    public final static String TAG = "AAA_OpnionDetailActivity";
    private TextView tv_collect, tv_timeHot, tv_attention, tv_topicTitle, tv_username, tv_topicContent, tv_dianzan, tv_numComment, tv_messageSend;
    private RoundImageView roundImage_head;
    private ImageView iv_topicContent;
    private NoScrollListView lv_comment_detail;
    private MyCommentAdapter myCommentAdapter;
    /**
     * Single list instance shared with MyCommentAdapter; reloads clear it in place and each loaded
     * page is appended, so the adapter must be notified after every change.
     */
    private List<CommentInfo> commentList;
    private PullToRefreshLayout refreshview;
    private PullableScrollView scrollview;
    private RelativeLayout rl_bellow;
    private EditText et_comment;
    private ImageView iv_commentcollect, iv_commentsend;
    /**
     * Replaced in onCreate by the intent extra, which is null when the extra is absent; it is sent
     * as the id in every request.
     */
    private String opinionId = "";
    /**
     * Null when nobody is logged in; memberVoId then keeps its empty default and is sent as the
     * user id anyway.
     */
    private User user;
    /**
     * Holds the opinion detail, assigned only when the reply has code 200 and non-null data, just
     * before initDataView reads it.
     */
    private OpinionDetailInfo datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        commentList = new ArrayList<>();
        // ADJUST_PAN makes the window pan rather than resize when the keyboard opens, so the
        // focused comment box stays in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        user = ChatApplication.getInstance().getLoginUser();
        if (user != null) {
            // Must be set before the two requests below, because both read memberVoId when they
            // build their parameters.
            memberVoId = user.getMemberVoId();
        }
        opinionId = getIntent().getStringExtra("opinionId");
        Log.e(TAG, "opinionId:" + opinionId);
        // initView has to run first because both request callbacks write to views and to
        // myCommentAdapter. The two requests then run concurrently, with no order between their
        // callbacks.
        initView();
        initopnionData();
        initCommentData(pageNumLocal);
    }

    /**
     * pageNumLocal is the page most recently asked for and pageNumGet is the server's total page
     * count. Both start at 1, so a load-more before the first reply asks for page 2, fails 2 <= 1
     * and shows the no-more toast.
     */
    private int pageNumLocal = 1, pageNumGet = 1;
    private int pageSize = 100;
    /**
     * Field initializers run when the object is constructed, so this empty default is in place
     * before onCreate reads or overwrites it.
     */
    private String memberVoId = "";

    /**
     * The parameter shadows the field of the same name; callers pass the field after setting it.
     * The page returned is appended to commentList and never replaces it.
     */
    private void initCommentData(int pageNumLocal) {
        String path = "https://api.opinion-service.example/discuss/selectTbBbsTopicDetails";
        RequestParams params = new RequestParams(path);
        params.addQueryStringParameter("pageNum", String.valueOf(pageNumLocal));
        params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        params.addQueryStringParameter("beDiscussId", opinionId);
        params.addQueryStringParameter("userId", memberVoId);
        Log.e(TAG, "专家意见详情评论列表接口: " + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            CommentPage commentPage;

            @Override
            public void onSuccess(String result) {
                // An empty body leaves commentPage null, which onFinished treats the same as a
                // failed request.
                if (!TextUtils.isEmpty(result)) {
                    commentPage = FastjsonUtil.json2object(result, CommentPage.class);
                }
            }

            // Errors are not shown to the user; onFinished only logs, because commentPage is still
            // null.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            CommentList list;

            @Override
            public void onFinished() {
                if (commentPage != null && commentPage.getCode() == 200) {
                    list = commentPage.getData();
                    // Refreshed on every successful page and used by onLoadMore as the upper
                    // bound.
                    pageNumGet = list.getTotalPageNum();
                    // An empty page only sets the "no comments" text and leaves any rows already
                    // listed in place.
                    if (list.getData().size() > 0) {
                        // Shows the server's total count rather than the list size, e.g. a total
                        // of 37 gives "37条评论" even if only one page is loaded.
                        tv_numComment.setText(list.getTotalNum() + "条评论");
                        commentList.addAll(list.getData());
                    // initView creates the adapter before any request is sent and nothing resets
                    // it to null, so the notify branch is the one taken. The else branch would
                    // build an adapter whose click listener does nothing.
                    if (myCommentAdapter != null) {
                        myCommentAdapter.notifyDataSetChanged();
                    } else {
                        myCommentAdapter = new MyCommentAdapter(OpnionDetailActivity.this, commentList, new MyCommentAdapter.MyAdapterClickListener() {
                            @Override
                            public void clickListener(View v) {
                            }
                        });
                        lv_comment_detail.setAdapter(myCommentAdapter);
                    }
                    } else {
                        tv_numComment.setText("暂无评论");
                    }
                } else {
                    Log.e(TAG, "onFinished: 评论列表数据加载失败");
                }
            }
        });
    }

    private void initopnionData() {
        String path = "https://api.opinion-service.example/specialistOpinion/selectSpecialistOpinionById";
        RequestParams params = new RequestParams(path);
        params.addQueryStringParameter("opinionId", opinionId);
        params.addQueryStringParameter("memberId", memberVoId);
        Log.e(TAG, "专家建议详情接口: " + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            OpinionDetailPage opinionDetailPage;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    opinionDetailPage = FastjsonUtil.json2object(result, OpinionDetailPage.class);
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
                // A 200 reply without data leaves the header as laid out and logs nothing.
                if (opinionDetailPage != null && opinionDetailPage.getCode() == 200) {
                    if (opinionDetailPage.getData() != null) {
                        datas = opinionDetailPage.getData();
                        initDataView();
                    }
                } else {
                    Log.e(TAG, "onFinished: 话题详情数据加载失败");
                }
            }
        });
    }

    /**
     * Each flag is 0 for "not yet done", which gives the orange background and the action label.
     * Any other value gives the round background and the done label. The toggle callbacks below
     * use the same mapping.
     */
    private void initDataView() {
        Log.e(TAG, "initDataView: " + datas.getAttention());
        if (datas.getAttention() == 0) {
            tv_attention.setBackgroundResource(R.drawable.background_btnlogin_orange);
            tv_attention.setText("关 注");
        } else {
            tv_attention.setBackgroundResource(R.drawable.background_btnlogin_round);
            tv_attention.setText("已关注");
        }
        if (datas.getLike() == 0) {
            tv_dianzan.setBackgroundResource(R.drawable.background_btnlogin_orange);
            tv_dianzan.setText("点赞");
        } else {
            tv_dianzan.setBackgroundResource(R.drawable.background_btnlogin_round);
            tv_dianzan.setText("已点赞");
        }
        if (datas.getCollect() == 0) {
            tv_collect.setBackgroundResource(R.drawable.background_btnlogin_orange);
            tv_collect.setText("收藏");
        } else {
            tv_collect.setBackgroundResource(R.drawable.background_btnlogin_round);
            tv_collect.setText("已收藏");
        }
        tv_topicTitle.setText(datas.getOpinionName());
        tv_username.setText(datas.getUserName());
        tv_timeHot.setText(datas.getCreationDate());
        tv_topicContent.setText(datas.getOpinionContent());
        // The photo field is a path relative to the service host, so "/img/a.jpg" loads host +
        // "/img/a.jpg". The banner image is shown while loading and on error. A null photo hides
        // the image view entirely.
        if (datas.getPhoto() != null) {
            Picasso.with(this).load("https://api.opinion-service.example" + datas.getPhoto()).error(R.mipmap.banner).placeholder(R.mipmap.banner).into(iv_topicContent);
        } else {
            iv_topicContent.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter callback for controls inside a comment row. The view tag must hold an Integer row
     * position, or the unboxing cast throws. Only the like icon has a case.
     */
    @Override
    public void clickListener(View v) {
        int position = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.iv_dianzan:
                Log.e("内部item--1-->", "" + position);
                initCommentDianzan(position);
                break;
        }
    }

    /**
     * Sends the same endpoint as the opinion like, but with the comment's discussId and type "2".
     * position must be a valid index into commentList at the time of the tap.
     */
    private void initCommentDianzan(int position) {
        String path = "https://api.opinion-service.example/likeandcollectandattention/LikeAndOff";
        RequestParams params = new RequestParams(path);
        params.addQueryStringParameter("beLikeId", commentList.get(position).getDiscussId());
        params.addQueryStringParameter("userId", memberVoId);
        params.addQueryStringParameter("type", "2");
        Log.e(TAG, "评论点赞或取消点赞接口: " + params.toString());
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
                MyToast.makeText(OpnionDetailActivity.this, "操作失败，请稍后重试" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                MyToast.makeText(OpnionDetailActivity.this, "操作失败，请稍后重试" + cex.toString());
            }

            @Override
            public void onFinished() {
                if (attentionCode != null && attentionCode.getCode() == 200) {
                    // After a successful toggle the list is rebuilt from page 1 instead of
                    // patching one row. Rows from later pages disappear until the user loads more
                    // again.
                    pageNumLocal = 1;
                    // Clearing and notifying before the reload removes the old rows at once, so
                    // the appended page 1 cannot duplicate them.
                    commentList.clear();
                    myCommentAdapter.notifyDataSetChanged();
                    initCommentData(pageNumLocal);
                } else {
                    MyToast.makeText(OpnionDetailActivity.this, "操作失败，请稍后重试");
                }
            }
        });
    }

    private void initView() {
        scrollview = (PullableScrollView) findViewById(R.id.pullableScrollView);
        // Enables the pull-up gesture that triggers onLoadMore.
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
        // Passing this as the listener routes row clicks to clickListener. The adapter keeps the
        // same commentList instance that the requests later fill.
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
     * Drives both gestures of the pull-to-refresh layout from the page counters.
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // A refresh restarts from page 1 and drops the loaded rows before requesting again.
            pageNumLocal = 1;
            commentList.clear();
            myCommentAdapter.notifyDataSetChanged();
            initCommentData(pageNumLocal);
            // The refresh indicator is closed after a fixed one-second delay and always reports
            // SUCCEED, whether or not the request has finished by then.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // The page step runs after one second. With pageNumGet 3, successive pulls request
            // pages 2 and 3, then 4 > 3 shows the toast. The counter still advances on a refused
            // pull, so the next pull checks 5.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pageNumLocal = pageNumLocal + 1;
                    Log.e(TAG, "首页上拉pageNum: " + pageNumLocal + "---" + pageNumGet);
                    if (pageNumLocal <= pageNumGet) {
                        initCommentData(pageNumLocal);
                    } else {
                        MyToast.makeText(OpnionDetailActivity.this, "没有更多数据了哦");
                    }
                    refreshview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Closes this screen with finish(); its single View parameter fits the shape of a click
     * handler.
     */
    public void back(View view) {
        finish();
    }

    /**
     * iv_commentcollect and iv_commentsend register this listener too but have no case here, so
     * their clicks do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_attention:
                initAttention();
                break;
            case R.id.tv_dianzan:
                initDianzan();
                break;
            case R.id.tv_collect:
                initCollect();
                break;
            case R.id.tv_messageSend:
                initSendComment();
                break;
        }
    }

    /**
     * Blank input only shows a toast and sends nothing. On success the box is cleared and the
     * comments reload from page 1, so the new comment appears if it falls on that page.
     */
    private void initSendComment() {
        String commentContent = et_comment.getText().toString();
        if (TextUtils.isEmpty(commentContent)) {
            MyToast.makeText(this, "请输入评论内容");
        } else {
            String path = "https://api.opinion-service.example/discuss/insertTbBbsDiscuss";
            RequestParams params = new RequestParams(path);
            params.addQueryStringParameter("beDiscussId", opinionId);
            params.addQueryStringParameter("memberId", memberVoId);
            // Sends the literal text "memberPhoto" as the photo value. memberName goes out as null
            // when no user is logged in.
            params.addQueryStringParameter("memberPhoto", "memberPhoto");
            params.addQueryStringParameter("memberName", user != null ? user.getMemberName() : null);
            params.addQueryStringParameter("discussType", "3");
            params.addQueryStringParameter("discussContent", commentContent);
            Log.e(TAG, "专家意见发表评论接口: " + params.toString());
            x.http().post(params, new Callback.CommonCallback<String>() {
                SafeCode safeCode;

                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        safeCode = FastjsonUtil.json2object(result, SafeCode.class);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    MyToast.makeText(OpnionDetailActivity.this, "操作失败，请稍后重试" + ex.toString());
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    MyToast.makeText(OpnionDetailActivity.this, "操作失败，请稍后重试" + cex.toString());
                }

                @Override
                public void onFinished() {
                    if (safeCode != null && safeCode.getCode() == 200) {
                        et_comment.setText("");
                        pageNumLocal = 1;
                        commentList.clear();
                        myCommentAdapter.notifyDataSetChanged();
                        initCommentData(pageNumLocal);
                    } else {
                        MyToast.makeText(OpnionDetailActivity.this, "操作失败，请稍后重试");
                    }
                }
            });
        }
    }

    /**
     * Toggles the collect state of this opinion with type "3". The button is repainted from the
     * returned data, where 0 means not collected, rather than by flipping its current label.
     */
    private void initCollect() {
        String path = "https://api.opinion-service.example/likeandcollectandattention/CollectAndOff";
        RequestParams params = new RequestParams(path);
        params.addQueryStringParameter("beTuckedId", opinionId);
        params.addQueryStringParameter("userId", memberVoId);
        params.addQueryStringParameter("type", "3");
        Log.e(TAG, "话题收藏或取消收藏接口: " + params.toString());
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
                MyToast.makeText(OpnionDetailActivity.this, "操作失败，请稍后重试" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                MyToast.makeText(OpnionDetailActivity.this, "操作失败，请稍后重试" + cex.toString());
            }

            @Override
            public void onFinished() {
                if (attentionCode != null && attentionCode.getCode() == 200) {
                    if (attentionCode.getData() == 0) {
                        tv_collect.setBackgroundResource(R.drawable.background_btnlogin_orange);
                        tv_collect.setText("收藏");
                    } else {
                        tv_collect.setBackgroundResource(R.drawable.background_btnlogin_round);
                        tv_collect.setText("已收藏");
                    }
                } else {
                    MyToast.makeText(OpnionDetailActivity.this, "操作失败，请稍后重试");
                }
            }
        });
    }

    /**
     * Same like endpoint as the per-comment like, but with the opinion id and type "3". The
     * reply's data decides the label, so a repeated tap follows the server's state.
     */
    private void initDianzan() {
        String path = "https://api.opinion-service.example/likeandcollectandattention/LikeAndOff";
        RequestParams params = new RequestParams(path);
        params.addQueryStringParameter("beLikeId", opinionId);
        params.addQueryStringParameter("userId", memberVoId);
        params.addQueryStringParameter("type", "3");
        Log.e(TAG, "话题点赞或取消点赞接口: " + params.toString());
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
                MyToast.makeText(OpnionDetailActivity.this, "操作失败，请稍后重试" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                MyToast.makeText(OpnionDetailActivity.this, "操作失败，请稍后重试" + cex.toString());
            }

            @Override
            public void onFinished() {
                if (attentionCode != null && attentionCode.getCode() == 200) {
                    if (attentionCode.getData() == 0) {
                        tv_dianzan.setBackgroundResource(R.drawable.background_btnlogin_orange);
                        tv_dianzan.setText("点赞");
                    } else {
                        tv_dianzan.setBackgroundResource(R.drawable.background_btnlogin_round);
                        tv_dianzan.setText("已点赞");
                    }
                } else {
                    MyToast.makeText(OpnionDetailActivity.this, "操作失败，请稍后重试");
                }
            }
        });
    }

    /**
     * Toggles following this opinion with type "3" and repaints from the returned data: 0 restores
     * "关 注" and any other value shows "已关注".
     */
    private void initAttention() {
        String path = "https://api.opinion-service.example/likeandcollectandattention/AttentionAndOff";
        RequestParams params = new RequestParams(path);
        params.addQueryStringParameter("byAttentionId", opinionId);
        params.addQueryStringParameter("userId", memberVoId);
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
                MyToast.makeText(OpnionDetailActivity.this, "操作失败，请稍后重试" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                MyToast.makeText(OpnionDetailActivity.this, "操作失败，请稍后重试" + cex.toString());
            }

            @Override
            public void onFinished() {
                if (attentionCode != null && attentionCode.getCode() == 200) {
                    if (attentionCode.getData() == 0) {
                        tv_attention.setBackgroundResource(R.drawable.background_btnlogin_orange);
                        tv_attention.setText("关 注");
                    } else {
                        tv_attention.setBackgroundResource(R.drawable.background_btnlogin_round);
                        tv_attention.setText("已关注");
                    }
                } else {
                    MyToast.makeText(OpnionDetailActivity.this, "操作失败，请稍后重试");
                }
            }
        });
    }
}
