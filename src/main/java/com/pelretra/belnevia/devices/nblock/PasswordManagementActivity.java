/*
 * Shows the current user's stored unlock credentials for one lock device and sends delete commands
 * for them. onCreate reads the device from the intent, builds the three presenters, and fills the
 * list from the local database. It then calls initData, which pull-to-refresh also reruns. That
 * asks the server for the device and its NB instruct list, and getDeviceSuccess reloads the rows
 * from the database for the returned device. A delete request goes out through the patch
 * presenter, and operateResultSuccess or operateResultFail closes its progress dialog.
 */
package com.pelretra.belnevia.devices.nblock;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.adapter.PasswordListAdapter;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DevicePasswordResult;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.InstructResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.DevicePasswordResultDao;
import com.pelretra.belnevia.devices.devcontract.DeviceListContract;
import com.pelretra.belnevia.devices.devcontract.PasswordPatchContract;
import com.pelretra.belnevia.devices.devpresenter.DeviceListPresenter;
import com.pelretra.belnevia.devices.devpresenter.PasswordPatchPresenter;
import com.pelretra.belnevia.devices.nblock.contract.NBInstructContract;
import com.pelretra.belnevia.devices.nblock.presenter.NBInstructPresenter;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.belnevia.worker.BTInstructWorkerManager;
import com.pelretra.log.LgUtil;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;
import com.pelretra.ultimaterecyclerview.layoutmanagers.ScrollSmoothLineaerLayoutManager;
import com.pelretra.ultimaterecyclerview.swipe.SwipeItemManagerInterface;

import java.util.ArrayList;
import java.util.List;

public class PasswordManagementActivity extends BaseActivity implements PasswordListAdapter.OnDeleteItem, PasswordPatchContract.View, DeviceListContract.View, SwipeRefreshLayout.OnRefreshListener, NBInstructContract.View {
    @BindView(R.id.recycler_view)
    UltimateRecyclerView recyclerView;
    /**
     * Set from the "extra_data" extra and replaced by getDeviceSuccess; its device id keys the
     * database query and it is passed to every presenter request.
     */
    private DeviceResult deviceResult;
    private PasswordPatchPresenter passwordPatchPresenter;
    private DeviceListPresenter deviceListPresenter;
    /**
     * The adapter is built with this list object, so it is filled and emptied in place rather than
     * reassigned.
     */
    private List<DevicePasswordResult> records = new ArrayList<>();
    private PasswordListAdapter adapter;
    private NBInstructPresenter nbInstructPresenter;
    private String TAG = "PasswordManagementActivity";
    /**
     * Read only once, when initView builds the adapter; onDeleteItem sets it by credential type.
     */
    private boolean adapterType = true;
    /**
     * Also shared with the adapter, and refilled in place by getNBInstructListSuccess.
     */
    private List<InstructResult> coapRecords = new ArrayList<>();

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // initPresenter casts getDefaultPresenter back to PasswordPatchPresenter, so this type and
        // that cast must match.
        return (P) new PasswordPatchPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_management_layout_aty, true);
        ButterKnife.bind(this);
        // Must be set before initView, whose query uses deviceResult.getDeviceid().
        deviceResult = getIntent().getParcelableExtra("extra_data");
        initPresenter();
        initView();
        initData();
    }

    public void initPresenter() {
        passwordPatchPresenter = (PasswordPatchPresenter) getDefaultPresenter();
        deviceListPresenter = (DeviceListPresenter) addPresenter(new DeviceListPresenter());
        nbInstructPresenter = (NBInstructPresenter) addPresenter(new NBInstructPresenter());
    }

    /**
     * view与数据绑定
     */
    public void initView() {
        ScrollSmoothLineaerLayoutManager mLayoutManager = new ScrollSmoothLineaerLayoutManager(this,
                LinearLayoutManager.VERTICAL, false, 500);

        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(mLayoutManager);
        //设置下拉刷新
        recyclerView.setDefaultOnRefreshListener(this);
        // Filters by both device id and the logged-in username, so each user sees only their own
        // rows for this device.
        List<DevicePasswordResult> list = DaoManager.getInstance().getDaoSession().getDevicePasswordResultDao().queryBuilder()
                .where(DevicePasswordResultDao.Properties.Deviceid.eq(deviceResult.getDeviceid()),
                        DevicePasswordResultDao.Properties.Username.eq(UserUtil.getUsername())).list();
        records.addAll(list);
        adapter = new PasswordListAdapter(records, coapRecords, adapterType);
        adapter.setMode(SwipeItemManagerInterface.Mode.Single);
        adapter.setOnDeleteItem(this);
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        // The two requests answer independently, through getDeviceSuccess/getDeviceFail and
        // getNBInstructListSuccess/getNBInstructListFail.
        deviceListPresenter.getDevice(deviceResult);
        nbInstructPresenter.getNBInstructList(deviceResult);
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked() {
        finish();
    }


    @Override
    public void onDeleteItem(int pos) {
        DevicePasswordResult data = records.get(pos);
        // A super administrator on model "RCBC20" cannot delete a credential whose password starts
        // with "00". For example, "0012" is refused with a toast asking for a factory reset at the
        // lock, while "1200" goes on to the switch. The isEmpty check keeps a null password out of
        // startsWith.
        if (deviceResult != null && deviceResult.isSuperAdministrator() &&
                "RCBC20".equals(deviceResult.getDevicemodel()) &&
                !TextUtils.isEmpty(data.getPassword()) &&
                data.getPassword().startsWith("00")) {
            MyToast.show(getApplicationContext(), "管理员指纹删除，请锁端恢复出厂设置！", true);
            return;
        }
        String type = data.getType();
        // Opened before the request; operateResultSuccess or operateResultFail hides it.
        showDialog("正在发送删除指令...");
        LgUtil.d(TAG, ":正在发送删除指令");
        switch (type) {
            //数字密码
            case "digital":
                adapterType = true;
                passwordPatchPresenter.deleteDigitalPassword(deviceResult, data.getPassword(), data.getNickname());
                break;
            //指纹
            case "fingerprint":
                adapterType = true;
                LgUtil.d(TAG, ":正在发送删除指令----删除指纹");
                passwordPatchPresenter.deleteFingerprintPassword(deviceResult, data.getPassword(), data.getNickname());
                break;
            //nfc 卡片
            case "nfc":
                adapterType = true;
                passwordPatchPresenter.deleteNfcPassword(deviceResult, data.getPassword(), data.getNickname());
                break;
            case "face":
                adapterType = true;
                passwordPatchPresenter.deleteFacePassword(deviceResult, data.getPassword(), data.getNickname());
                break;
            //身份证
            case "idcard":
                adapterType = true;
                passwordPatchPresenter.deleteIdPassword(deviceResult, data.getPassword(), data.getNickname());
                break;
            // "threaten" entries use the same fingerprint delete call; only adapterType differs
            // from the "fingerprint" case.
            case "threaten":
                adapterType = false;
                LgUtil.d(TAG, ":正在发送删除胁迫指令----删除指纹");
                passwordPatchPresenter.deleteFingerprintPassword(deviceResult, data.getPassword(), data.getNickname());
                break;
        }
    }

    @Override
    public void onEdit(int pos) {

    }

    @Override
    public void operateResultSuccess() {
        hideDialog();
        // Success means only that the command was sent. The list is not reloaded here, so the
        // toast asks the user to refresh once the lock has run it.
        MyToast.show(getApplicationContext(), "指令发送成功，请等待智能门锁执行后\n再刷新此页面", true, 1);
        BTInstructWorkerManager.getInstance().continueWork();
    }

    @Override
    public void operateResultFail(String msg) {
        hideDialog();
        MyToast.show(this, msg, false);
    }

    @Override
    public void getDeviceListSuccess(ArrayList data) {

    }

    @Override
    public void getDeviceListFail(String msg) {

    }

    @Override
    public void getDeviceSuccess(DeviceResult result) {
        LgUtil.d(TAG, ":getDeviceSuccess:" + result.getBtname());
        // Ends the pull-to-refresh spinner started by onRefresh.
        recyclerView.setRefreshing(false);
        deviceResult = result;
        // The lookup uses the freshly returned device, so a changed device id takes effect here.
        List<DevicePasswordResult> list = DaoManager.getInstance().getDaoSession().getDevicePasswordResultDao().queryBuilder()
                .where(DevicePasswordResultDao.Properties.Deviceid.eq(deviceResult.getDeviceid()),
                        DevicePasswordResultDao.Properties.Username.eq(UserUtil.getUsername())).list();
        // The contents are swapped through the adapter's helpers on the shared records list; the
        // empty view is then chosen from the new size.
        adapter.removeAllInternal(records);
        adapter.insertInternal(list, records);
        if (records.size() == 0) {
            recyclerView.showEmptyView();
        } else {
            recyclerView.hideEmptyView();
        }
    }

    @Override
    public void getDeviceFail(String msg) {
        // The spinner is stopped on failure too, or it would keep spinning.
        recyclerView.setRefreshing(false);
        MyToast.show(getApplicationContext(), msg, false);
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void getNBInstructListSuccess(List<InstructResult> datas) {
        // Clear then addAll keeps the list object the adapter holds.
        coapRecords.clear();
        coapRecords.addAll(datas);
    }


    @Override
    public void getNBInstructListFail(String error) {

    }

    @Override
    public void deleteNBInstructSuccess() {

    }

    @Override
    public void deleteNBInstructFail(String msg) {

    }

    @Override
    public void retryNBInstructSuccess() {

    }

    @Override
    public void retryNBInstructFail(String msg) {

    }
}
