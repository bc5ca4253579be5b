/*
 * Shows a delete screen for one device passed in as a parcelable extra, picks the hint text from
 * its device type, and asks for confirmation before handing the device to UnbindDevicePresenter.
 * The presenter answers through the contract callbacks. On success the progress dialog is hidden,
 * a toast is shown, and the user is sent home before this screen closes. On failure the dialog is
 * hidden and the user stays here to try again. onCreate fetches the presenter before any click can
 * reach the dialog's confirm action, which calls it directly.
 */
package com.pelretra.belnevia.devices;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.design.MaterialDialog;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.devcontract.UnbindDeviceContract;
import com.pelretra.belnevia.devices.devpresenter.UnbindDevicePresenter;
import com.pelretra.belnevia.utils.IntentUtils;

public class DeviceUnbindActivity extends BaseActivity implements UnbindDeviceContract.View {

    @BindView(R.id.tv_hint)
    TextView tvHint;


    /**
     * Taken from the base class's default presenter, which createDefaultPresenter builds.
     */
    private UnbindDevicePresenter presenter;
    private DeviceResult result;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_unbind_layout_activity, true);
        ButterKnife.bind(this);
        initPresenter();
        // Read after initPresenter but before initView, because initView dereferences it; a
        // missing extra makes initView throw.
        result = getIntent().getParcelableExtra("extra_data");
        initView();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new UnbindDevicePresenter();
    }
    private void initPresenter(){
        presenter = (UnbindDevicePresenter) getDefaultPresenter();
    }
    private void initView() {
        // Only "lock" and "offlinelock" get their own hint; every other type string falls to the
        // default sensor text.
        switch (result.getDevicetype()) {
            case "lock":
                tvHint.setText(R.string.lock_delete_hint);
                break;
            case "offlinelock":
                tvHint.setText(R.string.offline_lock_delete_hint);
                break;
            default:
                tvHint.setText(R.string.sensor_delete_hint);
                break;
        }
    }

    @OnClick({R.id.btn_del, R.id.ib_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_del:
                showDeleteDialog();
                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }

    public void showDeleteDialog() {
        new MaterialDialog.Builder(this)
                .setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(false)
                .setMessage(getString(R.string.text_delete_hint))
                .setCancelable(false)
                .setPositiveButton(R.string.text_yes, new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialog, int which) {
                        // Starts the unbind request first, then shows the progress dialog that a
                        // result callback later hides.
                        presenter.unbindDevice(result);
                        showDialog("删除中...");
                        dialog.dismiss();
                        return false;
                    }
                })
                .setNegativeButton(R.string.text_cancel, new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        return false;
                    }
                })
                .show();
    }

    @Override
    public void showUnbindDeviceSuccess() {
        hideDialog();
        MyToast.show(this,"解绑成功",true);
        // After a successful unbind the user goes to the home screen, and finish removes this
        // screen so back does not return to the deleted device.
        IntentUtils.goHome(this);
        finish();
    }

    /**
     * Required by the contract but empty here; only showUnbindDeviceSuccess and
     * showUnbindDeviceFail hide the progress dialog.
     */
    @Override
    public void showUnbindDSuccess() {

    }

    @Override
    public void showUnbindDeviceFail() {
        hideDialog();
        MyToast.show(this,"解绑失败,请重试",false);
    }
}
