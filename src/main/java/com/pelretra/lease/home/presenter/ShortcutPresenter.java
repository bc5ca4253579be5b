/*
 * Connects the shortcut view to a data model chosen by user type and forwards the model's callback
 * to the attached view. getShortcutList passes an anonymous listener, which sends the result or a
 * fixed failure message to the view.
 */
package com.pelretra.lease.home.presenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.SecurityShortcutResult;
import com.pelretra.belnevia.home.ShortcutContract;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.lease.home.model.ShortcutListModel;
import com.pelretra.lease.home.model.ShortcutNewListModel;

import java.util.ArrayList;

public class ShortcutPresenter extends BasePresenter implements ShortcutContract.Presenter {

    private ShortcutContract.Model model;

    /**
     * User type "2" gets ShortcutNewListModel and every other value gets ShortcutListModel. The
     * choice is fixed at construction, so a changed type needs a new presenter.
     */
    public ShortcutPresenter() {
        if (UserUtil.getUserType().equals("2")){
            model = new ShortcutNewListModel();
        }else{
            model = new ShortcutListModel();
        }
    }

    @Override
    public void getShortcutList() {
        model.getShortcutList(new CallBackListener<ArrayList<SecurityShortcutResult>>() {
            @Override
            public void onSuccess(ArrayList<SecurityShortcutResult> data) {
                // The result is delivered only while an attached view implements ShortcutView, so
                // a callback that arrives after detach is dropped.
                if (isAttachView() && getView() instanceof ShortcutContract.ShortcutView) {
                    ((ShortcutContract.ShortcutView) getView()).getShortcutListSuccess(data);
                }
            }

            @Override
            public void onFail(String fail) {
                // Both failure paths show a fixed message rather than the received text. The two
                // models shown here only call onSuccess and onComplete.
                if (isAttachView() && getView() instanceof ShortcutContract.ShortcutView) {
                    ((ShortcutContract.ShortcutView) getView()).getShortcutListFail("请求失败");
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {
                if (isAttachView() && getView() instanceof ShortcutContract.ShortcutView) {
                    ((ShortcutContract.ShortcutView) getView()).getShortcutListFail("请求失败，请检查网络");
                }
            }
        });
    }
}
