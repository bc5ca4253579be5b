/*
 * Application that keeps a static instance, counts started activities to tell whether the app is
 * in the foreground, and initialises networking at start when a server address is saved. It is
 * also the network interceptor listener. On a token error with no stored login token, it only
 * broadcasts the logout action. Otherwise it shows a message and runs the full logout: clear user
 * info, broadcast, open the login screen.
 */
package com.pelretra.belnevia;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelretra.belnevia.login.LoginActivity;
import com.pelretra.belnevia.netcore.NetWorkInterceptorCallBackListener;
import com.pelretra.belnevia.utils.IPsUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.belnevia.worker.BTInstructSyncWorker;
import com.pelretra.custom_view.MyToast;

/**
 * 应用入口
 */
public class VApplication extends Application implements NetWorkInterceptorCallBackListener {

    /**
     * Local broadcast sent from both logout paths; receivers registered for this action react to
     * logout.
     */
    private static final String ACTION_LOGOUT = "com.pelretra.belnevia.USER_LOGOUT";
    private static VApplication instance;
    //处于前台的界面数
    private static int foregroundCount;

    public static VApplication getInstance() {
        return instance;
    }

    /**
     * True while at least one activity is between onStart and onStop.
     */
    public static boolean isForeground() {
        return foregroundCount > 0;
    }

    /**
     * 退出登录：清除保存的用户，关闭不需要保留的界面，打开登录页
     */
    public static void userLogout() {
        // Cleared before the broadcast, so receivers already find no saved user.
        UserUtil.clearUserInfo();
        LocalBroadcastManager.getInstance(instance).sendBroadcast(new Intent(ACTION_LOGOUT));
        Intent intent = new Intent(instance, LoginActivity.class);
        // NEW_TASK is required because the start comes from the Application context rather than an
        // activity; CLEAR_TOP removes screens above an existing login screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        instance.startActivity(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        foregroundCount = 0;
        // 蓝牙指令上报线程，整个应用只有一个
        BTInstructSyncWorker.getInstance().startWork();
        //已保存服务器地址时直接初始化网络
        String ips = IPsUtil.getIpPortWithVersion();
        if (!TextUtils.isEmpty(ips)) {
            PelretraApi.initNetwork(ips, this);
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Counting start and stop, not resume and pause, keeps a screen partly covered by
                // a dialog counted as foreground.
                foregroundCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Each start is matched by a stop, so the count returns to 0 once every activity
                // is stopped.
                foregroundCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    //登录失效
    @Override
    public void tokenError() {
        // An empty token means the user has already logged out, so no message or new login screen
        // is shown.
        if (TextUtils.isEmpty(UserUtil.getLoginToken())) {
            //已退出登录：只关闭之后打开的需要登录的界面
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_LOGOUT));
            return;
        }
        MyToast.show(this, "登录已失效，请重新登录", false);
        userLogout();
    }

    //没有权限
    @Override
    public void withoutPermission() {
        MyToast.show(this, "没有权限进行此操作", false);
    }
}
