/*
 * Sets up process-wide services in onCreate and keeps the logged-in User. onCreate initialises
 * xUtils and publishes itself through the static applicationContext and instance fields. It then
 * initialises the Hyphenate chat client, but only in the app's main process, found by matching the
 * current pid through getAppName, and finally configures Universal Image Loader. The login user is
 * stored in the private shared-preferences file named by PARAM_NAME and cached in the user field.
 * saveUser writes it, getLoginUser reads it lazily, and logout clears both.
 */
package com.belrerel.lrw.master;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.belrerel.lrw.BuildConfig;
import com.belrerel.lrw.chat.domain.User;

import java.util.Iterator;
import java.util.List;

import org.xutils.x;

public class ChatApplication extends Application {

    /**
     * Set in onCreate. saveUser, getLoginUser and logout open preferences through it, so onCreate
     * must have run before they are called.
     */
    public static Context applicationContext;

    public static final String TAG = "AAA_ChatApplication";

    private static ChatApplication instance;
    private static final String PARAM_NAME = "LRWLoginUser";

    private User user;

    @Override
    public void onCreate() {
        super.onCreate();
        //xutils
        x.Ext.init(this);
        x.Ext.setDebug(BuildConfig.DEBUG);


        applicationContext = this;
        instance = this;

        //初始化环信
        initEaseMob();


        //universalimageloader加载类
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)         // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)          // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT) //设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The disc cache is capped at 50 × 1024 × 1024 = 52,428,800 bytes and 100 files.
        // ImageLoader must be initialised before any image is loaded through its singleton.
        ImageLoaderConfiguration configuration
                = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .discCacheSize(50 * 1024 * 1024)// 文件缓存的最大容量
                .discCacheFileCount(100)// 文件数量
                .writeDebugLogs()
                .build();

        ImageLoader.getInstance().init(configuration);
    }


    /**
     * @描述: 初始化环信
     */
    private void initEaseMob() {
        EMOptions options = new EMOptions();
        options.setAcceptInvitationAlways(false);//添加好友需要授权

        options.setAutoTransferMessageAttachments(true);//自动传输消息附件
        options.setAutoDownloadThumbnail(true);//自动下载缩略图

        //根据进程名判断是不是主进程,获取当前进程id
        int pid = android.os.Process.myPid();
        //根据进程id获取进程名
        String processAppName = getAppName(pid);
        //如果等于null或者不是自己包名，说明是其他进程
        if (processAppName == null || !processAppName.equalsIgnoreCase(getPackageName())) {
            // Application.onCreate runs once in every process of the app, so any secondary process
            // returns here without initialising the chat client.
            Log.e(TAG, "enter the service process!");
            return;
        }

        EMClient.getInstance().init(this, options);
        //在做打包混淆时，要关闭debug模式，避免消耗不必要的资源
        EMClient.getInstance().setDebugMode(true);
    }

    /**
     * @描述: 通过进程号获取进程名
     */
    private String getAppName(int pID) {
        // Stays null if no running process has this pid, and initEaseMob treats that result as a
        // non-main process.
        String processName = null;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
        getPackageManager();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = iterator.next();
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    /**
     * Returns null until onCreate has stored this instance.
     */
    public static ChatApplication getInstance() {
        return instance;
    }


    // ======================== 保存登录用户信息 ===================================================

    //注冊成功后将用户数据写在sp中
    public void saveUser(User user, String accountInput, String pwdInput) {
        // Each call first wipes the file and drops the cached user. A null user therefore acts
        // like logout, and the next getLoginUser call reloads from disk.
        SharedPreferences sp = applicationContext.getSharedPreferences(PARAM_NAME, MODE_PRIVATE);
        sp.edit().clear().commit();
        this.user = null;
        if (user != null) {
            // accountInput and pwdInput come from the method parameters, not from the User's own
            // fields. commit writes synchronously before returning.
            sp.edit()
                    .putInt("isSign", user.getIsSign())
                    .putString("memberVoId", user.getMemberVoId())
                    .putString("memberName", user.getMemberName())
                    .putString("token", user.getToken())
                    .putString("avatar", user.getAvatar())
                    .putString("phone", user.getPhone())
                    .putString("accountInput", accountInput)
                    .putString("pwdInput", pwdInput)
                    .commit();
            Log.e(TAG, "saveUser: 用户信息保存成功");
            return;
        }
        sp.edit().clear().commit();
    }

    //返回登录用户对象
    public User getLoginUser() {
        SharedPreferences sp = applicationContext.getSharedPreferences(PARAM_NAME, MODE_PRIVATE);
        if (user == null) {
            // A user is rebuilt only if memberVoId is stored and non-null; otherwise null is
            // returned. Once cached, the same object is returned without rereading preferences
            // until saveUser or logout resets it.
            if (sp.contains("memberVoId") && sp.getString("memberVoId", null) != null) {
                user = new User();
                // A missing isSign reads as 0, and missing strings read as null.
                user.setIsSign(sp.getInt("isSign", 0));
                user.setMemberVoId(sp.getString("memberVoId", null));
                user.setMemberName(sp.getString("memberName", null));
                user.setToken(sp.getString("token", null));
                user.setAvatar(sp.getString("avatar", null));
                user.setPhone(sp.getString("phone", null));
                user.setAccountInput(sp.getString("accountInput", null));
                user.setPwdInput(sp.getString("pwdInput", null));
            }
        }
        return user;
    }

    /**
     * 退出登录,清空数据
     */
    public void logout() {
        // clear removes every key in this preferences file, not only the user fields, and the
        // in-memory cache is dropped as well.
        SharedPreferences sp = applicationContext.getSharedPreferences(PARAM_NAME, MODE_PRIVATE);
        sp.edit().clear().commit();
        user = null;
    }
}
