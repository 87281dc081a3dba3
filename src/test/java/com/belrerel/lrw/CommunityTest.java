/*
 * Tests the home and community screens end to end, against the shared backend replacement. Before
 * every test, setUp resets the backend and logs a member in through the real login screen, so each
 * test starts from the seeded data plus one known member. Each test builds activities with
 * Robolectric, drives them by clicks, typing and synthetic touch gestures, and waits on the main
 * looper through Drive.until. It then checks both what the screen shows and what the backend
 * recorded in b.community and b.trade. Tests about rankings first place a trade so that two
 * members have results to rank. Some tests swap a route for one that answers null, to check that a
 * reload leaves no stale rows behind.
 */
package com.belrerel.lrw;

import static com.belrerel.lrw.Drive.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.belrerel.lrw.backend.Backend;
import com.belrerel.lrw.backend.Trade;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.activity.*;
import com.belrerel.lrw.master.domain.CommentInfo;
import com.belrerel.lrw.master.domain.HotTopicInfo;
import com.belrerel.lrw.master.domain.RankingDataInfo;
import com.belrerel.lrw.master.domain.RecommInfo;
import com.belrerel.lrw.master.fragment.CommunityFragment;
import com.belrerel.lrw.master.widget.pulltorefresh.PullToRefreshLayout;

import java.io.Serializable;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 21-28: the home and community tabs, topics, news, expert opinions, rankings and a member's page. */
@RunWith(AppTestRunner.class)
public class CommunityTest {
    /**
     * The backend shared by the whole JVM; setUp resets it before each test.
     */
    private Backend b;
    /**
     * The memberVoId of the member logged in by setUp; the backend's records are checked against
     * it.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        b = backend();
        // The reset has to come before the login: Drive.login registers the phone only when the
        // backend does not know it, and a reset after the login could drop that account again.
        b.reset();
        me = login("13800005555", "abc12345");
    }

    /**
     * Builds the activity with one extra and takes it through setup(), so it is created, started
     * and resumed.
     */
    private static <T extends Activity> T start(Class<T> type, String key, Serializable value) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value)).setup().get();
    }

    private static ListView list(View root, int id) {
        return (ListView) root.findViewById(id);
    }

    private static ListView list(Activity a, int id) {
        return list(a.getWindow().getDecorView(), id);
    }

    private static void waitText(Activity a, int id, String text) {
        until(text, () -> text(a, id).equals(text));
    }

    /**
     * Takes the next started intent out of Robolectric's queue, so several calls return the
     * targets in click order; with no started activity this fails with a null dereference.
     */
    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Expects the ViewPager as the first child of the slideshow view and returns the page count of
     * its adapter.
     */
    private static int slides(Activity a) {
        return ((ViewPager) ((ViewGroup) a.findViewById(R.id.slideshowView)).getChildAt(0)).getAdapter().getCount();
    }

    /** Starts the app, opens the community tab and taps this tile there. */
    private static MainActivity tap(int tile) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_container_community).performClick();
        // The community fragment's views only exist after the looper has run the tab switch.
        until("community tab", () -> main.findViewById(tile) != null);
        main.findViewById(tile).performClick();
        return main;
    }

    /** Publishes a topic through InsertTopicActivity. */
    private static void publish(String title) {
        InsertTopicActivity insert = Robolectric.buildActivity(InsertTopicActivity.class).setup().get();
        type(insert, R.id.et_insertTopicTitle, title);
        type(insert, R.id.et_insertTopicContent, title + "的内容");
        insert.findViewById(R.id.tv_insertSure).performClick();
        // The insert screen finishing is what tells the test that the topic was accepted.
        until("published " + title, insert::isFinishing);
    }

    /** Member M1002 buys from M1001's offer: both then have a trade to rank. */
    private void trade() {
        // Any non-null answer from place fails the test.
        assertNull(b.trade.place("M1002", "P1001", true, 10.8, 100));
    }

    /** Pulls the list up past its foot at the scroll end and lets the one-second load-more handler run. */
    private static void pullUp(Activity a) {
        // Idles the looper first, so a load-more handler that is still pending does not swallow
        // this gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup layout = (ViewGroup) a.findViewById(R.id.refresh_view);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ScrollView) {
                // 1 << 20 is 1048576 pixels, far past any content, so the scroll is clamped to the
                // bottom end.
                layout.getChildAt(i).scrollTo(0, 1 << 20);
            }
        }
        long t = SystemClock.uptimeMillis();
        // Down at y=800, then move and up at y=100: a 700-pixel upward drag, with every event
        // stamped at the same time t.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 800}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
        // Runs the delayed load-more handler, plus the reply and toast it produces.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Like, collect and follow the item, each shown and kept; then a comment posted, listed and kept. */
    private void togglesAndComment(Activity d, String id) {
        // The three arrays line up by index: the button, the label it must show once switched on,
        // and the kind the backend records.
        int[] views = {R.id.tv_dianzan, R.id.tv_collect, R.id.tv_attention};
        String[] shown = {"已点赞", "已收藏", "已关注"}, kinds = {"like", "collect", "attention"};
        for (int i = 0; i < 3; i++) {
            d.findViewById(views[i]).performClick();
            waitText(d, views[i], shown[i]);
            // Checks that the backend now holds this toggle for this member on this item, not only
            // that the label changed.
            assertTrue(b.community.on(kinds[i], id, me));
        }
        type(d, R.id.et_comment, "好茶");
        d.findViewById(R.id.tv_messageSend).performClick();
        waitText(d, R.id.tv_numComment, "1条评论");
        // The item had no comments before, so index 0 is the comment just posted, and it must name
        // this member.
        assertEquals(me, b.community.comments.get(id).get(0).get("memberId"));
    }

    @Test
    public void home() {
        // Seven topics overflow the hot list, which shows six with the newest first, so 话题7 is at
        // position 0.
        for (int i = 1; i <= 7; i++) {
            publish("话题" + i);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView rec = list(main, R.id.lv_recommend_home), hot = list(main, R.id.lv_hot_home);
        until("home lists", () -> rec.getCount() == 3 && hot.getCount() == 6 && list(main, R.id.lv_new_home).getCount() == 3);
        assertEquals("话题7", ((HotTopicInfo) hot.getItemAtPosition(0)).getTopicName());
        for (int i = 0; i < 3; i++) {
            rec.performItemClick(null, i, i);
            // The row type decides the outcome: wait_sale products only show a toast, any other
            // type must open ProductDetailActivity.
            if ("wait_sale".equals(((RecommInfo) rec.getItemAtPosition(i)).getProType())) {
                toast("暂未开售，敬请期待");
            } else {
                assertEquals(ProductDetailActivity.class.getName(), started(main));
            }
        }
        pullUp(main);
        toast("没有更多数据了哦");
    }

    @Test
    public void communityTab() {
        // The trade gives the buyer and the seller a result each, so the community tab's top list,
        // which reuses lv_recommend_home for RankingDataInfo rows, has two rows.
        trade();
        publish("话题1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_container_community).performClick();
        // A one-slot array lets the lambda pass out the fragment's view, since a lambda can only
        // capture effectively final locals.
        View[] root = new View[1];
        until("community tab", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Goes through all fragments and keeps the view of the last CommunityFragment
                // found.
                root[0] = f instanceof CommunityFragment ? f.getView() : root[0];
            }
            return root[0] != null && list(root[0], R.id.lv_recommend_home).getCount() == 2
                    && list(root[0], R.id.lv_hot_home).getCount() == 1 && list(root[0], R.id.lv_new_home).getCount() == 3;
        });
        ListView top = list(root[0], R.id.lv_recommend_home);
        top.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(((RankingDataInfo) top.getItemAtPosition(0)).getMemberId(), intent.getStringExtra("memberId"));
        root[0].findViewById(R.id.ll_stockSuper).performClick();
        // Each started() call takes one intent off the queue, so each click is checked against its
        // own target.
        assertEquals(StockSuperActivity.class.getName(), started(main));
        root[0].findViewById(R.id.ll_stockHot).performClick();
        assertEquals(StockHotActivity.class.getName(), started(main));
        root[0].findViewById(R.id.ll_stockNew).performClick();
        assertEquals(StockNewActivity.class.getName(), started(main));
    }

    @Test
    public void hotTopics() {
        // Uses the intent that the community tile started and keeps the controller, so the test
        // can pause and resume this same StockHotActivity later.
        Intent open = shadowOf(tap(R.id.ll_stockHot)).getNextStartedActivity();
        ActivityController<StockHotActivity> c = Robolectric.buildActivity(StockHotActivity.class, open).setup();
        StockHotActivity hot = c.get();
        until("slides", () -> slides(hot) == 2);
        hot.findViewById(R.id.iv_insertTopic).performClick();
        InsertTopicActivity insert = next(hot, InsertTopicActivity.class);
        type(insert, R.id.et_insertTopicTitle, "春茶怎么选");
        type(insert, R.id.et_insertTopicContent, "请教各位");
        insert.findViewById(R.id.tv_insertSure).performClick();
        toast("发表成功");
        assertTrue(insert.isFinishing());
        // After the reset, index 0 is the only topic there is: the one just posted.
        Map<String, Object> topic = b.community.topics.get(0);
        assertEquals(me, topic.get("memberId"));
        assertEquals("请教各位", topic.get("topicContent"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waits out one second, then pauses and resumes the activity; the test expects the list to
        // hold the new topic after the resume.
        c.pause().resume();
        ListView lv = list(hot, R.id.lv_noscroTrade);
        until("topic listed", () -> lv.getCount() == 1);
        lv.performItemClick(null, 0, 0);
        assertEquals(topic.get("topicId"), next(hot, TopicDetailActivity.class).getIntent().getStringExtra("topicId"));
    }

    @Test
    public void topicDetail() {
        publish("话题1");
        // The topic id is read from the backend before the UI is driven, so later checks can use
        // it.
        String id = (String) b.community.topics.get(0).get("topicId");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView hot = list(main, R.id.lv_hot_home);
        until("home topic", () -> hot.getCount() == 1);
        hot.performItemClick(null, 0, 0);
        TopicDetailActivity d = next(main, TopicDetailActivity.class);
        waitText(d, R.id.tv_topicTitle, "话题1");
        togglesAndComment(d, id);
        ListView comments = list(d, R.id.lv_comment_detail);
        String discussId = ((CommentInfo) comments.getItemAtPosition(0)).getDiscussId();
        // getView builds a new row view from the adapter, and clicking its like icon goes through
        // the same listener an on-screen row has.
        comments.getAdapter().getView(0, null, comments).findViewById(R.id.iv_dianzan).performClick();
        until("comment liked", () -> comments.getAdapter().getCount() == 1
                && ((CommentInfo) comments.getAdapter().getItem(0)).getLike() == 1);
        assertTrue(b.community.on("like", discussId, me));
        // The only comment fits on the first page, so a pull-up only gets the no-more-data toast.
        pullUp(d);
        toast("没有更多数据了哦");
        type(d, R.id.et_comment, "再来一杯");
        d.findViewById(R.id.tv_messageSend).performClick();
        waitText(d, R.id.tv_numComment, "2条评论");
        until("both comments listed", () -> comments.getAdapter().getCount() == 2);
        // A fresh detail screen has to load every toggle from the backend, which shows they were
        // stored.
        TopicDetailActivity again = start(TopicDetailActivity.class, "topicId", id);
        waitText(again, R.id.tv_attention, "已关注");
        assertEquals("已点赞", text(again, R.id.tv_dianzan));
        assertEquals("已收藏", text(again, R.id.tv_collect));
        // Two counts, one for each opening of the detail screen: d and again.
        assertEquals(2, b.community.topics.get(0).get("browseNum"));
    }

    @Test
    public void news() {
        StockNewActivity news = next(tap(R.id.ll_stockNew), StockNewActivity.class);
        ListView lv = list(news, R.id.lv_noscroTrade);
        until("news listed", () -> lv.getCount() == 3);
        lv.performItemClick(null, 0, 0);
        NewsDetailActivity d = next(news, NewsDetailActivity.class);
        waitText(d, R.id.tv_readNum, "13人已阅读");
        assertEquals("茶叶现货市场本周成交回暖", text(d, R.id.tv_topicTitle));
        // N1 is a seeded news item, so the toggles and the comment are recorded under that id.
        togglesAndComment(d, "N1");
    }

    @Test
    public void opinion() {
        OpnionDetailActivity d = start(OpnionDetailActivity.class, "opinionId", "O1");
        waitText(d, R.id.tv_topicTitle, "春茶行情展望");
        assertEquals("王专家", text(d, R.id.tv_username));
        togglesAndComment(d, "O1");
    }

    /** A reload that brings no comments (refresh, or after liking one) lists no stale rows; a guest's post fails. */
    @Test
    public void commentReloadsAndGuest() {
        // Publishes a topic first, so that a topic id exists for the second detail screen.
        publish("话题1");
        Activity[] ds = {start(NewsDetailActivity.class, "informationId", "N1"),
                start(TopicDetailActivity.class, "topicId", (String) b.community.topics.get(0).get("topicId")),
                start(OpnionDetailActivity.class, "opinionId", "O1")};
        for (Activity d : ds) {
            type(d, R.id.et_comment, "好茶");
            d.findViewById(R.id.tv_messageSend).performClick();
            // Each screen now lists one comment, so a reload that brings nothing has stale rows it
            // could keep.
            waitText(d, R.id.tv_numComment, "1条评论");
        }
        // From here on, comment-list reloads get a null answer.
        b.route("/discuss/selectTbBbsTopicDetails", c -> null);
        ListView lv = list(ds[2], R.id.lv_comment_detail);
        // On the opinion screen, liking a comment starts the reload; the other two screens are
        // reloaded by autoRefresh.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_dianzan).performClick();
        ((PullToRefreshLayout) ds[0].findViewById(R.id.refresh_view)).autoRefresh();
        ((PullToRefreshLayout) ds[1].findViewById(R.id.refresh_view)).autoRefresh();
        for (Activity d : ds) {
            until("no stale comments", () -> list(d, R.id.lv_comment_detail).getCount() == 0);
        }
        ChatApplication.getInstance().logout();
        for (Activity d : new Activity[]{start(NewsDetailActivity.class, "informationId", "N1"), start(OpnionDetailActivity.class, "opinionId", "O1")}) {
            type(d, R.id.et_comment, "游客");
            // Drive.tap forgets the last toast first, so an older failure toast cannot satisfy the
            // wait below.
            Drive.tap(d, R.id.tv_messageSend);
            toast("操作失败，请稍后重试");
        }
    }

    @Test
    public void rankings() {
        trade();
        StockSuperActivity s = next(tap(R.id.ll_stockSuper), StockSuperActivity.class);
        ListView lv = list(s, R.id.lv_noscroTrade);
        until("ranking and slides", () -> lv.getCount() == 2 && slides(s) == 2);
        for (int i = 0; i < 2; i++) {
            RankingDataInfo row = (RankingDataInfo) lv.getItemAtPosition(i);
            // Each row's profit must equal the backend's monthly rate for that member, within
            // 1e-9.
            assertEquals(b.trade.monthProfitRate(row.getMemberId()), row.getProfit(), 1e-9);
        }
        // The rows are ordered from the highest rate to the lowest.
        assertTrue(((RankingDataInfo) lv.getItemAtPosition(0)).getProfit() >= ((RankingDataInfo) lv.getItemAtPosition(1)).getProfit());
        s.findViewById(R.id.ll_attentionNum).performClick();
        RankingListActivity r = next(s, RankingListActivity.class);
        assertEquals("人气榜", text(r, R.id.tv_title));
        ListView rows = list(r, R.id.lv_noscroTrade);
        until("followers ranking", () -> rows.getCount() == 2);
        // Follows the member in the second row.
        String who = ((RankingDataInfo) rows.getItemAtPosition(1)).getMemberId();
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_attention).performClick();
        until("followed first", () -> rows.getCount() == 2 && ((RankingDataInfo) rows.getItemAtPosition(0)).getAttention() == 1);
        RankingDataInfo first = (RankingDataInfo) rows.getItemAtPosition(0);
        // After the reload that follows the click, the followed member moves to the top with a
        // follower count of 1.
        assertEquals(who, first.getMemberId());
        assertEquals(1, first.getAttentionNum());
        assertTrue(b.community.on("attention", who, me));
    }

    /** A failed first page is asked again, a refresh lists no stale rows, the list header opens the monthly list. */
    @Test
    public void rankingReloads() throws Exception {
        String path = "/memberUserController/queryTradeMounthProfitRateRanking";
        // The first request for the ranking gets a null answer, so the screen starts with nothing
        // listed.
        b.route(path, c -> null);
        StockSuperActivity s = Robolectric.buildActivity(StockSuperActivity.class).setup().get();
        settle();
        // The reset also wipes the trades, so the trade is placed again afterwards.
        b.reset(); // the ranking answers again, now with two traders
        trade();
        ListView lv = list(s, R.id.lv_noscroTrade);
        // The first page never arrived, so a pull-up has to ask for page 1 again.
        pullUp(s);
        until("first page", () -> lv.getCount() == 2);
        b.route(path, c -> null);
        ((PullToRefreshLayout) s.findViewById(R.id.refresh_view)).autoRefresh();
        until("no stale rows", () -> lv.getCount() == 0);
        s.findViewById(R.id.ll_toRankinglist).performClick();
        // The list header must open the ranking list with rankingFlag 1.
        assertEquals(1, next(s, RankingListActivity.class).getIntent().getIntExtra("rankingFlag", 0));
    }

    /** Following after a pull past the last page reloads page 1, not a page that isn't there. */
    @Test
    public void followAfterLastPage() {
        trade();
        // Two rows fill less than a page, so one pull-up already reaches the end.
        RankingListActivity r = start(RankingListActivity.class, "rankingFlag", 3);
        ListView rows = list(r, R.id.lv_noscroTrade);
        until("ranking", () -> rows.getCount() == 2);
        pullUp(r);
        toast("没有更多数据了哦");
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_attention).performClick();
        // After the click, the list reloads page 1 and puts the followed member first.
        until("followed first", () -> rows.getCount() == 2 && ((RankingDataInfo) rows.getItemAtPosition(0)).getAttention() == 1);
    }

    @Test
    public void memberPage() {
        trade();
        StockSuperActivity s = next(tap(R.id.ll_stockSuper), StockSuperActivity.class);
        s.findViewById(R.id.ll_profit).performClick();
        RankingListActivity r = next(s, RankingListActivity.class);
        assertEquals("收益达人", text(r, R.id.tv_title));
        ListView rows = list(r, R.id.lv_noscroTrade);
        until("total profit ranking", () -> rows.getCount() == 2);
        String who = ((RankingDataInfo) rows.getItemAtPosition(0)).getMemberId();
        // The cost is the sum of totalCost over the member's holdings, and the shown profit must
        // equal Trade.rate(totalProfit, cost).
        double cost = b.trade.holdings(who).stream().mapToDouble(h -> (Double) h.get("totalCost")).sum();
        assertEquals(Trade.rate(b.trade.totalProfit(who), cost), ((RankingDataInfo) rows.getItemAtPosition(0)).getProfit(), 1e-9);
        rows.performItemClick(null, 0, 0);
        UserDetailActivity u = next(r, UserDetailActivity.class);
        // The member page lists one row per holding that the backend has for this member.
        until("holdings", () -> list(u, R.id.lv_userDetail).getCount() == b.trade.holdings(who).size());
        assertTrue(list(u, R.id.lv_userDetail).getCount() > 0);
    }

    @Test
    public void rules() {
        InsertTopicActivity insert = Robolectric.buildActivity(InsertTopicActivity.class).setup().get();
        type(insert, R.id.et_insertTopicTitle, "只有标题");
        // A topic with a title but no content is refused with a toast and never reaches the
        // backend.
        insert.findViewById(R.id.tv_insertSure).performClick();
        toast("请完善话题");
        assertTrue(b.community.topics.isEmpty());

        // Eleven topics make a first page of 10 and a second page of 1; a third pull-up gets the
        // no-more-data toast.
        for (int i = 1; i <= 11; i++) {
            publish("话题" + i);
        }
        StockHotActivity hot = Robolectric.buildActivity(StockHotActivity.class).setup().get();
        ListView lv = list(hot, R.id.lv_noscroTrade);
        until("first page", () -> lv.getCount() == 10);
        pullUp(hot);
        until("second page", () -> lv.getCount() == 11);
        pullUp(hot);
        toast("没有更多数据了哦");

        String id = (String) b.community.topics.get(0).get("topicId");
        TopicDetailActivity d = start(TopicDetailActivity.class, "topicId", id);
        // The backend keeps the newest topic at index 0, so its title is 话题11.
        waitText(d, R.id.tv_topicTitle, "话题11");
        // An empty comment is refused, so the backend gets no comment list for this topic.
        d.findViewById(R.id.tv_messageSend).performClick();
        toast("请输入评论内容");
        assertNull(b.community.comments.get(id));
        d.findViewById(R.id.tv_dianzan).performClick();
        waitText(d, R.id.tv_dianzan, "已点赞");
        // A second click takes the like back, both on screen and in the backend.
        d.findViewById(R.id.tv_dianzan).performClick();
        waitText(d, R.id.tv_dianzan, "点赞");
        assertFalse(b.community.on("like", id, me));
    }

    @Test
    public void homeRowTappedWhileRefreshing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView rec = list(main, R.id.lv_recommend_home);
        // Checks the child count, not the row count, so the rows are laid out and the touch at
        // (10, 10) lands on the first row.
        until("recommended", () -> rec.getChildCount() == 3);
        long t = SystemClock.uptimeMillis();
        // Holds the backend object's monitor while the refresh starts and the tap is sent, so any
        // backend code that synchronises on it waits until both have happened.
        synchronized (b) {
            ((PullToRefreshLayout) main.findViewById(R.id.refresh_view)).autoRefresh();
            rec.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            rec.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        // Once the refresh is done, the list holds the same three rows again.
        until("refilled", () -> rec.getCount() == 3);
    }

    @Test
    public void newsOnceWhenTheTabIsRebuilt() {
        // Changes the shared news list while holding the backend object's monitor: 3 seeded items
        // plus N4 to N11 make 11, one more than a page of 10.
        synchronized (b) {
            for (int i = 4; i <= 11; i++) {
                Map<String, Object> n = new LinkedHashMap<>(b.community.news.get(0));
                n.put("informationId", "N" + i);
                b.community.news.add(n);
            }
        }
        // Runs once with the main screen opened on tab 0 and once on tab 2, chosen through the
        // TABINDEX extra.
        for (int tab : new int[]{0, 2}) {
            MainActivity main = start(MainActivity.class, "TABINDEX", tab);
            until("first page", () -> list(main, R.id.lv_new_home).getCount() == 10);
            pullUp(main);
            until("second page", () -> list(main, R.id.lv_new_home).getCount() == 11);
            Fragment f = main.getSupportFragmentManager().getFragments().get(0);
            main.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
            // Detaching and attaching the fragment rebuilds its view; after that the list must
            // show exactly the first page of 10 again.
            main.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
            settle();
            assertEquals(10, list(main, R.id.lv_new_home).getCount());
        }
    }
}
