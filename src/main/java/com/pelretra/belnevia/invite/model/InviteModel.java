/*
 * Sends invitations and membership changes for devices, multi-user groups and house resources, and
 * reports each outcome through a CallBackListener. Device invites build an InviteParams and pick
 * one of two endpoints based on the device model. Group invites become a single list-patch
 * operation handed to an OperateListModel. House updates go straight to updateHouseResource. Every
 * direct request carries the token from UserUtil.getRCToken(), and each callback path reports
 * exactly one of onSuccess, onFail or onError and then onComplete.
 */
package com.pelretra.belnevia.invite.model;

import android.util.Log;

import com.google.gson.Gson;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.InviteParams;
import com.pelretra.belnevia.bean.params.ListPatchParams;
import com.pelretra.belnevia.bean.params.PropertyListing;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.InviteRequestResult;
import com.pelretra.belnevia.invite.contract.InviteContract;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.permission.contract.OperateListContract;
import com.pelretra.belnevia.permission.model.OperateListModel;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteModel implements InviteContract.Model {
    /**
     * Owned by this instance. inviteMultiGroupUser passes its listener through to this model, so
     * callbacks on that path come from OperateListModel, not from this class.
     */
    private OperateListContract.Model model = new OperateListModel();

    /**
     * Builds one single-mode device invite and enqueues it asynchronously, so the method returns
     * before the listener hears anything. deviceResult and its model string must be non-null, and
     * the listener is called without a null check on every path.
     */
    @Override
    public void inviteDeviceUser(String groupname, DeviceResult deviceResult, String inviter, String invitee, String timelimit, final CallBackListener listener) {

        Log.d("InviteModel", "==================inviteDeviceUser===============");

        InviteParams params = new InviteParams();
        params.setPgroup(groupname);
        params.setDeviceid(deviceResult.getDeviceid());
        // Mode is fixed to single. The device id and type come from deviceResult, while group
        // name, inviter, invitee and time limit are passed through unchanged.
        params.setMode("single");
        params.setType(deviceResult.getDevicetype());
        params.setInvitee(invitee);
        params.setInviter(inviter);
        params.setTimelimit(timelimit);

        // contains is a substring test, so any model string with RCWFT anywhere in it takes the
        // remoteAddUser endpoint with operate set to remoteadduser. Every other model uses invite
        // and leaves operate unset.
        if (deviceResult.getDevicemodel().contains("RCWFT")) {
            LgUtil.d("InviteModel", "==================remoteadduser===============");
            params.setOperate("remoteadduser");
            // The params are serialized with Gson here only to produce the debug log line.
            LgUtil.d("InviteModel", "params ==" + new Gson().toJson(params));

            NetworkRequest.getMainInstance().remoteAddUser(UserUtil.getRCToken(), params)
                    .enqueue(new Callback<InviteRequestResult>() {
                        @Override
                        public void onResponse(Call<InviteRequestResult> call, Response<InviteRequestResult> response) {
                            // Any 2xx reply counts as success. The listener receives an empty
                            // string on every outcome, so callers learn only which callback fired.
                            if (response.isSuccessful()) {
                                LgUtil.d("InviteModel", "isSuccessful");
                                InviteRequestResult result = response.body();
                                listener.onSuccess("");
                                listener.onComplete();
                            } else {
                                LgUtil.d("InviteModel", "fail");
                                // A reply outside 2xx, for example 403, goes to onFail. onError is
                                // reserved for requests that got no usable reply.
                                listener.onFail("");
                                listener.onComplete();

                            }
                        }

                        @Override
                        public void onFailure(Call<InviteRequestResult> call, Throwable t) {
                            // Retrofit calls onFailure for network errors, timeouts, cancellation
                            // or a body that could not be converted. The Throwable is only logged,
                            // not passed on.
                            LgUtil.d("InviteModel", "msg = " + t);
                            listener.onError("");
                            listener.onComplete();
                        }
                    });
        } else {
            LgUtil.d("InviteModel", "================== invite ===============");
            // Sends the same params, minus an operate value, to the plain invite endpoint. Its
            // callback handling mirrors the remote branch.
            NetworkRequest.getMainInstance().invite(UserUtil.getRCToken(), params)
                    .enqueue(new Callback<InviteRequestResult>() {
                        @Override
                        public void onResponse(Call<InviteRequestResult> call, Response<InviteRequestResult> response) {
                            if (response.isSuccessful()) {
                                LgUtil.d("InviteModel", "isSuccessful");
                                InviteRequestResult result = response.body();
                                listener.onSuccess("");
                                listener.onComplete();
                            } else {
                                LgUtil.d("InviteModel", "fail");
                                listener.onFail("");
                                listener.onComplete();
                            }
                        }

                        @Override
                        public void onFailure(Call<InviteRequestResult> call, Throwable t) {
                            LgUtil.d("InviteModel", "msg = " + t);
                            listener.onError("");
                            listener.onComplete();
                        }
                    });
        }
    }


    /**
     * Adds one user to a group by expressing the change as a patch list. It holds a single add
     * operation on the /userlist path, whose value maps the invitee to the time limit, giving
     * {invitee: timelimit}.
     */
    @Override
    public void inviteMultiGroupUser(String groupId, String invitee, String timelimit, final CallBackListener listener) {

        HashMap<String, String> userlist = new HashMap<>();
        userlist.put(invitee, timelimit);

        ListPatchParams listParam = new ListPatchParams();
        listParam.setOp("add");
        listParam.setPath("/userlist");
        listParam.setValue(userlist);

        ArrayList<ListPatchParams> listParams = new ArrayList<>();
        listParams.add(listParam);

        // This method never calls the listener itself. Success, failure and completion all depend
        // on model.operation.
        model.operation(groupId, listParams, listener);
    }

    /**
     * Updates a house resource in one request carrying a user id to add, one to remove and the
     * PropertyListing payload. Unlike the invite methods, it tolerates a null listener and reports
     * server error text instead of empty strings.
     */
    @Override
    public void updateHouseGroupUser(String HouseId, String add_userId, String delete_userId, PropertyListing param, final CallBackListener listener) {
        NetworkRequest.getMainInstance()
                .updateHouseResource(UserUtil.getRCToken(), HouseId, add_userId, delete_userId, param)
                .enqueue(new Callback<PropertyListing>() {
                    @Override
                    public void onResponse(Call<PropertyListing> call, Response<PropertyListing> response) {

                        // With a null listener the response is dropped silently, but the request
                        // has still been sent.
                        if (!(listener == null)) {

                            if (response.isSuccessful()) {
                                listener.onSuccess("");
                                listener.onComplete();
                            } else {

                                ResponseBody errorBody = response.errorBody();
                                listener.onFail(NetWorkExceptionAPIs.getErrorBody(errorBody));
                                listener.onComplete();

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PropertyListing> call, Throwable t) {
                        if (listener == null) {
                            return;
                        }

                        // Network-level failures are turned into a message by getErrorMsg and
                        // reported through onError, followed by onComplete.
                        listener.onError(NetWorkExceptionAPIs.getErrorMsg(t));
                        listener.onComplete();
                    }
                });
    }

}
