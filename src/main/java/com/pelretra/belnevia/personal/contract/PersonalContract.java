/*
 * The presenter fetches the logged-in user's info through the model, and the view is told only
 * that it was saved locally. The view also declares rent success and failure callbacks, which this
 * presenter interface has no method to trigger.
 */
package com.pelretra.belnevia.personal.contract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.RentResut;

import java.util.ArrayList;

/**
 * Description : 登录用户个人信息的契约类
 */
public interface PersonalContract {
    interface View {
        //用户信息已保存到本地
        void showUserInfoSucc();

        void showRentSucc(ArrayList<RentResut> rentResuts);

        void showRentFail(String msg);
    }

    interface Presenter {
        void getLoginUserInfo();
    }

    interface Model {
        void getLoginUserInfo(CallBackListener back);
    }
}
