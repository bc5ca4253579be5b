/*
 * Inflates the empty-device layout and wires its single button to open DeviceListNewActivity; no
 * presenter is created.
 */
package com.pelretra.belnevia.devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;

/**
 * 控制页没有默认设备时显示：提示暂无设备，可进入设备列表
 */
public class EmptyFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.empty_device_layout_fgt, null);
        view.findViewById(R.id.btn_device_list).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), DeviceListNewActivity.class);
            // Sends 0 under "extra_data2"; DeviceListNewActivity decides what that value means.
            intent.putExtra("extra_data2", 0);
            startActivity(intent);
        });
        return view;
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }
}
