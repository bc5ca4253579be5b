/*
 * Turns credential add, delete and sync requests for a lock device into OperateParams requests,
 * passes them to PasswordPatchModel, and reports the outcome to the attached view. Most public
 * methods fill one OperateParams with the device id and type from the DeviceResult, an operate
 * string naming the action, and the credential fields, then call model.patchPassword with an
 * anonymous CallBackListener. Success reaches the view as operateResultSuccess, and failure or
 * error as operateResultFail, only while a view is attached; the four direct delete methods do
 * nothing in any callback. The only state shared between calls is the model instance and the view
 * held by BasePresenter.
 */
package com.pelretra.belnevia.devices.devpresenter;

import com.google.gson.Gson;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.params.FeatureParams;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.result.DevicePasswordResult;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.devcontract.PasswordPatchContract;
import com.pelretra.belnevia.devices.devmodel.PasswordPatchModel;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.MD5Util;

import java.util.ArrayList;

/**
 * Presenter for the password patch screen. No method keeps a request or a result in a field, so
 * calls are independent and can overlap. Each result arrives later through a callback, and the
 * callbacks must check that a view is still attached before touching it.
 */
public class PasswordPatchPresenter extends BasePresenter implements PasswordPatchContract.Presenter {

    /**
     * Created once with the presenter and used by every request method. Add, delete and sync calls
     * go through patchPassword or syncLocalPassword, and the feature upload goes through
     * postFeature.
     */
    private PasswordPatchContract.Model model = new PasswordPatchModel();


    /**
     * Re-sends credentials stored for this device as one batch. Each DevicePasswordResult becomes
     * an OperateParams carrying the device's id and type, the entry's time window and use count,
     * and an add operate chosen by the entry's type. The whole list then goes to
     * model.syncLocalPassword, and the view gets a single success or fail for the batch.
     */
    @Override
    public void syncLocalPassword(DeviceResult result, ArrayList<DevicePasswordResult> devicePasswordResults) {
        ArrayList<OperateParams> operateParams = new ArrayList<>();
        // An empty input list still reaches the model, as an empty operateParams list. A null list
        // throws a NullPointerException here, before any request is made.
        for (DevicePasswordResult devicePasswordResult : devicePasswordResults) {
            OperateParams params = new OperateParams();
            params.setDeviceid(result.getDeviceid());
            params.setType(result.getDevicetype());
            params.setNickname(devicePasswordResult.getNickname());

            // The stored password must be non-null. It is padded to 20 characters with f, so a
            // stored "1234" is sent as "1234" followed by sixteen f characters. The lowercasing
            // before fullHexFF is repeated inside it, so the result is lowercase either way.
            params.setPassword(fullHexFF(devicePasswordResult.getPassword().toLowerCase()));

            params.setStarttime(devicePasswordResult.getStarttime());
            params.setEndtime(devicePasswordResult.getEndtime());
            params.setLooptime(devicePasswordResult.getLooptime());
            params.setTimes(devicePasswordResult.getTimes());

            // The type must match exactly, including case. Any other value leaves operate unset
            // but still adds the entry to the batch. A null type throws a NullPointerException,
            // because a switch on a String dereferences it.
            switch (devicePasswordResult.getType()) {
                case "idcard":
                    params.setOperate("addidpassword");
                    break;
                case "nfc":
                    params.setOperate("addnfcpassword");
                    break;
                case "digital":
                    params.setOperate("adddigitalpassword");
                    break;
                case "fingerprint":
                    params.setOperate("addfingerprintpassword");
                    break;
                case "face":
                    params.setOperate("addfacepassword");
                    break;
            }
            operateParams.add(params);
        }

        // The batch is sent in one model call, so the view hears once for the whole list, not once
        // per entry.
        model.syncLocalPassword(result, operateParams, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                // The callback can run after the screen has gone. isAttachView keeps the cast and
                // the view call from running against a detached view.
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultSuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(fail);
                }
            }

            // Completion has no handler here. All feedback to the view comes from success, fail
            // and error.
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(error);
                }
            }
        });
    }

    /**
     * Adds a digital password through a remote operate and also sends the freeze flag, which is
     * the only place in this presenter that sets it. The password is sent unpadded. For RCWFT
     * models it is cut and the device id is uppercased before the request is built.
     */
    @Override
    public void addRemoteDigitalPassword(DeviceResult result, String password, String nickname, String starttime, String endtime, String loopTime, String times, String freeze) {
        OperateParams params = new OperateParams();
        params.setType(result.getDevicetype());
        params.setNickname(nickname);
        String tempPassword = password;
        // The model check is a substring match, so any device model containing RCWFT takes this
        // branch. Here the password must be at least 6 characters long, or substring throws
        // StringIndexOutOfBoundsException; "12345678" becomes "123456". Other models keep the full
        // password and the device id exactly as given.
        if (result.getDevicemodel().contains("RCWFT")) {
            tempPassword = password.substring(0, 6);
            params.setDeviceid(result.getDeviceid().toUpperCase());
        } else {
            params.setDeviceid(result.getDeviceid());
        }
        params.setPassword(tempPassword);
        params.setStarttime(starttime);
        params.setEndtime(endtime);
        params.setLooptime(loopTime);
        params.setTimes(times);
        params.setOperate("remoteadddigitalpassword");
        params.setFreeze(freeze);
        // Logs the whole request as JSON through Gson, including the password and device id.
        LgUtil.d("addRemoteDigitalPassword", "remoteadddigitalpassword ==" + new Gson().toJson(params));
        model.patchPassword(result, params, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultSuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(fail);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(error);
                }
            }
        });

    }

    /**
     * Adds a digital password with the local operate. Unlike the remote variant, the password goes
     * through fullHexFF, so "654321" is sent as "654321" followed by fourteen f characters. There
     * is no RCWFT trimming here.
     */
    @Override
    public void addDigitalPassword(DeviceResult result, String password, String nickname, String starttime, String endtime, String loopTime, String times) {
        OperateParams params = new OperateParams();
        params.setDeviceid(result.getDeviceid());
        params.setType(result.getDevicetype());
        params.setNickname(nickname);
        params.setPassword(fullHexFF(password));//补足20位
        params.setStarttime(starttime);
        params.setEndtime(endtime);
        params.setLooptime(loopTime);
        params.setTimes(times);
        params.setOperate("adddigitalpassword");
        model.patchPassword(result, params, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultSuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(fail);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(error);
                }
            }
        });
    }


    /**
     * The argument order here is times, starttime, endtime, looptime. This differs from
     * addRemoteNfCPassword, which takes starttime, endtime, loopTime, times, so callers must match
     * each signature exactly. The card value is padded to 20 lowercase characters before sending.
     */
    @Override
    public void addNfCPassword(DeviceResult result, String password, String nickname, String times, String starttime, String endtime, String looptime) {
        OperateParams params = new OperateParams();
        params.setDeviceid(result.getDeviceid());
        params.setType(result.getDevicetype());
        params.setNickname(nickname);
        params.setPassword(fullHexFF(password));
        params.setOperate("addnfcpassword");
        params.setStarttime(starttime);
        params.setEndtime(endtime);
        params.setLooptime(looptime);
        params.setTimes(times);
        model.patchPassword(result, params, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultSuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(fail);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(error);
                }
            }
        });

    }

    /**
     * Adds an NFC card through the remote operate. The card value is sent as given, with no
     * padding and no case change. The request is logged as JSON before it is sent.
     */
    @Override
    public void addRemoteNfCPassword(DeviceResult result, String password, String nickname, String starttime, String endtime, String loopTime, String times) {
        OperateParams params = new OperateParams();
        params.setDeviceid(result.getDeviceid());
        params.setType(result.getDevicetype());
        params.setNickname(nickname);
        params.setPassword(password);
        params.setStarttime(starttime);
        params.setEndtime(endtime);
        // looptime is fixed at "0" for this operate, so the loopTime argument never reaches the
        // request.
        params.setLooptime("0");
        params.setTimes(times);
        params.setOperate("remoteaddnfcpassword");
        LgUtil.d("addRemoteNfCPassword", "params ==" + new Gson().toJson(params));
        model.patchPassword(result, params, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                // Unlike most callbacks here, this one also checks the view's type before casting.
                // A view that is attached but does not implement PasswordPatchContract.View is
                // skipped instead of raising ClassCastException.
                if (isAttachView() && getView() instanceof PasswordPatchContract.View) {
                    ((PasswordPatchContract.View) getView()).operateResultSuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView() && getView() instanceof PasswordPatchContract.View) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(fail);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {
                if (isAttachView() && getView() instanceof PasswordPatchContract.View) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(error);

                }
            }
        });

    }

    /**
     * Adds an ID card through the remote operate. The value is unpadded, and looptime is fixed at
     * "0" as in the remote NFC add. RCWFT models send only the first 18 characters.
     */
    @Override
    public void addRemoteIDPassword(DeviceResult result, String password, String nickname, String starttime, String endtime, String loopTime, String times) {
        OperateParams params = new OperateParams();
        params.setDeviceid(result.getDeviceid());
        params.setType(result.getDevicetype());
        params.setNickname(nickname);
        String tempPassword = password;
        // For RCWFT models the password must be at least 18 characters, or substring throws. A
        // 20-character padded value therefore loses its last two characters.
        if (result.getDevicemodel().contains("RCWFT")) {
            tempPassword = password.substring(0, 18);
        }
        params.setPassword(tempPassword);
        params.setStarttime(starttime);
        params.setEndtime(endtime);
        params.setLooptime("0");
        params.setTimes(times);
        params.setOperate("remoteaddidpassword");
        model.patchPassword(result, params, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                if (isAttachView() && getView() instanceof PasswordPatchContract.View) {
                    ((PasswordPatchContract.View) getView()).operateResultSuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView() && getView() instanceof PasswordPatchContract.View) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(fail);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {
                if (isAttachView() && getView() instanceof PasswordPatchContract.View) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(error);

                }
            }
        });
    }

    /**
     * Adds an ID card with the local operate. The value is padded by fullHexFF, and the use-count
     * argument is named time but is stored as times.
     */
    @Override
    public void addIdPassword(DeviceResult result, String password, String nickname, String time, String starttime, String endtime, String looptime) {
        OperateParams params = new OperateParams();
        params.setDeviceid(result.getDeviceid());
        params.setType(result.getDevicetype());
        params.setNickname(nickname);
        params.setPassword(fullHexFF(password));
        params.setOperate("addidpassword");
        params.setStarttime(starttime);
        params.setEndtime(endtime);
        params.setLooptime(looptime);
        params.setTimes(time);
        model.patchPassword(result, params, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultSuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(fail);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(error);
                }
            }
        });

    }

    /**
     * Builds a request with the same remoteaddidpassword operate as addRemoteIDPassword. It sends
     * the password and looptime unchanged, with no padding, no RCWFT trimming and no forced
     * looptime.
     */
    @Override
    public void addotePassword(DeviceResult result, String password, String nickname, String time, String starttime, String endtime, String looptime) {
        OperateParams params = new OperateParams();
        // Any exception while filling the params, such as a null result, is only logged. Execution
        // then continues to the model call with whatever fields were set before the throw.
        try {
            params.setDeviceid(result.getDeviceid());
            params.setType(result.getDevicetype());
            params.setNickname(nickname);
            params.setPassword(password);
            params.setOperate("remoteaddidpassword");
            params.setStarttime(starttime);
            params.setEndtime(endtime);
            params.setLooptime(looptime);
            params.setTimes(time);
            LgUtil.d("addotePassword", "remoteadd ==" + new Gson().toJson(params));
        } catch (Exception e) {
            LgUtil.d("addotePassword", "Exception = " + e);
        }

        // Reached even when the try block failed, so a partly filled request can be sent.
        model.patchPassword(result, params, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultSuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(fail);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(error);
                }
            }
        });

    }

    /**
     * Adds a fingerprint with the local operate, padding the password to 20 lowercase characters.
     * The compel value is logged on entry.
     */
    @Override
    public void addFingerprintPassword(DeviceResult result, String password, String nickname, String times, String starttime, String endtime, String looptime, String compel) {
        LgUtil.d("PasswordPatchPresenter", "addFingerprintPassword:" + compel);
        OperateParams params = new OperateParams();
        params.setDeviceid(result.getDeviceid());
        params.setType(result.getDevicetype());
        params.setNickname(nickname);
        params.setPassword(fullHexFF(password));
        params.setOperate("addfingerprintpassword");
        params.setStarttime(starttime);
        params.setEndtime(endtime);
        params.setLooptime(looptime);
        params.setTimes(times);
        // compel must be non-null or equals throws. Only "1" is copied into the request; any other
        // value, such as "0", leaves the field at OperateParams' default.
        if (compel.equals("1")) {
            params.setCompel(compel);
        }

        model.patchPassword(result, params, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultSuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(fail);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(error);
                }
            }
        });
    }


    /**
     * Remote fingerprint add. It pads the password with fullHexFF, which the remote NFC and ID
     * adds do not, and it uses the caller's looptime instead of "0".
     */
    @Override
    public void addRemoteFingerprintPassword(DeviceResult result, String password, String nickname, String starttime, String endtime, String looptime, String times) {
        LgUtil.d("PasswordPatchPresenter", "addRemoteFingerprintPassword:");
        OperateParams params = new OperateParams();
        params.setDeviceid(result.getDeviceid());
        params.setType(result.getDevicetype());
        params.setNickname(nickname);
        params.setPassword(fullHexFF(password));
        params.setOperate("remoteaddfingerprintpassword");
        params.setStarttime(starttime);
        params.setEndtime(endtime);
        params.setLooptime(looptime);
        params.setTimes(times);

        model.patchPassword(result, params, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultSuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(fail);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(error);
                }
            }
        });
    }

    /**
     * Adds a face credential. The password is sent unpadded, and name and targettype are sent as
     * well. The boolean type chooses between the local and remote operate.
     */
    @Override
    public void addFacePassword(DeviceResult result, String password, String nickname, String name, String targettype, String times, String starttime, String endtime, String looptime, boolean type) {
        OperateParams params = new OperateParams();
        params.setDeviceid(result.getDeviceid());
        params.setType(result.getDevicetype());
        params.setName(name);
        params.setNickname(nickname);
        params.setPassword(password);
        params.setTargettype(targettype);
        // When type is true, the request uses the local operate with no addtype or
        // facepasswordtype. When it is false, it uses the remote operate with both fields set to
        // "1".
        if (type) {
            params.setOperate("addfacepassword");
        } else {
            params.setOperate("remoteaddfacepassword");
            params.setAddtype("1");
            params.setFacepasswordtype("1");
        }
        params.setStarttime(starttime);
        params.setEndtime(endtime);
        params.setLooptime(looptime);
        params.setTimes(times);
        LgUtil.d("PasswordPatchPresenter", ":addFacePassword=" + new Gson().toJson(params));
        model.patchPassword(result, params, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultSuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(fail);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(error);
                }
            }
        });
    }


    /**
     * Remote face add with caller-supplied addtype, facepasswordtype and nblockmode.
     */
    @Override
    public void addRemoteFacePassword(DeviceResult result, String password, String nickname, String name, String targettype, String times, String starttime, String endtime, String looptime, boolean type, String addtype, String facepasswordtype, String nblockmode) {
        // Both addtype and facepasswordtype are set before the branch, so they are sent with the
        // local operate too. This differs from addFacePassword, which sends them only for the
        // remote operate.
        OperateParams params = new OperateParams();
        params.setAddtype(addtype);
        params.setDeviceid(result.getDeviceid());
        params.setFacepasswordtype(facepasswordtype);
        params.setNblockmode(nblockmode);
        params.setNickname(nickname);
        // type true selects the local add operate, and false selects the remote one. No other
        // field depends on this flag.
        if (type) {
            params.setOperate("addfacepassword");
        } else {
            params.setOperate("remoteaddfacepassword");
        }
        params.setTargettype(targettype);
        params.setTimes(times);
        params.setStarttime(starttime);
        params.setEndtime(endtime);
        params.setLooptime(looptime);
        params.setType(result.getDevicetype());
        params.setPassword(password);
        LgUtil.d("PasswordPatchPresenter", ":addRemoteFacePassword=" + new Gson().toJson(params));
        model.patchPassword(result, params, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultSuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(fail);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(error);
                }
            }
        });
    }


    //提取特征值
    @Override
    public void postFeaturePassword(String timestamp, String featureVersion, String imageType, String base64Img) {

        // Builds the feature-extraction request body, signs it and posts it. The signature is an
        // MD5 of a dash-joined string, so the body, timestamp, nonce and app key sent must be
        // exactly the ones hashed here.
        FeatureParams featureParams = new FeatureParams();
        featureParams.setFeatureversion(featureVersion);
        featureParams.setImagetype("jpg");
        featureParams.setImageBaes64("gYAAAAAG+eH3MZnP20Do1hxqV/Y2nO18RdakwAQAqCJjFE9ADfBCWeX0P5wSCLXd2kd");

        // The body hash is taken over this Gson JSON of featureParams. If featureParams changes
        // after this line, or the model sends it in a different JSON form, the hash no longer
        // describes the body that goes out.
        String requestBody = new Gson().toJson(featureParams);//body转成json
        String requestBodyMd5 = MD5Util.MD5(requestBody);//body转成json并MD5
        LgUtil.d("postFeature", "featureParams=" + new Gson().toJson(featureParams));
        LgUtil.d("postFeature", "requestBodyMd5=" + requestBodyMd5);
        // cnonce and cappkey are sent with the request. secretKey only enters the canonical string
        // and is never passed to the model.
        String cnonce = "123456";
        String cappkey = "YOUR_APP_KEY";
        String secretKey = "YOUR_SECRET_KEY";
        // The field order is path-method, body MD5, secret key, timestamp, nonce, app key, joined
        // with "-". Changing the order or the separator changes csign.
        String canonicalRequest = "/v1/api/feature/extract-POST" + "-" + requestBodyMd5 + "-" + secretKey + "-" + timestamp + "-" + cnonce + "-" + cappkey;
        String csign = MD5Util.MD5(canonicalRequest);//签名并MD5
        LgUtil.d("postFeature", "csignMD5=" + csign);

        // The timestamp passed here must be the same one used in the canonical string, or csign
        // will not match it. The outcome is reported to the view like every patch request.
        model.postFeature(timestamp, cnonce, cappkey, csign, featureParams, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultSuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(fail);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(error);
                }
            }
        });
    }


    /**
     * Deletes a digital password. RCWFT models send only the first 6 characters, matching what
     * addRemoteDigitalPassword stored for them. Other models send the password as given, without
     * fullHexFF padding.
     */
    @Override
    public void deleteDigitalPassword(DeviceResult result, String password, String nickname) {
        OperateParams params = new OperateParams();
        params.setDeviceid(result.getDeviceid());
        params.setType(result.getDevicetype());
        params.setNickname(nickname);
        // For RCWFT models the password must be at least 6 characters long, or substring throws
        // before any request is sent.
        if (result.getDevicemodel().contains("RCWFT")) {
            params.setPassword(password.substring(0, 6));
        } else {
            params.setPassword(password);
        }
        params.setOperate("deletedigitalpassword");
        model.patchPassword(result, params, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultSuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(fail);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(error);
                }
            }
        });
    }

    /**
     * Sends the direct delete operate. Every callback is empty, so the view learns nothing of
     * success or failure, and the caller cannot tell the outcome from this presenter.
     */
    @Override
    public void deleteDigitalPasswordDirect(DeviceResult result, String password, String nickname) {
        OperateParams params = new OperateParams();
        params.setDeviceid(result.getDeviceid());
        params.setType(result.getDevicetype());
        params.setNickname(nickname);
        params.setPassword(password);
        params.setOperate("deletedigitalpassworddirect");
        model.patchPassword(result, params, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFail(String fail) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Deletes an NFC card, sending the value unchanged. The caller must pass it in the same form
     * the lock holds, since no padding or lowercasing is applied here.
     */
    @Override
    public void deleteNfcPassword(DeviceResult result, String password, String nickname) {
        OperateParams params = new OperateParams();
        params.setDeviceid(result.getDeviceid());
        params.setType(result.getDevicetype());
        params.setNickname(nickname);
        params.setPassword(password);
        params.setOperate("deletenfcpassword");
        model.patchPassword(result, params, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultSuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(fail);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(error);
                }
            }
        });
    }

    /**
     * Direct NFC delete. As with the other direct deletes, every callback is empty and nothing
     * reaches the view.
     */
    @Override
    public void deleteNFCPasswordDirect(DeviceResult result, String password, String nickname) {
        OperateParams params = new OperateParams();
        params.setDeviceid(result.getDeviceid());
        params.setType(result.getDevicetype());
        params.setNickname(nickname);
        params.setPassword(password);
        params.setOperate("deletenfcpassworddirect");
        model.patchPassword(result, params, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFail(String fail) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Deletes a face credential and logs the full request as JSON before sending. Results reach
     * the view like the other non-direct deletes.
     */
    @Override
    public void deleteFacePassword(DeviceResult result, String password, String nickname) {
        OperateParams params = new OperateParams();
        params.setDeviceid(result.getDeviceid());
        params.setType(result.getDevicetype());
        params.setNickname(nickname);
        params.setPassword(password);
        params.setOperate("deletefacepassword");
        LgUtil.d("PasswordPatchPresenter", ":" + new Gson().toJson(params));
        model.patchPassword(result, params, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultSuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(fail);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(error);
                }
            }
        });
    }

    /**
     * Deletes an ID card. RCWFT models send the first 18 characters, matching the trim in
     * addRemoteIDPassword; other models send the full value.
     */
    @Override
    public void deleteIdPassword(DeviceResult result, String password, String nickname) {
        OperateParams params = new OperateParams();
        params.setDeviceid(result.getDeviceid());
        params.setType(result.getDevicetype());
        params.setNickname(nickname);
        // The password must be at least 18 characters for RCWFT models, or substring throws.
        if (result.getDevicemodel().contains("RCWFT")) {
            params.setPassword(password.substring(0, 18));
        } else {
            params.setPassword(password);
        }

        params.setOperate("deleteidpassword");
        model.patchPassword(result, params, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultSuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(fail);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(error);
                }
            }
        });
    }

    /**
     * Direct ID delete. It uses no RCWFT trimming and has empty callbacks, so the view is never
     * told the result.
     */
    @Override
    public void deleteIdPasswordDirect(DeviceResult result, String password, String nickname) {
        OperateParams params = new OperateParams();
        params.setDeviceid(result.getDeviceid());
        params.setType(result.getDevicetype());
        params.setNickname(nickname);
        params.setPassword(password);
        params.setOperate("deleteidpassworddirect");
        model.patchPassword(result, params, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFail(String fail) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Deletes a fingerprint. Each callback logs under the PasswordManagementActivity tag before
     * notifying the view.
     */
    @Override
    public void deleteFingerprintPassword(DeviceResult result, String password, String nickname) {
        OperateParams params = new OperateParams();
        params.setDeviceid(result.getDeviceid());
        params.setType(result.getDevicetype());
        params.setNickname(nickname);
        params.setPassword(password);
        params.setOperate("deletefingerprintpassword");
        model.patchPassword(result, params, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                // data must be non-null here. toString is called before the view check, so a null
                // result throws inside the callback and the view is never told of the success.
                LgUtil.d("PasswordManagementActivity", ":正在发送删除指令----删除指纹成功" + data.toString());
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultSuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                LgUtil.d("PasswordManagementActivity", ":正在发送删除指令----删除指纹失败");
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(fail);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {
                LgUtil.d("PasswordManagementActivity", ":正在发送删除指令----删除指纹错误：" + error);
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(error);
                }
            }
        });
    }

    /**
     * Direct fingerprint delete. Every callback is empty, so the result is not shown.
     */
    @Override
    public void deleteFingerprinPasswordDirect(DeviceResult result, String password, String nickname) {
        OperateParams params = new OperateParams();
        params.setDeviceid(result.getDeviceid());
        params.setType(result.getDevicetype());
        params.setNickname(nickname);
        params.setPassword(password);
        params.setOperate("deletefingerprintpassworddirect");
        model.patchPassword(result, params, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFail(String fail) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Removes a user rather than a credential. The request carries the phone number and group,
     * with no password or nickname, and uses the same patchPassword path.
     */
    @Override
    public void deleteUser(DeviceResult result, String phoneNumber, String pGgroup) {
        OperateParams params = new OperateParams();
        params.setDeviceid(result.getDeviceid());
        params.setType(result.getDevicetype());
        params.setPhonenumber(phoneNumber);
        params.setOperate("deleteuser");
        params.setPgroup(pGgroup);
        model.patchPassword(result, params, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultSuccess();
                }
            }

            @Override
            public void onFail(String fail) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(fail);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {
                if (isAttachView()) {
                    ((PasswordPatchContract.View) getView()).operateResultFail(error);
                }
            }
        });
    }


    //用"f"补足20位并转为小写
    private String fullHexFF(String oldPassword) {
        // The padding target is 20 characters. oldPassword must be non-null, or length throws.
        int length = oldPassword.length();
        StringBuilder stringBuffer = new StringBuilder(oldPassword);
        // Input of 20 characters or more is returned unchanged except for case, and is never cut.
        // A 22-character value stays 22 characters.
        if (length < 20) {
            for (int i = 0; i < 20 - length; i++) {
                stringBuffer.append("f");
            }
        }
        // Lowercasing happens after padding, so "AB12" becomes "ab12" followed by sixteen f
        // characters.
        return stringBuffer.toString().toLowerCase();
    }
}
