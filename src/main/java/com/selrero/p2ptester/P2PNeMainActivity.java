/*
 * Hosts three tester tabs, listen, connection and read/write, as fragments in one container,
 * switched by checked text views that act as tab buttons. Only the listen fragment is added at
 * first, and the others are created on first selection. After the activity is recreated, all three
 * are found again by tag so they aren't added twice. While the activity is started it runs a
 * UDPRecvEcho thread, created in onStart and flagged to stop in onStop, and the back key opens a
 * confirmation dialog instead of leaving directly.
 */
package com.selrero.p2ptester;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.selrero.p2ptester.ConnectionTester.ConnectionTesterFragment;
import com.selrero.p2ptester.ListenTester.ListenTesterFragment;
import com.selrero.p2ptester.Model.UDPRecvEcho;
import com.selrero.p2ptester.ReadWriteTester.ReadWriteTesterFragment;
import com.selrero.p2ptester.Util.LogUtil;

public class P2PNeMainActivity extends BaseActivity {
    private CheckedTextView mCTListen;
    private ListenTesterFragment mFragmentListen;
    private CheckedTextView mCTConnection;
    private ConnectionTesterFragment mFragmentConnect;
    private CheckedTextView mCTReadWrite;
    private ReadWriteTesterFragment mFragmentReadWrite;
    private FragmentManager mFragmentManager;

    private UDPRecvEcho mUDPRecvEcho;

    // 当前Fragment Tab TAG
    private int mCurrentPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.v("onCreate()..");
        super.onCreate(savedInstanceState);

        // From Lollipop on, the layout extends under a transparent status bar; on Marshmallow and
        // later the light-status-bar flag asks for dark status icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView()
                    .setSystemUiVisibility(flag);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0x00000000);
        }
        setContentView(R.layout.p2p_activity_main);
        initViews();
    }


    @Override
    protected void onStart() {
        LogUtil.v("onStart()..");
        super.onStart();
        startRecvEcho();
    }

    @Override
    protected void onStop() {
        LogUtil.v("onStop()..");
        super.onStop();
        // This only sets stopRun and does not wait for the thread to end; mUDPRecvEcho is non-null
        // here because onStart always runs first.
        mUDPRecvEcho.stopRun = true;
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.v("onKeyDown()..");
        // Back is handled here without calling super, so the activity stays open until the
        // dialog's exit button calls finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        LogUtil.v("exit()..");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("注意！！");
        builder.setMessage("app 正在运行，确定要退出吗？");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // A null listener means the button just dismisses the dialog.
        builder.setNegativeButton("返回", null);
        builder.show();
    }

    private void initViews() {
        LogUtil.v("initViews..");
        // 初始化
        mCTListen = findViewById(R.id.ct_lt);
        mCTConnection = findViewById(R.id.ct_ct);
        mCTReadWrite = findViewById(R.id.ct_rwt);
        // 设置默认Fragment
        setDefaultFragment();
    }


    /**
     * 设置默认Fragment
     */
    private void setDefaultFragment() {
        LogUtil.v("setDefaultFragment - Listen Fragment.");
        // 默认添加进来ListenTester
        mFragmentManager = getSupportFragmentManager();
        mFragmentListen = (ListenTesterFragment) mFragmentManager.findFragmentByTag("LISTEN");
        // A non-null listen fragment means the manager restored fragments after recreation, so
        // they are reused. The current tab is derived from which sibling is visible, and it stays
        // 0 (listen) when neither is.
        if (mFragmentListen != null) {
            mFragmentConnect = (ConnectionTesterFragment) mFragmentManager.findFragmentByTag("CONNECTION");
            mFragmentReadWrite = (ReadWriteTesterFragment) mFragmentManager.findFragmentByTag("READWRITE");
            if (mFragmentConnect != null && !mFragmentConnect.isHidden()) {
                mCurrentPos = 1;
            } else if (mFragmentReadWrite != null && !mFragmentReadWrite.isHidden()) {
                mCurrentPos = 2;
            }
            mCTListen.setChecked(mCurrentPos == 0);
            mCTConnection.setChecked(mCurrentPos == 1);
            mCTReadWrite.setChecked(mCurrentPos == 2);
            return;
        }
        // On first launch only the listen fragment is added, under tag LISTEN, and mCurrentPos
        // keeps its default of 0.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        mFragmentListen = new ListenTesterFragment();
        transaction.add(R.id.fl_tab_container, mFragmentListen, "LISTEN");
        transaction.show(mFragmentListen);
        transaction.commit();
    }

    private void startRecvEcho() {
        LogUtil.v("startRecvEcho()...");
        // A Thread cannot be restarted, so a new receiver is built when none exists or the
        // previous one has finished; one that is still alive is kept.
        if (mUDPRecvEcho == null || !mUDPRecvEcho.isAlive()) {
            // init env
            int n = 8899;
            int timeout = 500;
            mUDPRecvEcho = new UDPRecvEcho(n, timeout);
            mUDPRecvEcho.start();
        }
    }

    /**
     * 当点击某一项的时候，显示对应的Fragment
     */
    public void onClick(View view) {
        // Checks only the tab whose id matches the clicked view and unchecks the other two.
        mCTListen.setChecked(view.getId() == R.id.ct_lt);

        mCTConnection.setChecked(view.getId() == R.id.ct_ct);

        mCTReadWrite.setChecked(view.getId() == R.id.ct_rwt);

        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        switch (view.getId()) {
            case R.id.ct_lt:
                LogUtil.v("onClick - Table Listen.");
                // Clicking the tab that is already current changes nothing, and an empty
                // transaction is committed.
                if (mCurrentPos != 0) {
                    mCurrentPos = 0;
                    // Siblings are hidden only when they exist and are attached to this manager.
                    if (mFragmentConnect != null && mFragmentConnect.isAdded())
                        fragmentTransaction.hide(mFragmentConnect);
                    if (mFragmentReadWrite != null && mFragmentReadWrite.isAdded())
                        fragmentTransaction.hide(mFragmentReadWrite);
                    fragmentTransaction.show(mFragmentListen);
                }
                break;
            case R.id.ct_ct:
                LogUtil.v("onClick - Table Connection.");
                if (mCurrentPos != 1) {
                    mCurrentPos = 1;
                    // Created lazily on first selection and tagged CONNECTION, the tag
                    // setDefaultFragment looks up after recreation. For example, from listen,
                    // mCurrentPos goes from 0 to 1, the fragment is added, listen is hidden and
                    // connection is shown.
                    if (mFragmentConnect == null) {
                        mFragmentConnect = new ConnectionTesterFragment();
                        fragmentTransaction.add(R.id.fl_tab_container, mFragmentConnect, "CONNECTION");
                    }
                    fragmentTransaction.hide(mFragmentListen);
                    if (mFragmentReadWrite != null && mFragmentReadWrite.isAdded())
                        fragmentTransaction.hide(mFragmentReadWrite);

                    fragmentTransaction.show(mFragmentConnect);
                }
                break;
            case R.id.ct_rwt:
                LogUtil.v("onClick - Table ReadWrite.");
                if (mCurrentPos != 2) {
                    mCurrentPos = 2;
                    // Same lazy creation as the connection tab, under tag READWRITE.
                    if (mFragmentReadWrite == null) {
                        mFragmentReadWrite = new ReadWriteTesterFragment();
                        fragmentTransaction.add(R.id.fl_tab_container, mFragmentReadWrite, "READWRITE");
                    }
                    fragmentTransaction.hide(mFragmentListen);

                    if (mFragmentConnect != null && mFragmentConnect.isAdded())
                        fragmentTransaction.hide(mFragmentConnect);

                    fragmentTransaction.show(mFragmentReadWrite);
                }
                break;
        }
        fragmentTransaction.commit();
    }

    //输入法
    public static void showSoftInput(EditText editText) {

        // The field is made focusable and focused before the input method manager is asked to show
        // the keyboard for it.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

}
