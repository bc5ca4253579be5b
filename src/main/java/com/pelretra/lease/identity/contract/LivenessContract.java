/*
 * Declares the liveness comparison. The view receives a single isSuccess callback carrying a
 * completion flag, a pass flag and a message. The presenter and the model both offer idcard and
 * deleteIdCard, and the model's idcard also takes a CallBackListener for the answer.
 */
package com.pelretra.lease.identity.contract;

import com.pelretra.belnevia.CallBackListener;

import java.util.ArrayList;

/**
 * Description : 活体检测与身份证比对的契约类
 */
public interface LivenessContract {
    interface View {
        /**
         * @param complete 请求是否完成
         * @param pass     是否通过比对
         */
        void isSuccess(boolean complete, boolean pass, String msg);
    }

    interface Presenter {
        /**
         * cid is the identity number. strPath and strPath2 are the portrait-side and emblem-side
         * image paths, in that order.
         */
        void idcard(String name, String cid, ArrayList<String> images, String strPath, String strPath2,
                    String gender, String address, String validityperiod, String issuingauthority, String nation);

        void deleteIdCard();
    }

    interface Model {
        /**
         * @param images   活体检测的照片路径
         * @param strPath  身份证人像面照片路径
         * @param strPath2 身份证国徽面照片路径
         */
        void idcard(String name, String cid, ArrayList<String> images, String strPath, String strPath2,
                    String gender, String address, String validityperiod, String issuingauthority, String nation,
                    CallBackListener listener);

        void deleteIdCard();
    }
}
