/*
 * Declares the image-upload MVP roles: the Presenter takes local image paths with a save flag and
 * a type, the Model uploads them and reports through a CallBackListener or an Observable, and the
 * View receives the resulting FileResult list or a failure reason.
 */
package com.pelretra.belnevia.common.contract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.FileResult;

import io.reactivex.Observable;

import java.util.ArrayList;

/**
 * Description : 有关图片上传的契约类
 */
public interface CommonUploadImagesContract {
    interface View {
        void postImageSuccess(ArrayList<FileResult> images);

        void postImageFail(String reason);
    }

    interface Presenter {

        void uploadFile(ArrayList<String> imaegs, boolean isSave, String type);
        void uploadfg(ArrayList<String> imaegs, boolean isSave, String type);

    }

    interface Model {
        /**
         * Same inputs as the Presenter's methods, plus the listener the Model reports the uploaded
         * FileResult list to.
         */
        void uploadFile(ArrayList<String> imaegs, boolean isSave, String type, CallBackListener<ArrayList<FileResult>> back);
        void uploadfg(ArrayList<String> imaegs, boolean isSave, String type, CallBackListener<ArrayList<FileResult>> back);

        /**
         * Returns the upload as an Observable, so nothing is reported through a listener here.
         */
        Observable<ArrayList<FileResult>> uploadImages(ArrayList<String> images, boolean isSave, String type);

    }

}
