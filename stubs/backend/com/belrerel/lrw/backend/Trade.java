package com.belrerel.lrw.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Products (data.json "products"), their order books and trades; a member's holdings are replayed from the seed
 * stock (data.json members[].holdings) and the trades; members[].offers rest in the books as sell orders.
 */
public final class Trade {
    /** An order in a product's book. */
    public static final class Order {
        public final String id, memberId, productId;
        public final boolean buy;
        public final double price;
        public final int quantity;
        public final long time;
        public int done;
        public double doneAmount;
        public boolean open = true;

        Order(String id, String memberId, String productId, boolean buy, double price, int quantity, long time) {
            this.id = id;
            this.memberId = memberId;
            this.productId = productId;
            this.buy = buy;
            this.price = price;
            this.quantity = quantity;
            this.time = time;
        }
    }

    /** A trade done. */
    public static final class Deal {
        public final String id, productId, buyer, seller;
        public final double price;
        public final int quantity;
        public final long time;

        Deal(String id, String productId, String buyer, String seller, double price, int quantity, long time) {
            this.id = id;
            this.productId = productId;
            this.buyer = buyer;
            this.seller = seller;
            this.price = price;
            this.quantity = quantity;
            this.time = time;
        }
    }

    private final Backend backend;
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Deal> deals = new ArrayList<>();
    /** Seed stock: memberId, productId, quantity, cost price. */
    private final List<Object[]> seeds = new ArrayList<>();
    private int next;

    Trade(Backend backend) {
        this.backend = backend;
        JSONArray list = backend.data.getJSONArray("products");
        for (int i = 0; list != null && i < list.size(); i++) {
            products.put(list.getJSONObject(i).getString("productId"), list.getJSONObject(i));
        }
        JSONArray members = backend.data.getJSONArray("members");
        for (int i = 0; members != null && i < members.size(); i++) {
            JSONObject m = members.getJSONObject(i);
            String id = m.getString("id");
            JSONArray held = m.getJSONArray("holdings");
            for (int j = 0; held != null && j < held.size(); j++) {
                JSONObject h = held.getJSONObject(j);
                seeds.add(new Object[]{id, h.getString("productId"), h.getIntValue("quantity"), h.getDoubleValue("cost")});
            }
            JSONArray offers = m.getJSONArray("offers");
            for (int j = 0; offers != null && j < offers.size(); j++) {
                JSONObject o = offers.getJSONObject(j);
                order(id, o.getString("productId"), false, o.getDoubleValue("price"), o.getIntValue("quantity"));
            }
        }
        backend.route("/product/homePageProduct", call -> Backend.ok(recommended()));
        backend.route("/trade/product/price/rate/*", call -> products.containsKey(call.rest)
                ? figures(call.rest) : Backend.fail("产品不存在"));
        backend.route("/trade/fiveRangeInfo", call -> {
            Map<String, Object> five = new LinkedHashMap<>();
            five.put("bookSaleInfos", levels(call.param("productId"), false));
            five.put("bookBuyInfos", levels(call.param("productId"), true));
            return Backend.ok(five);
        });
        backend.route("/trade/productTradeInfo", call -> {
            List<Object> rows = new ArrayList<>();
            for (int i = deals.size() - 1; i >= 0; i--) {
                Deal d = deals.get(i);
                if (d.productId.equals(call.param("productId"))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("productUuid", d.productId);
                    row.put("createDate", time(d.time));
                    row.put("tradePrice", d.price);
                    row.put("tradeQuantity", d.quantity);
                    row.put("requestUuid", d.id);
                    rows.add(row);
                }
            }
            return Backend.ok(rows);
        });
        backend.route("/trade/productTrade", call -> {
            String type = call.param("tradeType");
            String error = place(call.param("userUuid"), call.param("productUuid"), "buy".equals(type),
                    number(call.param("price")), number(call.param("quantity")));
            return error == null ? Backend.ok(null) : Backend.fail(error);
        });
        backend.route("/trade/queryTradingBook", call -> Backend.ok(book(call.param("memberId"), null)));
        backend.route("/trade/stockManagement", call -> Backend.ok(book(call.param("memberId"), call.param("type"))));
        backend.route("/trade/cancel", call -> {
            Order o = find(call.param("bookUuid"));
            if (o == null || !o.open || !o.memberId.equals(call.param("userUuid"))) {
                return Backend.fail("委托不存在或已成交");
            }
            cancel(o);
            return Backend.ok(null);
        });
        backend.route("/trade/tradeNummber", call -> {
            Map<String, Object> n = new LinkedHashMap<>();
            List<Map<String, Object>> book = book(call.param("memberId"), null);
            int buy = 0;
            for (Map<String, Object> row : book) {
                buy += "buy".equals(row.get("tradeBookType")) ? 1 : 0;
            }
            n.put("sale", book.size() - buy);
            n.put("buy", buy);
            return Backend.ok(n);
        });
        backend.route("/report/trade/trade/stock/*", call -> Backend.ok(holdings(call.rest)));
        backend.route("/report/trade/profitInfo/*", call -> {
            Map<String, Object> p = new LinkedHashMap<>();
            int quantity = 0;
            double cost = 0, profit = 0, today = 0;
            for (Map<String, Object> h : holdings(call.rest)) {
                quantity += (Integer) h.get("stockTotalQuantity");
                cost += (Double) h.get("totalCost");
                profit += (Double) h.get("totalProfit");
                double yesterday = price((String) h.get("productUuid"), day(-1));
                today += ((Double) h.get("lastTradePrice") - yesterday) * (Integer) h.get("stockTotalQuantity");
            }
            p.put("totalQuantity", quantity);
            p.put("totalCost", round(cost));
            p.put("todayIncrease", round(today));
            p.put("expectedProfit", round(profit));
            return p;
        });
        backend.route("/report/trade/order/list", call -> {
            JSONObject data = call.json().getJSONObject("data");
            String member = data != null ? data.getString("userUuid") : call.param("userUuid");
            List<Object> rows = new ArrayList<>();
            for (int i = orders.size() - 1; i >= 0; i--) {
                Order o = orders.get(i);
                if (o.memberId.equals(member)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("productName", name(o.productId));
                    row.put("tradeType", o.buy ? "buy" : "sale");
                    row.put("tradePrice", o.price);
                    row.put("tradeQuantity", o.quantity);
                    row.put("createDate", time(o.time));
                    rows.add(row);
                }
            }
            return Backend.reply(0, "成功", rows);
        });
    }

    // ---- public API for Finance and Community ----

    /** The member's holdings as TradeProfitInfo rows (stock held or locked now). */
    public List<Map<String, Object>> holdings(String memberId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, double[]> e : positions(memberId, Long.MAX_VALUE).entrySet()) {
            double[] p = e.getValue();
            if (p[0] <= 0) {
                continue;
            }
            String id = e.getKey();
            int locked = locked(memberId, id);
            double last = price(id, now);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userUuid", memberId);
            row.put("productUuid", id);
            row.put("productName", name(id));
            row.put("lastTradePrice", last);
            row.put("proPickupPrice", products.containsKey(id) ? products.get(id).getDoubleValue("proPickupPrice") : 0.0);
            row.put("totalMarketValue", round(last * p[0]));
            row.put("tradeDays", products.containsKey(id) ? products.get(id).getIntValue("residueDay") : 0);
            row.put("totalProfit", round(last * p[0] - p[1] + p[2]));
            row.put("totalProfitRate", rate(last * p[0] - p[1] + p[2], p[1]));
            row.put("stockQuantity", (int) p[0] - locked);
            row.put("stockLockQuantity", locked);
            row.put("stockTotalQuantity", (int) p[0]);
            row.put("totalCost", round(p[1]));
            row.put("avgCost", round(p[1] / p[0]));
            rows.add(row);
        }
        return rows;
    }

    /**
     * The member's figures at the end of a day (yyyy-MM-dd), as a UserProfitListInfo row: the day's trades and
     * orders, cost and market value of the stock then held, profit so far (sold + held at that day's prices) and
     * the day's change of it.
     */
    public Map<String, Object> day(String memberId, String day) {
        long end = end(day), start = end - 86400000L;
        double[] now = totals(memberId, end), before = totals(memberId, start);
        int trades = 0, books = 0;
        double todayCost = 0;
        for (Deal d : deals) {
            if (d.time > start && d.time <= end && (d.buyer.equals(memberId) || d.seller.equals(memberId))) {
                trades++;
                todayCost += d.buyer.equals(memberId) ? d.price * d.quantity : 0;
            }
        }
        for (Order o : orders) {
            books += o.time > start && o.time <= end && o.memberId.equals(memberId) ? 1 : 0;
        }
        double todayProfit = now[3] - before[3];
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("createDateDay", day);
        row.put("userUuid", memberId);
        row.put("todayTradeNumber", trades);
        row.put("todayBookNumber", books);
        row.put("todayCost", round(todayCost));
        row.put("todayProfit", round(todayProfit));
        row.put("todayProfitRate", rate(todayProfit, before[1] + todayCost));
        row.put("totalQuantity", (int) now[0]);
        row.put("totalCost", round(now[1]));
        row.put("totalMarketValue", round(now[2]));
        row.put("totalProfit", round(now[3]));
        row.put("totalProfitRate", rate(now[3], now[1]));
        return row;
    }

    /** Days from the member's first order or trade to today, newest first (yyyy-MM-dd). */
    public List<String> days(String memberId) {
        long first = System.currentTimeMillis();
        for (Order o : orders) {
            first = o.memberId.equals(memberId) ? Math.min(first, o.time) : first;
        }
        List<String> days = new ArrayList<>();
        String firstDay = date(first);
        for (int i = 0; days.isEmpty() || !days.get(days.size() - 1).equals(firstDay); i--) {
            days.add(day(i));
        }
        return days;
    }

    /** Market value of the member's stock now. */
    public double marketValue(String memberId) {
        return round(totals(memberId, System.currentTimeMillis())[2]);
    }

    /** Profit so far: sold stock's gain plus held stock at the latest prices. */
    public double totalProfit(String memberId) {
        return round(totals(memberId, System.currentTimeMillis())[3]);
    }

    /** This month's profit (change since the end of last month) over the cost then and bought since, as a fraction. */
    public double monthProfitRate(String memberId) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        long start = end(date(c.getTimeInMillis())) - 86400000L;
        double[] now = totals(memberId, System.currentTimeMillis()), before = totals(memberId, start);
        double bought = 0;
        for (Deal d : deals) {
            bought += d.time > start && d.buyer.equals(memberId) ? d.price * d.quantity : 0;
        }
        return rate(now[3] - before[3], before[1] + bought);
    }

    /** The member's latest trade as productId, productName, productPrice, dealDate; null when none. */
    public Map<String, Object> lastDeal(String memberId) {
        for (int i = deals.size() - 1; i >= 0; i--) {
            Deal d = deals.get(i);
            if (d.buyer.equals(memberId) || d.seller.equals(memberId)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("productId", d.productId);
                row.put("productName", name(d.productId));
                row.put("productPrice", d.price);
                row.put("dealDate", time(d.time));
                return row;
            }
        }
        return null;
    }

    /** A product's closing price of a day (yyyy-MM-dd): its last trade by then, else its seed lastPrice. */
    public double price(String productId, String day) {
        return price(productId, end(day));
    }

    /** Places an order (checks, freezes or locks, matches); returns the refusal, or null when placed. */
    public String place(String memberId, String productId, boolean buy, double price, double quantity) {
        if (!products.containsKey(productId)) {
            return "产品不存在";
        }
        if (!(price > 0) || !(quantity > 0) || quantity != Math.floor(quantity)) {
            return "价格或数量有误";
        }
        if (buy && round(price * quantity) > backend.finance.wallet(memberId).amount) {
            return "可用资金不足";
        }
        if (!buy && quantity > free(memberId, productId)) {
            return "可卖数量不足";
        }
        order(memberId, productId, buy, price, (int) quantity);
        return null;
    }

    // ---- book and trades ----

    private void order(String memberId, String productId, boolean buy, double price, int quantity) {
        Order o = new Order("B" + (++next), memberId, productId, buy, price, quantity, System.currentTimeMillis());
        if (buy) {
            var w = backend.finance.wallet(memberId);
            w.amount = round(w.amount - price * quantity);
            w.unableAmount = round(w.unableAmount + price * quantity);
        }
        orders.add(o);
        for (Order best = best(o); best != null && o.open; best = best(o)) {
            Order b = buy ? o : best, s = buy ? best : o;
            int q = Math.min(b.quantity - b.done, s.quantity - s.done);
            Deal d = new Deal("T" + (++next), productId, b.memberId, s.memberId, best.price, q, System.currentTimeMillis());
            deals.add(d);
            var bw = backend.finance.wallet(b.memberId);
            var sw = backend.finance.wallet(s.memberId);
            bw.unableAmount = round(bw.unableAmount - b.price * q);
            bw.amount = round(bw.amount + (b.price - d.price) * q);
            sw.amount = round(sw.amount + d.price * q);
            for (Order x : new Order[]{b, s}) {
                x.done += q;
                x.doneAmount = round(x.doneAmount + d.price * q);
                x.open = x.done < x.quantity;
            }
        }
    }

    /** The best open opposite order that crosses o: best price, then the earliest. */
    private Order best(Order o) {
        Order best = null;
        for (Order x : orders) {
            if (x.open && x != o && x.buy != o.buy && x.productId.equals(o.productId)
                    && (o.buy ? x.price <= o.price : x.price >= o.price)
                    && (best == null || (o.buy ? x.price < best.price : x.price > best.price))) {
                best = x;
            }
        }
        return best;
    }

    private void cancel(Order o) {
        o.open = false;
        if (o.buy) {
            var w = backend.finance.wallet(o.memberId);
            double held = o.price * (o.quantity - o.done);
            w.unableAmount = round(w.unableAmount - held);
            w.amount = round(w.amount + held);
        }
    }

    private Order find(String id) {
        for (Order o : orders) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** The member's open orders (of one side when type is buy/sale) as RevokeInfo rows, newest first. */
    private List<Map<String, Object>> book(String memberId, String type) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.open && o.memberId.equals(memberId) && (type == null || type.equals(o.buy ? "buy" : "sale"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("productId", o.productId);
                row.put("productName", name(o.productId));
                row.put("bookUuid", o.id);
                row.put("tradeBookType", o.buy ? "buy" : "sale");
                row.put("entrustPrice", o.price);
                row.put("alreadySalePrice", o.done > 0 ? round(o.doneAmount / o.done) : 0.0);
                row.put("quantityLog", o.quantity);
                row.put("alreadySalequantity", o.done);
                row.put("createDate", time(o.time));
                rows.add(row);
            }
        }
        return rows;
    }

    /** Five levels of one side: best prices first with their summed open quantities, then empty levels. */
    private List<Map<String, Object>> levels(String productId, boolean buy) {
        Map<Double, Integer> sums = new java.util.TreeMap<>(buy ? java.util.Collections.reverseOrder() : null);
        for (Order o : orders) {
            if (o.open && o.buy == buy && o.productId.equals(productId)) {
                sums.merge(o.price, o.quantity - o.done, Integer::sum);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<Double, Integer> e : sums.entrySet()) {
            rows.add(level(e.getKey(), e.getValue()));
        }
        while (rows.size() < 5) {
            rows.add(level(0, 0));
        }
        return rows.subList(0, 5);
    }

    private static Map<String, Object> level(double price, int quantity) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("price", price);
        row.put("quantity", quantity);
        return row;
    }

    // ---- figures ----

    private List<Map<String, Object>> recommended() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JSONObject p : products.values()) {
            Map<String, Object> row = new LinkedHashMap<>(p);
            row.put("lastPrice", price(p.getString("productId"), System.currentTimeMillis()));
            rows.add(row);
        }
        return rows;
    }

    /** ProductDetailInfo, no wrapper (ProductDetailActivity reads it bare): prices from the trades, book totals from the open orders. */
    private Map<String, Object> figures(String id) {
        String today = day(0);
        long start = end(today) - 86400000L;
        double yesterday = price(id, start), first = 0, last = price(id, System.currentTimeMillis());
        double todayFirst = 0, max = 0, min = 0;
        long updated = 0;
        for (Deal d : deals) {
            if (d.productId.equals(id)) {
                first = first == 0 ? d.price : first;
                updated = d.time;
                if (d.time > start) {
                    todayFirst = todayFirst == 0 ? d.price : todayFirst;
                    max = Math.max(max, d.price);
                    min = min == 0 ? d.price : Math.min(min, d.price);
                }
            }
        }
        int buyQ = 0, saleQ = 0;
        double buyA = 0, saleA = 0;
        for (Order o : orders) {
            if (o.open && o.productId.equals(id)) {
                int q = o.quantity - o.done;
                buyQ += o.buy ? q : 0;
                buyA += o.buy ? o.price * q : 0;
                saleQ += o.buy ? 0 : q;
                saleA += o.buy ? 0 : o.price * q;
            }
        }
        JSONObject p = products.get(id);
        double issue = p.getDoubleValue("proSalesPrice");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("productUuid", id);
        row.put("updateDate", updated > 0 ? time(updated) : today);
        row.put("proPickupPrice", p.getDoubleValue("proPickupPrice"));
        row.put("maxPrice", max);
        row.put("minPrice", min);
        row.put("totalBookBuyQuantity", buyQ);
        row.put("totalBookSaleQuantity", saleQ);
        row.put("avgBookBuyPrice", buyQ > 0 ? round(buyA / buyQ) : 0.0);
        row.put("avgBookSalePrice", saleQ > 0 ? round(saleA / saleQ) : 0.0);
        row.put("yesterdayEndPrice", yesterday);
        row.put("firstPrice", first);
        row.put("endPrice", last);
        row.put("todayFirstPrice", todayFirst);
        row.put("todayEndPrice", todayFirst > 0 ? last : 0.0);
        row.put("totalProfit", round(last - issue));
        row.put("totalProfitRate", rate(last - issue, issue));
        row.put("todayProfit", round(last - yesterday));
        row.put("todayProfitRate", rate(last - yesterday, yesterday));
        return row;
    }

    /** productId -> {quantity, cost of what is held, gain of what was sold}, replayed up to a time. */
    private Map<String, double[]> positions(String memberId, long until) {
        Map<String, double[]> map = new LinkedHashMap<>();
        for (Object[] s : seeds) {
            if (s[0].equals(memberId)) {
                double[] p = map.computeIfAbsent((String) s[1], k -> new double[3]);
                p[0] += (Integer) s[2];
                p[1] += (Integer) s[2] * (Double) s[3];
            }
        }
        for (Deal d : deals) {
            if (d.time > until || !(d.buyer.equals(memberId) || d.seller.equals(memberId))) {
                continue;
            }
            double[] p = map.computeIfAbsent(d.productId, k -> new double[3]);
            if (d.buyer.equals(memberId)) {
                p[0] += d.quantity;
                p[1] += d.price * d.quantity;
            }
            if (d.seller.equals(memberId)) {
                double avg = p[0] > 0 ? p[1] / p[0] : 0;
                p[2] += (d.price - avg) * d.quantity;
                p[1] -= avg * d.quantity;
                p[0] -= d.quantity;
            }
        }
        return map;
    }

    /** {quantity, cost, market value, profit} of all the member's stock at a time. */
    private double[] totals(String memberId, long until) {
        double[] t = new double[4];
        for (Map.Entry<String, double[]> e : positions(memberId, until).entrySet()) {
            double[] p = e.getValue();
            double value = p[0] * price(e.getKey(), until);
            t[0] += p[0];
            t[1] += p[1];
            t[2] += value;
            t[3] += value - p[1] + p[2];
        }
        return t;
    }

    private int locked(String memberId, String productId) {
        int locked = 0;
        for (Order o : orders) {
            locked += o.open && !o.buy && o.memberId.equals(memberId) && o.productId.equals(productId) ? o.quantity - o.done : 0;
        }
        return locked;
    }

    private int free(String memberId, String productId) {
        double[] p = positions(memberId, Long.MAX_VALUE).get(productId);
        return (p == null ? 0 : (int) p[0]) - locked(memberId, productId);
    }

    private double price(String productId, long until) {
        for (int i = deals.size() - 1; i >= 0; i--) {
            if (deals.get(i).productId.equals(productId) && deals.get(i).time <= until) {
                return deals.get(i).price;
            }
        }
        return products.containsKey(productId) ? products.get(productId).getDoubleValue("lastPrice") : 0;
    }

    private String name(String productId) {
        return products.containsKey(productId) ? products.get(productId).getString("productName") : productId;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** A fraction (0.05 = 5%, as NumberUtils.getDoubleRate shows it), 0 without a base. */
    public static double rate(double part, double base) {
        return base > 0 ? Math.round(part / base * 10000) / 10000.0 : 0.0;
    }

    static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static String date(long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    private static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    /** Today moved by some days, yyyy-MM-dd. */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return date(c.getTimeInMillis());
    }

    /** The last millisecond of a day. */
    private static long end(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime() + 86400000L - 1;
        } catch (Exception e) {
            throw new IllegalArgumentException(day);
        }
    }
}
