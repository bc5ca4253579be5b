/*
 * Walks the signed-in user from an identity application to an on-screen QR code by chaining
 * asynchronous steps through shared fields. The presenter's idcard request answers in isSuccess,
 * which stores the application result and calls getIDAuth. getIDAuth fetches the user's ID record
 * and photo, and the photo is loaded on a worker thread and sent to ctidDownload together with
 * enrollment data from CtidAuthService. A successful download yields ctidInfo, which codeApply and
 * createQrcode turn into a QR bitmap shown by setImage; requestSendSms then runs a 61-second
 * expiry countdown. If the download reports result "2" or "23", the user instead requests and
 * submits an SMS code, and a verified code resumes the same codeApply path.
 */
package com.pelretra.belnevia.message;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.anicert.verification.lib_identify.identification.CtidAuthService;
import cn.anicert.verification.lib_identify.identification.IctidAuthService;
import cn.anicert.verification.lib_identify.third.Result;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.google.gson.Gson;
import com.pelretra.custom_view.CircleImageView;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.ApplyResultBean;
import com.pelretra.belnevia.bean.result.CodeApplyBean;
import com.pelretra.belnevia.bean.result.CreateQrcodeBean;
import com.pelretra.belnevia.bean.result.CtidBean;
import com.pelretra.belnevia.bean.result.CtidDownloadBean;
import com.pelretra.belnevia.bean.result.IDCardResult;
import com.pelretra.belnevia.ctid.contract.CtidapplyContract;
import com.pelretra.belnevia.ctid.presenter.CtidApplyPresenter;
import com.pelretra.belnevia.ctid.result.ApplyQrcodeResu;
import com.pelretra.belnevia.ctid.result.ApplyResu;
import com.pelretra.belnevia.ctid.result.DownloadResu;
import com.pelretra.belnevia.devices.devpresenter.DeviceListPresenter;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.AppUtil;
import com.pelretra.utils.ScreenUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the contract view, so results of the presenter's idcard request arrive through
 * isSuccess or isCtidapplyError.
 */
public class CtidNewFragment extends BaseFragment implements CtidapplyContract.View {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.text_name)
    TextView text_name;
    @BindView(R.id.cdid_txt)
    TextView cdidTxt;
    @BindView(R.id.cdid_txt2)
    TextView cdidTxt2;
    @BindView(R.id.cdid_image)
    ImageView cdidImage;
    @BindView(R.id.id_num)
    TextView id_num;
    @BindView(R.id.verification_code_ed)
    EditText verificationCodeEd;
    @BindView(R.id.verification_code_get)
    Button verificationCodeGet;
    @BindView(R.id.verification_code_sub)
    Button verificationCodeSub;
    @BindView(R.id.time_lin)
    LinearLayout time_lin;
    @BindView(R.id.again_tx)
    TextView again_tx;
    @BindView(R.id.verification_code_lin)
    LinearLayout verificationCodeLin;

    Unbinder bind;
    //数字证书接口
    private CtidAuthService authService;
    private String TAG = "CtidFragment";
    /**
     * The one active QR expiry countdown: requestSendSms replaces it, onStop cancels it and
     * onFinish clears it, so null means no countdown is running.
     */
    private CountDownTimer mCountDownTimer;
    private CtidApplyPresenter ctidApplyPresenter;
    /**
     * Application result stored by isSuccess. Its random number feeds getEnrollmentIDCardData, and
     * its business serial number is copied into the download, SMS-send and SMS-check requests, so
     * those steps need isSuccess to have stored it first.
     */
    private ApplyResu applyResu;
    /**
     * Taken from the authResultRetainData of a successful download or code check, and reused by
     * the refresh clicks so that a refresh repeats only the QR steps.
     */
    private String ctidInfo;
    /**
     * Last apply data codeApply received from the auth service. A failed call keeps the earlier
     * value, so before any successful call it is still null.
     */
    private String applyData = null;
    /**
     * Also copied into CreateQrcodeBean, so the apply request and the create request carry the
     * same version.
     */
    private String version = null;
    // 组织ID
    private String ORGANIZE_ID;
    // 应用ID
    private String APP_ID;
    /**
     * Parsed result of whichever of ctidDownload or fetchVerifyCode answered last; each overwrites
     * it.
     */
    private DownloadResu downloadResu;

    /**
     * The default presenter is a DeviceListPresenter cast unchecked to P. The presenter this
     * screen actually calls, CtidApplyPresenter, is registered separately in initPresenter.
     */
    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new DeviceListPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout parameters are not resolved against
        // container.
        View view = inflater.inflate(R.layout.home_ctid_new_layout, null);
        bind = ButterKnife.bind(this, view);
        // On KitKat and later, the top padding equals the status bar height so the content starts
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setPadding(0, ScreenUtil.getStatusHeight(getActivity()), 0, 0);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tvTitle.setText("数字身份证");
        // initPresenter also starts the identity flow through initData. Views are already bound in
        // onCreateView, so any callback can touch them.
        initPresenter();
        String iconURL = UserUtil.getAvatar();
        String title = UserUtil.getNickname();
        ivHead.setWitchBorde(1, getActivity().getColor(R.color.colorWhite));
        // The stored avatar is treated as a file name inside the app's assets folder, not as a
        // remote URL; an empty value falls back to az001.png.
        Glide.with(this).load("file:///android_asset/" + (TextUtils.isEmpty(iconURL) ? "az001.png" : iconURL)).into(ivHead);
        if (!TextUtils.isEmpty(title)) {
            text_name.setText(title);
        }

    }

    private void initPresenter() {
        authService = new CtidAuthService(getActivity());
        ctidApplyPresenter = addPresenter(new CtidApplyPresenter());
        // The IDs depend on the installed package name. For any other package both stay null and
        // are passed as null to every auth service call.
        if (AppUtil.getPackageName(getActivity()).equals("com.pelretra.belnevia")) {
            ORGANIZE_ID = "YOUR_ORGANIZE_ID";
            APP_ID = "YOUR_APP_ID_BELNEVIA";
        } else if (AppUtil.getPackageName(getActivity()).equals("com.pelretra.ilock")) {
            ORGANIZE_ID = "YOUR_ORGANIZE_ID";
            APP_ID = "YOUR_APP_ID_ILOCK";
        }

        LgUtil.d(TAG, ":ORGANIZE_ID:" + ORGANIZE_ID + ":APP_ID:" + APP_ID);
        // Runs last, so the IDs and authService exist before any response arrives.
        initData();
    }

    /**
     * Starts the flow. The presenter answers through isSuccess or isCtidapplyError, and the same
     * auth mode string is sent again in getDiskBitmap2Base64.
     */
    private void initData() {
        CtidBean cl_id_auth = new CtidBean();
        cl_id_auth.setAuthMode("0x13");
        cl_id_auth.setAppName("示例应用");
        ctidApplyPresenter.idcard(cl_id_auth);
    }


    @OnClick({R.id.ib_back, R.id.again_tx, R.id.cdid_txt2, R.id.verification_code_get, R.id.verification_code_sub})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The back button is bound but takes no action here.
            case R.id.ib_back:
                break;
            case R.id.cdid_txt2:
            case R.id.again_tx://重新获取二维码
                // Clicks arrive on the UI thread, so this swap runs at once: the status text
                // replaces the expired prompt or QR image. A new QR code is then requested from
                // the stored ctidInfo without downloading again; if no download has succeeded yet,
                // ctidInfo is still null.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cdidTxt.setVisibility(View.VISIBLE);
                        cdidTxt2.setVisibility(View.GONE);
                        cdidImage.setVisibility(View.GONE);
                    }
                });
                codeApply(ctidInfo);
                break;
            case R.id.verification_code_get://获取验证码
                getGenVerifyCode();
                break;
            case R.id.verification_code_sub://提交校验验证码
                // Empty input after trimming shows a prompt. A non-empty code is sent with
                // applyResu's business serial number and the username as phone number, and the
                // flow continues in fetchVerifyCode.
                String code = verificationCodeEd.getText().toString().trim();
                if (code != null && !code.equals("")) {
                    CtidBean b = new CtidBean();
                    b.setAppName("示例应用");
                    b.setBusinessSerialNumber(applyResu.getBusinessSerialNumber());
                    b.setPhoneNumber(UserUtil.getUsername());
                    b.setVcode(code);
                    fetchVerifyCode(b);
                } else {
                    MyToast.show(this, "请输入验证码", false);
                }
                break;
        }
    }


    /**
     * Presenter failures only raise a toast; the flow stops here and nothing retries.
     */
    @Override
    public void isCtidapplyError(String error) {
        MyToast.show(this, error, false);
    }

    /**
     * A Gson round trip (serialise the untyped object, then parse it as ApplyResu) converts the
     * presenter's result. A non-empty errorDesc wins over the success flag; otherwise only the
     * exact string "true" continues to getIDAuth.
     */
    @Override
    public void isSuccess(Object object) {
        if (object == null)
            return;
        Gson gson = new Gson();
        String jsont = gson.toJson(object);
        applyResu = new Gson().fromJson(jsont, ApplyResu.class);
        if (applyResu.getErrorDesc() != null && !applyResu.getErrorDesc().equals("")) {
            MyToast.show(this, applyResu.getErrorDesc(), false);
            return;
        }
        if (applyResu.getSuccess().equals("true")) {
            getIDAuth();
        } else {
            MyToast.show(this, "网证申请失败！", false);
        }
    }

    /**
     * Fetches the user's ID-card records using the getRCToken value. Only success == 1 with at
     * least one record continues, using the first record's first photo, its name and its ID
     * number. A null name, or a transport failure, stops the flow without a message.
     */
    public void getIDAuth() {
        NetworkRequest.getExtraInstance().getIdCard("http://bo.vendor.example:9527/", UserUtil.getRCToken()).enqueue(new Callback<com.pelretra.belnevia.bean.result.IDCardResult>() {
            @Override
            public void onResponse(Call<IDCardResult> call, Response<IDCardResult> response) {
                if (response.isSuccessful() && response.body() != null) {
                    IDCardResult idCardResult = response.body();
                    if (idCardResult.getSuccess() == 1) {
                        List<IDCardResult.DataBean> list = idCardResult.getData();
                        if (list != null && list.size() > 0) {
                            IDCardResult.DataBean data = list.get(0);
                            if (data.getName() != null) {
                                getImagePacth(data.getPhotos().get(0), data.getName(), data.getIdno());
                            }
                        } else {
                            MyToast.show(getActivity(), "请先实名认证", false);
                            setError("获取失败");
                        }
                    } else {
                        MyToast.show(getActivity(), "请确认是否实名认证", false);
                        setError("获取失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<IDCardResult> call, Throwable t) {

            }
        });
    }

    /**
     * Runs on the worker thread started by gitBitmapIMage. Enrollment data comes from the auth
     * service using applyResu's random number. The photo is JPEG-encoded at quality 100 and then
     * Base64-encoded with DEFAULT flags, which wrap the output with line breaks. The download
     * request carries both, plus the name and ID number; the serial number is copied only when
     * present.
     */
    private void getDiskBitmap2Base64(Bitmap bit, String name, String id) {
        IctidAuthService.IdCardData data = new IctidAuthService.IdCardData("", ORGANIZE_ID, APP_ID);
        Result<String> result = authService.getEnrollmentIDCardData(applyResu.getRandomNumber(), data);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] bitmapBytes = bos.toByteArray();
        if (Base64.encodeToString(bitmapBytes, Base64.DEFAULT) != null) {
            String base64 = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            CtidDownloadBean bb = new CtidDownloadBean();
            bb.setAppName("示例应用");
            bb.setAuthMode("0x13");
            if (applyResu.getBusinessSerialNumber() != null) {
                bb.setBusinessSerialNumber(applyResu.getBusinessSerialNumber());
            }
            bb.setPhotoData(base64);
            bb.setSfzName(name);
            bb.setSfzNumber(id);
            bb.setIdcardAuthData(result.value);
            ctidDownload(bb);
        } else {
            MyToast.show(getActivity(), "操作失败！", false);
        }
    }

    /**
     * Every photo request carries the token as an Authorization header. A value not starting with
     * "http" is a bare image name appended to the images path. A full URL instead gets "?phone=1"
     * appended, which assumes it has no query string yet.
     */
    private void getImagePacth(String photos, final String name, final String id) {
        GlideUrl gliderUrl;
        LazyHeaders headers;
        headers = new LazyHeaders.Builder().addHeader("Authorization", UserUtil.getRCToken()).build();
        if (!photos.startsWith("http")) {
            gliderUrl = new GlideUrl("http://bo.vendor.example:9527/v1/images/" + photos, headers);
        } else {
            gliderUrl = new GlideUrl(photos + "?phone=1", headers);
        }
        gitBitmapIMage(gliderUrl, name, id);
    }

    /**
     * Glide's get() blocks until the bitmap is ready, so the load runs on a new thread, with
     * 500x500 as the requested size. Looper.prepare gives the thread a message queue before any
     * toast is raised from it, and Looper.loop then keeps the thread running.
     */
    private void gitBitmapIMage(final GlideUrl gliderUrl, final String name, final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    Bitmap bitmap = Glide.with(getActivity()).asBitmap().load(gliderUrl).into(500, 500).get();
                    getDiskBitmap2Base64(bitmap, name, id);
                } catch (Exception e) {
                    e.printStackTrace();
                    LgUtil.d(TAG, "gitBitmapIMage():" + e.toString());
                    MyToast.show(getActivity(), "获取信息失败", false);
                }
                Looper.loop();
            }
        }).start();
    }

    /**
     * Sends the enrollment bundle. The body is parsed only when the HTTP call succeeds with status
     * "200" and non-null data; any other status shows a download-failure toast.
     */
    private void ctidDownload(CtidDownloadBean bizData) {
        Call<ApplyResultBean> data = NetworkRequest.getExtraInstanceT().createCtidDownload("https://api.vendor.example/4000/", UserUtil.getRCToken(), bizData);
        data.enqueue(new Callback<ApplyResultBean>() {
            @Override
            public void onResponse(Call<ApplyResultBean> call, Response<ApplyResultBean> response) {
                // Drops the response if the fragment is detached, because every later step needs
                // the activity.
                if (getActivity() == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    ApplyResultBean ss = response.body();
                    if (ss.getStatus().equals("200")) {
                        if (ss.getData() != null) {
                            Gson gson = new Gson();
                            String jsont = gson.toJson(ss.getData());
                            downloadResu = new Gson().fromJson(jsont, DownloadResu.class);
                            LgUtil.d(TAG, "downloadResu=getSuccess():" + new Gson().toJson(downloadResu));
                            // On failure, the description goes to the status text. Retained result
                            // "2" or "23" then switches the screen to the SMS code row, from where
                            // fetchVerifyCode resumes the flow.
                            if (!downloadResu.getSuccess()) {
                                setError(downloadResu.getErrorDesc());
                                try {
                                    JSONObject jsonObject = new JSONObject(new Gson().toJson(downloadResu.getAuthResultRetainData()));
                                    if (jsonObject.optString("result").equals("23") || jsonObject.optString("result").equals("2")) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                verificationCodeLin.setVisibility(View.VISIBLE);
                                                time_lin.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return;
                            }

                            // On success, the SMS row is hidden again and the countdown row shown
                            // before the QR steps start.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    verificationCodeLin.setVisibility(View.GONE);
                                    time_lin.setVisibility(View.VISIBLE);
                                }
                            });

                            try {
                                JSONObject jsonObject = new JSONObject(new Gson().toJson(downloadResu.getAuthResultRetainData()));
                                if (jsonObject.optString("ctidInfo") != null) {
                                    // Stored in the field so that the refresh clicks can reuse it.
                                    ctidInfo = jsonObject.optString("ctidInfo").toString();
                                    codeApply(ctidInfo);
                                } else {
                                    MyToast.show(getActivity(), "数据解析异常！", false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                MyToast.show(getActivity(), "数据解析异常！", false);
                            }
                        }

                    } else {
                        MyToast.show(getActivity(), "网证下载失败！", false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApplyResultBean> call, Throwable throwable) {
                MyToast.show(getActivity(), NetWorkExceptionAPIs.getErrorMsg(throwable), false);
            }
        });
    }

    /**
     * Called after a download, after a verified SMS code, and on refresh. applyData and version
     * are fetched synchronously and stored only when the result code is 0. The server's answer
     * supplies the random number and serial number that getReqQRCodeData combines with ctidc, and
     * the resulting bean goes to createQrcode.
     */
    private void codeApply(final String ctidc) {
        IctidAuthService.ApplyData applyData = new IctidAuthService.ApplyData(0, ORGANIZE_ID, APP_ID);
        Result<String> result = authService.getApplyData(applyData);
        if (result != null) {
            if (result.code == 0) {
                this.applyData = result.value;
            }
        }

        Result<String> result1 = authService.getAuthIDCardDataVer();
        if (result1 != null) {
            if (result1.code == 0) {
                this.version = result1.value;
            }
        }
        LgUtil.d(TAG, "codeApply()-----ctidc:" + ctidc);
        CodeApplyBean codeApplyBean = new CodeApplyBean();
        codeApplyBean.setApplyData(this.applyData);
        codeApplyBean.setVersion(this.version);
        Call<ApplyResultBean> data = NetworkRequest.getExtraInstanceT().applyQrcode("https://api.vendor.example/4000/", UserUtil.getRCToken(), codeApplyBean);

        data.enqueue(new Callback<ApplyResultBean>() {
            @Override
            public void onResponse(Call<ApplyResultBean> call, Response<ApplyResultBean> response) {
                if (response.isSuccessful()) {
                    ApplyResultBean ss = response.body();
                    LgUtil.d(TAG, "codeApply():" + ss.getData());
                    Gson gson = new Gson();
                    String jsont = gson.toJson(ss.getData());
                    // This local applyResu shadows the field of the same name.
                    ApplyQrcodeResu applyResu = new Gson().fromJson(jsont, ApplyQrcodeResu.class);
                    if (applyResu.getSuccess()) {
                        IctidAuthService.ReqCodeData data = new IctidAuthService.ReqCodeData(ctidc, ORGANIZE_ID, APP_ID);
                        Result<String> resultData = authService.getReqQRCodeData(applyResu.getRandomNumber(), data);
                        LgUtil.d(TAG, "codeApply():" + resultData.code + ":resultData.msg:" + resultData.msg + ":resultData.valu:" + resultData.value);
                        CreateQrcodeBean bean = new CreateQrcodeBean();
                        bean.setBizSerialNum(applyResu.getBizSerialNum());
                        bean.setVersion(version);
                        bean.setCheckData(resultData.value);
                        bean.setIsPic(1);
                        createQrcode(bean);
                    } else {
                        // Refers to the field set by isSuccess, not to the local QR result, so the
                        // status text shows the description from the application step.
                        setError(CtidNewFragment.this.applyResu.getErrorDesc());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApplyResultBean> call, Throwable throwable) {
                MyToast.show(getActivity(), "二维码申请失败！", false);
            }
        });
    }

    /**
     * Asks the server for the QR content. A successful parse passes imgStream to setImage; a
     * failed one writes its description to the status text. Null data ends the flow without a
     * message.
     */
    private void createQrcode(CreateQrcodeBean codeApplyBean) {
        LgUtil.d(TAG, "createQrcode()-JSON=:" + new Gson().toJson(codeApplyBean));
        Call<ApplyResultBean> data = NetworkRequest.getExtraInstanceT().createQrcode("https://api.vendor.example/4000/", UserUtil.getRCToken(), codeApplyBean);

        data.enqueue(new Callback<ApplyResultBean>() {
            @Override
            public void onResponse(Call<ApplyResultBean> call, Response<ApplyResultBean> response) {
                if (response.isSuccessful()) {
                    ApplyResultBean ss = response.body();
                    LgUtil.d(TAG, "createQrcode():" + ss.getStatus() + ":" + ss.getData());
                    if (ss.getData() != null) {
                        Gson gson = new Gson();
                        String jsont = gson.toJson(ss.getData());
                        CreateQrcodeBean applyResu = new Gson().fromJson(jsont, CreateQrcodeBean.class);
                        if (applyResu.isSuccess()) {
                            setImage(applyResu.getImgStream());
                        } else {
                            setError(applyResu.getErrorDesc());
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<ApplyResultBean> call, Throwable throwable) {
                MyToast.show(getActivity(), "二维码申请失败！", false);
            }
        });
    }

    /**
     * Asks the server to send a new SMS code. The response is only logged, and a transport failure
     * writes a message into the status text.
     */
    private void genVerifyCode(CtidBean ctidBean) {
        LgUtil.d(TAG, ":genVerifyCode():" + new Gson().toJson(ctidBean));
        Call<ApplyResultBean> data = NetworkRequest.getExtraInstanceT().genVerifyCode("https://api.vendor.example/4000/", UserUtil.getRCToken(), ctidBean);

        data.enqueue(new Callback<ApplyResultBean>() {
            @Override
            public void onResponse(Call<ApplyResultBean> call, Response<ApplyResultBean> response) {
                if (response.isSuccessful()) {
                    ApplyResultBean ss = response.body();
                    LgUtil.d(TAG, ":genVerifyCode():获取验证码:" + ss.getStatus());

                }
            }

            @Override
            public void onFailure(Call<ApplyResultBean> call, Throwable throwable) {
                setError("二维码生成失败！");
            }
        });
    }

    /**
     * Checks how long the current code for the username stays valid before a new one is requested.
     */
    private void getGenVerifyCode() {
        Call<ApplyResultBean> data = NetworkRequest.getExtraInstanceT().getGenVerifyCode("https://api.vendor.example/4000/", UserUtil.getRCToken(), UserUtil.getUsername());

        data.enqueue(new Callback<ApplyResultBean>() {
            @Override
            public void onResponse(Call<ApplyResultBean> call, Response<ApplyResultBean> response) {
                if (response.isSuccessful()) {
                    ApplyResultBean ss = response.body();
                    if (ss.getData() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(ss.getData().toString());
                            // time arrives as text and is truncated to whole seconds, e.g. "42.7"
                            // becomes 42. A value of 0 means no pending code, so one is requested;
                            // -1 means failure; any other value tells the user how many seconds to
                            // wait.
                            double time = new Double(jsonObject.optString("time"));
                            int remainingTime = (int) time;
                            LgUtil.d(TAG, ":getGenVerifyCode():获取验证码有效时间:" + remainingTime);
                            if (remainingTime == 0) {
                                CtidBean b = new CtidBean();
                                b.setAppName("示例应用");
                                // Needs the applyResu stored by isSuccess.
                                b.setBusinessSerialNumber(applyResu.getBusinessSerialNumber());
                                b.setPhoneNumber(UserUtil.getUsername());
                                genVerifyCode(b);
                            } else if (remainingTime == -1) {
                                MyToast.show(getActivity(), "获取验证码失败，请重新尝试！", false);
                            } else {
                                MyToast.show(getActivity(), "当前验证码已发送，请在" + remainingTime + "秒后再次获取", true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyToast.show(getActivity(), "获取验证码失败，请重新尝试！", false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApplyResultBean> call, Throwable throwable) {
                MyToast.show(getActivity(), "短信验证码错误！", false);
            }
        });
    }

    /**
     * Submits the SMS code. On success the retained data holds ctidInfo just as after a download,
     * so the flow joins codeApply; unlike ctidDownload, it leaves row visibility unchanged.
     */
    private void fetchVerifyCode(CtidBean ctidBean) {
        Call<ApplyResultBean> data = NetworkRequest.getExtraInstanceT().fetchVerifyCode("https://api.vendor.example/4000/", UserUtil.getRCToken(), ctidBean);

        data.enqueue(new Callback<ApplyResultBean>() {
            @Override
            public void onResponse(Call<ApplyResultBean> call, Response<ApplyResultBean> response) {
                if (response.isSuccessful()) {
                    ApplyResultBean ss = response.body();
                    LgUtil.d(TAG, ":fetchVerifyCode():验证码校验:" + ss.getStatus());
                    Gson gson = new Gson();
                    String jsont = gson.toJson(ss.getData());
                    downloadResu = new Gson().fromJson(jsont, DownloadResu.class);
                    if (!downloadResu.getSuccess()) {
                        MyToast.show(getActivity(), downloadResu.getErrorDesc(), false);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(downloadResu.getAuthResultRetainData()));
                        if (jsonObject.optString("ctidInfo") != null) {
                            ctidInfo = jsonObject.optString("ctidInfo").toString();
                            codeApply(ctidInfo);
                        } else {
                            MyToast.show(getActivity(), "数据解析异常！", false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MyToast.show(getActivity(), "ERROE-数据解析异常！", false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApplyResultBean> call, Throwable throwable) {
                MyToast.show(getActivity(), "验证码校验失败，请重新尝试！", false);
            }
        });
    }


    /**
     * createQRCodeImage runs on a new thread, and the bitmap is then shown on the UI thread, which
     * also starts the countdown. A non-zero result code or a detached fragment leaves the screen
     * unchanged.
     */
    private void setImage(final String inputStream) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Result<Bitmap> result1 = authService.createQRCodeImage(inputStream, 300, 101);
                LgUtil.d(TAG, ":setImage()-1:" + result1.code + ":result1.msg" + result1.msg + "：result1.value：" + result1.value);
                if (result1.code != 0) {

                    return;
                }
                final Bitmap qrBitmap = result1.value;
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cdidTxt.setVisibility(View.GONE);
                        cdidTxt2.setVisibility(View.GONE);
                        cdidImage.setVisibility(View.VISIBLE);
                        cdidImage.setImageBitmap(qrBitmap);
                        // Started here, on the UI thread, so the timer is built on the main thread
                        // and its ticks are delivered on the main looper.
                        requestSendSms();
                    }
                });
            }
        }).start();
    }

    /**
     * All error text goes to cdidTxt on the UI thread, so network and worker threads can call
     * this. It does nothing once the fragment is detached.
     */
    private void setError(final String s) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cdidTxt.setText(s);
            }
        });
    }

    /**
     * Runs only the QR expiry countdown: 61 seconds with one tick per second. Any earlier timer is
     * cancelled first, so two timers never write the label.
     */
    private void requestSendSms() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(1000 * 61, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The label shows whole seconds left minus one: with 30,400 ms left,
                        // 30,400 / 1000 = 30, so 29 appears. Once n drops below 1 (under 2 s
                        // left), the QR is hidden and the refresh prompt shown.
                        int n = (int) ((millisUntilFinished / 1000) - 1);
                        id_num.setText(n + "");
                        if (n < 1) {
                            cdidTxt2.setVisibility(View.VISIBLE);
                            cdidTxt.setVisibility(View.GONE);
                            cdidImage.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                // Null marks that no countdown is running, matching the check in requestSendSms.
                mCountDownTimer = null;
            }
        }.start();
    }

    /**
     * Leaving the screen cancels the countdown and resets it to the expired state, so on return
     * the user must tap refresh for a new QR code. The null checks cover a stop before the views
     * are bound.
     */
    @Override
    public void onStop() {
        super.onStop();
        LgUtil.d(TAG, "onStop()");
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (id_num != null) {
            id_num.setText("- -");
        }
        if (cdidTxt2 != null) {
            cdidTxt2.setVisibility(View.VISIBLE);
            cdidTxt.setVisibility(View.GONE);
            cdidImage.setVisibility(View.GONE);
        }
    }

    /**
     * Only logs; the countdown is already cancelled in onStop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LgUtil.d(TAG, "onDestroy()");
    }
}
