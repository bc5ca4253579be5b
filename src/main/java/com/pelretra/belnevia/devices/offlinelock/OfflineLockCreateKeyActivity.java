/*
 * onCreate looks up the scanned device id among the locally known devices and either hands off to
 * binding or sets up the form. Clicks drive the rest: choosing a type, picking an end day,
 * requesting the password from CreateKeyPresenter, sharing the returned record and opening the
 * history. typeIndex and endDate are the only form state. record is set only after a successful
 * request and controls sharing.
 */
package com.pelretra.belnevia.devices.offlinelock;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.params.ScanDeviceParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.OfflineLockRecordResult;
import com.pelretra.belnevia.devices.ScanningDeviceActivity;
import com.pelretra.belnevia.devices.offlinelock.contract.CreateKeyContract;
import com.pelretra.belnevia.devices.offlinelock.presenter.CreateKeyPresenter;
import com.pelretra.belnevia.utils.DeviceUtil;

import java.util.Calendar;
import java.util.Locale;

/**
 * Creates a key for the offline lock whose code was just scanned (extras "deviceType" and
 * "deviceId"): a single-use password, or one with unlimited uses until a chosen day. The key is
 * kept in the local history and can be shared. A lock not bound yet goes to binding first.
 */
public class OfflineLockCreateKeyActivity extends BaseActivity implements CreateKeyContract.View {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_deviceid)
    TextView tvDeviceid;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.tv_password)
    TextView tvPassword;
    @BindView(R.id.ib_share)
    ImageButton ibShare;
    @BindView(R.id.cl_parent)
    LinearLayout clParent;

    private DeviceResult deviceResult;
    private CreateKeyPresenter presenter;
    /**
     * Null until onSuccess; until then the share button stays hidden (GONE in onCreate) and a
     * share click does nothing.
     */
    private OfflineLockRecordResult record;
    /**
     * Index in R.array.esion_offline_pwd_type: 0 single use, 1 until a day.
     */
    private int typeIndex;
    /**
     * Holds yyyy-MM-dd text set by the date picker; it stays set even if the type is switched back
     * to single use.
     */
    private String endDate;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new CreateKeyPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offlinelock_create_key_layout_aty, true);
        ButterKnife.bind(this);
        presenter = (CreateKeyPresenter) getDefaultPresenter();
        // A null result means DeviceUtil found no device with the "deviceId" extra.
        deviceResult = DeviceUtil.getDeviceById(getIntent().getStringExtra("deviceId"));
        if (deviceResult == null) {
            // A lock not bound yet is bound (and named) first, as the other scanned devices are.
            ScanDeviceParams params = new ScanDeviceParams();
            params.setDeviceType(getIntent().getStringExtra("deviceType"));
            params.setDeviceId(getIntent().getStringExtra("deviceId"));
            // Binding receives the type and id in a ScanDeviceParams under "extra_data", and this
            // screen then closes.
            startActivity(new Intent(this, ScanningDeviceActivity.class).putExtra("extra_data", params));
            finish();
            return;
        }
        tvTitle.setText("生成密钥");
        tvDeviceid.setText(String.format("设备ID:%s", deviceResult.getDeviceid()));
        // typeIndex is still 0 here, so the first entry of the type array is shown.
        tvType.setText(getResources().getStringArray(R.array.esion_offline_pwd_type)[typeIndex]);
        ibShare.setVisibility(View.GONE);
    }

    @OnClick({R.id.ib_back, R.id.cl_select_type, R.id.tv_end_time, R.id.btn_create_pwd, R.id.ib_share, R.id.ib_record})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.cl_select_type:
                TimeOperateSelectPopupWindow popupWindow = new TimeOperateSelectPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
                // The popup reports the chosen row index; index 0 hides the end-day field and any
                // other index shows it.
                popupWindow.addOnPhoneSelect(number -> {
                    typeIndex = number;
                    tvType.setText(getResources().getStringArray(R.array.esion_offline_pwd_type)[number]);
                    tvEndTime.setVisibility(number == 0 ? View.GONE : View.VISIBLE);
                });
                break;
            case R.id.tv_end_time:
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(this, (picker, year, month, day) -> {
                    // The picker's month is zero-based, hence the +1, so month 2 becomes "03";
                    // Locale.ROOT keeps plain ASCII digits whatever the device language.
                    endDate = String.format(Locale.ROOT, "%04d-%02d-%02d", year, month + 1, day);
                    tvEndTime.setText(endDate);
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.btn_create_pwd:
                // Only a type other than single use needs an end day; without one, no request is
                // sent.
                if (typeIndex != 0 && endDate == null) {
                    MyToast.show(this, "请选择截止日期", false);
                    return;
                }
                // The progress dialog shown here is hidden again in onSuccess or onFail.
                showDialog();
                // Index 0 sends type code "0" and any other index sends "2". endDate is passed as
                // it stands, so for single use it is null unless a day was picked earlier.
                presenter.getPassword(typeIndex == 0 ? "0" : "2", deviceResult, endDate);
                break;
            case R.id.ib_share:
                // Uses the record from the last successful request, so sharing sends the most
                // recent password.
                if (record != null) {
                    new SharePasswordPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, record)
                            .showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.ib_record:
                Intent intent = new Intent(this, OfflineLockPasswordRecordActivity.class);
                // The history screen receives the whole DeviceResult under "extra_data".
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onSuccess(OfflineLockRecordResult record) {
        hideDialog();
        this.record = record;
        tvPassword.setText(record.getPassword());
        ibShare.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFail() {
        hideDialog();
        // The previous password and share button stay as they were, so a failed request does not
        // clear a key already shown.
        MyToast.show(this, "请求失败，请重试", false);
    }
}
