/*
 * Lets the user enter the password for the Wi-Fi network the phone is on, then passes that
 * password, the network's SSID and BSSID to ScanningDeviceActivity. onCreate reads the gateway
 * code, device id and type from the launching intent and registers a connectivity receiver.
 * onResume calls setTvSsid, and so does each connectivity broadcast that finds Wi-Fi connected;
 * setTvSsid caches the SSID in apSsid and shows a warning on 5 GHz networks. On submit, the
 * password, Wi-Fi availability and band are checked in turn before the parameters are bundled and
 * the next screen is started.
 */
package com.pelretra.belnevia.devices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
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
import com.pelretra.utils.NetUtil;

public class ConfigWIFIActivity extends BaseActivity {
    @BindView(R.id.tv_wifi)
    TextView tvWifi;

    @BindView(R.id.tv_ssid)
    TextView tvSsid;
    @BindView(R.id.ed_pwd)
    ClearEditText edPwd;

    /**
     * Copied unchanged into ScanDeviceParams on submit, like deviceId and type.
     */
    private String gatewayCode;
    private String deviceId;
    private String type;
    private EspWifiAdminSimple espWifiAdminSimple;
    /**
     * Holds the SSID from the last setTvSsid call; submit reuses this cached value rather than
     * reading it again.
     */
    private String apSsid;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregistering a receiver that was never registered throws.
     */
    private NetWorkStateReceiver netWorkStateReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_wifi_layout_aty, true);
        ButterKnife.bind(this);
        gatewayCode = getIntent().getStringExtra("gatewayCode");
        // The sensor extra is what gets stored as the device id.
        deviceId = getIntent().getStringExtra("sensor");
        type = getIntent().getStringExtra("type");
        espWifiAdminSimple = new EspWifiAdminSimple(getApplicationContext());

        netWorkStateReceiver = new NetWorkStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registering here rather than in onResume keeps the receiver active while the screen is
        // in the background, until onDestroy.
        registerReceiver(netWorkStateReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(netWorkStateReceiver);
        super.onDestroy();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading again on every resume picks up a network change made in system settings while
        // this screen was hidden.
        setTvSsid();
    }


    public void setTvSsid() {
        //取到Ap的ssid,即wifi的SSid
        apSsid = espWifiAdminSimple.getWifiConnectedSsid();
        // On a 5 GHz network the hint is shown; otherwise it is cleared and removed from the
        // layout with GONE.
        if (NetUtil.isWifi5G(getApplicationContext())) {
            tvWifi.setVisibility(View.VISIBLE);
            tvWifi.setText(R.string.text_wifi_hint);
        } else {
            tvWifi.setText("");
            tvWifi.setVisibility(View.GONE);
        }
        tvSsid.setText(apSsid);
    }

    @OnClick({R.id.btn_submit, R.id.ib_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:

                String pwd = edPwd.getText().toString();
                // The checks run in order: empty password, Wi-Fi unavailable, then 5 GHz band; the
                // first failure shows a toast and returns without starting the scan.
                if (TextUtils.isEmpty(pwd)) {
                    MyToast.show(this, "密码不能为空", false);
                    return;
                }

                //判断是否连接网络
                if (!NetUtil.isWifiDataEnable(this)) {
                    MyToast.show(this, "WI-FI不可用", false);
                    return;
                }
                if (NetUtil.isWifi5G(getApplicationContext())) {
                    MyToast.show(this, "抱歉,不支持5G频段WIFI", false);
                    return;
                }

                // The BSSID is read at this moment, while the SSID comes from the last refresh, so
                // the two can differ if the network changed in between.
                String apBssid = espWifiAdminSimple.getWifiConnectedBssid();

                //把数据带到扫描页面
                ScanDeviceParams scanDeviceParams = new ScanDeviceParams();
                scanDeviceParams.setApSsid(apSsid);
                scanDeviceParams.setApBssid(apBssid);
                scanDeviceParams.setApPassword(pwd);
                scanDeviceParams.setGateway(gatewayCode);
                scanDeviceParams.setDeviceId(deviceId);
                scanDeviceParams.setDeviceType(type);

                Intent intent = new Intent(this, ScanningDeviceActivity.class);
                // The scan screen reads the parameters back from the extra_data key.
                intent.putExtra("extra_data", scanDeviceParams);
                startActivity(intent);
                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }

    public class NetWorkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts that arrive while the activity is finishing, so the views are not
            // touched during teardown.
            if (isFinishing()) {
                return;
            }
            // 网络状态变化后，WIFI 已连接则刷新 SSID
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Before Lollipop only the Wi-Fi NetworkInfo is queried, and the SSID is refreshed
                // when it is connected.
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWiFiNetworkInfo = connectivityManager.getNetworkInfo(
                        ConnectivityManager.TYPE_WIFI);
                if (mWiFiNetworkInfo.isConnected()) {
                    setTvSsid();
                }
            } else {
                ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // From Lollipop on, every known network is inspected; the first connected one
                // whose type name is WIFI triggers a refresh and ends the loop; if none matches,
                // the shown SSID stays as it was.
                Network[] networks = connectMgr.getAllNetworks();
                StringBuilder sbName = new StringBuilder();
                for (Network network : networks) {
                    NetworkInfo networkInfo = connectMgr.getNetworkInfo(network);
                    if ("WIFI".equals(networkInfo.getTypeName())) {
                        if (networkInfo.isConnected()) {
                            setTvSsid();
                            return;
                        }
                    }
                }
            }
        }
    }

}
