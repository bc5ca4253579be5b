package com.pelretra.belnevia;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pelretra.belnevia.netcore.NetWorkInterceptorCallBackListener;
import com.pelretra.belnevia.worker.BTInstructSyncWorker;

/**
 * 应用入口
 */
public class VApplication extends Application implements NetWorkInterceptorCallBackListener {

    private static VApplication instance;
    //处于前台的界面数
    private static int foregroundCount;

    public static VApplication getInstance() {
        return instance;
    }

    public static boolean isForeground() {
        return foregroundCount > 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 蓝牙指令上报线程，整个应用只有一个
        BTInstructSyncWorker.getInstance().startWork();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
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

    @Override
    public void tokenError() {
    }

    @Override
    public void withoutPermission() {
    }
}
