/*
 * Collects both sides of an ID card for real-name verification and passes the recognized fields to
 * RealNameSetAuthActivity. Tapping a hint area opens PhotoSelectPopupWindow. Option "0" picks one
 * gallery image through TakePhoto; takeSuccess hands its path to scanIDFromPath, and OCRFORPATH
 * answers through onFrontSuccess, onBackSuccess or onError. Any other option goes through the
 * camera-permission dispatcher to ScanIDCard, which launches CaptureActivity, and the result comes
 * back in onActivityResult keyed by REQUEST_FRONT or REQUEST_BACK. Both paths write the same
 * fields, so the last success for a side wins. Next only proceeds once the front fields, both
 * image paths and the back fields are all set.
 */
package com.pelretra.lease.identity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.idcard.CardInfo;
import com.idcard.TFieldID;
import com.idcard.TParam;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;
import com.pelretra.custom_view.MyToast;
import com.pelretra.custom_view.RoundImageView;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.lease.houserescource.house.PhotoSelectPopupWindow;
import com.pelretra.lease.identity.presenter.LivenessPresenter;
import com.pelretra.log.LgUtil;
import com.pelretra.ocr.IDCardBean;
import com.pelretra.ocr.OCRFORPATH;
import com.pelretra.utils.FileUtil;
import com.turui.bank.ocr.CaptureActivity;

import java.util.ArrayList;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

public class RealNameAuthNewActivity extends BaseActivity implements OCRFORPATH.CallBackListener, TakePhoto.TakeResultListener, InvokeListener {

    private static final String TAG = "RealNameAuthNewActivity";

    @BindView(com.pelretra.base.R.id.tv_title)
    TextView tvTitle;

    /**
     * Passed as the startActivityForResult request code and echoed back to onActivityResult to
     * tell which card side was scanned. They also travel unchanged through the permission
     * dispatcher.
     */
    private static final int REQUEST_FRONT = 1001;
    private static final int REQUEST_BACK = 1002;
    @BindView(R.id.iv_front)
    RoundImageView ivFront;
    @BindView(R.id.iv_back)
    RoundImageView ivBack;
    @BindView(R.id.id_hint)
    LinearLayout idHint;
    @BindView(R.id.cl_parent)
    LinearLayout clParent;
    @BindView(R.id.iv_hint)
    LinearLayout ivHint;
    @BindView(R.id.tv_next)
    TextView tvNext;

    /**
     * Recognized card fields. Front values (name, sex, folk, address, num, nation, birthday) and
     * back values (issue, period) are overwritten by whichever path succeeds last, and they are
     * read only when Next is tapped.
     */
    private String name;
    private String sex;
    private String folk;
    private String address;
    private String num;
    private String period;
    private String issue;
    private String nation;
    private String birthday;

    private TakePhoto takePhoto;
    private InvokeParam invokeParam;

    /**
     * Absolute paths of the saved front and back images. They stay empty until that side succeeds,
     * and Next refuses to continue while either is empty.
     */
    private String string_front;
    private String string_back;

    /**
     * One engine instance is used both for camera scans, where it is sent to CaptureActivity as an
     * Intent extra, and for path-based OCR in scanIDFromPath.
     */
    private TRECAPIImpl engineDemo = new TRECAPIImpl();
    private OCRFORPATH ocrforpath = new OCRFORPATH();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*启用状态栏变色*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Lays content out behind the status bar, which is then made transparent so the layout
            // shows through it.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.idcard_verify_layout_new_aty, true);
        ButterKnife.bind(this);
        initView();
        // Runs after bind and receives savedInstanceState, so TakePhoto can restore what
        // onSaveInstanceState stored before the activity was recreated.
        getTakePhoto().onCreate(savedInstanceState);
        initPresenter();
    }

    private void initView() {
        tvTitle.setText("实名认证");
    }

    private void initPresenter() {
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new LivenessPresenter();
    }

    @OnClick({R.id.ib_back, R.id.id_hint, R.id.iv_hint, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            // The back-side hint opens the selector for REQUEST_BACK and the portrait hint for
            // REQUEST_FRONT, matching which hint each success callback hides.
            case R.id.id_hint:
                showPhotoSelector(REQUEST_BACK);
                break;
            case R.id.iv_hint:
                showPhotoSelector(REQUEST_FRONT);
                break;
            case R.id.tv_next:
                // Checks run in order: name and num from the front, then both image paths, then
                // issue and period from the back. For example, scanning only the front fills name,
                // num and string_front but leaves string_back empty, so the image toast appears
                // and nothing is started.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(num)) {
                    if (TextUtils.isEmpty(string_front) || TextUtils.isEmpty(string_back)) {
                        MyToast.show(getApplicationContext(), "图片压缩失败，请重拍", false);
                        return;
                    }

                    if (TextUtils.isEmpty(issue) || TextUtils.isEmpty(period)) {
                        MyToast.show(getApplicationContext(), "请确保身份证国徽面完整上传", false);
                        return;
                    }
                    LgUtil.d(TAG, "nation=========================" + nation);
                    Intent intent = new Intent(this, RealNameSetAuthActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("idNum", num);
                    intent.putExtra("gender", sex);
                    intent.putExtra("address", address);
                    intent.putExtra("period", period);
                    intent.putExtra("issue", issue);
                    intent.putExtra("nation", nation);
                    intent.putExtra("birthday", birthday);
                    intent.putExtra("string_front", string_front);
                    intent.putExtra("string_back", string_back);
                    startActivity(intent);
                } else {
                    MyToast.show(getApplicationContext(), "请填写完整信息", false);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int RESULT_SCAN_IDCAD_OK = CaptureActivity.RESULT_SCAN_IDCAD_OK;
        CardInfo mIDCardRet;
        // Only camera-scan results that carry RESULT_SCAN_IDCAD_OK are handled. Any other result
        // code for these requests is ignored without a message.
        if (requestCode == REQUEST_FRONT || requestCode == REQUEST_BACK) {
            if (resultCode == RESULT_SCAN_IDCAD_OK) {
                mIDCardRet = (CardInfo) data.getSerializableExtra("cardinfo");
                // A non-null error means recognition failed, and no field or image is updated.
                if (mIDCardRet.GetError() != null) {
                    MyToast.show(RealNameAuthNewActivity.this, "识别失败", false);
                } else {
                    // The shared SmallBitmap tells the sides apart: a front request requires it to
                    // be non-null and a back request requires it to be null. Scanning the wrong
                    // side therefore shows a toast and leaves all state unchanged.
                    Bitmap SmallBitmap = CaptureActivity.SmallBitmap;

                    if (requestCode == REQUEST_FRONT) {
                        if (SmallBitmap == null) {
                            MyToast.show(RealNameAuthNewActivity.this, "请扫描身份证人像面", false);
                            return;
                        }

                        Bitmap takeImgFront = CaptureActivity.TakeBitmap;
                        // The captured bitmap is copied as an immutable RGB_565 bitmap before it
                        // is saved under "idpositive" and displayed. The saved file's path becomes
                        // string_front.
                        takeImgFront = takeImgFront.copy(Bitmap.Config.RGB_565, false);
                        string_front = FileUtil.saveBitmap(takeImgFront, "idpositive").getAbsolutePath();
                        name = mIDCardRet.getFieldString(TFieldID.NAME);
                        sex = mIDCardRet.getFieldString(TFieldID.SEX);
                        folk = mIDCardRet.getFieldString(TFieldID.FOLK);
                        address = mIDCardRet.getFieldString(TFieldID.ADDRESS);
                        num = mIDCardRet.getFieldString(TFieldID.NUM);
                        // nation is copied from folk because Next forwards nation, not folk.
                        nation = folk;
                        birthday = mIDCardRet.getFieldString(TFieldID.BIRTHDAY);
                        ivFront.setImageBitmap(takeImgFront);
                        ivHint.setVisibility(View.GONE);
                    } else if (requestCode == REQUEST_BACK) {
                        if (SmallBitmap != null) {
                            MyToast.show(RealNameAuthNewActivity.this, "请扫描身份证国徽面", false);
                            return;
                        }
                        idHint.setVisibility(View.GONE);
                        Bitmap takeimg_back = CaptureActivity.TakeBitmap;
                        takeimg_back = takeimg_back.copy(Bitmap.Config.RGB_565, false);
                        string_back = FileUtil.saveBitmap(takeimg_back, "idnegative").getAbsolutePath();
                        issue = mIDCardRet.getFieldString(TFieldID.ISSUE);
                        period = mIDCardRet.getFieldString(TFieldID.PERIOD);
                        ivBack.setImageBitmap(takeimg_back);
                    }
                }
            }
        } else if (requestCode == 1008 && resultCode == RESULT_OK) {
            try {
                getTakePhoto().onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                LgUtil.e(TAG, "onActivityResult:" + e.getMessage());
            }
        }
    }

    /**
     * Called by the permission dispatcher once CAMERA is granted. requestCode is the REQUEST_FRONT
     * or REQUEST_BACK value chosen in showPhotoSelector.
     */
    void arrowPermission(int requestCode) {
        // 调用识别接口
        ScanIDCard(requestCode);
    }

    private void ScanIDCard(int type) {
        // The status from this call decides whether scanning continues.
        TStatus status = engineDemo.TR_StartUP(RealNameAuthNewActivity.this, engineDemo.TR_GetEngineTimeKey());
        engineDemo.TR_StartUP(RealNameAuthNewActivity.this, engineDemo.TR_GetEngineTimeKey());

        if (status == TStatus.TR_TIME_OUT) {
            MyToast.show(RealNameAuthNewActivity.this, "引擎过期", false);
            return;
        } else if (status == TStatus.TR_FAIL) {
            MyToast.show(RealNameAuthNewActivity.this, "引擎初始化失败", false);
            return;
        }
        engineDemo.TR_SetParamString(TParam.T_SET_PER_CALL_ACCOUNT,
                "YOUR_OCR_ACCOUNT");
        engineDemo.TR_SetParamString(TParam.T_SET_PER_CALL_PASSWORD,
                "YOUR_OCR_PASSWORD");
        CaptureActivity.tengineID = TengineID.TIDCARD2;
        CaptureActivity.ShowCopyRightTxt = "";
        Intent intent = new Intent(RealNameAuthNewActivity.this, CaptureActivity.class);
        intent.putExtra("engine", engineDemo);
        startActivityForResult(intent, type);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The generated dispatcher handles only its own camera request code. TakePhoto's
        // PermissionManager receives the invokeParam saved in invoke so it can resume a pending
        // pick.
        RealNameAuthNewActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);

        //TakePhoto
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * Called by the dispatcher when the camera permission is denied; the never-ask-again case
     * below shows the same message.
     */
    void disArrowPermission() {
        MyToast.show(RealNameAuthNewActivity.this, "请打开照相机权限", false);
    }

    void disArrowPermissionNever() {
        MyToast.show(RealNameAuthNewActivity.this, "请打开照相机权限", false);
    }

    /**
     * Registers this activity as the listener each time, then runs recognition on the file. The
     * pop-up's side choice is not passed in, so the callback fired depends on what OCRFORPATH
     * recognizes.
     */
    void scanIDFromPath(String path) {
        ocrforpath.setCallBackListener(this);
        ocrforpath.OCRFORPATH(RealNameAuthNewActivity.this, engineDemo, path, engineDemo.TR_GetEngineTimeKey(), "YOUR_OCR_ACCOUNT", "YOUR_OCR_PASSWORD");
    }

    @Override
    public void onFrontSuccess(IDCardBean bean) {
        // Fills the same front fields as a camera front scan, and Glide loads the image from the
        // reported path.
        ivHint.setVisibility(View.GONE);
        nation = bean.getFolk();
        birthday = bean.getBirthday();
        name = bean.getName();
        sex = bean.getSex();
        folk = bean.getFolk();
        address = bean.getAddress();
        num = bean.getNum();
        string_front = bean.getFront_imgPath();
        Glide.with(RealNameAuthNewActivity.this).load(string_front).into(ivFront);
    }

    @Override
    public void onBackSuccess(IDCardBean bean) {
        // Fills the same back fields as a camera back scan.
        idHint.setVisibility(View.GONE);
        issue = bean.getIssue();
        period = bean.getPeriod();
        string_back = bean.getBack_imgPath();
        Glide.with(RealNameAuthNewActivity.this).load(string_back).into(ivBack);
    }

    @Override
    public void onError(String message) {
        MyToast.show(getApplicationContext(), message, false);
    }

    /*TakePhoto 相册*/
    public TakePhoto getTakePhoto() {
        // Created lazily and bound through TakePhotoInvocationHandler with this activity, so this
        // class's invoke is consulted for permission checks.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this)
                    .bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto's state is written before super so it is part of the saved bundle.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void takeSuccess(TResult result) {
        ArrayList<TImage> images = result.getImages();
        // Only the first image is used; onPickMultiple(1) requests a single image anyway. An empty
        // result does nothing.
        if (images.size() > 0) {
            scanIDFromPath(images.get(0).getOriginalPath());
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        MyToast.show(getApplicationContext(), "获取图片失败", false);
    }

    @Override
    public void takeCancel() {
        MyToast.show(getApplicationContext(), "已取消选图片", false);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // WAIT means a permission request is outstanding, so the parameters are kept for
        // onRequestPermissionsResult to resume.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    private void showPhotoSelector(int type) {
        PhotoSelectPopupWindow popupWindow = new PhotoSelectPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        // Option "0" picks one gallery image and ignores type. Any other option runs a camera scan
        // for type after the CAMERA check.
        popupWindow.addOnSelect(option -> {
            if ("0".equals(option)) {
                getTakePhoto().onPickMultiple(1);
            } else {
                RealNameAuthNewActivityPermissionsDispatcher.arrowPermissionWithCheck(RealNameAuthNewActivity.this, type);
            }
        });
    }
}
