/*
 * Fetches the list of available versions from an upgrade server through Retrofit and reports one
 * match, or a failure, to a CallBackListener. Both methods enqueue the call asynchronously, and
 * every path that reaches the listener ends with exactly one outcome call (onSuccess, onFail or
 * onError) followed by onComplete. checkTerminalVersion pulls the whole list and picks the entry
 * whose name matches the model; checkTerminalVersionWithName passes the model to the server, takes
 * the first entry returned and sets the NetworkRecordlist record flag on success. A null listener
 * makes the callbacks return early, so the request still runs but nothing is reported.
 */
package com.pelretra.belnevia.upgrade.model;

import android.util.Log;

import com.google.gson.Gson;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.VersionInfo;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.upgrade.contract.UpgradeContract;
import com.pelretra.log.LgUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpgradeModel implements UpgradeContract.Model {
    @Override
    public void checkTerminalVersion(String model, CallBackListener listener) {
        NetworkRequest.getExtraInstance().checkVersion("http://upgrade.example:6088/").enqueue(new Callback<ArrayList<VersionInfo>>() {
            @Override
            public void onResponse(Call<ArrayList<VersionInfo>> call, Response<ArrayList<VersionInfo>> response) {
                if (listener == null) {
                    return;
                }
                LgUtil.d("UpgradeModel", ":checkTerminalVersion===");
                // An unsuccessful status or a null body skips straight to the onFail below, the
                // same outcome as a list with no matching entry.
                if (response.isSuccessful() && response.body() != null) {
                    ArrayList<VersionInfo> body = response.body();
                    for (int i = 0; i < body.size(); i++) {
                        LgUtil.d("UpgradeModel", ":checkTerminalVersion=" + new Gson().toJson(body.get(i)));
                    }
                    for (VersionInfo info : body) {
                        // The comparison ignores case, so model "A1" matches an entry named "a1";
                        // the first match wins, and the return keeps onFail below from also
                        // firing.
                        if (info.getName().equalsIgnoreCase(model)) {
                            listener.onSuccess(info);
                            listener.onComplete();
                            return;
                        }
                    }
                }
                listener.onFail("未查询到升级信息");
                listener.onComplete();
            }

            @Override
            public void onFailure(Call<ArrayList<VersionInfo>> call, Throwable t) {
                if (listener == null) {
                    return;
                }
                // The Throwable is turned into a message by NetWorkExceptionAPIs and sent through
                // onError, which keeps transport errors apart from the onFail used for empty or
                // unmatched responses.
                String errorMsg = NetWorkExceptionAPIs.getErrorMsg(t);
                listener.onError(errorMsg);
                listener.onComplete();
            }
        });
    }

    @Override
    public void checkTerminalVersionWithName(String model, CallBackListener listener) {
        NetworkRequest.getExtraInstance().checkVersion("http://upgrade.example:6088/",model).enqueue(new Callback<ArrayList<VersionInfo>>() {
            @Override
            public void onResponse(Call<ArrayList<VersionInfo>> call, Response<ArrayList<VersionInfo>> response) {
                if (listener == null) {
                    return;
                }
                LgUtil.d("UpgradeModel", ":checkTerminalVersion===");
                if (response.isSuccessful()){
                    LgUtil.d("UpgradeModel", "response.isSuccessful()");
                    ArrayList<VersionInfo> body = response.body();
                    LgUtil.d("UpgradeModel", "body == " + new Gson().toJson(body));
                    LgUtil.d("UpgradeModel", "body.size() == " + (body == null ? 0 : body.size()));
                    if (body!=null&&body.size()>0){
                        listener.onSuccess(body.get(0));
                        Log.d("UpgradeModel", "body.get(0) === "+new Gson().toJson(body.get(0)));
                        // The record flag is set only on this success path; the empty-body and
                        // unsuccessful branches leave it untouched.
                        NetworkRecordlist.getInstance().setRecord(true);
                        listener.onComplete();
                    }else{
                        Log.d("UpgradeModel", "onResponse:  body == null");
                        listener.onFail("未查询到升级信息");
                        listener.onComplete();
                    }
                } else {
                    listener.onFail("未查询到升级信息");
                    listener.onComplete();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<VersionInfo>> call, Throwable t) {
                if (listener == null) {
                    return;
                }
                String errorMsg = NetWorkExceptionAPIs.getErrorMsg(t);
                listener.onError(errorMsg);
                listener.onComplete();
            }
        });
    }
}
