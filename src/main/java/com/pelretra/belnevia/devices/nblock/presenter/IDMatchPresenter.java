/*
 * Sends an ID number and a card id with IPsUtil.getIpPort() and UserUtil.getRCToken(), then
 * answers the attached view with one boolean through answer().
 */
package com.pelretra.belnevia.devices.nblock.presenter;

import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.VerifyIDCardResut;
import com.pelretra.belnevia.devices.nblock.contract.IDMatchContract;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.IPsUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 身份证匹配：服务器返回的匹配记录非空即为匹配，请求失败按不匹配处理
 */
public class IDMatchPresenter extends BasePresenter implements IDMatchContract.Presenter {

    private static final String TAG = "IDMatchPresenter";

    @Override
    public void matchID(String idNum, String cardIdHex) {
        NetworkRequest.getExtraInstance().matchingID(IPsUtil.getIpPort(), UserUtil.getRCToken(), idNum, cardIdHex)
                .enqueue(new Callback<ArrayList<VerifyIDCardResut>>() {
                    @Override
                    public void onResponse(Call<ArrayList<VerifyIDCardResut>> call, Response<ArrayList<VerifyIDCardResut>> response) {
                        // An HTTP error status, a null body and an empty list all count as no
                        // match; a successful reply holding one record gives true.
                        boolean match = response.isSuccessful() && response.body() != null && !response.body().isEmpty();
                        LgUtil.d(TAG, "matchID " + match);
                        answer(match);
                    }

                    @Override
                    public void onFailure(Call<ArrayList<VerifyIDCardResut>> call, Throwable t) {
                        // Transport failures are only logged and then answered as false, so the
                        // view cannot tell them from a real mismatch.
                        LgUtil.e(TAG, "matchID " + t);
                        answer(false);
                    }
                });
    }

    /**
     * The answer is dropped unless an IDMatchContract.View is attached.
     */
    private void answer(boolean match) {
        if (isAttachView() && getView() instanceof IDMatchContract.View) {
            ((IDMatchContract.View) getView()).matchID(match);
        }
    }
}
