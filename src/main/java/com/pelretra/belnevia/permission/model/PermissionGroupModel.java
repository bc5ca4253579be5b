/*
 * Implements the permission Model in two call styles. The group list and the group writes use Rx
 * observables switched to io and back to the main thread; the writes go through the subscribe
 * helper. Deleting a permission and posting permissions use Retrofit enqueue callbacks. These
 * separate a non-2xx reply, sent to onFail with the server's message, from a transport failure,
 * sent to onError. Every path then ends with onComplete. Fetching a device's permissions is the
 * exception: it has no scheduler switch, and it saves the result locally before the listener sees
 * it.
 */
package com.pelretra.belnevia.permission.model;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.DevicePermission;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.PermissionGroupResult;
import com.pelretra.belnevia.bean.result.SuccessResult;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.permission.contract.PermissionGroupContract;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.UserUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设备权限：GET/POST/DELETE permissions，GET/POST/DELETE permissiongroups。取到的设备权限先存到本地，
 * DeviceUtil.havePermission 读本地的权限。
 */
public class PermissionGroupModel implements PermissionGroupContract.Model {

    /**
     * 在调用线程上同步请求并保存，listener 可以为空（DeviceListModel 在 io 线程里这样调用）
     */
    @Override
    public void getDevicePermissionList(DeviceResult deviceResult, CallBackListener listener) {
        // doOnNext runs before onNext below, so DeviceUtil's local copy is updated even when
        // listener is null.
        NetworkRequest.getMainInstance().getDevicePermissions(UserUtil.getRCToken(), deviceResult.getDeviceid())
                .doOnNext(permissions -> DeviceUtil.updateLocalPermissions(permissions, deviceResult))
                .subscribe(new Observer<ArrayList<DevicePermission>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ArrayList<DevicePermission> permissions) {
                        if (listener != null) {
                            listener.onSuccess(permissions);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            // RxJava ends with one terminal event only, so onComplete is added
                            // after onError here. Every observer in this class follows this
                            // pairing.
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

    @Override
    public void deleteDevicePermission(String groupname, DeviceResult deviceResult, CallBackListener listener) {
        // The body names the device and the group; the path id comes from the device's permission
        // record.
        DevicePermission permission = new DevicePermission();
        permission.setDeviceid(deviceResult.getDeviceid());
        permission.setGroupname(groupname);
        NetworkRequest.getMainInstance().deletePermission(UserUtil.getRCToken(), deviceResult.getDevicePermissionId(), permission)
                .enqueue(new Callback<SuccessResult>() {
                    @Override
                    public void onResponse(Call<SuccessResult> call, Response<SuccessResult> response) {
                        // A non-2xx reply is not a transport failure. It goes to onFail with the
                        // text from getErrorBody, so {"message":"denied"} gives denied.
                        if (response.isSuccessful()) {
                            listener.onSuccess(true);
                        } else {
                            listener.onFail(NetWorkExceptionAPIs.getErrorBody(response.errorBody()));
                        }
                        // Runs after both branches, so onComplete always follows the result.
                        listener.onComplete();
                    }

                    @Override
                    public void onFailure(Call<SuccessResult> call, Throwable t) {
                        // onFailure covers network and conversion errors, which getErrorMsg maps
                        // to user text.
                        listener.onError(NetWorkExceptionAPIs.getErrorMsg(t));
                        listener.onComplete();
                    }
                });
    }

    @Override
    public void getMultiGroupList(CallBackListener listener) {
        NetworkRequest.getMainInstance().getPermissionGroups(UserUtil.getRCToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<PermissionGroupResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ArrayList<PermissionGroupResult> groups) {
                        // Here and in subscribe, listener is called without a null check, so
                        // callers must pass one.
                        listener.onSuccess(groups);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(NetWorkExceptionAPIs.getErrorMsg(e));
                        listener.onComplete();
                    }

                    @Override
                    public void onComplete() {
                        listener.onComplete();
                    }
                });
    }

    @Override
    public void postDevicePermission(ArrayList<DevicePermission> permissions, CallBackListener listener) {
        // The reply is taken as raw ResponseBody, and its content is never parsed on success.
        NetworkRequest.getMainInstance().addPermissions(UserUtil.getRCToken(), permissions)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                // Closing the unread body releases the connection. body() can be
                                // null on a successful reply with no content, such as 204, hence
                                // the check.
                                response.body().close();
                            }
                            listener.onSuccess(true);
                        } else {
                            listener.onFail(NetWorkExceptionAPIs.getErrorBody(response.errorBody()));
                        }
                        listener.onComplete();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        listener.onError(NetWorkExceptionAPIs.getErrorMsg(t));
                        listener.onComplete();
                    }
                });
    }

    @Override
    public void postMultiGroup(PermissionGroupResult group, CallBackListener listener) {
        // Both group writes share subscribe, which hands whatever the endpoint emits to onSuccess
        // as is.
        subscribe(NetworkRequest.getMainInstance().addPermissionGroup(UserUtil.getRCToken(), group), listener);
    }

    @Override
    public void deleteMultiGroup(String id, CallBackListener listener) {
        subscribe(NetworkRequest.getMainInstance().deletePermissionGroup(UserUtil.getRCToken(), id), listener);
    }

    /**
     * Generic over the emitted type, so any endpoint that returns an Observable reuses the
     * io-to-main scheduling and the listener mapping.
     */
    private static <T> void subscribe(Observable<T> observable, CallBackListener listener) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(T data) {
                        listener.onSuccess(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(NetWorkExceptionAPIs.getErrorMsg(e));
                        listener.onComplete();
                    }

                    @Override
                    public void onComplete() {
                        listener.onComplete();
                    }
                });
    }
}
