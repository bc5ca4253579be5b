/*
 * Drives a chain of asynchronous steps that ends with a QR code image on screen. A presenter
 * request started from onActivityCreated yields an ApplyResu. The user's ID card record and photo
 * are then fetched, the photo is encoded with enrollment data from CtidAuthService and posted for
 * download, and the returned ctidInfo is turned into QR request data, sent, and drawn as a bitmap.
 * Each step starts from the previous step's Retrofit callback or worker thread, so later steps
 * read fields that earlier ones filled: applyResu, ctidInfo, applyData, version, ORGANIZE_ID and
 * APP_ID. When the download answer asks for an SMS code, a code panel appears, and a correct code
 * leads into the same ctidInfo-to-QR path.
 */
package com.pelretra.belnevia.message;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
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
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.ctid.CtidApplyActivity;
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
 * 说明: 数字身份证二维码
 */
public class CtidFragment extends BaseFragment implements CtidapplyContract.View {

    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.cdid_image)
    ImageView cdidImage;
    @BindView(R.id.cdid_txt)
    TextView cdidTxt;
    @BindView(R.id.cdid_txt2)
    TextView cdidTxt2;
    @BindView(R.id.id_num)
    TextView id_num;
    @BindView(R.id.time_lin)
    LinearLayout time_lin;
    @BindView(R.id.again_tx)
    TextView again_tx;
    @BindView(R.id.verification_code_lin)
    LinearLayout verificationCodeLin;
    Unbinder bind;
    @BindView(R.id.verification_code_ed)
    EditText verificationCodeEd;
    @BindView(R.id.verification_code_get)
    Button verificationCodeGet;
    @BindView(R.id.verification_code_sub)
    Button verificationCodeSub;
    private String TAG = "CtidFragment";
    /**
     * Holds the running countdown for the QR code on screen; each requestSendSms call replaces it,
     * and it is set back to null when it finishes.
     */
    private CountDownTimer mCountDownTimer;
    private CtidApplyPresenter ctidApplyPresenter;//二维码获取
    /**
     * Answer of the apply step, parsed in isSuccess. getDiskBitmap2Base64 and the SMS code steps
     * read its random number and business serial number, so they must run after isSuccess has set
     * it.
     */
    private ApplyResu applyResu;
    /**
     * Last parsed download answer, written both by ctidDownload and by fetchVerifyCode.
     */
    private DownloadResu downloadResu;
    /**
     * Created in initPresenter and used for enrollment data, QR request data and drawing the QR
     * bitmap.
     */
    private CtidAuthService authService;
    /**
     * Kept across codeApply calls: if a later auth service call returns a non-zero code, the
     * previous value is sent again, or null if none ever succeeded.
     */
    private String applyData = null;
    private String version = null;
    /**
     * Chosen in initPresenter by package name; for any other package it stays null and is passed
     * as null into every auth service request.
     */
    private String ORGANIZE_ID;
    private String APP_ID;
    /**
     * ctidInfo from the last successful download or code check; the refresh views reuse it, and it
     * is null until one of those succeeds.
     */
    private String ctidInfo;

    /**
     * Returns a DeviceListPresenter as the default presenter, through an unchecked cast to P; the
     * QR flow uses the CtidApplyPresenter added in initPresenter instead.
     */
    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new DeviceListPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent and binds the views with ButterKnife; on KitKat and newer the
        // root gets top padding equal to the status bar height, so content starts below the status
        // bar.
        View rootView = inflater.inflate(R.layout.home_ctid_layout, null);
        bind = ButterKnife.bind(this, rootView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = ScreenUtil.getStatusHeight(getActivity());
            /*获得状态栏高度*/
            rootView.setPadding(0, statusBarHeight, 0, 0);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tvTitle.setText("数字身份证");
        // Views are bound by this point because onCreateView ran first, so the flow can start
        // here.
        initPresenter();
    }

    private void initPresenter() {
        // The auth service and presenter must exist before initData, because the presenter's
        // answer reaches isSuccess, and that leads on to calls on authService.
        authService = new CtidAuthService(getActivity());
        ctidApplyPresenter = addPresenter(new CtidApplyPresenter());
        // The package name selects the ID pair; a package matching neither branch leaves both
        // values null, which the log line below shows.
        if (AppUtil.getPackageName(getActivity()).equals("com.pelretra.belnevia")) {
            ORGANIZE_ID = "YOUR_ORGANIZE_ID";
            APP_ID = "YOUR_APP_ID_BELNEVIA";
        } else if (AppUtil.getPackageName(getActivity()).equals("com.pelretra.ilock")) {
            ORGANIZE_ID = "YOUR_ORGANIZE_ID";
            APP_ID = "YOUR_APP_ID_ILOCK";
        }
        LgUtil.d(TAG, ":ORGANIZE_ID:" + ORGANIZE_ID + ":APP_ID:" + APP_ID);
        initData();

    }

    private void initData() {
        CtidBean ctidBean = new CtidBean();
        ctidBean.setAuthMode("0x13");
        ctidBean.setAppName("示例应用");
        // Starts the first step; the presenter reports back through isSuccess or isCtidapplyError.
        ctidApplyPresenter.idcard(ctidBean);
    }

    @OnClick({R.id.verification_code_get, R.id.verification_code_sub, R.id.cdid_txt2, R.id.again_tx, R.id.ib_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.ib_back:
                // Back only finishes the host when it is a CtidApplyActivity; in any other host
                // the click does nothing.
                if (getActivity() instanceof CtidApplyActivity) {
                    getActivity().finish();
                }
                break;
            case R.id.cdid_txt2:
            case R.id.again_tx:
                // Both refresh views show the waiting text and hide the old code, then request a
                // new code with the stored ctidInfo instead of repeating the download.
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
            case R.id.verification_code_get:
                // Asks first how long the current SMS code stays valid; a new code is sent only
                // when none is pending, as getGenVerifyCode decides.
                getGenVerifyCode();//获取验证码

                break;
            case R.id.verification_code_sub:
                //校验验证码
                String vcode = verificationCodeEd.getText().toString().trim();//验证码
                // Trimmed input that is empty only shows a toast; no request is sent.
                if (vcode == null || vcode.equals("")) {
                    MyToast.show(this, "请输入验证码", false);
                    return;
                }
                // Builds the check request from the apply step's serial number, so applyResu must
                // already be set; a correct code goes on to codeApply through fetchVerifyCode.
                CtidBean ctidBean = new CtidBean();
                ctidBean.setAppName("示例应用");
                ctidBean.setBusinessSerialNumber(applyResu.getBusinessSerialNumber());
                ctidBean.setPhoneNumber(UserUtil.getUsername());
                ctidBean.setVcode(vcode);
                fetchVerifyCode(ctidBean);

                break;
        }
    }

    @Override
    public void isSuccess(Object data) {
        if (data == null) return;
        // Converts whatever object the presenter delivered to JSON and back into an ApplyResu,
        // then keeps it in the field for the later steps.
        String json = new Gson().toJson(data);
        applyResu = new Gson().fromJson(json, ApplyResu.class);
        // A non-empty error description wins over the success flag: it is shown and the flow
        // stops.
        if (applyResu.getErrorDesc() != null && !applyResu.getErrorDesc().equals("")) {
            MyToast.show(this, applyResu.getErrorDesc(), false);
            return;
        }
        // The success flag is compared as the string "true"; any other value shows the failure
        // toast and the flow stops.
        if (applyResu.getSuccess().equals("true")) {
            getIDAuth();
        } else {
            MyToast.show(this, "网证申请失败！", false);
        }

    }

    /**
     * Shows the presenter's error as a toast; nothing else runs, so the flow stops here.
     */
    @Override
    public void isCtidapplyError(String error) {
        MyToast.show(this, error, false);
    }

    public void getIDAuth() {
        // Fetches the user's ID card record with the stored token; the body is used only when
        // success is 1 and the data list is non-empty.
        Call<IDCardResult> connect = NetworkRequest.getExtraInstance().getIdCard("http://bo.example:9527/", UserUtil.getRCToken());
        connect.enqueue(new Callback<IDCardResult>() {
            @Override
            public void onResponse(Call<IDCardResult> call, Response<IDCardResult> response) {
                if (response.isSuccessful() && response.body() != null) {
                    IDCardResult mdata = response.body();
                    if (mdata.getSuccess() == 1) {
                        List<IDCardResult.DataBean> data = mdata.getData();
                        if (data != null && data.size() > 0) {
                            // Only the first record is used, and only if it has a name; its first
                            // photo, its name and its ID number go on to the image load. A record
                            // without a name ends the flow with no message.
                            IDCardResult.DataBean dataBean = data.get(0);
                            if (dataBean.getName() != null) {
                                String img = dataBean.getPhotos().get(0);//图片
                                getImagePacth(img, dataBean.getName(), dataBean.getIdno());

                            }
                        } else {
                            // An empty or missing list asks for real-name certification and puts
                            // the error text into the waiting view.
                            MyToast.show(getActivity(), "请先实名认证", false);
                            setError("获取失败");
                        }
                    } else {
                        MyToast.show(getActivity(), "请确认是否实名认证", false);
                        setError("获取失败");
                        return;
                    }

                }
            }

            @Override
            public void onFailure(Call<IDCardResult> call, Throwable t) {

            }
        });
    }

    /**
     * Builds the download request from the photo bitmap. Enrollment data comes first, from
     * authService, using applyResu's random number and the organization and app IDs; the photo is
     * then JPEG-compressed at quality 100 and Base64-encoded with DEFAULT flags, which insert line
     * breaks. The name and number passed in go into the request bean, not into IdCardData.
     */
    private void getDiskBitmap2Base64(Bitmap filePath, String sfzNmae, String sfzNmber) {
        String sfzName = "";
        IctidAuthService.IdCardData idCardData = new IctidAuthService.IdCardData(sfzName, ORGANIZE_ID, APP_ID);
        Result<String> idcardAuthData2 = authService.getEnrollmentIDCardData(applyResu.getRandomNumber(), idCardData);

        Result<String> idcardAuthData;
        idcardAuthData = idcardAuthData2;
        String base64 = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        filePath.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 把位图输出到指定的流中
        // 把ByteArrayOutputStream数据生成一个byte数组
        byte[] buffer = bos.toByteArray();
        if (Base64.encodeToString(buffer, Base64.DEFAULT) != null) {
            base64 = Base64.encodeToString(buffer, Base64.DEFAULT);
            CtidDownloadBean bean = new CtidDownloadBean();
            bean.setAppName("示例应用");
            bean.setAuthMode("0x13");
            // The serial number is set only when the apply step returned one; otherwise the bean
            // leaves it unset.
            if (applyResu.getBusinessSerialNumber() != null) {
                bean.setBusinessSerialNumber(applyResu.getBusinessSerialNumber());
            }
            bean.setPhotoData(base64);
            bean.setSfzName(sfzNmae);
            bean.setSfzNumber(sfzNmber);
            bean.setIdcardAuthData(idcardAuthData.value);
            ctidDownload(bean);

        } else {
            MyToast.show(getActivity(), "操作失败！", false);
        }

    }

    private void getImagePacth(String path, String sfzNmae, String sfzNmber) {

        // Every image request carries the token as its Authorization header.
        LazyHeaders lazyHeaders = new LazyHeaders.Builder()
                .addHeader("Authorization", UserUtil.getRCToken())
                .build();
        GlideUrl glideUrl;
        if (!path.startsWith("http")) {
            glideUrl = new GlideUrl("http://bo.example:9527/v1/images/" + path, lazyHeaders
            );
        } else {
            glideUrl = new GlideUrl(path + "?phone=1", lazyHeaders);
        }
        gitBitmapIMage(glideUrl, sfzNmae, sfzNmber);

    }

    private void gitBitmapIMage(GlideUrl glideUrl, String sfzNmae, String sfzNmber) {
        // Glide's get() blocks until the 500 by 500 bitmap is ready, so the load and all the
        // encoding after it run on a new thread rather than the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Prepares a Looper for this worker thread; the matching Looper.loop() runs after
                // the work, whether or not it failed.
                Looper.prepare();
                try {
                    final Bitmap bitmap = Glide.with(getActivity())
                            .asBitmap()
                            .load(glideUrl)
                            .into(500, 500)
                            .get();
                    getDiskBitmap2Base64(bitmap, sfzNmae, sfzNmber);


                } catch (Exception e) {
                    // Any failure in the load or the encoding is logged and reported with a toast,
                    // and the flow stops.
                    e.printStackTrace();
                    LgUtil.d(TAG, "gitBitmapIMage():" + e.toString());
                    MyToast.show(getActivity(), "获取信息失败", false);
                }
                Looper.loop();
            }
        }).start();

    }

    /**
     * 网证下载
     *
     * @param bizData
     */

    private void ctidDownload(CtidDownloadBean bizData) {
        // Posts the encoded photo and enrollment data. Only status "200" with non-null data is
        // handled; any other status shows the download failure toast.
        Call<ApplyResultBean> connect = NetworkRequest.getExtraInstanceT().createCtidDownload("https://api.example/4000/", UserUtil.getRCToken(), bizData);
        connect.enqueue(new Callback<ApplyResultBean>() {
            @Override
            public void onResponse(Call<ApplyResultBean> call, Response<ApplyResultBean> response) {
                // Returns early when the fragment is detached, because every branch below uses
                // getActivity().
                if (getActivity() == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    ApplyResultBean applyResultBean = response.body();
                    if (applyResultBean.getStatus().equals("200")) {
                        if (applyResultBean.getData() != null) {
                            String json = new Gson().toJson(applyResultBean.getData());
                            downloadResu = new Gson().fromJson(json, DownloadResu.class);
                            LgUtil.d(TAG, "downloadResu=getSuccess():" + new Gson().toJson(downloadResu));
                            // On a failed download the error text is shown, and the retain data is
                            // checked. A result of "23" or "2" shows the code panel and hides the
                            // countdown row, so the user continues through the SMS path.
                            if (!downloadResu.getSuccess()) {
                                //下载失败
                                setError(downloadResu.getErrorDesc());
                                try {
                                    // The retain data is serialized with Gson so org.json can read
                                    // fields by name; optString gives "" for a missing key, so a
                                    // missing result matches neither value.
                                    org.json.JSONObject jsonObject = new JSONObject(new Gson().toJson(downloadResu.getAuthResultRetainData()));
                                    if (jsonObject.optString("result").equals("23") || jsonObject.optString("result").equals("2")) {
                                        // 需要短信验证码校验身份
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

                            // A successful download hides the code panel and shows the countdown
                            // row again.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    verificationCodeLin.setVisibility(View.GONE);
                                    time_lin.setVisibility(View.VISIBLE);
                                }
                            });
                            try {
                                org.json.JSONObject jsonObject = new JSONObject(new Gson().toJson(downloadResu.getAuthResultRetainData()));
                                // An empty or missing ctidInfo gives the parsing error toast;
                                // otherwise it is stored for refreshes and passed to codeApply.
                                if (!jsonObject.optString("ctidInfo").isEmpty()) {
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
            public void onFailure(Call<ApplyResultBean> call, Throwable t) {
                MyToast.show(getActivity(), NetWorkExceptionAPIs.getErrorMsg(t), false);

            }
        });
    }

    /**
     * 获取二维码
     *
     * @param ctidId
     */
    private void codeApply(String ctidId) {
        // Gets apply data and the version from authService and posts them. On success it builds QR
        // request data from ctidId and the returned random number, then passes that to
        // createQrcode.
        IctidAuthService.ApplyData aData = new IctidAuthService.ApplyData(0, ORGANIZE_ID, APP_ID);
        Result<String> applyData2 = authService.getApplyData(aData);
        if (applyData2 != null && applyData2.code == 0) {
            applyData = applyData2.value;
        }
        Result<String> vi = authService.getAuthIDCardDataVer();
        if (vi != null && vi.code == 0) {
            version = vi.value;
        }
        LgUtil.d(TAG, "codeApply()-----ctidc:" + ctidId);
        CodeApplyBean codeApplyBean = new CodeApplyBean();
        codeApplyBean.setApplyData(applyData);
        codeApplyBean.setVersion(version);
        Call<ApplyResultBean> connect = NetworkRequest.getExtraInstanceT().applyQrcode("https://api.example/4000/", UserUtil.getRCToken(), codeApplyBean);
        connect.enqueue(new Callback<ApplyResultBean>() {
            @Override
            public void onResponse(Call<ApplyResultBean> call, Response<ApplyResultBean> response) {
                // Only successful HTTP responses are handled; a failing status is dropped without
                // any message.
                if (response.isSuccessful()) {
                    ApplyResultBean applyResultBean = response.body();
                    LgUtil.d(TAG, "codeApply():" + applyResultBean.getData());
                    String json = new Gson().toJson(applyResultBean.getData());
                    ApplyQrcodeResu applyResu1 = new Gson().fromJson(json, ApplyQrcodeResu.class);
                    LgUtil.d(TAG, "applyResu1.getSuccess()" + applyResu1.getSuccess());
                    if (applyResu1.getSuccess()) {
                        try {
                            LgUtil.d(TAG, "ctidc" + ctidId);
                            LgUtil.d(TAG, "ORGANIZE_ID" + ORGANIZE_ID);
                            LgUtil.d(TAG, "APP_ID" + APP_ID);
                            // The random number from this answer, together with ctidId and the
                            // organization and app IDs, produces the check data; the version sent
                            // with it is the same one sent in the apply request.
                            IctidAuthService.ReqCodeData data = new IctidAuthService.ReqCodeData(ctidId, ORGANIZE_ID, APP_ID);
                            Result<String> resultData = authService.getReqQRCodeData(applyResu1.getRandomNumber(), data);
                            LgUtil.d(TAG, "codeApply():" + resultData.code + ":resultData.msg:" + resultData.msg + ":resultData.valu:" + resultData.value);


                            CreateQrcodeBean bean = new CreateQrcodeBean();

                            bean.setBizSerialNum(applyResu1.getBizSerialNum());
                            bean.setVersion(version);
                            bean.setCheckData(resultData.value);
                            bean.setIsPic(1);
                            createQrcode(bean);
                        } catch (Exception e) {
                            LgUtil.i(TAG, "applyResu1.getSuccess()  error!!");
                        }

                    } else {
                        setError(applyResu.getErrorDesc());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApplyResultBean> call, Throwable t) {
                MyToast.show(getActivity(), "二维码申请失败！", false);
            }
        });
    }

    private void createQrcode(CreateQrcodeBean codeApplyBean) {
        // Posts the QR request. The answer is parsed as a CreateQrcodeBean into a local applyResu
        // that shadows the field, so the apply step's field stays unchanged. Success passes the
        // image stream to setImage; failure writes the error text.
        LgUtil.d(TAG, "createQrcode()-JSON=:" + new Gson().toJson(codeApplyBean));
        Call<ApplyResultBean> connect = NetworkRequest.getExtraInstanceT().createQrcode("https://api.example/4000/", UserUtil.getRCToken(), codeApplyBean);
        connect.enqueue(new Callback<ApplyResultBean>() {
            @Override
            public void onResponse(Call<ApplyResultBean> call, Response<ApplyResultBean> response) {
                if (response.isSuccessful()) {
                    ApplyResultBean applyResultBean = response.body();
                    LgUtil.d(TAG, "createQrcode():" + applyResultBean.getStatus() + ":" + applyResultBean.getData());
                    if (applyResultBean.getData() != null) {
                        String json = new Gson().toJson(applyResultBean.getData());
                        CreateQrcodeBean applyResu = new Gson().fromJson(json, CreateQrcodeBean.class);
                        if (applyResu.isSuccess()) {
                            setImage(applyResu.getImgStream());

                        } else {
                            setError(applyResu.getErrorDesc());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApplyResultBean> call, Throwable t) {
                MyToast.show(getActivity(), "二维码申请失败！", false);
            }
        });

    }

    /**
     * 生成验证码
     *
     * @param ctidBean
     */
    private void genVerifyCode(CtidBean ctidBean) {
        // Asks the server to send a new SMS code. Only the status is logged and the screen does
        // not change; a network failure writes error text.
        LgUtil.d(TAG, ":genVerifyCode():" + new Gson().toJson(ctidBean));
        Call<ApplyResultBean> connect = NetworkRequest.getExtraInstanceT().genVerifyCode("https://api.example/4000/", UserUtil.getRCToken(), ctidBean);
        connect.enqueue(new Callback<ApplyResultBean>() {
            @Override
            public void onResponse(Call<ApplyResultBean> call, Response<ApplyResultBean> response) {
                if (response.isSuccessful()) {
                    ApplyResultBean applyResultBean = response.body();
                    LgUtil.d(TAG, ":genVerifyCode():获取验证码:" + applyResultBean.getStatus());

                }
            }

            @Override
            public void onFailure(Call<ApplyResultBean> call, Throwable t) {
                setError("二维码生成失败！");
            }
        });

    }

    /**
     * 获取验证码时间
     */
    private void getGenVerifyCode() {

        // Queries how long the user's last SMS code stays valid. "time" is parsed through Double,
        // so "45.0" gives 45. A value of 0 means no pending code, so a new one is requested; -1
        // reports failure; a positive value such as 45 tells the user to wait 45 seconds.
        Call<ApplyResultBean> connect = NetworkRequest.getExtraInstanceT().getGenVerifyCode("https://api.example/4000/", UserUtil.getRCToken(), UserUtil.getUsername());
        connect.enqueue(new Callback<ApplyResultBean>() {
            @Override
            public void onResponse(Call<ApplyResultBean> call, Response<ApplyResultBean> response) {
                if (response.isSuccessful()) {
                    ApplyResultBean applyResultBean = response.body();
                    if (applyResultBean.getData() != null) {
                        try {
                            org.json.JSONObject jsonObject = new JSONObject(applyResultBean.getData().toString());
                            int time = new Double(jsonObject.optString("time")).intValue();
                            //剩余时间
                            LgUtil.d(TAG, ":getGenVerifyCode():获取验证码有效时间:" + time);
                            if (time == 0) {
                                CtidBean ctidBean = new CtidBean();
                                ctidBean.setAppName("示例应用");
                                // Uses applyResu's serial number, so the apply step must have
                                // finished first.
                                ctidBean.setBusinessSerialNumber(applyResu.getBusinessSerialNumber());
                                ctidBean.setPhoneNumber(UserUtil.getUsername());
                                genVerifyCode(ctidBean);
                            } else if (time == -1) {
                                MyToast.show(getActivity(), "获取验证码失败，请重新尝试！", false);
                                return;
                            } else {
                                MyToast.show(getActivity(), "当前验证码已发送，请在" + time + "秒后再次获取", true);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyToast.show(getActivity(), "获取验证码失败，请重新尝试！", false);
                            return;
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<ApplyResultBean> call, Throwable t) {
                MyToast.show(getActivity(), "短信验证码错误！", false);
            }
        });


    }

    /**
     * 校验验证码
     *
     * @param ctidBean
     */

    private void fetchVerifyCode(CtidBean ctidBean) {
        // Posts the entered code. The answer is parsed into downloadResu like a download answer,
        // and a successful one carries ctidInfo and continues to codeApply, as ctidDownload's
        // success branch does.
        Call<ApplyResultBean> connect = NetworkRequest.getExtraInstanceT().fetchVerifyCode("https://api.example/4000/", UserUtil.getRCToken(), ctidBean);
        connect.enqueue(new Callback<ApplyResultBean>() {
            @Override
            public void onResponse(Call<ApplyResultBean> call, Response<ApplyResultBean> response) {
                if (response.isSuccessful()) {
                    ApplyResultBean applyResultBean = response.body();
                    LgUtil.d(TAG, ":fetchVerifyCode():验证码校验:" + applyResultBean.getStatus());
                    String json = new Gson().toJson(applyResultBean.getData());
                    downloadResu = new Gson().fromJson(json, DownloadResu.class);
                    // A rejected code only shows the error toast; the code panel stays visible for
                    // another try.
                    if (!downloadResu.getSuccess()) {
                        //下载失败
                        MyToast.show(getActivity(), downloadResu.getErrorDesc(), false);
                        return;
                    }

                    try {
                        org.json.JSONObject jsonObject = new JSONObject(new Gson().toJson(downloadResu.getAuthResultRetainData()));
                        if (!jsonObject.optString("ctidInfo").isEmpty()) {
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
            public void onFailure(Call<ApplyResultBean> call, Throwable t) {
                MyToast.show(getActivity(), "验证码校验失败，请重新尝试！", false);
            }
        });
    }


    /**
     * 根据二维码的内容，生成二维码
     *
     * @param inputStream 二维码的内容
     */
    private void setImage(final String inputStream) {
        // Drawing the QR bitmap runs on a new thread. A non-zero result code ends it with no
        // message, and a detached fragment skips the UI update.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Result<Bitmap> result1 = authService.createQRCodeImage(inputStream, 300, 101);
                LgUtil.d(TAG, ":setImage()-1:" + result1.code + ":result1.msg" + result1.msg + "：result1.value：" + String.valueOf(result1.value));
                if (result1.code != 0) return;
                final Bitmap qrBitmap = result1.value;
                final android.app.Activity activity = getActivity();
                if (activity == null) return;
                // On the UI thread the bitmap replaces the waiting text and the countdown starts,
                // so each code shown gets a fresh countdown.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cdidTxt.setVisibility(View.GONE);
                        cdidTxt2.setVisibility(View.GONE);
                        cdidImage.setVisibility(View.VISIBLE);
                        cdidImage.setImageBitmap(qrBitmap);
                        requestSendSms();
                    }
                });
            }
        }).start();

    }

    /**
     * Writes the error into the waiting text on the UI thread, and does nothing when the fragment
     * is detached, so late callbacks may call it.
     */
    private void setError(String error) {
        final android.app.Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cdidTxt.setText(error);
            }
        });
    }


    private void requestSendSms() {
        // Cancels any earlier timer, so only one countdown updates id_num at a time.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Runs for 61 seconds in total, ticking once per second.
        mCountDownTimer = new CountDownTimer(61000, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows one less than the whole seconds left: the first tick at about
                        // 61000 ms shows 60, and a tick with 1500 ms left shows 0, which hides the
                        // QR code and shows the refresh view.
                        int second = (int) (millisUntilFinished / 1000 - 1);
                        id_num.setText("" + second);
                        if (second < 1) {
                            cdidTxt2.setVisibility(View.VISIBLE);
                            cdidTxt.setVisibility(View.GONE);
                            cdidImage.setVisibility(View.GONE);
                        }
                    }
                });
            }


            @Override
            public void onFinish() {
                mCountDownTimer = null;
            }
        };
        mCountDownTimer.start();
    }


    @Override
    public void onStop() {
        // Leaving the screen cancels the countdown, shows "- -" and the refresh view, so the old
        // code is not shown on return; the null checks cover a stop before the views were bound.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only logs; the countdown was already cancelled in onStop, which runs before this.
        LgUtil.d(TAG, "onDestroy()");

    }
}
