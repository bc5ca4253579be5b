/*
 * Loads points and withdrawal data for any attached view implementing IntegralContract.View.
 * getIntegralInfo and withdrawRecords chain an openid lookup in front of their request with
 * RxJava, run on the io scheduler and deliver on the main thread. getWithdrawalInfo,
 * modifyWithdrawal and withdraw instead use Retrofit enqueue with whatever openid is already
 * saved, so an openid-fetching call must have succeeded before them. Every result reaches the view
 * only while it is still attached.
 */
package com.pelretra.belnevia.integral.presenter;

import android.text.TextUtils;

import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.params.UpdateWithdrawalParams;
import com.pelretra.belnevia.bean.result.WithDrawResult;
import com.pelretra.belnevia.bean.result.WithDrawalInfoResult;
import com.pelretra.belnevia.bean.result.WithdrawParams;
import com.pelretra.belnevia.integral.contract.IntegralContract;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.IPsUtil;
import com.pelretra.belnevia.utils.UserUtil;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 积分账户以 openid 标识（x-openid），openid 由登录用户的 token 换取并保存在 UserUtil 的积分 token 中
 */
public class IntegralPresenter extends BasePresenter implements IntegralContract.Presenter {

    /**
     * Returns null when detached, or when the attached view is of another type, because
     * BasePresenter is used raw here. Callers check it on every use because the view can detach
     * between callbacks.
     */
    private IntegralContract.View view() {
        return isAttachView() && getView() instanceof IntegralContract.View ? (IntegralContract.View) getView() : null;
    }

    /**
     * 用登录 token 换取 openid 并保存
     */
    private Observable<String> openId() {
        // Both integral requests go to the extra instance at the address from IPsUtil, and the
        // exchange is keyed by the login token from UserUtil.getRCToken.
        return NetworkRequest.getExtraInstance().getIntegralOpenId(IPsUtil.getIpPort(), UserUtil.getRCToken())
                .map(result -> {
                    // An empty openid is not saved; it becomes an IllegalStateException whose
                    // message message() later passes to the view unchanged.
                    if (TextUtils.isEmpty(result.getOpenid())) {
                        throw new IllegalStateException("获取积分账户失败");
                    }
                    // Saving here lets storedOpenId and the enqueue-based methods reuse the openid
                    // without another exchange.
                    UserUtil.saveIntegralToken(result.getOpenid());
                    return result.getOpenid();
                });
    }

    /**
     * 已保存的 openid，没有时先换取
     */
    private Observable<String> storedOpenId() {
        String openId = UserUtil.getIntegralToken();
        // An empty or null saved value triggers a fresh exchange; otherwise the saved value is
        // emitted directly, so this method never refreshes an openid that is already stored.
        return TextUtils.isEmpty(openId) ? openId() : Observable.just(openId);
    }

    private static String message(Throwable e) {
        // IllegalStateException messages, which include the empty-openid case, are shown as is.
        // Every other error, such as a network failure, is converted to display text by
        // NetWorkExceptionAPIs.
        return e instanceof IllegalStateException ? e.getMessage() : NetWorkExceptionAPIs.getErrorMsg(e);
    }

    @Override
    public void getIntegralOpenId() {
        // Always exchanges again, even when an openid is saved, and overwrites the saved value.
        openId().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(openId -> {
                    if (view() != null) view().getIntegralOpenIdSuccess(openId);
                }, e -> {
                    if (view() != null) view().getIntegralOpenIdFail(message(e));
                });
    }

    @Override
    public void getIntegralInfo() {
        // flatMap sends the info request only after the openid is known, and a failed exchange
        // skips it and goes to the error handler.
        storedOpenId().flatMap(openId -> NetworkRequest.getExtraInstance().getIntegralInfo(IPsUtil.getIpPort(), openId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (view() == null) return;
                    // The server answers with a list, and only its first entry is shown. An empty
                    // list is reported as a failure with its own message.
                    if (list == null || list.isEmpty()) {
                        view().getIntegralInfoFail("暂无积分信息");
                    } else {
                        view().getIntegralInfoSuccess(list.get(0));
                    }
                }, e -> {
                    if (view() != null) view().getIntegralInfoFail(message(e));
                });
    }

    @Override
    public void getWithdrawalInfo() {
        // Uses the saved openid as is, with no exchange when none is saved.
        NetworkRequest.getExtraInstance().getWithdrawalInfo(IPsUtil.getIpPort(), UserUtil.getIntegralToken())
                .enqueue(new Callback<ArrayList<WithDrawalInfoResult>>() {
                    @Override
                    public void onResponse(Call<ArrayList<WithDrawalInfoResult>> call, Response<ArrayList<WithDrawalInfoResult>> response) {
                        if (view() == null) return;
                        ArrayList<WithDrawalInfoResult> body = response.body();
                        // A non-2xx code, a missing body and an empty list all produce the same
                        // fixed failure text. Only the first entry is passed on.
                        if (response.isSuccessful() && body != null && !body.isEmpty()) {
                            view().getWithdrawalInfoSuccess(body.get(0));
                        } else {
                            view().getWithdrawalInfoFail("获取提现信息失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<WithDrawalInfoResult>> call, Throwable t) {
                        if (view() != null) view().getWithdrawalInfoFail(NetWorkExceptionAPIs.getErrorMsg(t));
                    }
                });
    }

    @Override
    public void modifyWithdrawal(UpdateWithdrawalParams params) {
        NetworkRequest.getExtraInstance().modifyWithdrawal(IPsUtil.getIpPort(), UserUtil.getIntegralToken(), params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The body is closed first, even when the view is gone, so the OkHttp
                        // response is released. The outcome then depends only on the status code.
                        if (response.body() != null) response.body().close();
                        if (view() == null) return;
                        if (response.isSuccessful()) {
                            view().modifyWithdrawalSuccess();
                        } else {
                            view().modifyWithdrawalFail("修改失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (view() != null) view().modifyWithdrawalFail(NetWorkExceptionAPIs.getErrorMsg(t));
                    }
                });
    }

    @Override
    public void withdraw(WithdrawParams params) {
        NetworkRequest.getExtraInstance().withdraw(IPsUtil.getIpPort(), UserUtil.getIntegralToken(), params)
                .enqueue(new Callback<WithDrawResult>() {
                    @Override
                    public void onResponse(Call<WithDrawResult> call, Response<WithDrawResult> response) {
                        if (view() == null) return;
                        // Success needs both a 2xx code and a parsed body. The body's content is
                        // not used, and the view gets a fixed message.
                        if (response.isSuccessful() && response.body() != null) {
                            view().withdrawSuccess("提现成功");
                        } else {
                            view().withdrawFail("提现失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<WithDrawResult> call, Throwable t) {
                        if (view() != null) view().withdrawFail(NetWorkExceptionAPIs.getErrorMsg(t));
                    }
                });
    }

    @Override
    public void withdrawRecords() {
        // Uses the same openid chain as getIntegralInfo, but the list is passed on unchecked, so
        // an empty list counts as success.
        storedOpenId().flatMap(openId -> NetworkRequest.getExtraInstance().getWithdrawRecords(IPsUtil.getIpPort(), openId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (view() != null) view().getWithdrawRecordsSuccess(list);
                }, e -> {
                    if (view() != null) view().getWithdrawRecordsFail(message(e));
                });
    }
}
