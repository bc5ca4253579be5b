/*
 * Runs face liveness detection and submits the captured face images together with the identity
 * data from the incoming intent. btn_start opens FaceMotionLivenessActivity for a result. On
 * RESULT_OK, the .jpeg files in its result folder go to LivenessPresenter.idcard with the name, id
 * number, both card image paths and the other card fields, while a progress dialog shows.
 * isSuccess closes the dialog, packs the identity fields into a SerializableMap, opens
 * IdentityActivity with a result code and hint, and then finishes. The incoming intent is read
 * both when submitting and when the answer arrives.
 */
package com.pelretra.lease.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.utils.SerializableMap;
import com.pelretra.custom_view.MyToast;
import com.pelretra.lease.identity.contract.LivenessContract;
import com.pelretra.lease.identity.presenter.LivenessPresenter;
import com.turui.liveness.motion.FaceMotionLivenessActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 活体检测：拍下本人面部，与身份证信息、两面照片一起提交比对，结果交给 IdentityActivity
 */
public class StartCertificationActivity extends BaseActivity implements LivenessContract.View {

    /**
     * Request code that ties onActivityResult to the liveness screen.
     */
    private static final int REQUEST_LIVING = 1003;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_name)
    TextView tvName;

    private LivenessPresenter livenessPresenter;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new LivenessPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_certification_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        tvTitle.setText("人脸识别");
        tvName.setText(getIntent().getStringExtra("name"));
        livenessPresenter = getDefaultPresenter();
    }

    @OnClick({R.id.ib_back, R.id.btn_start})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_start:
                startActivityForResult(new Intent(this, FaceMotionLivenessActivity.class), REQUEST_LIVING);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or unrelated result is ignored without a message, leaving the user on this
        // screen to start again.
        if (requestCode != REQUEST_LIVING || resultCode != Activity.RESULT_OK) {
            return;
        }
        ArrayList<String> images = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be read, hence the null
        // check.
        File[] files = new File(FaceMotionLivenessActivity.RESULT_PATH).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only names ending in .jpeg count, so a .jpg or .png file in that folder is
                // skipped.
                if (file.getName().endsWith(".jpeg")) {
                    images.add(file.getAbsolutePath());
                }
            }
        }
        // With no face image there is nothing to compare, so no request is sent.
        if (images.isEmpty()) {
            MyToast.show(getApplicationContext(), "未检测到人脸，请重试", false);
            return;
        }
        Intent intent = getIntent();
        showDialog("正在认证...");
        // The argument order follows LivenessContract: string_front is the portrait side and
        // string_back is the emblem side.
        livenessPresenter.idcard(intent.getStringExtra("name"), intent.getStringExtra("idNum"), images,
                intent.getStringExtra("string_front"), intent.getStringExtra("string_back"),
                intent.getStringExtra("gender"), intent.getStringExtra("address"), intent.getStringExtra("period"),
                intent.getStringExtra("issue"), intent.getStringExtra("nation"));
    }

    @Override
    public void isSuccess(boolean complete, boolean pass, String msg) {
        hideDialog();
        Intent data = getIntent();
        // birthday is forwarded to IdentityActivity even though the liveness request does not
        // include it.
        Map<String, Object> map = new HashMap<>();
        map.put("identitycode", data.getStringExtra("idNum"));
        map.put("address", data.getStringExtra("address"));
        map.put("nation", data.getStringExtra("nation"));
        map.put("birthday", data.getStringExtra("birthday"));
        map.put("gender", data.getStringExtra("gender"));
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap(map);
        Intent intent = new Intent(this, IdentityActivity.class);
        // 1 通过，2 未通过，0 请求未完成
        intent.putExtra("result", !complete ? 0 : pass ? 1 : 2);
        intent.putExtra("hint", msg);
        intent.putExtra("s_map", serializableMap);
        startActivity(intent);
        // Finishing removes this screen, so going back from IdentityActivity does not return here.
        finish();
    }
}
