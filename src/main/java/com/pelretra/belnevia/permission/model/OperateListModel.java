/*
 * Sends one PATCH for group id carrying the whole params list and forwards the outcome to
 * CallBackListener on the main thread. The request runs on an io thread. A null listener is
 * allowed and makes the call fire-and-forget.
 */
package com.pelretra.belnevia.permission.model;

import com.google.gson.Gson;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.ListPatchParams;
import com.pelretra.belnevia.bean.result.SuccessResult;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.permission.contract.OperateListContract;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 按顺序把 ListPatchParams 发给权限组 (PATCH permissiongroups/{id})
 */
public class OperateListModel implements OperateListContract.Model {

    @Override
    public void operation(String id, ArrayList<ListPatchParams> params, final CallBackListener listener) {
        // Logs the group id and the params serialised as JSON before the request is made.
        LgUtil.d("OperateListModel", "operation " + id + ":" + new Gson().toJson(params));
        // The token is read from UserUtil at call time, so each call uses whatever token is
        // current then.
        NetworkRequest.getMainInstance()
                .updatePermissionGroup(UserUtil.getRCToken(), id, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SuccessResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SuccessResult successResult) {
                        if (listener != null) {
                            // The server's SuccessResult is passed through unchanged.
                            listener.onSuccess(successResult);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            // RxJava never calls onComplete after onError, so it is called here by
                            // hand; the listener sees onComplete once on either path.
                            listener.onError(NetWorkExceptionAPIs.getErrorMsg(e));
                            listener.onComplete();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                });
    }
}
