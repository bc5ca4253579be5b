/*
 * Gives screens a shared base that builds on AppCompatActivity. During onCreate it asks the
 * subclass for a default presenter, attaches it and stores it under a fixed key, while
 * addPresenter stores further presenters under their class names in the same map. Each lifecycle
 * callback walks that map and forwards the matching call to every presenter, ending with
 * detachView in onDestroy. A local logout broadcast closes the screen unless keepLogin is set, and
 * MobclickAgent timing runs in onResume and onPause while statistics is true. Progress and tips
 * dialogs are built on first use and reused, push dialogs are built anew per call, and the
 * status-bar helpers pick icon color from a color's luminance.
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
public abstract class BaseActivity extends AppCompatActivity implements BaseView, JPushMessageDialog.JPushOnClickListener {

    private final String TAG = this.getClass().getSimpleName();
    //退出登录时是否保留当前界面
    private boolean keepLogin;
    //自定义的进度对话框
    private MyDialog myDialog;
    //自定义的提示对话框
    private PrivacyTipsDialog privacyTipsDialog;
    /**
     * Holds only the latest push dialog, because each showJPshDialog call builds a new one and
     * overwrites this reference.
     */
    private JPushMessageDialog jPushMessageDialog;
    //是否要统计页面
    private boolean statistics = true;
    //默认presenter使用的名字
    private static final String DEFAULT_PRESENTER_NAME = "default";

    /**
     * Checked separately in onResume and in onPause, so setting it in onCreate keeps the two
     * MobclickAgent calls paired for every visit.
     */
    public void setStatistics(boolean statistics) {
        this.statistics = statistics;
    }

    //多个preserter的集合
    private HashMap<String, BasePresenter<BaseView>> mBasePresenters = new HashMap<>();
    //广播接收器
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Registered only through LocalBroadcastManager, so it sees USER_LOGOUT intents sent
        // inside this app's process and no system-wide broadcasts.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.pelretra.belnevia.USER_LOGOUT".equals(intent.getAction())) {
                if (!isKeepLogin()) {//退出登录时关闭不需要保留的界面
                    // The isFinishing check skips finish when the screen is already closing, for
                    // example when a second logout broadcast arrives before destruction.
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

        // Runs right after super.onCreate, so the default presenter is attached before the
        // subclass's own onCreate code goes on and can call getDefaultPresenter; a null return
        // leaves the map without a default entry, and getDefaultPresenter then throws.
        BasePresenter<BaseView> presenter = createDefaultPresenter();
        if (presenter != null) {
            presenter.attachView(this);
            mBasePresenters.put(DEFAULT_PRESENTER_NAME, presenter);
        }
        //注册接收退出登录广播

        IntentFilter intentFilter = new IntentFilter("com.pelretra.belnevia.USER_LOGOUT");
        // Paired with the unregister in onDestroy; both use the application context to reach the
        // same LocalBroadcastManager instance, so the same receiver object is removed there.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver, intentFilter);

        // Every onCreate and onResume hands this activity to BaseViewListener and JPushMessageDialog.
        BaseViewListener.setBaseViewListener(this);
        JPushMessageDialog.setJPushClickListener(this);

    }

    /**
     * Forwards to every stored presenter in HashMap iteration order, which need not match the
     * order in which presenters were added; the other lifecycle methods loop the same way.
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
        // Taking the listener again on resume lets a screen that comes back from the back stack
        // reclaim it from a screen that covered it.
        BaseViewListener.setBaseViewListener(this);
        JPushMessageDialog.setJPushClickListener(this);
        if (mBasePresenters != null) {
            for (BasePresenter<BaseView> presenter : mBasePresenters.values()) {
                presenter.onResume();
            }
        }

        // MobclickAgent.onResume here and MobclickAgent.onPause in onPause bracket the time this
        // screen is in the foreground.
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
     * The progress dialog is dismissed before super.onDestroy, while the window it belongs to is
     * still valid. After that the presenters lose their view, the logout receiver is removed, and
     * each static listener is cleared only if it still points at this screen.
     */
    @Override
    protected void onDestroy() {
        //dialog必须销毁
        hideDialog();
        // With the reference cleared, any later showDialog call builds a fresh MyDialog instead of
        // reusing the dismissed one.
        myDialog = null;
        super.onDestroy();
        if (mBasePresenters != null) {
            for (BasePresenter<BaseView> presenter : mBasePresenters.values()) {
                presenter.detachView();
            }
        }
        //取消广播的注册
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
        // The static listeners let go of this activity unless a newer screen has taken them.
        if (BaseViewListener.getBaseViewListener() == this) BaseViewListener.setBaseViewListener(null);
        if (JPushMessageDialog.getJPushClickListener() == this) JPushMessageDialog.setJPushClickListener(null);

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
        // Applies the layout and the fits-system-windows flag first, then picks the icon color on
        // API 23 (M) and above: white 0xFFFFFFFF has luminance 1.0 and gets dark icons through
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, while mid gray 0xFF808080 has about 0.22, counts as
        // dark, and gets 0.
        setContentView(layoutResID, layoutAddStatusBarPadding);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isLightColor(titleBarColor)) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                // Passing 0 replaces the whole visibility flag set, so any other system UI flags
                // set earlier on the decor view are cleared as well.
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }
    }

    /**
     * 根据颜色深浅设置状态栏文字颜色
     */
    public void setTitleBarTextColor(@ColorInt int titleBarTextColor) {
        // Uses the same luminance test without touching the layout; below API 23 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isLightColor(titleBarTextColor)) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }
    }

    private boolean isLightColor(int color) {
        // calculateLuminance returns relative luminance from 0.0 for black to 1.0 for white, and
        // 0.5 is the cut between dark and light.
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }

    /**
     * 设置布局跳过状态栏
     */
    public void setFitsSystemWindows(boolean layoutAddStatusBarPadding) {
        // android.R.id.content is the frame that setContentView fills, so its first child is the
        // inflated layout root. Call this after setContentView; before then the child is null and
        // the method returns without change.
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
        // Looks only under the fixed key used in onCreate, so presenters from addPresenter are not
        // found here. The cast to P is unchecked, so asking for the wrong type fails with
        // ClassCastException at the caller's assignment.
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
        // Keys are fully qualified class names, as addPresenter stores them; the default presenter
        // sits under "default" and is not found here unless it was also added.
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
        // A null presenter is returned as null without being stored. A second presenter of the
        // same class replaces the first under the same key, so from then on only the newer one
        // receives lifecycle calls.
        if (presenter != null) {
            presenter.attachView(this);
            String name = presenter.getClass().getName();
            mBasePresenters.put(name, presenter);
        }

        return (P) presenter;

    }

    @Override
    public void showDialog() {
        // The progress dialog is created on first use and reused by every later showDialog
        // overload, with or without a message or delay.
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

        // Does nothing when no progress dialog has been created yet.
        if (myDialog != null) {
            myDialog.dismiss();
        }

    }


    @Override
    public void showTipsDialog(String content) {
        // Built with this activity as context on first use, then reused for every later message.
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
    public void onJPushClick() {

    }

    @Override
    public void showJPshDialog(String title, String content, String time) {
        LgUtil.d("BaseActivity", ":showJPshDialog()");
        // A new push dialog is built for every call, so the field only refers to the latest one.
        jPushMessageDialog = new JPushMessageDialog(this);

        jPushMessageDialog.showDialog(title, content, time);
    }

    @Override
    public void showJPshDialog(String title, String alert, String messageId, int type) {
        jPushMessageDialog = new JPushMessageDialog(this);

        jPushMessageDialog.showDialog(title, alert, messageId, type);
    }

}
