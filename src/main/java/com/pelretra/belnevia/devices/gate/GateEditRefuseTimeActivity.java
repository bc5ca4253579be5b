/*
 * Screen for entering a new refuse time for a gate device and saving it through
 * GateEditRefuseTimePresenter. onCreate binds the views, reads the DeviceResult passed under
 * "extra_data" and caches the presenter built by BaseActivity. The save click checks the text and
 * hands the device and time to the presenter, which reports back through editRefuseTimeSuccess or
 * editRefuseTimeFail.
 */
package com.pelretra.belnevia.devices.gate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.custom_view.ClearEditText;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.gate.contract.GateEditRefuseTimeContract;
import com.pelretra.belnevia.devices.gate.presenter.GateEditRefuseTimePresenter;

public class GateEditRefuseTimeActivity extends BaseActivity implements GateEditRefuseTimeContract.View {

    @BindView(R.id.cet_lock_name)
    ClearEditText cetLockName;
    private GateEditRefuseTimePresenter gateEditRefuseTimePresenter;
    private DeviceResult deviceResult;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // The cast in onCreate depends on this returning a GateEditRefuseTimePresenter.
        return (P) new GateEditRefuseTimePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_refuse_time_layout_aty, true);
        ButterKnife.bind(this);

        // If the intent carries no device under this key, null is kept and later passed to the
        // presenter as is.
        deviceResult = getIntent().getParcelableExtra("extra_data");
        gateEditRefuseTimePresenter = (GateEditRefuseTimePresenter) getDefaultPresenter();
    }


    @OnClick({R.id.ib_back, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;

            case R.id.tv_save:
                String time = cetLockName.getText().toString();
                // Only empty input is rejected with a toast; any non-empty text is sent without
                // format or range checks.
                if (TextUtils.isEmpty(time)) {
                    MyToast.show(getApplicationContext(), "请输入时间", false);
                    return;
                }
                gateEditRefuseTimePresenter.editRefuseTime(deviceResult, time);
                break;
        }
    }

    @Override
    public void editRefuseTimeSuccess() {
        // On success the dialog is closed and the screen finishes after the toast.
        hideDialog();
        MyToast.show(getApplicationContext(), "修改成功", false);
        finish();
    }

    @Override
    public void editRefuseTimeFail(String msg) {
        // On failure the screen stays open with the server message shown, so the user can retry.
        MyToast.show(getApplicationContext(), msg, false);
        hideDialog();
    }
}
