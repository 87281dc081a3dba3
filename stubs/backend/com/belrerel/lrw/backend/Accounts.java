package com.belrerel.lrw.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Members (seeded from data.json "members", then registered): SMS codes (the gateway is outside: a code goes to the
 * log and is kept for the check), register, login with a token, detail, nickname, avatar upload, feedback.
 */
public final class Accounts {
    private final Backend backend;
    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** Feedback texts by member id. */
    public final Map<String, List<String>> feedback = new LinkedHashMap<>();

    Accounts(Backend backend) {
        this.backend = backend;
        JSONArray seed = backend.data.getJSONArray("members");
        for (int i = 0; seed != null && i < seed.size(); i++) {
            JSONObject m = seed.getJSONObject(i);
            Member member = add(m.getString("id"), m.getString("phone"), m.getString("password"));
            member.nickName = m.getString("nickName") != null ? m.getString("nickName") : member.nickName;
            member.realName = m.getString("realName");
        }
        backend.route("/member/sendIdentifyingCode", c -> {
            if (!phone(c.param("phone"))) {
                return Backend.fail("手机号不合法");
            }
            sendCode(c.param("phone"));
            return Backend.reply(800, "验证码已发送", null);
        });
        backend.route("/member/register", c -> {
            String phone = c.param("phone"), password = c.param("password"), code = codes.get(phone);
            if (!phone(phone) || password == null || password.isEmpty()) {
                return Backend.fail("手机号或密码不合法");
            }
            if (byPhone(phone) != null) {
                return Backend.fail("该手机号已注册");
            }
            if (code == null) {
                return Backend.fail("请先获取验证码");
            }
            if (!code.equals(c.param("authCode"))) {
                return Backend.fail("验证码错误");
            }
            codes.remove(phone);
            register(phone, password);
            return Backend.ok(null);
        });
        backend.route("/member/login", c -> {
            Member m = byPhone(c.param("phone"));
            if (m == null) {
                return Backend.fail("该手机号未注册");
            }
            if (!m.password.equals(c.param("password"))) {
                return Backend.fail("密码错误，请重新输入");
            }
            m.token = UUID.randomUUID().toString().replace("-", "");
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("isSign", backend.finance.cards.containsKey(m.id) ? 1 : 0);
            user.put("memberName", m.nickName);
            user.put("memberVoId", m.id);
            user.put("token", m.token);
            user.put("avatar", m.avatar);
            user.put("phone", m.phone);
            return Backend.ok(user);
        });
        backend.route("/member/getMemberDetail", c -> {
            Member m = byId(c.param("memberId"));
            if (m == null) {
                return Backend.fail("用户不存在");
            }
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("nickName", m.nickName);
            detail.put("avatar", m.avatar);
            detail.put("loginAccount", m.phone);
            detail.put("boundPhone", m.phone);
            detail.put("realName", m.realName);
            return Backend.ok(detail);
        });
        backend.route("/member/completeMember", c -> {
            Member m = byId(c.param("memberId"));
            String nickName = c.param("nickName");
            if (m == null || nickName == null || nickName.trim().isEmpty()) {
                return Backend.fail(m == null ? "用户不存在" : "请输入昵称");
            }
            m.nickName = nickName.trim();
            return Backend.ok(null);
        });
        backend.route("/member/singleUpload", c -> {
            Member m = byId(c.param("memberId"));
            byte[] file = c.parts.get("file");
            if (m == null || file == null || file.length == 0) {
                return Backend.fail(m == null ? "用户不存在" : "请选择图片");
            }
            String path = "/upload/avatar/" + m.id + "-" + (backend.files.size() + 1) + ".png";
            backend.files.put(path, file);
            m.avatar = path;
            return Backend.ok(path);
        });
        backend.route("/member/saveFeedback", c -> {
            Member m = byId(c.param("memberId"));
            String text = c.param("feedBackContent");
            if (m == null || text == null || text.trim().isEmpty()) {
                return Backend.fail(m == null ? "用户不存在" : "请输入反馈内容");
            }
            feedback.computeIfAbsent(m.id, k -> new ArrayList<>()).add(text.trim());
            return Backend.ok(null);
        });
    }

    public Member byId(String id) {
        return id == null ? null : members.get(id);
    }

    public Member byPhone(String phone) {
        for (Member m : members.values()) {
            if (m.phone.equals(phone)) {
                return m;
            }
        }
        return null;
    }

    /** A new member with this phone and password. */
    public Member register(String phone, String password) {
        int n = members.size() + 1;
        while (members.containsKey("M" + (2000 + n))) {
            n++;
        }
        return add("M" + (2000 + n), phone, password);
    }

    /** Makes a six-digit code for this phone, as the SMS gateway would send it, and keeps it for the check. */
    public String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        Backend.log("SMS to " + phone + ": " + code);
        return code;
    }

    /** The code last sent to this phone, null when none is pending. */
    public String code(String phone) {
        return codes.get(phone);
    }

    /** Whether a pending code for this phone matches; a matched code is used up. */
    boolean checkCode(String phone, String code) {
        boolean ok = code != null && code.equals(codes.get(phone));
        if (ok) {
            codes.remove(phone);
        }
        return ok;
    }

    private Member add(String id, String phone, String password) {
        Member m = new Member(id, phone, password);
        m.avatar = "";
        members.put(id, m);
        return m;
    }

    private static boolean phone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
