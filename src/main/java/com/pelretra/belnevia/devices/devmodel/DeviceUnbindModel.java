/*
 * Detaches a device from the current user in one of two ways. Each is a single asynchronous
 * Retrofit call reported through a CallBackListener as onSuccess, onFail or onError, followed by
 * onComplete. unbindDevice sends the device id together with a params object that carries only the
 * device type. On success, for lock-type devices, it also deletes the offline lock records stored
 * locally for that device. remoteUnbindDevice instead sends a "remoteunbind" command through the
 * general operate endpoint. Neither method reads the response body; only the HTTP status decides
 * the outcome.
 */
package com.pelretra.belnevia.devices.devmodel;

import com.google.gson.Gson;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.BindSensor2RCParams;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.OfflineLockRecordResult;
import com.pelretra.belnevia.bean.result.SuccessResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.OfflineLockRecordResultDao;
import com.pelretra.belnevia.devices.devcontract.UnbindDeviceContract;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceUnbindModel implements UnbindDeviceContract.Model {

    private String TAG="DeviceUnbindModel";
    @Override
    public void unbindDevice(DeviceResult deviceResult, CallBackListener listener) {
        // Only the type is set on the params; the device id travels as a separate argument of the
        // request.
        BindSensor2RCParams bindSensor2RCParams = new BindSensor2RCParams();
        bindSensor2RCParams.setType(deviceResult.getDevicetype());
        LgUtil.d(TAG,"unbindDevice params ="+new Gson().toJson(bindSensor2RCParams));

        NetworkRequest.getMainInstance().unbindDevice(UserUtil.getRCToken(), deviceResult.getDeviceid(),bindSensor2RCParams).enqueue(new Callback<SuccessResult>() {
            @Override
            public void onResponse(Call<SuccessResult> call, Response<SuccessResult> response) {

                if(listener==null) return;

                // Any 2xx counts as success; the body's result field is not examined.
                if(response.isSuccessful()){

                    // This is a case-sensitive suffix match, so any type ending in "lock", such as
                    // "smartlock", triggers the local cleanup.
                    if(deviceResult.getDevicetype().endsWith("lock")){

                        // Collects all offline lock records stored under this device id through
                        // the shared DaoManager session.
                        List<OfflineLockRecordResult> offlineLockRecordResults = DaoManager.getInstance().getDaoSession().getOfflineLockRecordResultDao().queryBuilder()
                                .where(OfflineLockRecordResultDao.Properties.DeviceId.eq(deviceResult.getDeviceid()))
                                .list();
                        // deleteInTx removes the records in one transaction, and the listener is
                        // told only after the delete returns.
                        DaoManager.getInstance().getDaoSession().getOfflineLockRecordResultDao().deleteInTx(offlineLockRecordResults);
                    }

                    // Success carries an empty string, so callers learn only that the unbind
                    // succeeded.
                    listener.onSuccess("");
                    listener.onComplete();
                }else{
                    // The failure message is empty; the status code and error body are not passed
                    // on.
                    listener.onFail("");
                    listener.onComplete();
                }

            }

            @Override
            public void onFailure(Call<SuccessResult> call, Throwable t) {
                if(listener!=null){
                    // Passes the throwable's raw message, which can be null, instead of the
                    // NetWorkExceptionAPIs mapping used elsewhere.
                    listener.onError(t.getMessage());
                    listener.onComplete();
                }
            }
        });

    }

    @Override
    public void remoteUnbindDevice(DeviceResult deviceResult, CallBackListener listener) {
        OperateParams operateParams =new OperateParams();
        // Remote unbind reuses the generic operate endpoint, with the operation named by this
        // string and the device id and type in the body.
        operateParams.setOperate("remoteunbind");
        operateParams.setDeviceid(deviceResult.getDeviceid());
        operateParams.setType(deviceResult.getDevicetype());

        LgUtil.d(TAG,"remoteUnbindDevice params ="+new Gson().toJson(operateParams));
        NetworkRequest.getMainInstance().operateDevice(UserUtil.getRCToken(),operateParams).enqueue(new Callback<SuccessResult>() {
            @Override
            public void onResponse(Call<SuccessResult> call, Response<SuccessResult> response) {

                if(listener==null) return;

                if(response.isSuccessful()){
                    // The payload is the operation name rather than anything from the server
                    // reply.
                    listener.onSuccess("remoteunbind");
                    listener.onComplete();
                }else{
                    listener.onFail("");
                    listener.onComplete();
                }
            }

            @Override
            public void onFailure(Call<SuccessResult> call, Throwable t) {

                if(listener!=null){
                    listener.onError(t.getMessage());
                    listener.onComplete();
                }

            }
        });
    }
}
