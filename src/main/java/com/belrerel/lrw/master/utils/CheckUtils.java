/*
 * Static checks: one asks the system connectivity service whether an active network is connected,
 * and the other two match a phone number and a password against fixed regular expressions. Each
 * returns false on null input instead of throwing.
 */
package com.belrerel.lrw.master.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckUtils {

    /** 网络是否可用 */
    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 大陆11位手机号 */
    public static boolean checkPhoneNumber(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /** 密码：6-16位字母或数字 */
    public static boolean checkUserpwd(String pwd) {
        return pwd != null && pwd.matches("^[a-zA-Z0-9]{6,16}$");
    }
}
