/*
 * Shows one NB gate: header text from the device, a grid of shortcut entries that open other
 * screens, and a pull-to-refresh list of open records. Arguments supply the device, whether to
 * show the back button, and which shortcut list to use. Records are requested from
 * LockRecordPresenter only when the device has the checklogs permission, and each result replaces
 * the whole list. The ButterKnife unbinder also tells late callbacks whether the views still
 * exist.
 */
package com.pelretra.belnevia.devices.gate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.adapter.BraceletShortcutItemAdapter;
import com.pelretra.belnevia.adapter.OpenDoorRecordsAdapter;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.LockRecordResult;
import com.pelretra.belnevia.bean.result.SettingResult;
import com.pelretra.belnevia.devices.DeviceSettingActivity;
import com.pelretra.belnevia.devices.lock.contract.LockRecordContract;
import com.pelretra.belnevia.devices.lock.presenter.LockRecordPresenter;
import com.pelretra.belnevia.devices.nblock.NbLockLogsNewActivity;
import com.pelretra.belnevia.devices.nblock.PasswordListActivity;
import com.pelretra.belnevia.devices.nblock.PasswordNewListActivity;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.belnevia.permission.PermissionUserListActivity;
import com.pelretra.belnevia.utils.BuryPoint;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;
import com.pelretra.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.selrero.p2ptester.P2PRCActivity;

import java.util.ArrayList;

/**
 * Page of an NB gate: name, battery, the shortcut grid (faces, doorbell, users; opened from the
 * new device list, argument "newShortCut": the new NB lock page's entries) and the gate's open
 * records (operate "checklogs").
 */
public class NBGateRecodesFragment extends BaseFragment implements LockRecordContract.View, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.device_name)
    TextView deviceName;
    @BindView(R.id.tv_battery)
    TextView tvBattery;
    @BindView(R.id.gv_function)
    GridView gvFunction;
    @BindView(R.id.recycler_view)
    UltimateRecyclerView recyclerView;
    /**
     * Set in onCreateView and nulled in onDestroyView; the presenter callbacks check it before
     * touching any view.
     */
    private Unbinder bind;
    private DeviceResult deviceResult;
    private LockRecordContract.Presenter lockRecordPresenter;
    private BraceletShortcutItemAdapter shortcutAdapter;
    private OpenDoorRecordsAdapter recordAdapter;
    /**
     * Passed to recordAdapter and afterwards changed only through the adapter's removeAllInternal
     * and insertInternal calls.
     */
    private ArrayList<LockRecordResult> records = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nbgate_records_layout_aty, null);
        bind = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            deviceResult = getArguments().getParcelable("extra_data");
        }
        // deviceResult can only be set from the arguments, so passing this check means
        // getArguments() is non-null for the calls below.
        if (deviceResult == null) {
            return;
        }
        // The stored row carries the permissions and settings the shortcuts depend on.
        DeviceResult stored = DeviceUtil.getDeviceById(deviceResult.getDeviceid());
        if (stored != null) {
            deviceResult = stored;
        }
        // Cast to LockRecordContract.Presenter; createDefaultPresenter below returns a
        // LockRecordPresenter.
        lockRecordPresenter = (LockRecordContract.Presenter) getDefaultPresenter();
        // The back button is shown unless the caller passes showBack as false.
        ibBack.setVisibility(getArguments().getBoolean("showBack", true) ? View.VISIBLE : View.GONE);
        tvTitle.setText(deviceResult.getNickname());
        deviceName.setText(DeviceUtil.getDeviceNameByType(deviceResult.getDevicetype()));
        // An empty battery value shows the unknown label; otherwise %% prints a literal percent
        // sign, so a battery of "80" ends in 80%.
        tvBattery.setText(TextUtils.isEmpty(deviceResult.getBattery()) ? "电量:未知" : String.format("电量:%s%%", deviceResult.getBattery()));
        // newShortCut selects DeviceUtil's new shortcut list and also switches the face entry in
        // onItemClick; when the argument is missing it reads as false.
        shortcutAdapter = new BraceletShortcutItemAdapter(getActivity(), getArguments().getBoolean("newShortCut") ? DeviceUtil.getNewSettingShortCut(deviceResult) : DeviceUtil.getSettingShortCut(deviceResult), true);
        gvFunction.setAdapter(shortcutAdapter);
        gvFunction.setOnItemClickListener(this);

        recordAdapter = new OpenDoorRecordsAdapter(records, deviceResult);
        // With no item animator, replacing the list redraws without item animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(recordAdapter));
        recyclerView.setAdapter(recordAdapter);
        recyclerView.setDefaultOnRefreshListener(this);
        // Load-more is off, so the whole list comes from one getRecords call per refresh.
        recyclerView.disableLoadmore();
        // Loads the records once at start, the same way a pull-to-refresh would.
        onRefresh();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new LockRecordPresenter();
    }

    @Override
    public void onRefresh() {
        // Without the checklogs permission no request is made; only the refresh spinner stops, and
        // the list stays as it was.
        if (DeviceUtil.havePermission(deviceResult, "checklogs")) {
            lockRecordPresenter.getRecords(deviceResult, null, null);
        } else {
            recyclerView.setRefreshing(false);
        }
    }

    @Override
    public void getOpenDoorRecords(ArrayList<LockRecordResult> openDoorList) {
        // A reply arriving after onDestroyView is ignored, because the views it would touch are
        // unbound.
        if (bind == null) {
            return;
        }
        recyclerView.setRefreshing(false);
        // Each record is stamped with this device's nickname before it is shown.
        for (LockRecordResult record : openDoorList) {
            record.setNickName(deviceResult.getNickname());
        }
        // Removing all old rows before inserting the new ones makes each refresh a full
        // replacement, so an empty result leaves the list empty.
        recordAdapter.removeAllInternal(records);
        recordAdapter.insertInternal(openDoorList, records);
    }

    @Override
    public void getWarningRecords(ArrayList<LockRecordResult> openWarningList) {
    }

    @Override
    public void getRecordsFail(String errorMsg) {
        if (bind == null) {
            return;
        }
        recyclerView.setRefreshing(false);
        MyToast.show(getActivity().getApplicationContext(), errorMsg, false);
    }

    @Override
    public void isAlert(boolean isAlert) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The entry's type string chooses the target screen. Every case that builds an intent
        // falls through to the shared extra_data and startActivity below.
        SettingResult item = (SettingResult) shortcutAdapter.getItem(position);
        Intent intent;
        switch (item.getType()) {
            case "5":
                BuryPoint.functionBuriedPoint(getContext(), deviceResult, "look_record");
                intent = new Intent(getActivity(), NbLockLogsNewActivity.class);
                break;
            case "9":
                // Types 9 to 12, and type 30 when newShortCut is set, all open
                // PasswordNewListActivity and differ only in the extra_data2 value.
                intent = passwordNewList("idcard");
                break;
            case "10":
                intent = passwordNewList("nfc");
                break;
            case "11":
                intent = passwordNewList("fingerprint");
                break;
            case "12":
                intent = passwordNewList("digital");
                break;
            case "8":
                BuryPoint.functionBuriedPoint(getContext(), deviceResult, "user_manager");
                intent = new Intent(getActivity(), PermissionUserListActivity.class);
                break;
            // Without newShortCut, type 30 opens PasswordListActivity instead and also sets face
            // as NetworkRecordlist's password type.
            case "30":
                if (getArguments().getBoolean("newShortCut")) {
                    intent = passwordNewList("face");
                    break;
                }
                intent = new Intent(getActivity(), PasswordListActivity.class);
                intent.putExtra("extra_data2", "face");
                NetworkRecordlist.getInstance().setPasswordType("face");
                break;
            case "31":
                intent = new Intent(getActivity(), P2PRCActivity.class);
                break;
            // Unknown types do nothing.
            default:
                return;
        }
        // Every opened screen receives the device, which is the stored copy when one was found.
        intent.putExtra("extra_data", deviceResult);
        startActivity(intent);
    }

    /** The credential list of the type, as the new NB lock page opens it. */
    private Intent passwordNewList(String type) {
        Intent intent = new Intent(getActivity(), PasswordNewListActivity.class);
        intent.putExtra("extra_data2", type);
        return intent;
    }

    @OnClick({R.id.ib_back, R.id.ib_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                getActivity().finish();
                break;
            case R.id.ib_setting:
                Intent intent = new Intent(getActivity(), DeviceSettingActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding and then nulling bind is what makes the record callbacks above skip their
        // work.
        bind.unbind();
        bind = null;
    }
}
