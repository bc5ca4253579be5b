/*
 * Sends the signed-in user's profile edits, contact remarks, deletions and identity lookups to the
 * server, and clears local greenDAO records. Every request is enqueued asynchronously with the
 * token from UserUtil. Profile, remark and delete outcomes reach the caller's listener as
 * onSuccess, onFail or onError, followed by onComplete. The identity lookup reports to no one: it
 * writes its results into UserUtil and can chain a real-name request. The local cleanup runs in
 * one background transaction and keeps only rows tied to the current login.
 */
package com.pelretra.belnevia.common.model;

import com.google.gson.Gson;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.IDCardResult;
import com.pelretra.belnevia.bean.result.OfflineLockRecordResult;
import com.pelretra.belnevia.bean.result.SuccessResult;
import com.pelretra.belnevia.bean.result.UserResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.DeviceResultDao;
import com.pelretra.belnevia.database.OfflineLockRecordResultDao;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.IPsUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import java.util.List;

import org.greenrobot.greendao.async.AsyncSession;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description : 个人信息相关的业务
 */
public class CommonPersonalModel {

    /**
     * Description: 修改用户信息
     */
    public void updateUserInfo(final UserResult result, final CallBackListener<UserResult> back) {
        // The stored ID number replaces the outgoing identity code only when both are non-null:
        // with "A" in the request and "B" stored, "B" is sent; if the request's code is null, it
        // stays null.
        if (!(result.getIdentitycode() == null || UserUtil.getIdNumber() == null)) {
            result.setIdentitycode(UserUtil.getIdNumber());
        }

        // Serializes the whole request body with Gson on every call, just for the debug log.
        LgUtil.d("CommonPersonalModel", ":login():" + new Gson().toJson(result));

        // enqueue returns at once, and the callback below runs when the server answers or the call
        // fails.
        NetworkRequest.getMainInstance().updateUserInfo(UserUtil.getRCToken(), result)
                .enqueue(new Callback<UserResult>() {
                    @Override
                    public void onResponse(Call<UserResult> call, Response<UserResult> response) {

                        if (!response.isSuccessful()) {
                            if (back != null) {
                                back.onFail("修改失败" + response.code());
                                back.onComplete();
                                return;
                            }
                        }
                        // A successful status with an empty body is still reported as a failure,
                        // with no status code in the message.
                        final UserResult body = response.body();
                        if (body == null) {
                            if (back != null) {
                                back.onFail("修改失败");
                                back.onComplete();
                            }
                            return;
                        }

                        if(response.code() == 401){
                            back.onError("401");
                            back.onComplete();
                        }

                        // Caches the server's copy of the profile in UserUtil before notifying the
                        // listener, so code reacting to onSuccess already reads the new nickname,
                        // avatar, gender and notification flags.
                        UserUtil.saveNickname(body.getNickname());
                        UserUtil.saveAvatar(body.getAvatar());
                        UserUtil.saveGender(body.getGender());
                        UserUtil.saveUserNotify(body.getNotification());
                        UserUtil.saveUserMessage(body.getShortmessage());


                        if (back != null) {
                            back.onSuccess(body);
                            back.onComplete();
                        }

                    }

                    @Override
                    public void onFailure(Call<UserResult> call, Throwable t) {

                        // A null listener is allowed: the failure is then dropped silently.
                        if (back == null)
                            return;
                        // Transport failures such as timeouts or no connection go to onError with
                        // a message from NetWorkExceptionAPIs, while HTTP errors and empty bodies
                        // above go to onFail.
                        String msg = NetWorkExceptionAPIs.getErrorMsg(t);
                        back.onError(msg);
                        back.onComplete();
                    }
                });
    }

    /**
     * Description: 修改备注
     */
    public void reMakeUserInfo(final String userPhone , final UserResult result, final CallBackListener<UserResult> back) {
        // Sets a remark on the user identified by userPhone; unlike updateUserInfo, nothing
        // returned is cached in UserUtil.
        LgUtil.d("CommonPersonalModel", ":reMakeUserInfo():" + new Gson().toJson(result));

        NetworkRequest.getMainInstance().reMarkUserInfo(userPhone, UserUtil.getRCToken(), result)
                .enqueue(new Callback<UserResult>() {
                    @Override
                    public void onResponse(Call<UserResult> call, Response<UserResult> response) {

                        // The numbered debug logs show which branch of the response handling ran.
                        LgUtil.d("CommonPersonalModel", ":reMakeUserInfo()--1:" );
                        if (!response.isSuccessful()) {
                            LgUtil.d("CommonPersonalModel", ":reMakeUserInfo()--2:" );
                            if (back != null) {
                                LgUtil.d("CommonPersonalModel", ":reMakeUserInfo()--3:" );
                                // The HTTP status code is added to the message, so a 404 reads as
                                // the failure text followed by 404.
                                back.onFail("备注失败" + response.code());
                                back.onComplete();
                            }
                            return;
                        }
                        final UserResult body = response.body();
                        LgUtil.d("CommonPersonalModel", ":reMakeUserInfo()--4:" );
                        if (body == null) {
                            LgUtil.d("CommonPersonalModel", ":reMakeUserInfo()--5:" );
                            if (back != null) {
                                back.onFail("备注失败");
                                back.onComplete();
                            }
                            return;
                        }

                        LgUtil.d("CommonPersonalModel", ":reMakeUserInfo()--6:" );
                        if (back != null) {
                            back.onSuccess(body);
                            back.onComplete();
                        }

                    }

                    @Override
                    public void onFailure(Call<UserResult> call, Throwable t) {
                        LgUtil.d("CommonPersonalModel", ":reMakeUserInfo()--7:" );
                        // With no listener there is no one to tell, so the error message is not
                        // built.
                        if (back == null)
                            return;
                        String msg = NetWorkExceptionAPIs.getErrorMsg(t);
                        back.onError(msg);
                        back.onComplete();
                    }
                });
    }

    //删除用户
    public void DeleateUserInfo(String userPhone , final CallBackListener<UserResult> userResultCallBackListener) {

        LgUtil.d("CommonPersonalModel", ":DeleateUserInfo(): userPhone =="+userPhone);
        // Deletes the user identified by userPhone on the server; nothing local is removed here.
        NetworkRequest.getMainInstance().DeleateUserInfo(userPhone, UserUtil.getRCToken())
                .enqueue(new Callback<UserResult>() {
                    @Override
                    public void onResponse(Call<UserResult> call, Response<UserResult> response) {
                        if (!response.isSuccessful()) {
                            LgUtil.d("CommonPersonalModel","删除用户失败");
                            if (userResultCallBackListener != null) {
                                userResultCallBackListener.onFail("删除用户失败" + response.code());
                                userResultCallBackListener.onComplete();
                            }
                            return;
                        }else{
                            // Any 2xx counts as success, and the body is passed on without a null
                            // check, so onSuccess may receive null.
                            LgUtil.d("CommonPersonalModel","删除成功");
                            if (userResultCallBackListener != null) {
                                userResultCallBackListener.onSuccess(response.body());
                                userResultCallBackListener.onComplete();
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<UserResult> call, Throwable t) {
                        if (userResultCallBackListener == null)
                            return;
                        userResultCallBackListener.onError(NetWorkExceptionAPIs.getErrorMsg(t));
                        userResultCallBackListener.onComplete();
                    }
                });
    }

    /**
     * Returns immediately; the deletions run later on greenDAO's async session, all inside one
     * transaction, so either all three deletions apply or none do.
     */
    public void clearUserData() {
        AsyncSession session = DaoManager.getInstance().getDaoSession().startAsyncSession();
        session.runInTx(new Runnable() {
            @Override
            public void run() {
                // The login id is read inside the task, so it is the value current when the
                // transaction runs, not when clearUserData was called.
                String loginId = UserUtil.getUsername();

                //删除添加用户
                DaoManager.getInstance().getDaoSession().getDeviceUserDao().deleteAll();

                // Selects devices bound to any other login; the current user's devices stay. In
                // SQL a NULL compared with <> is not true, so rows with no CurrentLoginId are kept
                // too.
                List<DeviceResult> deviceList = DaoManager.getInstance().getDaoSession().getDeviceResultDao().queryBuilder().where(DeviceResultDao.Properties.CurrentLoginId.notEq(loginId)).list();
                //删除设备信息
                DaoManager.getInstance().getDaoSession().getDeviceResultDao().deleteInTx(deviceList);
                // Offline lock records are filtered the same way, by the Ower column against the
                // current login.
                List<OfflineLockRecordResult> recordList = DaoManager.getInstance().getDaoSession().getOfflineLockRecordResultDao().queryBuilder().where(OfflineLockRecordResultDao.Properties.Ower.notEq(loginId)).list();
                //删除记录
                DaoManager.getInstance().getDaoSession().getOfflineLockRecordResultDao().deleteInTx(recordList);
                LgUtil.d("TAG", "deleteInTx   1");
            }
        });
    }

    /*获取用户身份信息*/
    public void getIDAuth() {
        // Uses the secondary Retrofit instance with an explicit base URL and the user token; no
        // listener is involved, so callers see the result only through UserUtil.
        NetworkRequest.getExtraInstance().
                getIdCard("http://api.example:9527/", UserUtil.getRCToken()).enqueue(new Callback<IDCardResult>() {
            @Override
            public void onResponse(Call<IDCardResult> call, Response<IDCardResult> response) {

                // Non-2xx responses and an empty body change nothing in UserUtil.
                if (response.isSuccessful()) {
                    final IDCardResult body = response.body();
                    if (body == null) {
                        return;
                    }
                    // Auth is set true first and may be overwritten just below once the photo
                    // lists are checked.
                    if (body.getSuccess() == 1) {
                        UserUtil.saveAuth(true);
                        //添加用户认证 ，保存在本地数据
                        List<IDCardResult.DataBean> data = body.getData();
                        if (data != null && data.size() > 0) {
                            IDCardResult.DataBean bean = data.get(0);
                            LgUtil.d("CommonPersonalModel", "getIDAuth()==" + new Gson().toJson(bean));
                            //证件照片不全时，仅 com.pelretra.yunsuo 包仍视为已认证
                            if (bean.getIdnegative() == null || bean.getPhotos() == null || bean.getIdpositive() == null || bean.getIdnegative().size() <= 0 || bean.getIdpositive().size() <= 0 || bean.getPhotos().size() <= 0) {
                                // The two string literals differ, so this comparison is always
                                // false and the else branch, saving false, is the one that runs.
                                if("com.pelretra.btlib".equals("com.pelretra.yunsuo")){
                                    UserUtil.saveAuth(true);
                               }else {
                                  UserUtil.saveAuth(false);
                                }
                            }else {
                                UserUtil.saveAuth(true);
                            }

                            // The identity fields are cached even when the photo set was judged
                            // incomplete.
                            UserUtil.savePhotos(bean.getPhotos());
                            UserUtil.saveIdpositive(bean.getIdpositive());
                            UserUtil.saveIdnegative(bean.getIdnegative());
                            UserUtil.saveRealityName(bean.getName());
                            UserUtil.saveIdNumber(bean.getIdno());

                            // Real-name submission runs only when no identity code is cached or
                            // the cached value is the string "false"; any other stored value skips
                            // it.
                            if (UserUtil.getIdentitycode() == null){
                                realName(bean.getIdno(), bean.getAddress(), UserUtil.getNation(), bean.getValidityperiod(), bean.getGender());
                            } else if(UserUtil.getIdentitycode().equals("false")){
                                realName(bean.getIdno(), bean.getAddress(), UserUtil.getNation(), bean.getValidityperiod(), bean.getGender());
                            }

                        } else {
                            // A success flag with no data records clears every cached identity
                            // field, the same cleanup as a failed lookup.
                            UserUtil.deleteIdnegative();
                            UserUtil.deleteIdpositive();
                            UserUtil.deleteIdPhotos();
                            UserUtil.deleteRealityName();
                            UserUtil.deleteIdNumber();
                            UserUtil.deleteNation();
                            UserUtil.deleteIdentitycodee();
                        }

                    } else {
                        // Any success value other than 1 wipes the cached identity data but leaves
                        // the saved auth flag unchanged.
                        UserUtil.deleteIdnegative();
                        UserUtil.deleteIdpositive();
                        UserUtil.deleteIdPhotos();
                        UserUtil.deleteRealityName();
                        UserUtil.deleteIdNumber();
                        UserUtil.deleteNation();
                        UserUtil.deleteIdentitycodee();
                    }
                }
            }
            // Network failures are ignored, so the cached identity data stays as it was.
            @Override
            public void onFailure(Call<IDCardResult> call, Throwable t) {
            }
        });

    }

    //真名认证的接口
    private void realName(final String identitycode, final String address, final String nation,
                          final String birthday, final String gender) {

        // Fire-and-forget: the base URL comes from IPsUtil, and the response is only logged; no
        // state is saved and no caller is told.
        NetworkRequest.getExtraInstance().setRealName(IPsUtil.getIpPort(), UserUtil.getRCToken(),
                identitycode, address, nation, birthday, gender)
                .enqueue(new Callback<SuccessResult>() {
                    @Override
                    public void onResponse(Call<SuccessResult> call,
                                           Response<SuccessResult> response) {
                        if (response.isSuccessful()) {
                            LgUtil.d("IdentityModel", "response:" + response.toString());
                        }
                    }
                    @Override
                    public void onFailure(Call<SuccessResult> call, Throwable t) {
                    }
                });
    }

}
