/*
 * Asks UpgradeModel for the server version of a device model and always answers the view with
 * exactly one versionInfo call. A failure or network error becomes null, so the view cannot tell
 * "no version on the server" apart from "request failed".
 */
package com.pelretra.belnevia.upgrade.presenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.VersionInfo;
import com.pelretra.belnevia.upgrade.contract.UpgradeContract;
import com.pelretra.belnevia.upgrade.model.UpgradeModel;

/**
 * 按型号查询服务器上的版本，交给视图比较
 */
public class UpgradePresenter extends BasePresenter implements UpgradeContract.Presenter {

    /**
     * The field is named model, so checkTerminalVersionWithName must write this.model because its
     * parameter has the same name.
     */
    private UpgradeContract.Model model = new UpgradeModel();

    @Override
    public void checkTerminalVersionWithName(String model) {
        this.model.checkTerminalVersionWithName(model, new CallBackListener<VersionInfo>() {
            @Override
            public void onSuccess(VersionInfo data) {
                show(data);
            }

            @Override
            public void onFail(String fail) {
                show(null);
            }

            @Override
            public void onError(String error) {
                show(null);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The only path to the view. The value is dropped when no view is attached or when the view
     * does not implement UpgradeContract.View.
     */
    private void show(VersionInfo info) {
        if (isAttachView() && getView() instanceof UpgradeContract.View) {
            ((UpgradeContract.View) getView()).versionInfo(info);
        }
    }
}
