/*
 * Serves as a base for screens built on AppCompatActivity, implementing BaseView. onCreate asks
 * the subclass for a default presenter, attaches it and keeps it under a fixed key, and
 * addPresenter keeps more presenters under their class names in the same map. Each lifecycle
 * callback forwards to all of them until onDestroy detaches them. A local logout broadcast
 * finishes the screen unless keepLogin is set, and MobclickAgent timing runs around resume and
 * pause while statistics is on. Progress and tips dialogs are made on first use and reused, push
 * dialogs are made per call, and the status-bar helpers choose icon color by luminance.
 */
package com.pelretra.belnevia.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelretra.custom_view.JPushMessageDialog;
import com.pelretra.custom_view.MyDialog;
import com.pelretra.custom_view.PrivacyTipsDialog;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.base.mvp.BaseView;
import com.pelretra.belnevia.base.mvp.BaseViewListener;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.AppUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 基础的activity
 */
public abstract class BaseActivityTest extends AppCompatActivity implements BaseView {

    private final String TAG = this.getClass().getSimpleName();
    //退出登录时是否保留当前界面
    private boolean keepLogin;
    //自定义的进度对话框
    private MyDialog myDialog;
    //自定义的提示对话框
    private PrivacyTipsDialog privacyTipsDialog;
    /**
     * Refers only to the newest push dialog, since each showJPshDialog call replaces it.
     */
    private JPushMessageDialog jPushMessageDialog;
    //是否要统计页面
    private boolean statistics = true;
    //默认presenter使用的名字
    private static final String DEFAULT_PRESENTER_NAME = "default";

    /**
     * Read in both onResume and onPause; set it during onCreate so the resume and pause reports
     * stay matched.
     */
    public void setStatistics(boolean statistics) {
        this.statistics = statistics;
    }

    //多个preserter的集合
    private HashMap<String, BasePresenter<BaseView>> mBasePresenters = new HashMap<>();
    //广播接收器
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Reached only through LocalBroadcastManager, so only USER_LOGOUT intents sent within this
        // app's process arrive here.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.pelretra.belnevia.USER_LOGOUT".equals(intent.getAction())) {
                if (!isKeepLogin()) {//退出登录时关闭不需要保留的界面
                    // Skipping finish while already finishing avoids a repeat call when another
                    // logout broadcast arrives during shutdown.
                    if (!isFinishing()) {
                        finish();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called just after super.onCreate, so a subclass can use getDefaultPresenter later in its
        // own onCreate. A null result stores nothing, and getDefaultPresenter then throws
        // IllegalArgumentException.
        BasePresenter<BaseView> presenter = createDefaultPresenter();
        if (presenter != null) {
            presenter.attachView(this);
            mBasePresenters.put(DEFAULT_PRESENTER_NAME, presenter);
        }
        //注册接收退出登录广播

        IntentFilter intentFilter = new IntentFilter("com.pelretra.belnevia.USER_LOGOUT");
        // The matching unregister happens in onDestroy through the same application-context
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver, intentFilter);

        // Each onCreate and onResume hands this activity to BaseViewListener.
        BaseViewListener.setBaseViewListener(this);

    }

    /**
     * The loop order follows the HashMap, not the order in which presenters were added; onStart,
     * onResume, onPause, onStop and onDestroy iterate the same way.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mBasePresenters != null) {
            for (BasePresenter<BaseView> presenter : mBasePresenters.values()) {
                presenter.onRestart();
            }
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mBasePresenters != null) {
            for (BasePresenter<BaseView> presenter : mBasePresenters.values()) {
                presenter.onStart();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the listener again on resume lets this screen take it back after another screen
        // registered itself while covering it.
        BaseViewListener.setBaseViewListener(this);
        if (mBasePresenters != null) {
            for (BasePresenter<BaseView> presenter : mBasePresenters.values()) {
                presenter.onResume();
            }
        }

        // MobclickAgent.onResume here and onPause below mark the span in which the screen is
        // visible.
        if (statistics) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBasePresenters != null) {
            for (BasePresenter<BaseView> presenter : mBasePresenters.values()) {
                presenter.onPause();
            }
        }
        if (statistics) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mBasePresenters != null) {
            for (BasePresenter<BaseView> presenter : mBasePresenters.values()) {
                presenter.onStop();
            }
        }
    }

    /**
     * Dismisses the progress dialog before super.onDestroy, while its window is still valid, then
     * detaches every presenter, removes the logout receiver and clears the static listener only if
     * it still refers to this screen.
     */
    @Override
    protected void onDestroy() {
        //dialog必须销毁
        hideDialog();
        // Clearing the reference makes any later showDialog build a new MyDialog rather than reuse
        // the dismissed one.
        myDialog = null;
        super.onDestroy();
        if (mBasePresenters != null) {
            for (BasePresenter<BaseView> presenter : mBasePresenters.values()) {
                presenter.detachView();
            }
        }
        //取消广播的注册
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
        if (BaseViewListener.getBaseViewListener() == this) BaseViewListener.setBaseViewListener(null);

        AppUtil.releaseInputMethodManagerFocus(this);


    }


    /**
     * 子类实现 创建默认的presenter
     *
     * @return 返回null表示 不需要presenter
     */
    protected abstract <P extends BasePresenter> P createDefaultPresenter();

    /**
     * 退出登录时是否保留当前界面
     */
    public boolean isKeepLogin() {
        return keepLogin;
    }

    public void setKeepLogin(boolean keepLogin) {
        this.keepLogin = keepLogin;
    }

    /**
     * 设置并跳过状态栏
     */
    public void setContentView(int layoutResID, boolean layoutAddStatusBarPadding) {
        super.setContentView(layoutResID);
        setFitsSystemWindows(layoutAddStatusBarPadding);
    }

    /**
     * 设置并跳过状态栏
     */
    public void setContentView(int layoutResID, boolean layoutAddStatusBarPadding, @ColorInt int titleBarColor) {
        // Sets the layout and window fitting first, then on API 23 (M) and up picks icon color:
        // 0xFFFFFFFF has luminance 1.0 and gets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for dark icons,
        // while 0xFF808080 has about 0.22 and gets 0.
        setContentView(layoutResID, layoutAddStatusBarPadding);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isLightColor(titleBarColor)) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                // A value of 0 overwrites the whole flag set on the decor view, dropping any other
                // system UI flags set before.
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }
    }

    /**
     * 根据颜色深浅设置状态栏文字颜色
     */
    public void setTitleBarTextColor(@ColorInt int titleBarTextColor) {
        // Same light-or-dark choice without changing the layout; below API 23 the call has no
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isLightColor(titleBarTextColor)) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }
    }

    private boolean isLightColor(int color) {
        // Relative luminance runs from 0.0 for black to 1.0 for white, and 0.5 separates dark from
        // light.
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }

    /**
     * 设置布局跳过状态栏
     */
    public void setFitsSystemWindows(boolean layoutAddStatusBarPadding) {
        // The first child of android.R.id.content is the layout root inflated by setContentView.
        // Before any layout is set that child is null and the method returns unchanged.
        ViewGroup childAt = (ViewGroup) findViewById(android.R.id.content);
        View v_child = childAt.getChildAt(0);
        if (v_child == null) {
            return;
        }
        if (layoutAddStatusBarPadding) {
            v_child.setFitsSystemWindows(true);
        } else {
            v_child.setFitsSystemWindows(false);
        }
    }

    /**
     * 获取当前Activity的默认presenter
     *
     * @return 没有presenter时抛出IllegalArgumentException
     */
    public <P extends BasePresenter<?>> P getDefaultPresenter() {
        // Only the fixed default key is consulted, never the class-name keys. The unchecked cast
        // means a mismatched P fails as ClassCastException where the caller assigns the result.
        BasePresenter<BaseView> presenter = mBasePresenters.get(DEFAULT_PRESENTER_NAME);
        if (presenter == null) {
            throw new IllegalArgumentException("presenter is null,should instance a presenter by createDefaultPresenter()");
        }
        return (P) presenter;
    }

    /**
     * 按类名获取当前Activity的presenter
     *
     * @return 没有presenter时抛出IllegalArgumentException
     */
    protected <P extends BasePresenter<BaseView>> P getPresenterByName(Class clazz) {
        // Matches the fully qualified class name that addPresenter used as the key; the default
        // presenter, stored as "default", is not reachable this way unless it was also added.
        String name = clazz.getName();
        BasePresenter<BaseView> presenter = mBasePresenters.get(name);
        if (presenter == null) {
            throw new IllegalArgumentException("presenter is null,should instance a presenter by addPresenter()");
        }
        return (P) presenter;
    }

    /**
     * 添加一个Presenter
     *
     * @param presenter 要添加的presenter
     * @return 返回该presenter
     */
    protected <P extends BasePresenter<?>> P addPresenter(BasePresenter presenter) {
        // Null comes back unchanged and is not stored. Adding another presenter of the same class
        // overwrites the earlier entry, so from then on lifecycle calls reach only the newer one.
        if (presenter != null) {
            presenter.attachView(this);
            String name = presenter.getClass().getName();
            mBasePresenters.put(name, presenter);
        }

        return (P) presenter;

    }

    @Override
    public void showDialog() {
        // One MyDialog is created lazily and shared by all three showDialog overloads.
        if (myDialog == null) {
            myDialog = new MyDialog(this);
        }

        myDialog.showDialog();

    }

    @Override
    public void showDialog(String msg) {
        if (myDialog == null) {
            myDialog = new MyDialog(this);
        }
        myDialog.showDialog(msg);
    }

    @Override
    public void showDialog(String msg, long delay, String tips) {

        if (myDialog == null) {
            myDialog = new MyDialog(this);
        }
        myDialog.showDialog(msg, delay, tips);
    }

    @Override
    public void hideDialog() {

        // No effect when the progress dialog was never created.
        if (myDialog != null) {
            myDialog.dismiss();
        }

    }

    @Override
    public void showTipsDialog(String content) {
        // Created with this activity as context on first use and reused afterwards.
        if (privacyTipsDialog == null) {
            privacyTipsDialog = new PrivacyTipsDialog(this);
        }

        privacyTipsDialog.showDialog(content);

    }

    @Override
    public void dimmsTipsDialog() {
        if (privacyTipsDialog != null) {
            privacyTipsDialog.dismiss();
        }
    }

    @Override
    public void showJPshDialog(String title, String content, String time) {
        LgUtil.d("BaseActivity", ":showJPshDialog()");
        // Each call builds a new dialog and replaces the stored reference.
        jPushMessageDialog = new JPushMessageDialog(this);

        jPushMessageDialog.showDialog(title, content, time);
    }

    @Override
    public void showJPshDialog(String title, String alert, String messageId, int type) {
        jPushMessageDialog = new JPushMessageDialog(this);

        jPushMessageDialog.showDialog(title, alert, messageId, type);
    }

}
