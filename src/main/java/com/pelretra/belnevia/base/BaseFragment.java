/*
 * Gives fragments a base with presenter handling. onCreate stores the subclass's default presenter
 * under a fixed key and addPresenter stores more under class names, then onStart, onResume,
 * onPause and onStop forward to every stored presenter before onDestroy detaches them. The
 * fragment registers itself with BaseViewListener in onActivityCreated and clears that entry in
 * onDestroy only if it still holds this fragment. Page statistics are off by default and, when
 * enabled, report page start and end under the subclass's simple name. Dialogs use the host
 * activity as context; the progress and tips dialogs are made once and then reused.
 */
package com.pelretra.belnevia.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelretra.custom_view.JPushMessageDialog;
import com.pelretra.custom_view.MyDialog;
import com.pelretra.custom_view.PrivacyTipsDialog;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.base.mvp.BaseView;
import com.pelretra.belnevia.base.mvp.BaseViewListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public abstract class BaseFragment extends Fragment implements BaseView {
    public String content;
    /**
     * Holds the concrete subclass's simple name and serves as the MobclickAgent page name, so all
     * fragments of one class report under a single name.
     */
    private String TAG = this.getClass().getSimpleName();
    //自定义的进度对话框
    public MyDialog myDialog;
    //自定义的提示对话框
    public PrivacyTipsDialog privacyTipsDialog;
    private JPushMessageDialog jPushMessageDialog;
    //是否要统计页面
    private boolean statistics = false;

    public void setStatistics(boolean statistics) {
        this.statistics = statistics;
    }

    //多个preserter的集合
    private HashMap<String, BasePresenter<BaseView>> mBasePresenters = new HashMap<>();
    /**
     * Key for the presenter from createDefaultPresenter, read again by getDefaultPresenter.
     */
    private String mDefaultPresenterName = "default";


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Attached in onCreate, before onCreateView, so the presenter exists when the subclass
        // builds its views.
        BasePresenter<BaseView> presenter = createDefaultPresenter();
        if (presenter != null) {
            presenter.attachView(this);
            mBasePresenters.put(mDefaultPresenterName, presenter);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered only here and not on resume, so once another view takes the listener this
        // fragment does not get it back until it is created again.
        BaseViewListener.setBaseViewListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mBasePresenters != null) {
            for (BasePresenter<BaseView> presenter : mBasePresenters.values()) {
                presenter.onStart();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBasePresenters != null) {
            for (BasePresenter<BaseView> presenter : mBasePresenters.values()) {
                presenter.onResume();
            }
        }

        // onPageStart here and onPageEnd in onPause bracket the time the fragment is resumed,
        // keyed by TAG.
        if (statistics) {
            MobclickAgent.onPageStart(TAG);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBasePresenters != null) {
            for (BasePresenter<BaseView> presenter : mBasePresenters.values()) {
                presenter.onPause();
            }
        }
        if (statistics) {
            MobclickAgent.onPageEnd(TAG);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mBasePresenters != null) {
            for (BasePresenter<BaseView> presenter : mBasePresenters.values()) {
                presenter.onStop();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * The dialog is dismissed and the presenters detached before super.onDestroy. The static
     * listener is cleared only when it still points at this fragment, so a view that registered
     * later keeps it.
     */
    @Override
    public void onDestroy() {
        //dialog必须销毁
        hideDialog();
        myDialog = null;
        if (mBasePresenters != null) {
            for (BasePresenter<BaseView> presenter : mBasePresenters.values()) {
                presenter.detachView();
            }
        }
        if (BaseViewListener.getBaseViewListener() == this) BaseViewListener.setBaseViewListener(null);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * 子类实现 创建默认的presenter
     *
     * @return 返回null表示 不需要presenter
     */
    protected abstract <P extends BasePresenter> P createDefaultPresenter();

    /**
     * 获取当前Fragment的默认presenter
     *
     * @return 没有presenter时抛出IllegalArgumentException
     */
    public <P extends BasePresenter<BaseView>> P getDefaultPresenter() {
        // Throws when createDefaultPresenter returned null. The cast is unchecked, so a wrong P
        // shows up as ClassCastException at the caller.
        BasePresenter<BaseView> presenter = mBasePresenters.get(mDefaultPresenterName);
        if (presenter == null) {
            throw new IllegalArgumentException("presenter is null,should instance a presenter by createDefaultPresenter()");
        }
        return (P) presenter;

    }

    @Override
    public void showDialog() {
        // Shows nothing while the fragment is not added, since the dialog needs the host activity
        // from getActivity as context.
        if (isAdded()) {
            if (myDialog == null) {
                myDialog = new MyDialog(getActivity());
            }

            myDialog.showDialog();
        }
    }

    @Override
    public void showDialog(String msg) {

        if (myDialog == null) {
            myDialog = new MyDialog(getActivity());
        }
        myDialog.showDialog(msg);

    }

    @Override
    public void showDialog(String msg, long delay, String tips) {
        if (myDialog == null) {
            myDialog = new MyDialog(getActivity());
        }
        myDialog.showDialog(msg, delay, tips);

    }

    @Override
    public void hideDialog() {

        if (myDialog != null) {
            myDialog.dismiss();
        }
    }

    /**
     * 按类名获取当前Fragment的presenter
     *
     * @return 没有presenter时抛出IllegalArgumentException
     */
    protected <P extends BasePresenter<BaseView>> P getPresenterByName(Class clazz) {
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
    protected <P extends BasePresenter<BaseView>> P addPresenter(BasePresenter presenter) {
        // Null is returned unchanged. A presenter whose class is already stored replaces the
        // earlier one under the same class-name key.
        if (presenter != null) {
            presenter.attachView(this);
            String name = presenter.getClass().getName();
            mBasePresenters.put(name, presenter);
        }

        return (P) presenter;

    }

    @Override
    public void showTipsDialog(String content) {

        // Built with the host activity on first use and reused for later messages.
        if (privacyTipsDialog == null) {
            privacyTipsDialog = new PrivacyTipsDialog(getActivity());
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
        // A fresh push dialog is built on every call and replaces the stored reference.
        jPushMessageDialog = new JPushMessageDialog(getActivity());

        jPushMessageDialog.showDialog(title, content, time);
    }

    @Override
    public void showJPshDialog(String title, String alert, String messageId, int type) {

    }
}
