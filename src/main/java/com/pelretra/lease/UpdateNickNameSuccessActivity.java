/*
 * Confirms that a nickname was saved and starts a device-list refresh through DeviceListPresenter
 * when the screen opens. It offers a route home or to area selection for adding a house. Every
 * button click ends with finish(), so this screen does not stay under the next one.
 */
package com.pelretra.lease;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.base.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.devices.devpresenter.DeviceListPresenter;
import com.pelretra.belnevia.utils.IntentUtils;
import com.pelretra.lease.houserescource.house.SelectAreaActivity;

public class UpdateNickNameSuccessActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private DeviceListPresenter deviceListPresenter;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new DeviceListPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and button ids come from com.pelretra.belnevia.R, while tv_title and the title
        // bar color use the imported com.pelretra.base.R.
        setContentView(com.pelretra.belnevia.R.layout.update_device_nickname_result_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        deviceListPresenter = (DeviceListPresenter) getDefaultPresenter();
        // Starts the device-list fetch on opening; nothing on this screen reads its result.
        deviceListPresenter.getDeviceList();
        tvTitle.setText("备注修改成功");
    }

    @OnClick({com.pelretra.belnevia.R.id.ib_back, com.pelretra.belnevia.R.id.btn_goback_home, com.pelretra.belnevia.R.id.btn_add_house})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.pelretra.belnevia.R.id.ib_back:
            case com.pelretra.belnevia.R.id.btn_goback_home:
                // Back and go-home share this path, both passing intentType "home" to the home
                // screen.
                Bundle mBundle = new Bundle();
                mBundle.putString("intentType", "home");
                IntentUtils.goHome(this, mBundle);
                break;
            case com.pelretra.belnevia.R.id.btn_add_house:
                Intent intent = new Intent(this, SelectAreaActivity.class);
                // Forwards the houseName extra this activity was started with; if it is absent,
                // null is forwarded.
                intent.putExtra("houseName", getIntent().getStringExtra("houseName"));
                startActivity(intent);
                break;
        }
        // Runs after every case, including add-house, so no button leaves this screen open behind
        // the next one.
        finish();
    }
}
