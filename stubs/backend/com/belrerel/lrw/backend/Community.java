package com.belrerel.lrw.backend;

import com.alibaba.fastjson.JSONArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Topics that members publish, news and expert opinions from the data file, comments per item, the likes, collects
 * and follows each member toggles, the computed rankings and the slides.
 */
public final class Community {
    private final Backend backend;
    /** Items by the app's bean property names; topics newest first. */
    public final List<Map<String, Object>> topics = new ArrayList<>(), news = new ArrayList<>(), opinions = new ArrayList<>();
    /** Comments by the id of the item they are on, newest first. */
    public final Map<String, List<Map<String, Object>>> comments = new HashMap<>();
    /** "like:id", "collect:id", "attention:id" to the members whose toggle is on. */
    public final Map<String, Set<String>> marks = new HashMap<>();
    private int next;

    Community(Backend backend) {
        this.backend = backend;
        copy("news", news);
        copy("opinions", opinions);
        backend.route("/topic/selectTbBbsTopicAll", this::topicList);
        backend.route("/topic/selectTbBbsTopicHome", this::topicList);
        backend.route("/topic/selectTbBbsTopicDetails", c -> detail(topics, "topicId", c.param("topicsId"), c.param("userId"), true));
        backend.route("/topic/insertTopic", this::insertTopic);
        backend.route("/information/selectTbBbsInformationAll", c -> Backend.ok(page(news, c)));
        backend.route("/information/selectTbBbsInformation", c -> Backend.ok(page(news, c)));
        backend.route("/information/selectTbBbsInformationById",
                c -> detail(news, "informationId", c.param("tbBbsInformationId"), c.param("userId"), true));
        backend.route("/specialistOpinion/selectSpecialistOpinionById",
                c -> detail(opinions, "opinionId", c.param("opinionId"), c.param("memberId"), false));
        backend.route("/discuss/selectTbBbsTopicDetails", this::commentList);
        backend.route("/discuss/insertTbBbsDiscuss", this::insertComment);
        backend.route("/likeandcollectandattention/LikeAndOff", c -> toggle("like", c.param("beLikeId"), c));
        backend.route("/likeandcollectandattention/CollectAndOff", c -> toggle("collect", c.param("beTuckedId"), c));
        backend.route("/likeandcollectandattention/AttentionAndOff", c -> toggle("attention", c.param("byAttentionId"), c));
        backend.route("/memberUserController/queryTradeMounthProfitRateRanking", c -> ranking(c, 1));
        backend.route("/memberUserController/queryTradeStockProfitResult", c -> ranking(c, 2));
        backend.route("/memberUserController/attentionRow", c -> ranking(c, 3));
        backend.route("/default/slider_list", c -> backend.data.getJSONArray("slides"));
    }

    private void copy(String section, List<Map<String, Object>> to) {
        JSONArray seed = backend.data.getJSONArray(section);
        for (int i = 0; seed != null && i < seed.size(); i++) {
            to.add(new LinkedHashMap<>(seed.getJSONObject(i)));
        }
    }

    /** Whether this member's toggle of this kind is on for this item. */
    public boolean on(String kind, String id, String memberId) {
        return marks.getOrDefault(kind + ":" + id, Set.of()).contains(memberId);
    }

    private int count(String kind, String id) {
        return marks.getOrDefault(kind + ":" + id, Set.of()).size();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** One page of a list: {totalPageNum, totalNum, data} ({page {pages}, date} for the rankings). */
    private static Map<String, Object> page(List<Map<String, Object>> all, Call c) {
        int num = Math.max(1, c.intParam("pageNum", 1)), size = Math.max(1, c.intParam("pageSize", 10));
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("totalPageNum", (all.size() + size - 1) / size);
        page.put("totalNum", all.size());
        page.put("data", new ArrayList<>(all.subList(Math.min(all.size(), (num - 1) * size), Math.min(all.size(), num * size))));
        return page;
    }

    private Object topicList(Call c) {
        for (Map<String, Object> topic : topics) {
            String id = (String) topic.get("topicId");
            topic.put("likeNum", count("like", id));
            topic.put("replyNum", comments.getOrDefault(id, List.of()).size());
        }
        return Backend.ok(page(topics, c));
    }

    private Object insertTopic(Call c) {
        Member member = backend.accounts.byId(c.param("memberId"));
        if (member == null) {
            return Backend.fail("请先登录");
        }
        if (blank(c.param("topicName")) || blank(c.param("topicContent"))) {
            return Backend.fail("请完善话题");
        }
        Map<String, Object> topic = new LinkedHashMap<>();
        topic.put("topicId", "T" + ++next);
        topic.put("memberId", member.id);
        topic.put("memberName", blank(c.param("memberName")) ? member.nickName : c.param("memberName"));
        topic.put("photo", member.avatar);
        topic.put("appDate", now());
        topic.put("creationTime", topic.get("appDate"));
        topic.put("topicName", c.param("topicName"));
        topic.put("topicContent", c.param("topicContent"));
        topic.put("topicImg", c.param("topicImg"));
        topic.put("browseNum", 0);
        topic.put("likeNum", 0);
        topic.put("replyNum", 0);
        topics.add(0, topic);
        return Backend.ok(topic.get("topicId"));
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private Map<String, Object> find(List<Map<String, Object>> list, String key, String id) {
        for (Map<String, Object> item : list) {
            if (item.get(key).equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** A topic, news item or opinion with the asking member's own states; opening one counts a read. */
    private Object detail(List<Map<String, Object>> list, String key, String id, String memberId, boolean read) {
        Map<String, Object> item = find(list, key, id);
        if (item == null) {
            return Backend.fail("内容不存在");
        }
        if (read) {
            item.put("browseNum", ((Number) item.getOrDefault("browseNum", 0)).intValue() + 1);
        }
        Map<String, Object> reply = new LinkedHashMap<>(item);
        for (String kind : new String[]{"attention", "like", "collect"}) {
            reply.put(kind, on(kind, id, memberId) ? 1 : 0);
        }
        return Backend.ok(reply);
    }

    private boolean exists(String id) {
        return find(topics, "topicId", id) != null || find(news, "informationId", id) != null
                || find(opinions, "opinionId", id) != null;
    }

    private Object commentList(Call c) {
        String userId = c.param("userId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> comment : comments.getOrDefault(c.param("beDiscussId"), List.of())) {
            Map<String, Object> row = new LinkedHashMap<>(comment);
            row.put("likeNum", count("like", (String) comment.get("discussId")));
            row.put("like", on("like", (String) comment.get("discussId"), userId) ? 1 : 0);
            rows.add(row);
        }
        return Backend.ok(page(rows, c));
    }

    private Object insertComment(Call c) {
        Member member = backend.accounts.byId(c.param("memberId"));
        String id = c.param("beDiscussId");
        if (member == null) {
            return Backend.fail("请先登录");
        }
        if (id == null || !exists(id)) {
            return Backend.fail("内容不存在");
        }
        if (blank(c.param("discussContent"))) {
            return Backend.fail("请输入评论内容");
        }
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("discussId", "D" + ++next);
        comment.put("beDiscussId", id);
        comment.put("memberId", member.id);
        comment.put("memberName", blank(c.param("memberName")) ? member.nickName : c.param("memberName"));
        comment.put("memberPhoto", member.avatar);
        comment.put("discussType", c.param("discussType"));
        comment.put("discussDate", now());
        comment.put("discussContent", c.param("discussContent"));
        comments.computeIfAbsent(id, k -> new ArrayList<>()).add(0, comment);
        return Backend.ok(comment.get("discussId"));
    }

    /** Turns the member's like, collect or follow of the item over and answers the new state (0 off, 1 on). */
    private Object toggle(String kind, String id, Call c) {
        Member member = backend.accounts.byId(c.param("userId"));
        if (member == null) {
            return Backend.fail("请先登录");
        }
        if (id == null || id.isEmpty()) {
            return Backend.fail("参数错误");
        }
        Set<String> members = marks.computeIfAbsent(kind + ":" + id, k -> new LinkedHashSet<>());
        boolean now = members.add(member.id) || !members.remove(member.id);
        return Backend.reply(200, now ? "操作成功" : "已取消", now ? 1 : 0);
    }

    /** The members who traded, ranked by monthly profit rate (1), total profit rate (2) or followers (3), one page of them. */
    private Object ranking(Call c, int by) {
        String userId = c.param("userId");
        List<Map<String, Object>> rows = new ArrayList<>();
        Set<String> traders = new LinkedHashSet<>();
        for (Trade.Deal deal : backend.trade.deals) {
            traders.add(deal.buyer);
            traders.add(deal.seller);
        }
        for (String memberId : traders) {
            Member member = backend.accounts.byId(memberId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("memberId", memberId);
            row.put("memberName", member != null ? member.nickName : memberId);
            row.put("avatar", member != null ? member.avatar : null);
            row.put("attentionNum", count("attention", memberId));
            row.put("attention", on("attention", memberId, userId) ? 1 : 0);
            row.putAll(backend.trade.lastDeal(memberId));
            double cost = 0;
            for (Map<String, Object> h : backend.trade.holdings(memberId)) {
                cost += ((Number) h.get("totalCost")).doubleValue();
            }
            row.put("profit", by == 2 ? Trade.rate(backend.trade.totalProfit(memberId), cost) : backend.trade.monthProfitRate(memberId));
            rows.add(row);
        }
        rows.sort(Comparator.comparingDouble(r -> -((Number) r.get(by == 3 ? "attentionNum" : "profit")).doubleValue()));
        Map<String, Object> page = page(rows, c), list = new LinkedHashMap<>(), pages = new LinkedHashMap<>();
        pages.put("pages", page.get("totalPageNum"));
        list.put("page", pages);
        list.put("date", page.get("data"));
        return Backend.ok(list);
    }
}
