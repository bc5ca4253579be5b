/*
 * Turns the view's invite requests into InviteModel calls. Both invitation methods pass a fresh
 * InviteListener, while updating a listing's users uses its own anonymous callback that reports to
 * the update pair. In both paths errors are routed through onFail, and onComplete does nothing.
 */
package com.pelretra.belnevia.invite.presenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.params.PropertyListing;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.invite.contract.InviteContract;
import com.pelretra.belnevia.invite.model.InviteModel;

/**
 * 邀请用户，结果只在视图还在时交给视图
 */
public class InvitePresenter extends BasePresenter implements InviteContract.Presenter {

    /**
     * Created with the presenter and shared by all three requests.
     */
    private InviteContract.Model model = new InviteModel();

    @Override
    public void inviteDeviceUser(String groupname, DeviceResult deviceResult, String inviter, String invitee, String timelimit) {
        // Each invite gets its own listener, but results from different invites look the same to
        // the view.
        model.inviteDeviceUser(groupname, deviceResult, inviter, invitee, timelimit, new InviteListener());
    }

    @Override
    public void invitePermissionGroupUser(String groupId, String invitee, String timelimit) {
        model.inviteMultiGroupUser(groupId, invitee, timelimit, new InviteListener());
    }

    @Override
    public void updateHouseGroupUser(String houseId, String addUserId, String deleteUserId, PropertyListing param) {
        model.updateHouseGroupUser(houseId, addUserId, deleteUserId, param, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                // The cast assumes the attached view implements InviteContract.View. Because
                // BasePresenter is raw here, another view type would fail with a
                // ClassCastException.
                if (isAttachView()) {
                    ((InviteContract.View) getView()).updateHouseGroupUserSuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView()) {
                    ((InviteContract.View) getView()).updateHouseGroupUserFail(fail);
                }
            }

            @Override
            public void onError(String error) {
                // Errors reuse onFail, so they reach updateHouseGroupUserFail exactly like server
                // rejections.
                onFail(error);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 邀请结果：成功 onSuccess，失败和出错都是 onFail
     */
    private class InviteListener implements CallBackListener {
        @Override
        public void onSuccess(Object data) {
            // As a non-static inner class, it checks the presenter's attachment when the callback
            // fires, not when the listener was created.
            if (isAttachView()) {
                ((InviteContract.View) getView()).onSuccess();
            }
        }

        @Override
        public void onFail(String fail) {
            if (isAttachView()) {
                ((InviteContract.View) getView()).onFail(fail);
            }
        }

        @Override
        public void onError(String error) {
            // An error reaches the view through onFail, the same as a rejected invitation.
            onFail(error);
        }

        @Override
        public void onComplete() {
        }
    }
}
