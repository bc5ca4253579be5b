/*
 * Shows one picture passed to it as raw image bytes. onCreate reads the bytes from the
 * "image_data" extra, logs them as hex, and decodes them into a Bitmap. initView then shows that
 * bitmap under a fixed title, and the back button closes the screen.
 */
package com.pelretra.belnevia.devices.nblock;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.permission.presenter.PermissionGroupPresenter;
import com.pelretra.log.LgUtil;

public class PreviewPicturesActivity extends BaseActivity{
    public static final String TAG = "PreviewPicturesActivity";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.image)
    ImageView imageView;
    /**
     * Encoded image bytes; they are decoded once in onCreate and not kept in sync with anything
     * afterwards.
     */
    private byte[] image;
    private DeviceResult deviceResult;
    private Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_pictures_layout, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        image = getIntent().getByteArrayExtra("image_data");
        LgUtil.d(TAG,"imagepath =="+BlueDataUtils.bytesToHexString(image));
        // BitmapFactory returns null for bytes it cannot decode, and setImageBitmap(null) then
        // shows no image.
        bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        initPresenter();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // The base class asks for a default presenter, but nothing in this class fetches it.
        return (P) new PermissionGroupPresenter();
    }

    private void initPresenter() {

    }

    private void initView(){
        tvTitle.setText("图片预览");
        imageView.setImageBitmap(bitmap);
        // CENTER_CROP scales the picture to fill the view, keeps its aspect ratio and crops
        // whatever overflows.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ib_back) {
            finish();
        }
    }

}
