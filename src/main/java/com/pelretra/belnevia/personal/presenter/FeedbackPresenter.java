/*
 * Forwards feedback text to FeedbackModel and turns its callbacks into view calls: success goes to
 * postFeedbackSuccess, while onFail and onError both go to postFeedbackFail with their message.
 * Each callback first checks that a FeedbackContract.View is still attached, so results arriving
 * after the screen is gone are dropped.
 */
package com.pelretra.belnevia.personal.presenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.personal.contract.FeedbackContract;
import com.pelretra.belnevia.personal.model.FeedbackModel;

public class FeedbackPresenter extends BasePresenter implements FeedbackContract.Presenter {

    private FeedbackContract.Model model = new FeedbackModel();

    @Override
    public void postFeedback(String message) {
        model.postFeedback(message, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                if (isAttachView() && getView() instanceof FeedbackContract.View) {
                    ((FeedbackContract.View) getView()).postFeedbackSuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView() && getView() instanceof FeedbackContract.View) {
                    ((FeedbackContract.View) getView()).postFeedbackFail(fail);
                }
            }

            // Errors look the same to the view as failures; only the message text differs.
            @Override
            public void onError(String error) {
                if (isAttachView() && getView() instanceof FeedbackContract.View) {
                    ((FeedbackContract.View) getView()).postFeedbackFail(error);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
