/*
 * The view shows either a list of users or a single user, but the presenter exposes only the
 * single lookup by phone number. The model offers list and single lookups, each in a plain and a
 * Sync form, all reporting through CallBackListener; the list forms take a String-to-String map.
 */
package com.pelretra.belnevia.personal.contract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.UserTimeResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description : 其他用户信息的契约类
 */
public interface OtherPersonalContract {
    interface View {
        void showUserList(ArrayList<UserTimeResult> userlist);

        void showUser(UserTimeResult result);
    }

    interface Presenter {
        void getUserInfo(String phoneNum);
    }

    interface Model {
        void getUserListInfo(HashMap<String, String> userList, CallBackListener listener);

        void getUserListInfoSync(HashMap<String, String> userids, CallBackListener listener);

        void getUserInfo(String phoneNum, CallBackListener cb);

        void getUserInfoSync(String phoneNum, CallBackListener cb);
    }
}
