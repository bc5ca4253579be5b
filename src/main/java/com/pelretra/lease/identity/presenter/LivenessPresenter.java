/*
 * Uploads ID-card images and fields through LivenessModel and turns the returned liveness verdict
 * into a view update. On a passing verdict it first copies the photos and both ID-side values into
 * a UserResult for CommonPersonalModel.updateUserInfo and starts getIDAuth, then tells the view.
 * The view receives isSuccess with three values: whether the request returned a result, whether
 * the check passed, and a message; failures and errors both report false, false and the model's
 * text.
 */
package com.pelretra.lease.identity.presenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.base.mvp.BaseView;
import com.pelretra.belnevia.bean.result.LivingResullt;
import com.pelretra.belnevia.bean.result.UserResult;
import com.pelretra.belnevia.common.model.CommonPersonalModel;
import com.pelretra.lease.identity.contract.LivenessContract;
import com.pelretra.lease.identity.model.LivenessModel;

import java.util.ArrayList;

public class LivenessPresenter extends BasePresenter<BaseView> implements LivenessContract.Presenter {

    /**
     * Typed as the contract interface, so only contract methods are reachable; idcard and
     * deleteIdCard are the ones used here.
     */
    private LivenessContract.Model livenessModel = new LivenessModel();
    private CommonPersonalModel commonPersonalModel = new CommonPersonalModel();

    @Override
    public void idcard(String name, String cid, ArrayList<String> images, String strPath, String strPath2,
                       String gender, String address, String validityperiod, String issuingauthority, String nation) {
        livenessModel.idcard(name, cid, images, strPath, strPath2, gender, address, validityperiod, issuingauthority, nation,
                new CallBackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        // The model must deliver a LivingResullt; any other type fails this cast
                        // with a ClassCastException before the view is updated.
                        LivingResullt livingResult = (LivingResullt) data;
                        if (livingResult.isIspass()) {
                            // Only photos, idpositive and idnegative are set on this fresh
                            // UserResult; the null second argument means no callback reports how
                            // the update went.
                            UserResult userResult = new UserResult();
                            userResult.setPhotos(livingResult.getPhotos());
                            userResult.setIdpositive(livingResult.getIdpositive());
                            userResult.setIdnegative(livingResult.getIdnegative());
                            commonPersonalModel.updateUserInfo(userResult, null);
                            //活体检测通过则调用实名认证接口
                            commonPersonalModel.getIDAuth();
                        }
                        // Runs for both verdicts, after the profile update and getIDAuth have been
                        // started on a pass; the message text depends on isIspass alone.
                        if (isAttachView() && getView() instanceof LivenessContract.View) {
                            ((LivenessContract.View) getView()).isSuccess(true, livingResult.isIspass(),
                                    livingResult.isIspass() ? "通过活体检测" : "未通过活体检测");
                        }
                    }

                    @Override
                    public void onFail(String fail) {
                        if (isAttachView() && getView() instanceof LivenessContract.View) {
                            ((LivenessContract.View) getView()).isSuccess(false, false, fail);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String error) {
                        // Errors report exactly like failures: request not successful, check not
                        // passed, and the error text as message.
                        if (isAttachView() && getView() instanceof LivenessContract.View) {
                            ((LivenessContract.View) getView()).isSuccess(false, false, error);
                        }
                    }
                });
    }

    @Override
    public void deleteIdCard() {
        // Delegates entirely to the model; no view callback follows.
        livenessModel.deleteIdCard();
    }
}
