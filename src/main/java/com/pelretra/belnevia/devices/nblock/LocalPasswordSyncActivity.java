/*
 * Shows how many passwords for this lock are stored in the local database, grouped by type, and
 * sends that whole list to PasswordPatchPresenter.syncLocalPassword on request. The list is read
 * once in onCreate and reused by the sync button. The presenter answers through the
 * PasswordPatchContract.View methods. On success the instruct worker is resumed and the screen
 * closes.
 */
package com.pelretra.belnevia.devices.nblock;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DevicePasswordResult;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.DevicePasswordResultDao;
import com.pelretra.belnevia.devices.devcontract.PasswordPatchContract;
import com.pelretra.belnevia.devices.devpresenter.PasswordPatchPresenter;
import com.pelretra.belnevia.worker.BTInstructWorkerManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 本地密码同步：把本机保存的该门锁密码提交给服务器，服务器生成的指令再由指令下发线程写入已连接的门锁
 */
public class LocalPasswordSyncActivity extends BaseActivity implements PasswordPatchContract.View {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.btn_sync)
    Button btnSync;

    private DeviceResult deviceResult;
    private ArrayList<DevicePasswordResult> passwords = new ArrayList<>();

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new PasswordPatchPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_password_sync_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        deviceResult = getIntent().getParcelableExtra("extra_data");
        tvTitle.setText("本地密码同步");
        // Local rows are matched only by device id, so the extra_data device must be present.
        passwords = new ArrayList<>(DaoManager.getInstance().getDaoSession().getDevicePasswordResultDao().queryBuilder()
                .where(DevicePasswordResultDao.Properties.Deviceid.eq(deviceResult.getDeviceid())).list());
        // LinkedHashMap keeps types in the order they are first met, so passwords of types 2, 1, 2
        // show as "2: 2" and then "1: 1".
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (DevicePasswordResult password : passwords) {
            String type = String.valueOf(password.getType());
            counts.put(type, counts.containsKey(type) ? counts.get(type) + 1 : 1);
        }
        StringBuilder text = new StringBuilder(String.format("本地保存的密码 %d 个", passwords.size()));
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            text.append('\n').append(entry.getKey()).append(": ").append(entry.getValue());
        }
        tvContent.setText(text);
        // With no local passwords the button stays disabled, so an empty list is never synced.
        btnSync.setEnabled(!passwords.isEmpty());
    }

    @OnClick({R.id.ib_back, R.id.btn_sync})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ib_back) {
            finish();
            return;
        }
        showDialog("正在同步...");
        // The generic return is inferred as PasswordPatchPresenter, which is what
        // createDefaultPresenter supplies.
        PasswordPatchPresenter presenter = getDefaultPresenter();
        presenter.syncLocalPassword(deviceResult, passwords);
    }

    @Override
    public void operateResultSuccess() {
        hideDialog();
        MyToast.show(getApplicationContext(), "同步成功", true);
        // The worker is resumed only after the server has accepted the sync, so it can pick up the
        // instructions created from it.
        BTInstructWorkerManager.getInstance().continueWork();
        finish();
    }

    @Override
    public void operateResultFail(String erroMessage) {
        hideDialog();
        MyToast.show(getApplicationContext(), "同步失败：" + erroMessage, false);
    }
}
