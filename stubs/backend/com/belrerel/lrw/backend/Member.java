package com.belrerel.lrw.backend;

/** A member of the service, as the account calls keep it. */
public final class Member {
    public final String id;
    public final String phone;
    public String password;
    public String token;
    public String nickName;
    public String avatar;
    public String realName;

    public Member(String id, String phone, String password) {
        this.id = id;
        this.phone = phone;
        this.password = password;
        this.nickName = phone;
    }
}
