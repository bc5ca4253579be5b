/*
 * Shows the devices returned by AddShortcutDevicePresenter.getShortcutDevices, with an empty view
 * when there are none. Tapping one removes it from the list and hands it to
 * presenter.add2ShowDevices. The device is then returned to the caller under "extra_data" with
 * result code 10086, and the screen closes.
 */
package com.pelretra.belnevia.devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.adapter.AddShortcutDevicesAdapter;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.devpresenter.AddShortcutDevicePresenter;

import java.util.List;

public class AddShortcutDeviceActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    AddShortcutDevicePresenter presenter;

    @BindView(R.id.lv_device)
    ListView lvDevice;

    /**
     * This is the same list the adapter displays, so an index from onItemClick points into it
     * directly.
     */
    List<DeviceResult> deleteDevices;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // getDefaultPresenter returns this instance, which onCreate casts back to set presenter.
        return (P) new AddShortcutDevicePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_shortcut_device_layout_aty, true);
        ButterKnife.bind(this);
        presenter = (AddShortcutDevicePresenter) getDefaultPresenter();
        deleteDevices = presenter.getShortcutDevices();

        lvDevice.setEmptyView(findViewById(R.id.empty_view));
        lvDevice.setAdapter(new AddShortcutDevicesAdapter(deleteDevices));
        lvDevice.setOnItemClickListener(this);

    }

    @OnClick({R.id.ib_back})
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // remove returns the tapped device and also takes it out of the list.
        DeviceResult deviceResult = deleteDevices.remove(position);
        presenter.add2ShowDevices(deviceResult);
        //把设备 添加到主页面
        Intent intent = new Intent();
        intent.putExtra("extra_data", deviceResult);
        // The caller has to check for code 10086 to read the returned device.
        setResult(10086, intent);
        finish();
    }
}
