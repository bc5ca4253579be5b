/*
 * Reads and toggles one function switch of a Bluetooth lock. On creation it registers on the
 * shared BluetoothBinder as a notify listener and sends a query command; a swipe refresh sends it
 * again. A reply with instruct 0x57 gives a bit list, and operateData picks one bit by device
 * model and shows it as the single row. Changing that row rewrites the bit, packs the list into
 * two bytes and sends a write, and the reply to a write shows the new state in a toast and closes
 * the screen. onDestroy removes the listener.
 */
package com.pelretra.belnevia.devices.nblock;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.pelretra.btlib.bean.btresult.NBFunctionResult;
import com.pelretra.btlib.bean.btresult.NBPackageResult;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BlueNotifyListener;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.btlib.utils.ByteConvert;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.adapter.FunctionListAdapter;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.DeviceFunction;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;
import com.pelretra.ultimaterecyclerview.layoutmanagers.ScrollSmoothLineaerLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class OperateFunctionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BlueNotifyListener, FunctionListAdapter.OnItemChange {
    @BindView(R.id.recycler_view)
    UltimateRecyclerView recyclerView;
    private BluetoothBinder bluetoothBinder;
    private DeviceResult deviceResult;
    private String TAG = "OperateFunctionActivity";
    private FunctionListAdapter functionListAdapter;
    private List<DeviceFunction> records = new ArrayList<>();
    /**
     * Bit list from the last successful reply, null until then. operateData returns early while it
     * is null, and arrayToBytes edits it in place.
     */
    private List<Integer> bitArray;
    /**
     * functionTitle and functionIndex are set by operateData for the shown row; the write-reply
     * toast reads bitArray at functionIndex.
     */
    private String functionTitle;
    private int functionIndex;
    /**
     * Set by arrayToBytes when bit 9 is written; the next getData then sends the fixed bitmap as a
     * write instead of a query and clears it.
     */
    private boolean ismark=false;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // No presenter; this screen talks to BluetoothBinder directly.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operate_function_layout_aty, true);
        ButterKnife.bind(this);
        // Must be present: its MAC, Bluetooth password and device model are used by every command
        // and by operateData.
        deviceResult = getIntent().getParcelableExtra("extra_data");
        // initView must run before getData, which calls recyclerView.setRefreshing.
        initView();
        bluetoothBinder = BluetoothBinder.getInstance(getApplicationContext());
        // Registered before the first write so its reply reaches onNotify.
        bluetoothBinder.addNotifyListener(this);
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the shared binder stops calling back into this finished activity.
        bluetoothBinder.removeNotifyListener(this);

    }

    public void initView() {
        ScrollSmoothLineaerLayoutManager mLayoutManager = new ScrollSmoothLineaerLayoutManager(this, LinearLayoutManager.VERTICAL, false, 500);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setDefaultOnRefreshListener(this);
        functionListAdapter = new FunctionListAdapter(records);
        functionListAdapter.setOnItemChange(this);
        recyclerView.setAdapter(functionListAdapter);

    }

    @Override
    public void onRefresh() {
        getData();
    }

    private void getData() {
        LgUtil.d(TAG, "getData");
        // With Bluetooth off it asks to enable it, stops the spinner and sends nothing; the user
        // must refresh again.
        if (!bluetoothBinder.isEnable()) {
            bluetoothBinder.enableBluetooth(true);
            recyclerView.setRefreshing(false);
            return;
        }
        // The binder must be connected to this device's MAC, or no command is sent.
        boolean connectedDevice = bluetoothBinder.isConnectedDevice(deviceResult.getMac());
        if (!connectedDevice) {
            MyToast.show(getApplicationContext(), "请连接蓝牙设备后刷新", true);
            recyclerView.setRefreshing(false);

            return;
        }
        byte[] bytes;
        if(ismark) {
            // the anti-pry bit was just changed: write a fixed function bitmap
            String code = "0000000100000000";
            // The 16-digit string is parsed in base 2 to a Short, which ByteConvert turns into two
            // bytes.
            Short ii = Short.valueOf(code, 2);
             byte[] bytes1 = ByteConvert.shortToBytes(ii);
             bytes = BlueDataUtils.operateFunction(UserUtil.getUsername(), deviceResult.getBtpassword(), bytes1, (byte) 0x01);
            LgUtil.d(TAG, "关闭 67");
            ismark = false;
        }else {
            // query the current function bitmap
            bytes = BlueDataUtils.operateFunction(UserUtil.getUsername(), deviceResult.getBtpassword(), new byte[2], (byte) 0x00);
            LgUtil.d(TAG, "查询 67");
        }
        LgUtil.d(TAG, "getData 蓝牙写入数据：" + BlueDataUtils.bytesToHexString(bytes));
        // The reply arrives later through onNotify, not as a return value.
        bluetoothBinder.writeBluetoothData(bytes);
    }

    @Override
    public void onNotify(Message notify) {
        LgUtil.d(TAG, " onNotify():");
        LgUtil.d(TAG, " onNotify() notify.what ==" + notify.what);
        // Only what 5 and 7 are handled; other notifications are ignored.
        switch (notify.what) {
            case 5: // disconnected
                Log.d(TAG, "BlueCodeUtils.BLUETOOTH_STATE_DISCONNECT");
                recyclerView.setRefreshing(false);
                MyToast.show(getApplicationContext(), "蓝牙断开连接", false);
                break;
            case 7: // data read from the device
                LgUtil.d(TAG, "BlueCodeUtils.BLUETOOTH_READ_MESSAGE:");
                hideDialog();
                // For what 7 the message object is expected to be an NBPackageResult; any other
                // object fails this cast.
                NBPackageResult result = (NBPackageResult) notify.obj;
                byte instruct = result.getInstruct();
                LgUtil.d(TAG, "instruct == " + instruct);

                // Only instruct 0x57 is handled; other replies are read and dropped.
                switch (instruct) {
                    case 0x57:
                        recyclerView.setRefreshing(false);

                        NBFunctionResult nbFunctionResult = new NBFunctionResult(result.getData());
                        // A result of 1 updates the bits; any other value only shows a failure
                        // toast.
                        if (nbFunctionResult.getResult() == 1) {
                            bitArray = nbFunctionResult.getBitArray();
                            // The row is rebuilt before the operate check, so functionIndex and
                            // functionTitle match the new bits when the toast reads them.
                            operateData();
                            // This is a reply to a write. The toast reports the bit of the shown
                            // row, and the screen then closes.
                            if (nbFunctionResult.getOperate() == 1) {
                                if (bitArray.get(functionIndex) == 1) {
                                    MyToast.show(getApplicationContext(), functionTitle + "已开启", true);
                                } else {
                                    MyToast.show(getApplicationContext(), functionTitle + "已关闭", true);
                                }
                                OperateFunctionActivity.this.finish();
                            }
                        } else {
                            MyToast.show(getApplicationContext(), "查询失败", false);
                        }
                        break;
                }

                break;

        }

    }

    private void operateData() {
        if (bitArray == null) {
            return;
        }
        records.clear();
        // Bits 3 and 9 are read before the model is checked, so the list needs at least 10 entries
        // for any model.
        int alwaysStatus = bitArray.get(3);
        int priStatus = bitArray.get(9);
        Log.d(TAG, "bitArray == " + new Gson().toJson(bitArray));
        DeviceFunction bean = new DeviceFunction();
        Log.d(TAG, "devicemodel == " + deviceResult.getDevicemodel());
        // The first group matches by substring and the second by exact model, e.g. "RCWFG23"
        // matches while "RCWFG23A" does not and falls to bit 3.
        if (deviceResult.getDevicemodel().contains("RCLRG") || deviceResult.getDevicemodel().contains("RC-RLB")) {
            bean.setTitle(functionTitle = "防撬模式");
            bean.setStatus(priStatus == 1);
            bean.setIndex(functionIndex = 9);
        }else if (deviceResult.getDevicemodel().equals("RCWFG23") || deviceResult.getDevicemodel().equals("RCWFG22") || deviceResult.getDevicemodel().equals("RCWFG13") || deviceResult.getDevicemodel().equals("RCNBG74") || deviceResult.getDevicemodel().equals("RCNBG75")) {
            bean.setTitle(functionTitle = "人脸拍照模式");
            bean.setStatus(bitArray.get(8) == 1);
            bean.setIndex(functionIndex = 8);
        } else {
            bean.setTitle(functionTitle = "常开模式");
            bean.setStatus(alwaysStatus == 1);
            bean.setIndex(functionIndex = 3);
        }
        // records always holds exactly one row after this, for the chosen bit.
        records.add(bean);
        functionListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChange(int index, boolean data) {
        // Same Bluetooth and connection checks as getData; when either fails the change is not
        // sent.
        if (!bluetoothBinder.isEnable()) {
            bluetoothBinder.enableBluetooth(true);
            recyclerView.setRefreshing(false);
            return;
        }
        boolean connectedDevice = bluetoothBinder.isConnectedDevice(deviceResult.getMac());
        if (!connectedDevice) {
            MyToast.show(getApplicationContext(), "请连接蓝牙设备后刷新", true);
            recyclerView.setRefreshing(false);

            return;
        }
        LgUtil.d(TAG, "onItemChange():" + index + ":data:" + data);
        // This edits bitArray in place and may set ismark, so it must run only after a reply has
        // filled bitArray.
        byte[] bytes1 = arrayToBytes(index, data);
        byte[] bytes = BlueDataUtils.operateFunction(UserUtil.getUsername(), deviceResult.getBtpassword(), bytes1, (byte) 0x01);
        LgUtil.d(TAG, "67 zhiling  == " + BlueDataUtils.bytesToHexString(bytes));
        bluetoothBinder.writeBluetoothData(bytes);


    }

    /**
     * Sets the bit at {@code index} and packs the bit list into two bytes.
     */
    private byte[] arrayToBytes(int index, boolean data) {
        // Because index is an int, remove(int) drops the element at that position rather than a
        // matching value; the add puts the new bit back there, so the size stays the same.
        bitArray.remove(index);
        bitArray.add(index, data ? 1 : 0);

        StringBuilder stringBuici = new StringBuilder();

        // Bits are written in list order, so the first entry becomes the highest binary digit: in
        // 16 bits with only index 3 set, "0001000000000000" is 4096.
        for (int i : bitArray) {
            stringBuici.append(i);
        }
        if (index==9){
            ismark=true;
        }

        // shortValue keeps the low 16 bits, e.g. "1000000000000000" is 32768 as an int and -32768
        // as a short; ByteConvert then splits it into two bytes.
        short ii = Integer.valueOf(stringBuici.toString(), 2).shortValue();
        byte[] bytes = ByteConvert.shortToBytes(ii);
        return bytes;
    }

    @OnClick({R.id.back_rel})
    public void onViewClicked() {
        // The back button closes the screen; onDestroy then removes the listener.
        finish();
    }

}
