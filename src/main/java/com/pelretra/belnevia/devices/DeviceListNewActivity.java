/*
 * Shows the user's devices grouped by category, with a horizontal category strip above a
 * two-column device grid. The list presenter hands back an ordered map of category name to devices
 * through getDeviceListClassifySuccess. That map is copied into deviceList, its keys into
 * typeList, and the devices of the chosen category into listDevice, which the grid adapter
 * receives. enterType, read from the launching intent, picks one of two modes: in mode 0 the user
 * can edit and unbind a device, and in the other mode the user picks devices and the screen
 * closes. Tapping a device first makes sure its permission list is loaded, then opens its detail
 * screen.
 */
package com.pelretra.belnevia.devices;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.pelretra.custom_view.ClearEditText;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.adapter.DeciceLisetTransverseAdapter;
import com.pelretra.belnevia.adapter.DeviceListNewAdapter;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.DeviceNewListSelectBean;
import com.pelretra.belnevia.bean.result.DevicePermission;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.PermissionGroupResult;
import com.pelretra.belnevia.devices.devcontract.DeviceListContract;
import com.pelretra.belnevia.devices.devcontract.UnbindDeviceContract;
import com.pelretra.belnevia.devices.devpresenter.DeviceListPresenter;
import com.pelretra.belnevia.devices.devpresenter.UnbindDevicePresenter;
import com.pelretra.belnevia.permission.contract.PermissionGroupContract;
import com.pelretra.belnevia.permission.presenter.PermissionGroupPresenter;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.RcPubliceUtil;
import com.pelretra.log.LgUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class DeviceListNewActivity extends BaseActivity implements DeviceListContract.ClassificationView
        , DeciceLisetTransverseAdapter.OnTransverseItemClickListener
        , TextWatcher, DeviceListNewAdapter.OnDeviceItemClickListener, UnbindDeviceContract.View, PermissionGroupContract.View {

    private String TAG = "DeviceListNewActivity";
    @BindView(R.id.lv_selector)
    RecyclerView lv_selector;
    @BindView(R.id.lv_device)
    RecyclerView lv_device;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_edit)
    TextView tv_edit;
    @BindView(R.id.ib_back)
    ImageView ib_back;
    @BindView(R.id.ed_search)
    ClearEditText edSearch;
    @BindView(R.id.img_ed_search)
    ImageView img_ed_search;

    @BindView(R.id.lin_add_device)
    LinearLayout lin_add_device;
    @BindView(R.id.lin_rm_device)
    LinearLayout lin_rm_device;
    @BindView(R.id.add_device_text)
    TextView add_device_text;
    @BindView(R.id.check_all)
    CheckBox check_all;

    //界面上分类列表项数据：分类名 -> 该分类下的设备
    public LinkedHashMap<String, ArrayList<DeviceResult>> deviceList = new LinkedHashMap<>();
    private String[] types;              //界面上分类项数组
    private List<String> typeList = new ArrayList<>();    //界面上分类列表项数据
    private DeciceLisetTransverseAdapter lisetTransverseAdapter;  //横排适配器
    private GridLayoutManager layoutManager;                      //横排布局管理器
    private GridLayoutManager deviceLayoutManager;                //设备列表的GridLayoutManager
    /**
     * Position in typeList, and also in deviceList's key order, of the highlighted category; both
     * follow the map's insertion order, so one index serves both.
     */
    private int selectIndex = 0;                          //默认选中第一项
    /**
     * Last device tapped or toggled; add_device_text uses it to choose what to unbind, and
     * getPermissionListSuccess uses it to open the detail screen.
     */
    private DeviceResult deviceResult;
    private int enterType;                      //0:可编辑删除设备、1:选择设备后返回
    /**
     * Devices of the selected category only, refilled by setDeviceListData and passed to
     * DeviceListNewAdapter; the check-all box and the selection loops change the isDeviceSelect
     * flag on these items.
     */
    private ArrayList<DeviceResult> listDevice = new ArrayList<>();
    private DeviceNewListSelectBean deviceNewListSelectBean = new DeviceNewListSelectBean();
    /**
     * Selected subset of listDevice, rebuilt on each add_device_text click before it is stored in
     * RcPubliceUtil.
     */
    private ArrayList<DeviceResult> listNewDevice = new ArrayList<>();
    private DeviceListNewAdapter deviceListNewAdapter;    //设备适配器
    //解绑设备时处理类
    private UnbindDeviceContract.Presenter unbindDevicePresenter;

    /**
     * Presenter层
     */
    private PermissionGroupContract.Presenter mPermissionGroupPresenter;
    private DeviceListContract.Presenter mDeviceListPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21, the layout extends under a transparent status bar instead of a translucent
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.device_list_new_layout_aty, true, ContextCompat.getColor(this, R.color.subject_bg));

        // Binding must come before initData, which uses tvTitle, edSearch, lv_selector and
        // check_all right away.
        ButterKnife.bind(this);
        initPresenter();
        initData();
    }

    private void initPresenter() {
        // The default presenter comes from createDefaultPresenter below, so it is always a
        // DeviceListPresenter; the other two are registered with the base class through
        // addPresenter.
        mDeviceListPresenter = (DeviceListContract.Presenter) getDefaultPresenter();
        mPermissionGroupPresenter = (PermissionGroupContract.Presenter) addPresenter(new PermissionGroupPresenter());
        unbindDevicePresenter = (UnbindDeviceContract.Presenter) addPresenter(new UnbindDevicePresenter());
    }

    private void initData() {
        tvTitle.setText(R.string.text_smart_devices);
        edSearch.addTextChangedListener(this);

        // Asks for both the locally stored classification and the network one; each reply goes
        // through the view callbacks below.
        mDeviceListPresenter.getLocalDeviceListClassify();
        mDeviceListPresenter.getDeviceListClassify();

        // With no extra the value is 1, so the screen opens in pick-and-return mode unless the
        // caller passes 0.
        enterType = getIntent().getIntExtra("extra_data2", 1);
        LgUtil.d(TAG, "从哪个界面进入的：" + enterType);
        //创建横排相关的类：适配器
        lisetTransverseAdapter = new DeciceLisetTransverseAdapter(this, typeList, selectIndex);
        lisetTransverseAdapter.setOnTransverseItemClickListener(this);
        //创建横排相关的类：布局管理器
        layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        //设置布局管理器
        lv_selector.setLayoutManager(layoutManager);
        lv_selector.setAdapter(lisetTransverseAdapter);
        //设置默认动画
        lv_selector.setItemAnimator(new DefaultItemAnimator());

        check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a real touch changes every item; onDeleteDeviceItemClick calls setChecked
                // to keep this box in step, and without this guard that call would select or clear
                // the whole category.
                if (!buttonView.isPressed()) {
                    return;
                }
                if (isChecked) {
                    // Select-all and clear-all act only on the current category's devices, not on
                    // every entry in deviceList.
                    for (int i = 0; i < listDevice.size(); i++) {
                        listDevice.get(i).setIsDeviceSelect(true);
                    }
                } else {
                    for (int i = 0; i < listDevice.size(); i++) {
                        listDevice.get(i).setIsDeviceSelect(false);
                    }
                }
                if (deviceListNewAdapter != null) {
                    deviceListNewAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @OnClick({R.id.tv_edit, R.id.ib_back, R.id.img_ed_search, R.id.lin_add_device,
            R.id.add_device_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lin_add_device:
                // Opens the QR scanner directly, with no check for the camera permission first.
                gotoScanQRCode();
                break;
            case R.id.add_device_text:
                // Builds the selection again from each item's flag, so the stored list always
                // matches the checkboxes at the moment of the click.
                listNewDevice.clear();
                for (int i = 0; i < listDevice.size(); i++) {
                    if (listDevice.get(i).getIsDeviceSelect()) {
                        listNewDevice.add(listDevice.get(i));
                    }
                }
                LgUtil.d(TAG, ":选中的个数=" + listNewDevice.size());
                //重新保存选择的设备：
                RcPubliceUtil.getListNewDevice().clear();
                RcPubliceUtil.setListNewDevice(listNewDevice);
                // In pick mode the screen closes with the selection stored in RcPubliceUtil. In
                // mode 0 only the last touched device can be unbound, and only if it is still
                // among the selected ones (contains relies on DeviceResult's equality).
                if (enterType == 1) {
                    finish();
                } else if (deviceResult != null && listNewDevice.contains(deviceResult)) {
                    showRecoverDialog(deviceResult);
                }
                break;

            case R.id.tv_edit:
                // Only mode 0 lets the user toggle editing; each tap swaps the label, the
                // adapter's edit flag, and which of the add row and remove row is shown.
                if (enterType == 0) {
                    if (deviceListNewAdapter != null) {
                        if (deviceListNewAdapter.isEdit()) {
                            tv_edit.setText("编辑");
                            deviceListNewAdapter.setEdit(false);
                            lin_add_device.setVisibility(View.VISIBLE);
                            lin_rm_device.setVisibility(View.GONE);
                        } else {
                            tv_edit.setText("完成");
                            deviceListNewAdapter.setEdit(true);
                            lin_add_device.setVisibility(View.GONE);
                            lin_rm_device.setVisibility(View.VISIBLE);
                        }
                        deviceListNewAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.img_ed_search:
                String search = edSearch.getText().toString();
                // An empty field does nothing; any other text starts a name search over the
                // locally stored devices.
                if (search == null || search.equals("")) {
                    return;
                } else {
                    mDeviceListPresenter.getLocalDeviceListClassifyByName(search);
                    break;
                }
        }
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // Unchecked cast; the base class receives a DeviceListPresenter whatever P is.
        return (P) new DeviceListPresenter();
    }

    @Override
    public void getDeviceListClassifySuccess(LinkedHashMap<String, ArrayList<DeviceResult>> datas) {
        // The same map object is cleared and refilled rather than replaced, so the field keeps
        // pointing to the one instance.
        deviceList.clear();
        deviceList.putAll(datas);
        Log.d(TAG, "getDeviceListClassifySuccess () ");
        for (int i = 0; i < datas.size(); i++) {
            Log.d(TAG, "datas(" + i + ")" + new Gson().toJson(datas.get(i)));
        }
        //将分类列表项转换成字符串数组
        Set<String> stringSet = datas.keySet();
        // The keys keep insertion order, so for a map with keys A then B, types is [A, B],
        // typeList is [A, B], and index 0 means A.
        types = new String[stringSet.size()];
        stringSet.toArray(types);
        //将类别转成List类型
        List<String> dataList = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            dataList.add(types[i]);
        }
        /**
         *设置类型列表的适配器
         */
        typeList.clear();
        typeList.addAll(dataList);
        // After every data refresh the strip goes back to highlighting the first category.
        lisetTransverseAdapter.updataAdapter(0, typeList);
        /**
         *设置默认设备数据列表
         */
        Log.d(TAG, "devicelist == " + new Gson().toJson(deviceList));
        // isONe is true here, so each delivery, including the reload after an unbind, builds a new
        // device adapter and grid layout manager.
        setDeviceListData(0, deviceList, true);
    }

    /**
     * Loads the devices of the category at selectIndex into listDevice. If isONe is true it
     * creates the grid and its adapter; otherwise it refreshes the existing adapter. It then sets
     * the footer for the current mode.
     */
    private void setDeviceListData(int selectIndex, LinkedHashMap<String, ArrayList<DeviceResult>> deviceList, boolean isONe) {
        Set<String> stringSet = deviceList.keySet();
        String[] types = new String[stringSet.size()];
        stringSet.toArray(types);
        // selectIndex must be below the number of categories; with an empty map this line throws
        // ArrayIndexOutOfBoundsException.
        String selectKey = types[selectIndex];
        LgUtil.d(TAG, "setDeviceListData-selectIndex=" + selectKey);
        listDevice.clear();
        listDevice.addAll(deviceList.get(selectKey));
        LgUtil.d(TAG, "setDeviceListData=" + listDevice.size());
        if (isONe) {
            //创建相关的类
            deviceListNewAdapter = new DeviceListNewAdapter(DeviceListNewActivity.this, listDevice, selectIndex);
            //创建设备列表的布局管理器
            deviceLayoutManager = new GridLayoutManager(this, 2);
            deviceLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            //设置布局管理器
            lv_device.setLayoutManager(deviceLayoutManager);
            lv_device.setAdapter(deviceListNewAdapter);
            //设置默认动画
            lv_device.setItemAnimator(new DefaultItemAnimator());
            deviceListNewAdapter.setOnDeviceItemClickListener(this);
        } else {
            if (deviceListNewAdapter != null) {
                //更新数据
                deviceListNewAdapter.updataDeviceAdapter(selectIndex, listDevice);
            }
        }
        // Mode 0 starts with editing off, the add row visible, and the footer labelled for
        // deletion. The other mode turns adapter editing on at once, so every device shows its
        // checkbox, and the footer button adds the selection.
        if (enterType == 0) {
            add_device_text.setText("删除设备");
            deviceListNewAdapter.setEdit(false);
            lin_add_device.setVisibility(View.VISIBLE);
            lin_rm_device.setVisibility(View.GONE);
        } else {
            add_device_text.setText("添加设备");
            deviceListNewAdapter.setEdit(true);
            lin_add_device.setVisibility(View.GONE);
            lin_rm_device.setVisibility(View.VISIBLE);
        }
        deviceListNewAdapter.notifyDataSetChanged();
    }

    @Override
    public void getDeviceListClassifyFail(String msg) {
        MyToast.show(getApplicationContext(), msg, false);
    }

    @Override
    public void onTransverseItemClick(int position) {
        // Stores the tapped position, moves the highlight, and swaps the grid's data while reusing
        // the existing adapter (isONe false).
        selectIndex = position;
        lisetTransverseAdapter.updataAdapter(selectIndex, typeList);
        lisetTransverseAdapter.notifyDataSetChanged();
        setDeviceListData(selectIndex, deviceList, false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the search field reloads the full local list, which undoes a previous name
        // search.
        if (TextUtils.isEmpty(s)) {
            mDeviceListPresenter.getLocalDeviceListClassify();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 设置扫码
     */
    public void gotoScanQRCode() {
        // ZXing's IntentIntegrator starts QrCodeNewAddDevicesActivity for a result, with the
        // orientation locked and a beep after each scan.
        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
        intentIntegrator
                .setCaptureActivity(QrCodeNewAddDevicesActivity.class)// 设置自定义的activity是QrCodeNewAddDevicesActivity
                .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES) // 扫码的类型,可选：一维码，二维码，一/二维码
                .setPrompt("请将设备的二维码置于扫描框内") // 设置提示语
                .setCameraId(0) // 选择摄像头,可使用前置或者后置
                .setOrientationLocked(true) // 是否锁定屏幕方向
                .setDesiredBarcodeFormats()
                .setBeepEnabled(true) // 是否开启声音,扫完码之后会"哔"的一声
                .setBarcodeImageEnabled(false)
                .initiateScan(); // 初始化扫描
    }

    /**
     * 进入设备详细设置界面
     */
    @Override
    public void onDeviceItemClick(int post, DeviceResult deviceResult, boolean isChecked) {
        LgUtil.d(TAG, "onDeviceItemClick==" + deviceResult.getDevicemodel());
        LgUtil.d(TAG, "onDeviceItemClick==" + isChecked);
        // The device is stored before the virtual check, so a tap on a virtual device still makes
        // it the target for a later unbind.
        this.deviceResult = deviceResult;
        if (deviceResult.isVirtual()) return;
        // With no cached permissions, a progress dialog is shown and the detail screen opens later
        // from getPermissionListSuccess. With cached permissions the list is refreshed and the
        // detail screen opens right away.
        if (deviceResult.getPermissionList().size() == 0) {
            showDialog();
            mPermissionGroupPresenter.getDevicePermissionList(deviceResult, true);
        } else {
            mPermissionGroupPresenter.getDevicePermissionList(deviceResult, false);
            DeviceUtil.gotoNewDeviceDetail(this, deviceResult);
        }
    }

    @Override
    public void onDeleteDeviceItemClick(int post, DeviceResult deviceResult, boolean isChecked) {
        LgUtil.d(TAG, "onDeleteDeviceItemClick==" + isChecked);
        if (deviceResult == null) return;
        this.deviceResult = deviceResult;
        // post indexes listDevice, so it must be a position in the current category's list.
        listDevice.get(post).setIsDeviceSelect(isChecked);
        int checkCount = 0;
        for (int i = 0; i < listDevice.size(); i++) {
            if (listDevice.get(i).getIsDeviceSelect()) {
                checkCount += 1;
            }
        }
        // Sets the select-all box from the count; for example, 3 of 3 checked ticks it and 2 of 3
        // clears it. The check_all listener ignores this call because the box is not pressed.
        if (checkCount >= listDevice.size()) {
            check_all.setChecked(true);
        } else {
            check_all.setChecked(false);
        }
    }

    /**
     * The unbind popup is centred in the window by anchoring it to tvTitle. Cancel only dismisses
     * it; unbind shows a progress dialog and sends the captured device to the unbind presenter.
     */
    private void showRecoverDialog(DeviceResult deviceResult) {
        UnBindLockPopWindow unBindLockPopWindow = new UnBindLockPopWindow(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        unBindLockPopWindow.showAtLocation(tvTitle, Gravity.CENTER, 0, 0);
        unBindLockPopWindow.setOnOperateListener(new UnBindLockPopWindow.OnOperateListener() {
            @Override
            public void onCancel() {
                unBindLockPopWindow.dismiss();
            }

            @Override
            public void onUnbind() {
                //解绑中弹窗
                showDialog("正在解绑...,请稍后");
                unbindDevicePresenter.unbindDevice(deviceResult);
                unBindLockPopWindow.dismiss();
            }
        });
    }

    /**
     * Leaves edit mode and fetches the classification again; that reply builds a new adapter
     * through getDeviceListClassifySuccess.
     */
    @Override
    public void showUnbindDeviceSuccess() {
        hideDialog();
        tv_edit.setText("编辑");
        deviceListNewAdapter.setEdit(false);
        lin_add_device.setVisibility(View.VISIBLE);
        lin_rm_device.setVisibility(View.GONE);
        mDeviceListPresenter.getDeviceListClassify();
        deviceListNewAdapter.notifyDataSetChanged();
    }

    @Override
    public void showUnbindDSuccess() {

    }

    /**
     * Resets the edit UI in the same way as on success, but keeps the current list and only shows
     * a toast.
     */
    @Override
    public void showUnbindDeviceFail() {
        hideDialog();
        tv_edit.setText("编辑");
        deviceListNewAdapter.setEdit(false);
        lin_add_device.setVisibility(View.VISIBLE);
        lin_rm_device.setVisibility(View.GONE);
        MyToast.show(getApplicationContext(), "解绑失败", false);
        deviceListNewAdapter.notifyDataSetChanged();
    }

    @Override
    public void getPermissionListSuccess(ArrayList<DevicePermission> permissions) {
        // The permissions argument is not used; whenever a fetch succeeds, the detail screen opens
        // for the last tapped device, whichever branch of onDeviceItemClick requested it.
        hideDialog();
        DeviceUtil.gotoNewDeviceDetail(this, deviceResult);
    }

    @Override
    public void getPermissionListFail(String fail) {
        hideDialog();
        MyToast.show(getApplicationContext(), fail, false);
    }

    /**
     * This method and the ones after it implement PermissionGroupContract.View but do nothing on
     * this screen.
     */
    @Override
    public void deletePermissionState(boolean state) {
    }

    @Override
    public void postDevicePermissionState(boolean state) {
    }

    @Override
    public void updateDevicePermissionState(boolean state) {
    }

    @Override
    public void postMultiGroupState(boolean state) {
    }

    @Override
    public void updateMultiGroupState(boolean state) {
    }

    @Override
    public void getMultiGroupListState(boolean state, List<PermissionGroupResult> results) {
    }

    @Override
    public void deleteMultiGroupState(boolean state) {
    }
}
