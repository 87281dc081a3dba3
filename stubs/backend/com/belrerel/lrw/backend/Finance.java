package com.belrerel.lrw.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Each member's cash (data.json members[].cash), the bank card signed to the member (card numbers looked up in
 * data.json "banks" by prefix), the RSA-sealed pay password, recharges and withdrawals (ING until the bank, which is
 * outside, confirms them through {@link #confirm}), the balance figures and the daily earnings list.
 */
public final class Finance {
    /** Cash: available and frozen. */
    public static final class Wallet {
        public double amount;
        public double unableAmount;
    }

    /** A bank card signed to a member. */
    public static final class Card {
        public final String cardNo, bankName, realName;
        public final int chargeLimit;

        Card(String cardNo, String bankName, String realName, int chargeLimit) {
            this.cardNo = cardNo;
            this.bankName = bankName;
            this.realName = realName;
            this.chargeLimit = chargeLimit;
        }
    }

    /** A recharge (direction 1) or withdrawal (0): ING, then SUCCESS or FAIL. */
    public static final class Record {
        public final String id, memberId;
        public final int direction;
        public final double amount;
        public final long time = System.currentTimeMillis();
        public double amountCurrent;
        public String state = "ING";

        Record(String id, String memberId, int direction, double amount) {
            this.id = id;
            this.memberId = memberId;
            this.direction = direction;
            this.amount = amount;
        }
    }

    private final Backend backend;
    private final Map<String, Wallet> wallets = new HashMap<>();
    /** Signed cards by member id. */
    public final Map<String, Card> cards = new LinkedHashMap<>();
    /** Pay passwords by member id. */
    public final Map<String, String> payPasswords = new HashMap<>();
    /** Recharges and withdrawals, oldest first. */
    public final List<Record> records = new ArrayList<>();
    /** The ciphertexts handed out (card descriptions, authentications) and what they stand for. */
    private final Map<String, JSONObject> sealed = new HashMap<>();
    private final Map<String, KeyPair> keys = new HashMap<>();
    private int next;

    Finance(Backend backend) {
        this.backend = backend;
        JSONArray seed = backend.data.getJSONArray("members");
        for (int i = 0; seed != null && i < seed.size(); i++) {
            JSONObject m = seed.getJSONObject(i);
            wallet(m.getString("id")).amount = m.getDoubleValue("cash");
            if (m.getString("card") != null) {
                sign(m.getString("id"), m.getString("card"), m.getString("realName"), m.getString("payPassword"));
            }
        }
        backend.route("/finance/getBalanceByUserUuid", c -> backend.accounts.byId(c.param("memberId")) == null
                ? Backend.fail("用户不存在") : Backend.ok(balance(c.param("memberId"))));
        backend.route("/finance/querySignCard", c -> {
            List<Object> list = new ArrayList<>();
            Card card = cards.get(c.param("memberId"));
            if (card != null) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("bankName", card.bankName);
                row.put("payAcntCode", card.cardNo);
                row.put("realName", card.realName);
                row.put("chargeLimit", card.chargeLimit);
                list.add(row);
            }
            return Backend.ok(list);
        });
        backend.route("/finance/getCardDescribe", c -> {
            JSONObject bank = bank(c.param("cardNo"));
            if (bank == null) {
                return Backend.fail("暂未查询到该卡，请重新输入");
            }
            JSONObject card = new JSONObject();
            card.put("cardNo", c.param("cardNo"));
            card.put("bank", bank);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("bankName", bank.getString("bankName"));
            data.put("ciphertextCardDescribe", seal("CD", card));
            return Backend.ok(data);
        });
        backend.route("/finance/realNameAuthentication", c -> {
            JSONObject card = sealed.get(c.param("ciphertextCardDescribe"));
            String name = c.param("customerName"), certNo = c.param("certNo"), tel = c.param("cardTel");
            if (card == null || backend.accounts.byId(c.param("memberId")) == null) {
                return Backend.fail("银行卡信息已失效，请重新输入");
            }
            if (name == null || name.trim().isEmpty() || "null".equals(name) || !idNumber(certNo)
                    || tel == null || !tel.matches("1\\d{10}")) {
                return Backend.fail("姓名、身份证号或手机号有误");
            }
            JSONObject auth = new JSONObject();
            auth.put("memberId", c.param("memberId"));
            auth.put("name", name.trim());
            auth.put("phone", tel);
            auth.put("card", c.param("ciphertextCardDescribe"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("signNo", "S" + (++next));
            data.put("ciphertextAuthentication", seal("CA", auth));
            return Backend.ok(data);
        });
        backend.route("/finance/sendIdentifyingCode", c -> {
            JSONObject auth = sealed.get(c.param("ciphertextAuthentication"));
            if (auth == null) {
                return Backend.fail("认证信息已失效，请重新认证");
            }
            backend.accounts.sendCode(auth.getString("phone"));
            return Backend.reply(800, "验证码已发送", null);
        });
        backend.route("/finance/signContract", c -> {
            JSONObject auth = sealed.get(c.param("ciphertextAuthentication"));
            if (auth == null || !auth.getString("card").equals(c.param("ciphertextCardDescribe"))) {
                return Backend.fail("认证信息已失效，请重新认证");
            }
            if (backend.accounts.code(auth.getString("phone")) == null) {
                return Backend.fail("请先获取验证码");
            }
            if (!backend.accounts.checkCode(auth.getString("phone"), c.param("identifyingCode"))) {
                return Backend.fail("验证码错误");
            }
            JSONObject card = sealed.get(auth.getString("card"));
            Card signed = sign(auth.getString("memberId"), card.getString("cardNo"), auth.getString("name"), null);
            Backend.log("card " + signed.cardNo + " signed to " + auth.getString("memberId"));
            return Backend.ok(null);
        });
        backend.route("/finance/getPublicKey", c -> {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KeyPair pair = generator.generateKeyPair();
            String orderId = "K" + UUID.randomUUID().toString().replace("-", "");
            keys.put(orderId, pair);
            RSAPublicKey key = (RSAPublicKey) pair.getPublic();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("orderId", orderId);
            data.put("m", key.getModulus().toString(16));
            data.put("k", key.getPublicExponent().toString(16));
            return Backend.ok(data);
        });
        backend.route("/finance/createUnlockKey", c -> {
            String password = open(c.param("orderId"), c.param("key"));
            if (password == null || !password.matches("\\d{6}")) {
                return Backend.fail("支付密码设置失败");
            }
            payPasswords.put(c.param("memberId"), password);
            return Backend.ok(null);
        });
        backend.route("/finance/checkUnlockKey", c -> payPassword(c, "key") ? Backend.ok(null) : Backend.fail("密码错误"));
        backend.route("/finance/updateUnlockKey", c -> {
            String password = open(c.param("orderId"), c.param("newKey"));
            if (!payPassword(c, "key") || password == null || !password.matches("\\d{6}")) {
                return Backend.fail("密码错误");
            }
            payPasswords.put(c.param("memberId"), password);
            return Backend.ok(null);
        });
        backend.route("/finance/createRecharge", c -> {
            String memberId = c.param("userUuid");
            double amount = c.json().getDoubleValue("amount");
            boolean withdraw = c.json().getIntValue("direction") == 0;
            Wallet w = wallet(memberId);
            if (backend.accounts.byId(memberId) == null || !(amount > 0)) {
                return Backend.fail("金额有误");
            }
            if (withdraw && !cards.containsKey(memberId)) {
                return Backend.fail("请先开户");
            }
            if (withdraw && !payPassword(c, "key")) {
                return Backend.fail("支付密码错误");
            }
            if (withdraw && amount > w.amount) {
                return Backend.fail("可用余额不足");
            }
            if (withdraw) {
                w.amount = Trade.round(w.amount - amount);
                w.unableAmount = Trade.round(w.unableAmount + amount);
            }
            Record r = new Record("R" + (++next), memberId, withdraw ? 0 : 1, amount);
            r.amountCurrent = w.amount;
            records.add(r);
            return Backend.ok(null);
        });
        backend.route("/finance/queryRecharge", c -> {
            JSONObject data = c.json().getJSONObject("data");
            String memberId = data == null ? null : data.getString("memberId");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = records.size() - 1; i >= 0; i--) {
                Record r = records.get(i);
                if (r.memberId.equals(memberId)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("direction", r.direction);
                    row.put("rechargeResultType", r.state);
                    row.put("amount", r.amount);
                    row.put("amountCurrent", r.amountCurrent);
                    row.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(r.time)));
                    rows.add(row);
                }
            }
            int size = c.intParam("pageSize", 10);
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("totalPageNum", (rows.size() + size - 1) / size);
            page.put("data", page(rows, c.intParam("pageNum", 1), size));
            return Backend.ok(page);
        });
        backend.route("/report/trade/profit/list/*", c -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String day : days(c.rest)) {
                Map<String, Object> row = backend.trade.day(c.rest, day);
                if (((Number) row.get("totalQuantity")).intValue() > 0) {
                    rows.add(row);
                }
            }
            int size = c.intParam("pageSize", 10);
            Map<String, Object> pages = new LinkedHashMap<>();
            pages.put("pages", (rows.size() + size - 1) / size);
            Map<String, Object> reply = Backend.reply(0, "成功", page(rows, c.intParam("currentPageNum", 1), size));
            reply.put("pageInfo", pages);
            return reply;
        });
    }

    public Wallet wallet(String memberId) {
        return wallets.computeIfAbsent(memberId, k -> new Wallet());
    }

    /** Binds a card (its bank looked up by prefix) to the member and sets the member's real name (and pay password). */
    public Card sign(String memberId, String cardNo, String realName, String payPassword) {
        JSONObject bank = bank(cardNo);
        Card card = new Card(cardNo, bank.getString("bankName"), realName, bank.getIntValue("chargeLimit"));
        cards.put(memberId, card);
        backend.accounts.byId(memberId).realName = realName;
        if (payPassword != null) {
            payPasswords.put(memberId, payPassword);
        }
        return card;
    }

    /**
     * The bank's confirmation of a recharge or withdrawal in progress (the bank's part: tests and tries call it, the
     * app never does): a recharge that succeeds adds its amount, a withdrawal that succeeds pays the frozen amount
     * out, one that fails gives it back. False when the record is unknown or no longer in progress.
     */
    public boolean confirm(String recordId, boolean success) {
        for (Record r : records) {
            if (r.id.equals(recordId) && "ING".equals(r.state)) {
                Wallet w = wallet(r.memberId);
                if (r.direction == 0) {
                    w.unableAmount = Trade.round(w.unableAmount - r.amount);
                }
                if (r.direction == 1 ? success : !success) {
                    w.amount = Trade.round(w.amount + r.amount);
                }
                r.state = success ? "SUCCESS" : "FAIL";
                r.amountCurrent = w.amount;
                return true;
            }
        }
        return false;
    }

    /** UserBalanceInfo: cash, the stock's market value and profits from Trade. */
    private Map<String, Object> balance(String memberId) {
        Wallet w = wallet(memberId);
        double ingWithdraw = 0, ingRecharge = 0;
        for (Record r : records) {
            if (r.memberId.equals(memberId) && "ING".equals(r.state)) {
                ingWithdraw += r.direction == 0 ? r.amount : 0;
                ingRecharge += r.direction == 1 ? r.amount : 0;
            }
        }
        double value = backend.trade.marketValue(memberId);
        Map<String, Object> today = backend.trade.day(memberId, day(0)), yesterday = backend.trade.day(memberId, day(-1));
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("amount", w.amount);
        b.put("donateAmount", 0.0);
        b.put("unableAmount", w.unableAmount);
        b.put("rechargeIngWithdraw", Trade.round(ingWithdraw));
        b.put("rechargeIngRecharge", Trade.round(ingRecharge));
        b.put("sumAmount", Trade.round(w.amount + w.unableAmount + value));
        b.put("totalMarketValue", value);
        b.put("totalProfit", backend.trade.totalProfit(memberId));
        b.put("todayProfit", today.get("todayProfit"));
        b.put("todayProfitRate", today.get("todayProfitRate"));
        b.put("yesterdayProfit", yesterday.get("todayProfit"));
        b.put("yesterdayProfitRate", yesterday.get("todayProfitRate"));
        b.put("totalValue", value);
        return b;
    }

    /** Days to list for the member, newest first: Trade's days, back to the seed's "since" for seeded stock. */
    private List<String> days(String memberId) {
        List<String> days = new ArrayList<>(backend.trade.days(memberId));
        JSONArray seed = backend.data.getJSONArray("members");
        for (int i = 0; seed != null && i < seed.size(); i++) {
            String since = seed.getJSONObject(i).getString("since");
            if (memberId.equals(seed.getJSONObject(i).getString("id")) && since != null) {
                for (int d = -days.size(); days.isEmpty() || days.get(days.size() - 1).compareTo(since) > 0; d--) {
                    days.add(day(d));
                }
            }
        }
        return days;
    }

    private static <T> List<T> page(List<T> rows, int pageNum, int size) {
        int from = Math.min(rows.size(), Math.max(0, (pageNum - 1) * size));
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The bank of a 16 to 19 digit card number, by the prefixes in data.json "banks". */
    private JSONObject bank(String cardNo) {
        JSONArray banks = backend.data.getJSONArray("banks");
        for (int i = 0; cardNo != null && cardNo.matches("\\d{16,19}") && banks != null && i < banks.size(); i++) {
            if (cardNo.startsWith(banks.getJSONObject(i).getString("prefix"))) {
                return banks.getJSONObject(i);
            }
        }
        return null;
    }

    /** An 18-character ID number whose last character is its check digit. */
    private static boolean idNumber(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private String seal(String kind, JSONObject what) {
        String token = kind + UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sealed.put(token, what);
        return token;
    }

    /** Whether the RSA-sealed password in this field is the member's pay password. */
    private boolean payPassword(Call c, String field) {
        String password = open(c.param("orderId"), c.param(field));
        return password != null && password.equals(payPasswords.get(c.param("memberId") != null
                ? c.param("memberId") : c.param("userUuid")));
    }

    /** Decrypts hex ciphertext (RSAUtils: PKCS#1 blocks of the modulus' length) with this order's key; null if it can't. */
    private String open(String orderId, String hex) {
        KeyPair pair = orderId == null ? null : keys.get(orderId);
        if (pair == null || hex == null || !hex.matches("([0-9A-Fa-f]{2})+")) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
            byte[] all = new byte[hex.length() / 2];
            for (int i = 0; i < all.length; i++) {
                all[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            int block = (((RSAPublicKey) pair.getPublic()).getModulus().bitLength() + 7) / 8;
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < all.length; i += block) {
                out.append(new String(cipher.doFinal(all, i, Math.min(block, all.length - i)), StandardCharsets.UTF_8));
            }
            return out.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
