/*
 * Declares the points and withdrawal contract between a presenter and its view. Each presenter
 * request answers through one Success/Fail pair on View, and every failure arrives as text ready
 * to display.
 */
package com.pelretra.belnevia.integral.contract;

import com.pelretra.belnevia.bean.params.UpdateWithdrawalParams;
import com.pelretra.belnevia.bean.result.IntegralInfoResult;
import com.pelretra.belnevia.bean.result.WithDrawalInfoResult;
import com.pelretra.belnevia.bean.result.WithdrawParams;
import com.pelretra.belnevia.bean.result.WithdrawRecordResult;

import java.util.ArrayList;

/**
 * Description : 积分与提现的契约类
 */
public interface IntegralContract {
    /**
     * Each pair answers one Presenter method, in the same order: openid, points info, withdrawal
     * info, modification, withdrawal and withdrawal records.
     */
    interface View {
        void getIntegralOpenIdSuccess(String openId);

        void getIntegralOpenIdFail(String fail);

        void getIntegralInfoSuccess(IntegralInfoResult integralInfoResult);

        void getIntegralInfoFail(String fail);

        void getWithdrawalInfoSuccess(WithDrawalInfoResult withDrawalInfoResult);

        void getWithdrawalInfoFail(String fail);

        void modifyWithdrawalSuccess();

        void modifyWithdrawalFail(String fail);

        /**
         * Receives a message to display, not result data from the server.
         */
        void withdrawSuccess(String string);

        void withdrawFail(String fail);

        void getWithdrawRecordsSuccess(ArrayList<WithdrawRecordResult> recordsResults);

        void getWithdrawRecordsFail(String fail);
    }

    interface Presenter {
        //获取积分账户的 openid
        void getIntegralOpenId();

        void getIntegralInfo();

        void getWithdrawalInfo();

        void modifyWithdrawal(UpdateWithdrawalParams params);

        void withdraw(WithdrawParams params);

        void withdrawRecords();
    }
}
