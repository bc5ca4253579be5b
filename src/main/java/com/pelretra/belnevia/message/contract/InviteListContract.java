/*
 * Declares the contract for received invites. The list arrives through onGetRequestSuccess, and
 * agreeing and refusing both report only a success flag through onOperatSuccess, so the view
 * cannot tell which operation finished.
 */
package com.pelretra.belnevia.message.contract;

import com.pelretra.belnevia.bean.result.InviteRequestResult;

import java.util.ArrayList;

/**
 * 收到的邀请：列表、同意、拒绝
 */
public interface InviteListContract {

    interface View {

        //同意或拒绝的结果
        void onOperatSuccess(boolean isSuccess);

        //邀请列表，请求失败时为 null
        void onGetRequestSuccess(ArrayList<InviteRequestResult> list);
    }

    interface Presenter {

        void getRequstList();

        //拒绝
        void deleteRequest(String id);

        //同意
        void agreeRequest(InviteRequestResult result);
    }
}
