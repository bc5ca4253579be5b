/*
 * Ties the feedback screen, presenter and model together: the presenter takes the text, the model
 * posts it through a CallBackListener, and the view gets success or a failure message.
 */
package com.pelretra.belnevia.personal.contract;

import com.pelretra.belnevia.CallBackListener;

/**
 * Description : 意见反馈的契约类
 */
public interface FeedbackContract {
    interface View {
        void postFeedbackSuccess();

        void postFeedbackFail(String fail);
    }

    interface Presenter {
        void postFeedback(String message);
    }

    interface Model {
        void postFeedback(String message, CallBackListener listener);
    }
}
