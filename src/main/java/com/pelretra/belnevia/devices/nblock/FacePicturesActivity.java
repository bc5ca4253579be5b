/*
 * Fetches a face image by file id and shows it full screen with drag and pinch zoom. onCreate
 * reads the device and file id from the intent and starts the newer request. Its body, a hex
 * string, lands in data, and initView decodes that into a bitmap and installs the touch handler.
 * If the newer request returns an HTTP error, the older token-based request is tried, after which
 * initView either shows the data or closes the screen with a toast. The touch handler shares
 * startMatrix, endMatrix, startPointF and distance across events and applies endMatrix after each
 * one.
 */
package com.pelretra.belnevia.devices.nblock;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.VApplication;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.FaceImagedResult;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.permission.presenter.PermissionGroupPresenter;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *  人脸图片展示页
 */

public class FacePicturesActivity extends BaseActivity {

    public static final String TAG = "FacePicturesActivity";

    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private DeviceResult deviceResult;
    private String fileid;
    private String data;
    private byte[] image;
    private Bitmap bitmap;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Used only by MyScaleGestureListener: scale accumulates the factors and matrix is rebuilt
     * from it.
     */
    private Matrix matrix = new Matrix();
    private float scale = 1;
    public static final int MODE_NONE = 0;
    public static final int MODE_DRAG = 1;
    public static final int MODE_SCALE = 2;
    /**
     * Set to drag on the first finger down, to scale on the second finger down, and to none when
     * any finger lifts; ACTION_MOVE acts only in drag or scale mode.
     */
    private int MODE;
    /**
     * startMatrix is the matrix when the current gesture began, endMatrix the one applied after
     * every event, and startPointF the first finger's down point, which is also the pinch pivot.
     */
    private Matrix startMatrix = new Matrix();
    private Matrix endMatrix = new Matrix();
    private PointF startPointF = new PointF();

    /**
     * Finger spacing when the second finger went down; the pinch factor is the current spacing
     * divided by it.
     */
    private float distance;
    private float scaleMultiple;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_images_layout, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        deviceResult = getIntent().getParcelableExtra("extra_data");
        // The file id is required because it is the only input to both image requests.
        fileid = getIntent().getStringExtra("fileid");
        initData();
    }

    private void initData() {
        // The request is asynchronous and the view is built in its callback, so nothing is shown
        // until it returns.
        newFaceImages(fileid);
        initPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new PermissionGroupPresenter();
    }

    private void initPresenter() {


    }

    private void initView() {

        tvTitle.setText("图片展示");
        // Data can be null here only on the older request path, when that request failed or
        // returned no data; the screen then closes.
        if (data == null) {
            MyToast.show(VApplication.getInstance(), "无图片数据", false);
            finish();
            return;
        }

        // data holds the encoded image as a hex string; BitmapFactory returns null for bytes it
        // cannot decode, which leaves the view empty.
        image = BlueDataUtils.HexStringToBytes(data);
        bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        imageView.setImageBitmap(bitmap);
        scaleGestureDetector = new ScaleGestureDetector(this, new MyScaleGestureListener());

        //设置imageView的类型为Matrix类型
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // Returning true consumes every event, so the view keeps receiving the move and up events
        // of the gesture.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // A drag starts from the matrix currently displayed, so repeated drags add
                        // up.
                        startMatrix.set(imageView.getImageMatrix());
                        startPointF.set(event.getX(), event.getY());
                        MODE = MODE_DRAG;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // The pinch continues from the last applied matrix; getDistance needs two
                        // pointers, which this action guarantees.
                        startMatrix.set(endMatrix);
                        distance = getDistance(event);
                        MODE = MODE_SCALE;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting either finger ends the pinch, and later moves do nothing until a
                        // new finger goes down.
                        MODE = MODE_NONE;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(MODE == MODE_DRAG){
                            endMatrix.set(startMatrix);
                            // The shift is measured from the down point, not the previous move, so
                            // endMatrix is rebuilt from startMatrix each time. Example: down at
                            // (100,200) and a move to (130,180) shift the image by (30,-20).
                            endMatrix.postTranslate(event.getX()  - startPointF.x,event.getY() - startPointF.y);
                        }else if(MODE ==MODE_SCALE){
                            // Example: fingers 100 px apart at the second down and 150 px apart
                            // now give 1.5, applied about the first finger's down point.
                            scaleMultiple = getDistance(event) / distance;
                            endMatrix.set(startMatrix);
                            //根据第一个触点和缩放的比例设置缩放
                            endMatrix.postScale(scaleMultiple, scaleMultiple, startPointF.x, startPointF.y);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        MODE = MODE_NONE;
                        break;
                }
                //设置imageview的Matrix
                imageView.setImageMatrix(endMatrix);
                return true;
            }


        });
    }
    /**
     * Euclidean distance between the first two pointers, e.g. (0,0) and (30,40) give 50; with only
     * one pointer the index-1 reads would throw.
     */
    private static float getDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }    @OnClick(R.id.ib_back)
    public void onViewClicked() {
        LgUtil.d(TAG, "back,onViewClicked");
        finish();
    }

    /**
     * Multiplies the running scale by each frame's factor and replaces the image matrix with a
     * pure scale about the top-left corner, dropping any translation.
     */
    private class MyScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            scale *= detector.getScaleFactor();
            matrix.setScale(scale,scale);
            imageView.setImageMatrix(matrix);
            return true;
        }
    }

    /*
     *
     * 根据图片id返回图片数据的接口新接口
     * */
    public void newFaceImages(String fileid) {
        LgUtil.d("NbLockOpenRecordFragment", "newFaceImages,url ==http://service.example:3600/");
        // A success with a body stores its text and builds the view, an HTTP error falls back to
        // the older request, and a network failure is only logged and leaves the screen empty.
        NetworkRequest.getExtraInstance().getFaceImagesNew("http://service.example:3600/", fileid).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        if (response.body() != null) {
                            // string() reads and consumes the whole body, so it is read once into
                            // data.
                            data = response.body().string();
                            initView();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    LgUtil.d("NbLockOpenRecordFragment", "response.isSuccessful(),========== 1 ============");
                    // The fallback reuses the same file id.
                    FacePicturesActivity.this.oldFaceImages(fileid);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LgUtil.d("NbLockOpenRecordFragment", "response.isSuccessful(),========== 2 ============");
            }
        });
    }


    /**
     * 根据图片id返回图片数据的接口老接口
     */
    public void oldFaceImages(String fileid) {
        // This request also sends the user token, and its result wraps the hex string returned by
        // getData.
        NetworkRequest.getMainInstance().getFaceImages(fileid, UserUtil.getRCToken()).enqueue(new Callback<FaceImagedResult>() {
            @Override
            public void onResponse(Call<FaceImagedResult> call, Response<FaceImagedResult> response) {
                if (response.isSuccessful()) {
                    data = response.body().getData();
                }
                // Called whatever the outcome, so an HTTP error here makes initView show the
                // no-data toast and close the screen; a network failure does nothing.
                FacePicturesActivity.this.initView();
            }

            @Override
            public void onFailure(Call<FaceImagedResult> call, Throwable t) {

            }
        });
    }

}
