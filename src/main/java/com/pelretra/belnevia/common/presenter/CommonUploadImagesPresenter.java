/*
 * Forwards the view's upload requests to CommonUploadImagesModel and turns the model's callbacks
 * into postImageSuccess or postImageFail on the view. Both entry points use a listener from
 * listener(), so callback uploads and Rx uploads look the same to the view.
 */
package com.pelretra.belnevia.common.presenter;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.FileResult;
import com.pelretra.belnevia.common.contract.CommonUploadImagesContract;
import com.pelretra.belnevia.common.model.CommonUploadImagesModel;

import java.util.ArrayList;

public class CommonUploadImagesPresenter extends BasePresenter implements CommonUploadImagesContract.Presenter {

    private CommonUploadImagesContract.Model model = new CommonUploadImagesModel();

    @Override
    public void uploadFile(ArrayList<String> imaegs, boolean isSave, String type) {
        model.uploadFile(imaegs, isSave, type, listener());
    }

    @Override
    public void uploadfg(ArrayList<String> imaegs, boolean isSave, String type) {
        model.uploadfg(imaegs, isSave, type, listener());
    }

    /**
     * A fresh listener for each request. It checks attachment and the view type when each result
     * arrives, so a result that comes after the view detaches, or for a view that does not
     * implement the contract, is dropped.
     */
    private CallBackListener<ArrayList<FileResult>> listener() {
        return new CallBackListener<ArrayList<FileResult>>() {
            @Override
            public void onSuccess(ArrayList<FileResult> data) {
                if (isAttachView() && getView() instanceof CommonUploadImagesContract.View) {
                    ((CommonUploadImagesContract.View) getView()).postImageSuccess(data);
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView() && getView() instanceof CommonUploadImagesContract.View) {
                    ((CommonUploadImagesContract.View) getView()).postImageFail(fail);
                }
            }

            @Override
            public void onError(String error) {
                // Errors and failures share one path, so the view only ever sees postImageFail
                // with the message.
                onFail(error);
            }

            // Nothing to do at completion, because the success and failure callbacks already
            // updated the view.
            @Override
            public void onComplete() {

            }
        };
    }
}
