/*
 * Plain holder for one member's profile: nickname, avatar, login account, bound phone and real
 * name, all strings. Every getter returns its field as stored, and any field never set reads null.
 */
package com.belrerel.lrw.master.domain;

//Member detail
public class UserMaterialInfo {
    private String nickName;
    private String avatar;
    private String loginAccount;
    /**
     * Kept as an unchecked String; CheckUtils.checkPhoneNumber is not applied here.
     */
    private String boundPhone;
    private String realName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getBoundPhone() {
        return boundPhone;
    }

    public void setBoundPhone(String boundPhone) {
        this.boundPhone = boundPhone;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
