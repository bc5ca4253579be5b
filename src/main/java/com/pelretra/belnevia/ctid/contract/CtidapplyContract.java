/*
 * Declares the view callbacks for an application result or error, and the presenter call that
 * submits a CtidBean.
 */
package com.pelretra.belnevia.ctid.contract;

import com.pelretra.belnevia.bean.result.CtidBean;

/**
 * 网证申请 (ctid/apply)
 */
public interface CtidapplyContract {

    interface View {

        //申请结果的 data
        void isSuccess(Object data);

        void isCtidapplyError(String error);
    }

    interface Presenter {

        void idcard(CtidBean ctidBean);
    }
}
