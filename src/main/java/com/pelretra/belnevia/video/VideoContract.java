/*
 * Declares the help-video list screen: the presenter reports a list or a failure message to this
 * view.
 */
package com.pelretra.belnevia.video;

import com.pelretra.belnevia.base.mvp.BaseView;
import com.pelretra.belnevia.bean.result.VideoResult;

import java.util.ArrayList;

/**
 * 帮助视频列表 (GET v1/helper)
 */
public interface VideoContract {

    interface View extends BaseView {
        void getVideoListSuccess(ArrayList<VideoResult> videos);

        /**
         * Gets the message already formatted for display.
         */
        void getVideoListFail(String fail);
    }
}
