/*
 * Collects LoRa settings and starts the device scan. The LoRa id is read from tvLoraId and the key
 * from edLoraKey. The gateway code, sensor id and type come from the launching intent, and apSsid
 * holds the current Wi-Fi SSID. On submit, these are packed into ScanDeviceParams and passed to
 * ScanningDeviceActivity. apSsid is refreshed on every resume and whenever a connectivity-change
 * broadcast arrives. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.pelretra.belnevia.devices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.custom_view.ClearEditText;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.params.ScanDeviceParams;
import com.pelretra.esptouch.EspWifiAdminSimple;

//用来输入LORAID,和KEY的界面
public class ConfigLORAActivity extends BaseActivity {

    /**
     * Created in onCreate. setTvSsid reads the connected SSID through it.
     */
    private EspWifiAdminSimple espWifiAdminSimple;
    // 网络状态变化后刷新 SSID
    private BroadcastReceiver netWorkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setTvSsid();
        }
    };
    private String apSsid;
    private String gatewayCode;
    private String deviceId;
    private String type;

    @BindView(R.id.tv_loadid)
    TextView tvLoraId;
    @BindView(R.id.ed_lorakey)
    ClearEditText edLoraKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_lora_layout_aty, true);
        ButterKnife.bind(this);
        // Extras are read under the keys "gatewayCode", "sensor" and "type". A missing extra
        // yields null, which is passed on into the params unchanged.
        gatewayCode = getIntent().getStringExtra("gatewayCode");
        deviceId = getIntent().getStringExtra("sensor");
        type = getIntent().getStringExtra("type");
        espWifiAdminSimple = new EspWifiAdminSimple(getApplicationContext());

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // This registration is paired with the unregisterReceiver call in onDestroy. Removing
        // either one breaks the pairing.
        registerReceiver(netWorkStateReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(netWorkStateReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTvSsid();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    /**
     * Only updates the apSsid field. No view is changed.
     */
    public void setTvSsid() {
        apSsid = espWifiAdminSimple.getWifiConnectedSsid();
    }

    @OnClick({R.id.ib_back, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                String loraId = tvLoraId.getText().toString();
                String loraKey = edLoraKey.getText().toString();

                // The key is checked before the id, so when both are empty, only the key message
                // is shown.
                if (TextUtils.isEmpty(loraKey)) {
                    MyToast.show(this, "密码不能为空", false);
                    return;
                }
                if (TextUtils.isEmpty(loraId)) {
                    MyToast.show(this, "名称不能为空", false);
                    return;
                }
                ScanDeviceParams params = new ScanDeviceParams();
                // apSsid holds whatever was read most recently on resume or on a network change.
                params.setApSsid(apSsid);
                params.setLoraid(loraId);
                params.setLorakey(loraKey);
                params.setGateway(gatewayCode);
                params.setDeviceId(deviceId);
                params.setDeviceType(type);

                Intent intent = new Intent(this, ScanningDeviceActivity.class);
                // ScanningDeviceActivity receives all the collected values under "extra_data".
                intent.putExtra("extra_data", params);

                startActivity(intent);
                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }
}
