/*
 * Requests offline-lock passwords from the server and turns each successful reply into a local
 * record. Both getPassword overloads build an OperateParams with the getofflinelockpassword
 * operation and enqueue it with the user's token. When the reply has an HTTP success status and a
 * body, they fill an OfflineLockRecordResult and act on the DAO. The first overload also keeps the
 * list field in step and publishes it to NetworkRecordlist, and with crypt type 7 it clears the
 * current user's records instead of adding one. Each path ends with onSuccess, onFail or onError,
 * then onComplete, on the listener if one is given.
 */
package com.pelretra.belnevia.devices.offlinelock.model;

import com.google.gson.Gson;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.OfflineLockRecordResult;
import com.pelretra.belnevia.bean.result.OfflinelockPasswordResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.OfflineLockRecordResultDao;
import com.pelretra.belnevia.devices.offlinelock.contract.CreateKeyContract;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateKeyModel implements CreateKeyContract.Model {
    public static final String TAG = "CreateKeyModel";
    /**
     * Holds the records added by the first getPassword during this model's lifetime. It is not
     * loaded from the database, so it starts empty for each new instance and is handed whole to
     * NetworkRecordlist after each successful reply.
     */
    public ArrayList<OfflineLockRecordResult> list=new ArrayList<>();
    @Override
    public void getPassword(String cryptType, String time, String onceadaytime, String type, DeviceResult mDeviceResult, CallBackListener callBackListener) {
        // onceadaytime must be a decimal integer, or Integer.parseInt throws NumberFormatException
        // here, before any request is sent. hoursTypeInt is kept for the day-or-hour conversion in
        // the callback.
        int hoursTypeInt =Integer.parseInt(onceadaytime);
        // Pads the hours to four digits: 24 becomes "0024" and 168 becomes "0168", while values
        // above 9999 keep all their digits.
        final String hoursType = String.format("%04d", hoursTypeInt);

        // time must also be a decimal integer, or this throws before the request is sent.
        int times = Integer.parseInt(time);

        // Pads the count to two digits: 5 becomes "05", 0 becomes "00", and 12 stays "12".
        final String frequency = String.format("%02d", times);
        OperateParams passwordParams = new OperateParams();
        passwordParams.setCrypttype(cryptType);
        passwordParams.setDeviceid(mDeviceResult.getDeviceid());
        passwordParams.setType(mDeviceResult.getDevicetype());
        passwordParams.setHour(hoursType);
        passwordParams.setOperate("getofflinelockpassword");
        passwordParams.setTimes(frequency);
        LgUtil.d(TAG, "passwordParams ==" + (new Gson()).toJson(passwordParams));
        // The call is asynchronous, so this method returns before any listener method is called.
        NetworkRequest.getMainInstance().getOfflinePassword(UserUtil.getRCToken(), passwordParams).enqueue(new Callback<OfflinelockPasswordResult>() {
            @Override
            public void onResponse(Call<OfflinelockPasswordResult> call, Response<OfflinelockPasswordResult> response) {

                // Only an HTTP success status continues. Any other status goes to onFail, while a
                // call that gets no response at all goes to onError in onFailure.
                if(response.isSuccessful()){

                    OfflinelockPasswordResult body = response.body();
                    // A success status with an empty body counts as a failure, and nothing is
                    // stored.
                    if(body==null){
                        if(callBackListener!=null){
                            callBackListener.onFail("");
                            callBackListener.onComplete();
                        }
                        return;
                    }

                    OfflineLockRecordResult offlineLockRecordResult=new OfflineLockRecordResult();
                    // Only crypt type "1" records the type, the duration and the count, and for
                    // other types these fields stay unset on the record.
                    if("1".equals(cryptType)){
                        offlineLockRecordResult.setType(cryptType);
                        // A type ending in "0" converts the hours to whole days by integer
                        // division, so 72 becomes "3" 天 and 30 becomes "1". Any other type keeps
                        // the hours as given, so 12 becomes "12" 小时.
                        if(type.endsWith("0")){
                            offlineLockRecordResult.setDayhour(hoursTypeInt/24+"");
                            offlineLockRecordResult.setTimeunit("天");
                        }else {
                            offlineLockRecordResult.setDayhour(hoursTypeInt+"");//设置使用时间
                            offlineLockRecordResult.setTimeunit("小时");
                        }

                        // Stores the raw time string rather than the padded frequency, so 5 is
                        // saved as "5", not "05".
                        offlineLockRecordResult.setTimes(time);//使用次数
                    }
                    String ower = UserUtil.getUsername();
                    offlineLockRecordResult.setPassword(body.getCode());
                    offlineLockRecordResult.setOwer(ower);
                    // The creation time is in epoch milliseconds, kept as a string.
                    offlineLockRecordResult.setCreateTime(System.currentTimeMillis() + "");
                    offlineLockRecordResult.setDeviceId(mDeviceResult.getDeviceid());
                    offlineLockRecordResult.setDeviceType(mDeviceResult.getDevicetype());
                    //添加到数据库,到时候查询
                    if (!("7".equals(cryptType))){
                        LgUtil.d(TAG, "getPassword OfflineLockRecordResultDao().insert");
                        DaoManager.getInstance().getDaoSession().getOfflineLockRecordResultDao().insert(offlineLockRecordResult);
                        list.add(offlineLockRecordResult);
                    }else {

                        // This local list hides the field. The owner's records are also removed
                        // from the field before setRecords below.
                        List<OfflineLockRecordResult> list = DaoManager.getInstance().getDaoSession().getOfflineLockRecordResultDao().queryBuilder()
                                .where(OfflineLockRecordResultDao.Properties.Ower.eq(ower)).list();
                        // Deletes every stored record owned by the current user in one
                        // transaction. The new record is not stored in this branch, but it is
                        // still passed to onSuccess.
                        DaoManager.getInstance().getDaoSession().getOfflineLockRecordResultDao().deleteInTx(list);
                        // Walking backwards means a removal never shifts the indices still to be
                        // checked.
                        for (int i = CreateKeyModel.this.list.size() - 1; i >= 0; i--) {
                            if (ower.equals(CreateKeyModel.this.list.get(i).getOwer())) {
                                CreateKeyModel.this.list.remove(i);
                            }
                        }
                        LgUtil.d(TAG, "deleteInTx  3");
                    }


                    // Outside the else block, list again names the field, so NetworkRecordlist
                    // gets the whole in-memory list after either the add or the removals.
                    NetworkRecordlist.getInstance().setRecords(list);
                    LgUtil.d(TAG, "list size ==" + list.size());
                    if(callBackListener!=null){
                        callBackListener.onSuccess(offlineLockRecordResult);
                        callBackListener.onComplete();
                    }
                }else {
                    if(callBackListener!=null){
                        callBackListener.onFail("");
                        callBackListener.onComplete();
                    }
                }
            }

            @Override
            public void onFailure(Call<OfflinelockPasswordResult> call, Throwable t) {
                if(callBackListener!=null){callBackListener.onError("");
                    callBackListener.onComplete();
                }
            }
        });

    }

    @Override
    public void getPassword(String cryptType, DeviceResult mDeviceResult,String strdate, CallBackListener callBackListener) {

        OperateParams passwordParams = new OperateParams();
        passwordParams.setCrypttype(cryptType);
        passwordParams.setDeviceid(mDeviceResult.getDeviceid());
        passwordParams.setType(mDeviceResult.getDevicetype());
        passwordParams.setOperate("getofflinelockpassword");
        NetworkRequest.getMainInstance().getOfflinePassword(UserUtil.getRCToken(), passwordParams).enqueue(new Callback<OfflinelockPasswordResult>() {
            @Override
            public void onResponse(Call<OfflinelockPasswordResult> call, Response<OfflinelockPasswordResult> response) {

                if(response.isSuccessful()){

                    OfflinelockPasswordResult body = response.body();
                    if(body==null){
                        if(callBackListener!=null){
                            callBackListener.onFail("");
                            callBackListener.onComplete();
                        }
                        return;
                    }

                    OfflineLockRecordResult offlineLockRecordResult=new OfflineLockRecordResult();
                    offlineLockRecordResult.setType("1");
                    // Crypt type "0" gives one use with the 永久 label. Any other type gives 无限
                    // uses, with dayhour set to the caller's strdate as given.
                    if("0".equals(cryptType)){
                        offlineLockRecordResult.setTimes("1");
                        offlineLockRecordResult.setDayhour("永久");
                    }else {
                        offlineLockRecordResult.setTimes("无限");
                        offlineLockRecordResult.setDayhour(strdate);
                    }

                    String ower = UserUtil.getUsername();
                    offlineLockRecordResult.setPassword(body.getCode());
                    offlineLockRecordResult.setOwer(ower);
                    offlineLockRecordResult.setCreateTime(System.currentTimeMillis() + "");
                    offlineLockRecordResult.setDeviceId(mDeviceResult.getDeviceid());
                    offlineLockRecordResult.setDeviceType(mDeviceResult.getDevicetype());
                    //添加到数据库,到时候查询
                    LgUtil.d(TAG, "getPassword2 OfflineLockRecordResultDao().insert");
                    DaoManager.getInstance().getDaoSession().getOfflineLockRecordResultDao().insert(offlineLockRecordResult);

                    if(callBackListener!=null){
                        callBackListener.onSuccess(offlineLockRecordResult);
                        callBackListener.onComplete();
                    }
                }else {
                    if(callBackListener!=null){
                        callBackListener.onFail("");
                        callBackListener.onComplete();
                    }
                }
            }

            @Override
            public void onFailure(Call<OfflinelockPasswordResult> call, Throwable t) {
                // onError rather than onFail marks a call that got no HTTP response.
                if(callBackListener!=null){callBackListener.onError("");
                    callBackListener.onComplete();
                }
            }
        });

    }
}
