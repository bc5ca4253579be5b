/*
 * Collects both sides of an identity card from the gallery, reads their text by OCR, and passes
 * everything on to RealNameSetAuthActivity. Tapping a card side sets pickFront and opens TakePhoto
 * to pick one image. takeSuccess stores the path for that side, shows the image and starts OCR,
 * whose callbacks fill the fields. The next button only checks that both image paths exist, so any
 * field OCR did not fill is sent as null. TakePhoto relies on this activity forwarding onCreate,
 * onActivityResult, onSaveInstanceState and permission results, which the overrides below do.
 */
package com.pelretra.lease.identity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.idcard.TRECAPIImpl;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.custom_view.MyToast;
import com.pelretra.ocr.IDCardBean;
import com.pelretra.ocr.OCRFORPATH;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

/**
 * 实名认证（旧版）：从相册选身份证两面照片，能识别时带出证件信息，识别不了时在下一步手动填写
 */
public class RealNameAuthActivity extends BaseActivity implements OCRFORPATH.CallBackListener, TakePhoto.TakeResultListener, InvokeListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_front)
    ImageView ivFront;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    /**
     * The text fields come only from OCR. Name, sex, nation, address, num and birthday come from
     * onFrontSuccess, and issue and period come from onBackSuccess. Each stays null until its
     * callback runs.
     */
    private String name;
    private String sex;
    private String address;
    private String num;
    private String period;
    private String issue;
    private String nation;
    private String birthday;
    /**
     * Local paths of the chosen images. These paths, not the OCR fields, decide whether the next
     * step is allowed.
     */
    private String string_front;
    private String string_back;
    //正在选择的一面：true 人像面，false 国徽面
    private boolean pickFront;

    /**
     * Created lazily by getTakePhoto. Go through that getter, because the field stays null until
     * its first call.
     */
    private TakePhoto takePhoto;
    /**
     * Stored only while a permission check is waiting, so onRequestPermissionsResult can hand the
     * same pick back to TakePhoto.
     */
    private InvokeParam invokeParam;
    /**
     * Passed to every OCR call together with its engine time key.
     */
    private TRECAPIImpl engine = new TRECAPIImpl();
    private OCRFORPATH ocrforpath = new OCRFORPATH();

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idcard_verify_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        tvTitle.setText("实名认证");
        // TakePhoto receives the saved state here, which it wrote into the bundle in
        // onSaveInstanceState.
        getTakePhoto().onCreate(savedInstanceState);
        // Registers this activity for onFrontSuccess, onBackSuccess and onError before any image
        // can be picked.
        ocrforpath.setCallBackListener(this);
    }

    @OnClick({R.id.ib_back, R.id.iv_front, R.id.iv_back, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.iv_front:
                // pickFront is set before the picker opens, so takeSuccess knows which side the
                // returned image belongs to. Picking the same side again replaces the earlier
                // path.
                pickFront = true;
                getTakePhoto().onPickMultiple(1);
                break;
            case R.id.iv_back:
                pickFront = false;
                getTakePhoto().onPickMultiple(1);
                break;
            case R.id.tv_next:
                // Only the two images are required. For example, two photos whose OCR both failed
                // still move on, with every text extra null.
                if (TextUtils.isEmpty(string_front) || TextUtils.isEmpty(string_back)) {
                    MyToast.show(getApplicationContext(), "请上传身份证正反面照片", false);
                    return;
                }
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
                break;
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        if (result.getImages().isEmpty()) {
            return;
        }
        // Only the first image is used, matching the picker limit of 1.
        String path = result.getImages().get(0).getOriginalPath();
        if (pickFront) {
            string_front = path;
            Glide.with(this).load(path).into(ivFront);
        } else {
            string_back = path;
            Glide.with(this).load(path).into(ivBack);
        }
        // The OCR result arrives later through the registered callbacks. A failure only shows its
        // message and leaves the earlier fields as they were.
        ocrforpath.OCRFORPATH(this, engine, path, engine.TR_GetEngineTimeKey(), "YOUR_OCR_ACCOUNT", "YOUR_OCR_PASSWORD");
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
    public void onFrontSuccess(IDCardBean bean) {
        name = bean.getName();
        sex = bean.getSex();
        nation = bean.getFolk();
        address = bean.getAddress();
        num = bean.getNum();
        birthday = bean.getBirthday();
    }

    @Override
    public void onBackSuccess(IDCardBean bean) {
        issue = bean.getIssue();
        period = bean.getPeriod();
    }

    @Override
    public void onError(String message) {
        MyToast.show(getApplicationContext(), message, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked image reaches takeSuccess, takeFail or takeCancel only through this
        // forwarding.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission result is decoded and handed back with the waiting invokeParam, so
        // TakePhoto can continue or report the result.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The proxy sends TakePhoto calls through invoke, which checks permissions before
            // TakePhotoImpl acts.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Only a WAIT result stores the parameters; any other result is returned at once.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }
}
