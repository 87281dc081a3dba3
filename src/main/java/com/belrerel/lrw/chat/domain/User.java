/*
 * Holds one logged-in chat member's profile, session token and the account and password text as
 * plain mutable fields. ChatApplication.saveUser writes each field to shared preferences under a
 * key of the same name. getLoginUser rebuilds the object from those keys with the no-arg
 * constructor and the setters.
 */
package com.belrerel.lrw.chat.domain;

import com.belrerel.lrw.master.domain.MyBaseBean;

/**
 * 环信IM实体类
 */

public class User extends MyBaseBean {

    private String phone;
    private String avatar;
    private String accountInput;
    private String pwdInput;

    private int isSign;
    private String memberName;
    private String memberVoId;
    private String token;

    public User() {
    }

    /**
     * The parameter order differs from the field order: isSign, memberName, memberVoId, token,
     * avatar, phone, accountInput, pwdInput. Seven of these are Strings, so passing two of them in
     * swapped order still compiles.
     */
    public User(int isSign, String memberName, String memberVoId, String token,
                String avatar, String phone, String accountInput, String pwdInput) {
        this.isSign = isSign;
        this.memberName = memberName;
        this.memberVoId = memberVoId;
        this.token = token;

        this.avatar = avatar;
        this.phone = phone;
        this.accountInput = accountInput;
        this.pwdInput = pwdInput;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAccountInput() {
        return accountInput;
    }

    public void setAccountInput(String accountInput) {
        this.accountInput = accountInput;
    }

    public String getPwdInput() {
        return pwdInput;
    }

    public void setPwdInput(String pwdInput) {
        this.pwdInput = pwdInput;
    }

    public int getIsSign() {
        return isSign;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    /**
     * ChatApplication.getLoginUser rebuilds a user only when a non-null memberVoId is stored, so
     * this value marks a saved login.
     */
    public String getMemberVoId() {
        return memberVoId;
    }

    public void setMemberVoId(String memberVoId) {
        this.memberVoId = memberVoId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
