/*
 * Collects identity card data for an invite by OCR, from either a live capture or a picked photo,
 * then passes the name and ID number on. Tapping the front or back image opens a chooser. The pick
 * choice goes through TakePhoto, whose takeSuccess sends the file to OCRFORPATH, which answers
 * through onFrontSuccess, onBackSuccess or onError. The other choice goes through a permission
 * check to ScanIDCard, whose CaptureActivity result arrives in onActivityResult under
 * REQUEST_FRONT or REQUEST_BACK. Both routes fill the text fields, record the image paths and
 * reveal the info panel, and Next checks the fields and both paths before starting
 * InviteUserIdNumberActivity.
 */
package com.pelretra.belnevia.invite;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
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
import com.pelretra.belnevia.bean.result.DeviceResult;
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

public class InviteUserIdActivity extends BaseActivity implements
        OCRFORPATH.CallBackListener, TakePhoto.TakeResultListener, InvokeListener {
    private static final String TAG = "InviteUserIdActivity";
    @BindView(R.id.tv_name)
    EditText tvName;
    @BindView(R.id.tv_sex)
    EditText tvSex;
    @BindView(R.id.tv_clan)
    EditText tvClan;
    @BindView(R.id.tv_address)
    EditText tvAddress;
    @BindView(R.id.tv_number)
    EditText tvNumber;
    @BindView(R.id.iv_front)
    RoundImageView ivFront;
    @BindView(R.id.tv_issue)
    EditText tvIssue;
    @BindView(R.id.tv_period)
    EditText tvPeriod;
    @BindView(R.id.iv_back)
    RoundImageView ivBack;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.id_hint)
    TextView idHint;
    @BindView(R.id.iv_hint)
    ImageView ivHint;

    @BindView(R.id.cl_idcard_info)
    ConstraintLayout clIdcardInfo;

    /**
     * Saved by invoke when TakePhoto must wait for a permission. onRequestPermissionsResult hands
     * it back to PermissionManager so the pending action can resume.
     */
    private InvokeParam invokeParam;

    /**
     * Used as request codes for CaptureActivity; onActivityResult reads them to decide which side
     * of the card it received.
     */
    private static final int REQUEST_FRONT = 1001;
    private static final int REQUEST_BACK = 1002;

    /**
     * Absolute paths of the front and back images, set by either route. Both must be non-empty
     * before Next proceeds.
     */
    private String string_front;
    private String string_back;
    /**
     * Set from front-side OCR results by both the capture and the pick route.
     */
    private String birthday;
    private String nation;
    /**
     * One engine instance serves both the live capture and the path-based OCR.
     */
    private TRECAPIImpl engineDemo = new TRECAPIImpl();
    private OCRFORPATH ocrforpath = new OCRFORPATH();
    private DeviceResult deviceResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_user_id_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        initView();
        // TakePhoto receives the saved state so a pick interrupted by recreation can finish;
        // onSaveInstanceState below stores that state.
        getTakePhoto().onCreate(savedInstanceState);
        initPresenter();
        // The device passed in by the caller is carried forward unchanged to
        // InviteUserIdNumberActivity.
        deviceResult = getIntent().getParcelableExtra("extra_data");
        LgUtil.d(TAG,"deviceResult ="+new Gson().toJson(deviceResult));
    }

    private void initView() {
        tvTitle.setText("身份认证");
    }

    private void initPresenter() {
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new LivenessPresenter();
    }

    @OnClick({R.id.bt_qt,R.id.tv_next, R.id.iv_front, R.id.iv_back, R.id.ib_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // This button opens the next screen with only the device extra and skips the field and
            // image checks done for tv_next.
            case R.id.bt_qt:

                LgUtil.d("TAG", "bt_qt,onclick");
                Intent intent1 = new Intent(this, InviteUserIdNumberActivity.class);
                LgUtil.d(TAG, "deviceResult=" + new  Gson( ).toJson(deviceResult));
                intent1.putExtra("extra_data", deviceResult);
                startActivity(intent1);
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.iv_front:
                showPhotoSelector(REQUEST_FRONT);
                break;
            case R.id.iv_back:
                showPhotoSelector(REQUEST_BACK);
                break;
            case R.id.tv_next:
                // Name and ID number are the required text fields; the other fields may stay
                // empty.
                if (TextUtils.isEmpty(tvName.getText().toString()) || TextUtils.isEmpty(tvNumber.getText().toString())) {
                    MyToast.show(getApplicationContext(), "请填写完整信息", false);
                    return;
                }
                // Both card sides must have produced an image path, whichever route filled them.
                if (TextUtils.isEmpty(string_front) || TextUtils.isEmpty(string_back)) {
                    MyToast.show(getApplicationContext(), "图片压缩失败，请重拍", false);
                    return;
                }
                // The pattern strips every whitespace character, so a value such as "AB 12 3"
                // becomes "AB123".
                String name = tvName.getText().toString().replaceAll("\\s*", "");
                String IDNum = tvNumber.getText().toString().replaceAll("\\s*", "");
                String sex = tvSex.getText().toString().replaceAll("\\s*", "");
                String address = tvAddress.getText().toString().replaceAll("\\s*", "");
                String period = tvPeriod.getText().toString().replaceAll("\\s*", "");
                String issue = tvIssue.getText().toString().replaceAll("\\s*", "");


                LgUtil.d(TAG,"nation========================="+ nation);
                // Only the cleaned name and ID number go on the intent, alongside the device
                // extra.
                Intent intent = new Intent(this, InviteUserIdNumberActivity.class);
                intent.putExtra("extra_data", deviceResult);
                intent.putExtra("name", name);
                intent.putExtra("idNum", IDNum);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    //拍照OCR识别
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int code = CaptureActivity.RESULT_SCAN_IDCAD_OK;
        // Handles only scan-OK results for one of the two card requests. Results with request code
        // 1008 are forwarded to TakePhoto further down.
        if ((requestCode == REQUEST_FRONT || requestCode == REQUEST_BACK) && resultCode == code) {
            CardInfo cardInfo = (CardInfo) data
                    .getSerializableExtra("cardinfo");
            // A non-null error from the card reader aborts before any field or path is touched.
            if (cardInfo.GetError() != null) {
                MyToast.show(this,"识别失败",false);
                return;
            }
            // The capture screen hands its images back through static fields. A front request is
            // rejected when SmallBitmap is null and a back request when it is set, so each side
            // must come from the matching scan.
            Bitmap small = CaptureActivity.SmallBitmap;

            //身份证正面
            if (requestCode == REQUEST_FRONT) {
                if (small == null) {
                    MyToast.show(this, "请扫描身份证人像面", false);
                    return;
                }
                Bitmap takeImgFront = CaptureActivity.TakeBitmap;
                // The copy is an immutable RGB_565 bitmap that is both saved and shown, so neither
                // depends on the static TakeBitmap field afterwards.
                Bitmap front_imgPath = takeImgFront.copy(Bitmap.Config.RGB_565, false);

                string_front = FileUtil.saveBitmap(front_imgPath, "idpositive").getAbsolutePath();
                //姓名
                String name = cardInfo.getFieldString(TFieldID.NAME);
                //	性别
                String sex = cardInfo.getFieldString(TFieldID.SEX);
                //民族
                String folk = cardInfo.getFieldString(TFieldID.FOLK);
                //地址
                String address = cardInfo.getFieldString(TFieldID.ADDRESS);
                //公民身份证号码
                String num = cardInfo.getFieldString(TFieldID.NUM);

                // nation and birthday are only kept in fields, though the same folk value also
                // fills tvClan.
                nation= folk;
                birthday = cardInfo.getFieldString(TFieldID.BIRTHDAY);


                tvName.setText(name);
                tvSex.setText(sex);
                tvClan.setText(folk);
                tvAddress.setText(address);
                tvNumber.setText(num);
                ivFront.setImageBitmap(front_imgPath);
                // After either side succeeds the hint is hidden and the panel shown, even while
                // the other side is still missing.
                ivHint.setVisibility(View.GONE);
                clIdcardInfo.setVisibility(View.VISIBLE);
            } else if (requestCode == REQUEST_BACK) {
                if (small != null) {
                    MyToast.show(this, "请扫描身份证国徽面", false);
                    return;
                }
                Bitmap takeimg_back = CaptureActivity.TakeBitmap;
                Bitmap back_imgPath = takeimg_back.copy(Bitmap.Config.RGB_565, false);
                string_back = FileUtil.saveBitmap(back_imgPath, "idnegative").getAbsolutePath();
                String issue = cardInfo.getFieldString(TFieldID.ISSUE);
                String period = cardInfo.getFieldString(TFieldID.PERIOD);
                tvIssue.setText(issue);
                tvPeriod.setText(period);
                ivBack.setImageBitmap(back_imgPath);
                ivHint.setVisibility(View.GONE);
                clIdcardInfo.setVisibility(View.VISIBLE);
            }
        }else if(requestCode == 1008) {
            // Only a successful result is forwarded, and any exception from TakePhoto is logged
            // instead of rethrown.
            if (resultCode == RESULT_OK) {
                try {
                    getTakePhoto().onActivityResult(requestCode, resultCode, data);
                } catch (Exception e) {
                    LgUtil.e(TAG, "onActivityResult:" + e.getMessage());
                }
            }

        }
    }

    /**
     * Runs the live scan with requestCode as the activity request code, which onActivityResult
     * later reads to pick the card side.
     */
    void arrowPermission(int requestCode) {
        ScanIDCard(requestCode);
    }

    private void ScanIDCard(int type) {
        // The engine starts with its time key. An expired key or a failed start stops here with a
        // toast, so CaptureActivity is never opened in those cases.
        TStatus status = engineDemo.TR_StartUP(this, engineDemo.TR_GetEngineTimeKey());// 初始化唐人OCR的Key
        engineDemo.TR_StartUP(this, engineDemo.TR_GetEngineTimeKey());
        if (status == TStatus.TR_TIME_OUT) {
            MyToast.show(this, "引擎过期", false);
            return;
        } else if (status == TStatus.TR_FAIL) {
            MyToast.show(this, "引擎初始化失败", false);
            return;
        }
        // The per-call account and password are set on the engine before it is handed to
        // CaptureActivity.
        engineDemo.TR_SetParamString(TParam.T_SET_PER_CALL_ACCOUNT, "YOUR_OCR_ACCOUNT");
        engineDemo.TR_SetParamString(TParam.T_SET_PER_CALL_PASSWORD,
                "YOUR_OCR_PASSWORD");
        // CaptureActivity is configured through static fields, so these must be set before the
        // intent starts.
        CaptureActivity.tengineID = TengineID.TIDCARD2;
        CaptureActivity.ShowCopyRightTxt = "";

        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("engine", engineDemo);
        // type is the request code, so the result returns to onActivityResult marked as front or
        // back.
        startActivityForResult(intent, type);// 打开采集界面
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result goes both to InviteUserIdActivityPermissionsDispatcher and to TakePhoto's
        // PermissionManager. PermissionManager uses the invokeParam stored by invoke to resume a
        // pending pick.
        InviteUserIdActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    void disArrowPermission() {
        MyToast.show(this, "请打开照相机权限", false);
    }

    void disArrowPermissionNever() {
        MyToast.show(this, "请打开照相机权限", false);
    }

    void scanIDFromPath(String path) {
        // Setting the listener here routes results to onFrontSuccess, onBackSuccess or onError.
        // This route carries no REQUEST_FRONT or REQUEST_BACK, so OCRFORPATH decides which
        // callback fires.
        ocrforpath.setCallBackListener(this);
        ocrforpath.OCRFORPATH(this, engineDemo, path, engineDemo.TR_GetEngineTimeKey(), "YOUR_OCR_ACCOUNT", "YOUR_OCR_PASSWORD");
    }

    @Override
    public void onFrontSuccess(IDCardBean bean) {
        nation = bean.getFolk();
        birthday = bean.getBirthday();
        tvName.setText(bean.getName());
        tvSex.setText(bean.getSex());
        tvClan.setText(bean.getFolk());
        tvAddress.setText(bean.getAddress());
        tvNumber.setText(bean.getNum());
        // Here the image path comes from the OCR result and Glide loads it, while the capture
        // route saves its own bitmap.
        string_front = bean.getFront_imgPath();
        Glide.with(this).load(string_front).into(ivFront);
        ivHint.setVisibility(View.GONE);
        clIdcardInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackSuccess(IDCardBean bean) {
        tvIssue.setText(bean.getIssue());
        tvPeriod.setText(bean.getPeriod());
        string_back = bean.getBack_imgPath();
        Glide.with(this).load(string_back).into(ivBack);
        ivHint.setVisibility(View.GONE);
        clIdcardInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String s) {
        MyToast.show(getApplicationContext(), s, false);
    }

    private TakePhoto takePhoto;

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        // Created lazily and bound through TakePhotoInvocationHandler, so TakePhoto calls pass
        // through invoke for a permission check.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto's state is saved before the superclass call so onCreate can hand it back on
        // recreation.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void takeSuccess(TResult result) {
        ArrayList<TImage> list = result.getImages();
        // Only the first picked image is scanned; an empty result does nothing.
        if (list.size() > 0) {
            scanIDFromPath(list.get(0).getOriginalPath());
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
        // On WAIT the request is kept so onRequestPermissionsResult can resume it once the user
        // answers.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    private void showPhotoSelector(int requestCode) {
        PhotoSelectPopupWindow popupWindow = new PhotoSelectPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // clParent, bound further down by ButterKnife, anchors the chooser at the bottom of the
        // screen.
        popupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        popupWindow.addOnSelect(new PhotoSelectPopupWindow.OnItemSelect() {
            @Override
            public void select(String type) {
                // "0" picks a single image through TakePhoto. Any other value goes through the
                // permission check toward the live scan with this requestCode.
                if ("0".equals(type)) {
                    getTakePhoto().onPickMultiple(1);
                } else {
                    InviteUserIdActivityPermissionsDispatcher.arrowPermissionWithCheck(InviteUserIdActivity.this, requestCode);
                }
            }
        });
    }

    @BindView(R.id.cl_parent)
    ConstraintLayout clParent;
    @BindView(R.id.cl_sex)
    ConstraintLayout clSex;
    @BindView(R.id.cl_clan)
    ConstraintLayout clClan;
    @BindView(R.id.cl_name)
    ConstraintLayout clName;
    @BindView(R.id.cl_address)
    ConstraintLayout clAddress;
    @BindView(R.id.cl_issue)
    ConstraintLayout clIssue;
    @BindView(R.id.cl_period)
    ConstraintLayout clPeriod;
    @BindView(R.id.cl_number)
    ConstraintLayout clNumber;
}
