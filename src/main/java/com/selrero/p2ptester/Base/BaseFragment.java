/*
 * Base fragment for the P2P tester screens that wires up shared views: a title, DID and
 * init-string inputs, a start button and a scrolling log. It shows a DID history popup when the
 * DID field gains focus. Subclasses must set mParent and mTester before onCreateView runs, because
 * initViews reads views from mParent and initData reads API information from mTester. Messages
 * posted to mHandler with codes 0, 1 and 2 become a log append, a toast or re-enabled input on the
 * handler's thread, and onDestroy clears those codes.
 */
package com.selrero.p2ptester.Base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelretra.base.R;
import com.selrero.p2ptester.Model.DIDModel;
import com.selrero.p2ptester.Util.ListViewWindows;
import com.selrero.p2ptester.Util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BaseFragment extends Fragment {
    public View mParent;
    public TextView mTitleView;
    public BaseTester mTester;
    public TextView mLogTextView;
    public EditText mDIDEdit;
    public EditText mInitStringEdit;
    public CheckedTextView mStartButton;
    public ListViewWindows mDIDHistoryView;
    public List<EditText> mETList;


    /**
     * Bound to the looper of the thread that constructs the fragment, and it keeps only a weak
     * reference so pending messages don't hold the fragment alive.
     */
    public final MyHandle mHandler = new MyHandle(this);
    private static class MyHandle extends Handler{
        private final WeakReference<Fragment>mFragment;

        public MyHandle(Fragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            BaseFragment fment = (BaseFragment) mFragment.get();
            // Codes 0 and 1 and any unknown code call msg.obj.toString(), so those messages need a
            // non-null obj; code 2 ignores obj.
            switch (msg.what){
                case 0: // log
                    fment.showLog(msg.obj.toString());
                    break;
                case 1: // toast
                    fment.showToast(msg.obj.toString());
                    break;
                case 2: // reset
                    fment.enableEditText(true);
                    break;
                default:
                    LogUtil.d("msg(" + msg.what + "): " + msg.obj.toString());
                    break;
            }
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.d("onCreateView()..");
        // initViews must run before initData, which adds the edit fields that initViews looked up
        // and writes to the log view.
        initViews();
        initData();
        return mParent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops any queued log, reset and toast messages so that none of them touches views after
        // the fragment is destroyed.
        mHandler.removeMessages(0);
        mHandler.removeMessages(2);
        mHandler.removeMessages(1);
    }


    public void initViews() {
        mTitleView      = mParent.findViewById(R.id.tv_title);
        mDIDEdit        = mParent.findViewById(com.pelretra.belnevia.R.id.edit_did);
        mInitStringEdit = mParent.findViewById(com.pelretra.belnevia.R.id.edit_init_string);
        mStartButton    = mParent.findViewById(com.pelretra.belnevia.R.id.start_button);

        mLogTextView    = mParent.findViewById(com.pelretra.belnevia.R.id.log_text);
        mLogTextView.setMovementMethod(new ScrollingMovementMethod());

        mDIDEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showHistoryView();
                }
            }
        });
        // The popup is created once per view creation and reused by every later showHistoryView
        // call.
        mDIDHistoryView = new ListViewWindows(getContext(), null);
    }
    public void initData() {
        mETList = new ArrayList<>();
        mETList.add(mDIDEdit);
        mETList.add(mInitStringEdit);
        mLogTextView.setText(mTester.mP2PSDK.getAPIInformation());
        LogUtil.d(mTester.mP2PSDK.getAPIInformation());
    }

    public void showHistoryView() {
        if (mTester == null) {
            return;
        }
        HashMap<String, DIDModel> historyList = mTester.mP2PSDK.getLocalDIDHistoryMap();
        // Keys are copied into an array for the popup, and because a HashMap has no defined order,
        // entries may appear in any order; a null or empty map yields a toast instead.
        if (null != historyList && historyList.size() != 0) {
            String [] keyArray = new String[historyList.size()];
            historyList.keySet().toArray(keyArray);
            LogUtil.d("Get DID history list: " + Arrays.toString(keyArray));
            mDIDHistoryView.updateList(keyArray);
            mDIDHistoryView.showWindows(mDIDEdit);
        } else {
            LogUtil.d("Local DID history list is empty!");
            showToast("Local DID history list is empty!");
        }
    }

    public void showLog(final String logStr) {
        int offset = 0;
        mLogTextView.append(logStr);
        // Estimates the total text height as lines times line height. For example, 20 lines of 30
        // px give 600; in a 400 px view it scrolls to 200 so the newest line sits at the bottom.
        offset = mLogTextView.getLineCount() * mLogTextView.getLineHeight();
        if (offset > mLogTextView.getHeight()) {
            mLogTextView.scrollTo(0, offset - mLogTextView.getHeight());
        }
    }

    public void showToast(final String msg) {
        LogUtil.d("showToast msg: " + msg);
        Toast toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 使能用户输入,屏蔽之后同时修改一下StartButton显示的信息为正在运行。
     */
    public void enableEditText(boolean enable) {
        for (EditText et : mETList) {
            et.setEnabled(enable);
        }

        // With enable=false both inputs in mETList are disabled and the running label is shown;
        // enable=true reverses this, which is what message code 2 triggers.
        mStartButton.setChecked(!enable);
        if (enable) {
            mStartButton.setText(com.pelretra.belnevia.R.string.start);
        } else {
            mStartButton.setText(com.pelretra.belnevia.R.string.TesterRunning);
        }
    }

}
