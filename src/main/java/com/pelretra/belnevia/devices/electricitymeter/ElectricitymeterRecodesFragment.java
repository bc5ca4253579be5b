/*
 * Fragment for a water or electricity meter's detail screen. It resolves the device from saved
 * state or arguments, swaps in the stored database row with the same device id, and shows the
 * device nickname as the title. Its buttons open the settings and unit-price screens, passing the
 * device under "extra_data". It implements several view contracts; most of their callbacks only
 * hide the loading dialog, and LockRecordPresenter serves as its presenter.
 */
package com.pelretra.belnevia.devices.electricitymeter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.VApplication;
import com.pelretra.belnevia.adapter.BraceletShortcutItemAdapter;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.LockRecordResult;
import com.pelretra.belnevia.bean.result.SettingResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.DeviceResultDao;
import com.pelretra.belnevia.devices.DeviceSettingActivity;
import com.pelretra.belnevia.devices.devcontract.DeviceListContract;
import com.pelretra.belnevia.devices.devcontract.TempAuthContract;
import com.pelretra.belnevia.devices.lock.contract.LockRecordContract;
import com.pelretra.belnevia.devices.lock.presenter.LockRecordPresenter;
import com.pelretra.belnevia.devices.nblock.contract.NBOpenContract;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.IntentUtils;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.ScreenUtil;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;

/**
 * 水电表详情
 */
public class ElectricitymeterRecodesFragment extends BaseFragment implements LockRecordContract.View, SwipeRefreshLayout.OnRefreshListener, DeviceListContract.View, TempAuthContract.View, AdapterView.OnItemClickListener, NBOpenContract.View {

    private static final String TAG = "ElectricitymeterRecodesFragment";
    /**
     * These views are bound by ButterKnife in onCreateView and stay valid only until unbind in
     * onDestroyView.
     */
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_power)
    TextView tvPower;
    @BindView(R.id.tv_unit_price)
    TextView tvUnitPrice;
    @BindView(R.id.tv_consume_power)
    TextView tvConsumePower;
    @BindView(R.id.tv_current)
    TextView tvCurrent;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private DeviceResult deviceResult;
    /**
     * Set in onCreateView and released in onDestroyView, so those two calls must come in pairs.
     */
    Unbinder bind;
    private BraceletShortcutItemAdapter recordAdapter;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout parameters are not resolved
        // against the container.
        View inflate = inflater.inflate(R.layout.electricitymeter_records_layout_aty, null);
        bind = ButterKnife.bind(this, inflate);
        // On API 19 and up, top padding of the status bar height keeps the content below the
        // status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            inflate.setPadding(0, ScreenUtil.getStatusHeight(getActivity()), 0, 0);
        }
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The device is read from saved state first and from the arguments second, both under
        // "extra_data". With neither, the method returns before the title is filled or the
        // presenter is set up.
        if (savedInstanceState != null) {
            deviceResult = savedInstanceState.getParcelable("extra_data");
        }
        if (deviceResult == null && getArguments() != null) {
            deviceResult = getArguments().getParcelable("extra_data");
        }
        if(deviceResult == null){
            return;
        }

        DeviceResultDao deviceResultDao = DaoManager.getInstance().getDaoSession().getDeviceResultDao();
        QueryBuilder<DeviceResult> builder = deviceResultDao.queryBuilder();
        // The passed object supplies the device id; the local database row replaces it when one exists.
        // greenDAO's unique() returns null when no row matches, and the passed object is then kept.
        builder.where(DeviceResultDao.Properties.Deviceid.eq((deviceResult.getDeviceid())));
        DeviceResult localResult = builder.unique();
        if (localResult != null) {
            deviceResult = localResult;
        }

        LgUtil.d(TAG, "onActivityCreated");
        LgUtil.d(TAG, "deviceresult  == " + new Gson().toJson(deviceResult));
        // initView needs a non-null deviceResult, which the early return above guarantees.
        initView();
        initPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings; bind comes from onCreateView, so that must have run
        // first.
        bind.unbind();
    }

    private void initPresenter() {

    }

    private void initView() {
        LgUtil.d(TAG, "getNickname  == " + deviceResult.getNickname());
        // Only the title is filled from the device; the other bound text views are not set here.
        tvTitle.setText(deviceResult.getNickname());
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // Unchecked cast: the caller receives a LockRecordPresenter typed as whatever P it
        // requests.
        return (P) new LockRecordPresenter();
    }

    @OnClick({R.id.ib_back, R.id.ib_setting, R.id.tv_unit_price})
    public void onViewClicked(View view) {
        // Back finishes the host activity. Settings and unit price each launch a screen that
        // receives the current deviceResult under "extra_data".
        switch (view.getId()) {
            case R.id.ib_back:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.ib_setting:
                // Without an attached activity there is no context for the intent, so the click is
                // ignored.
                if (getActivity() == null) return;
                Intent intent1 = new Intent(getActivity(), DeviceSettingActivity.class);
                intent1.putExtra("extra_data", deviceResult);
                startActivity(intent1);
                break;
            case R.id.tv_unit_price:
                // UnitPriceActivity reads this extra and looks up the stored row by its device id.
                Intent intent = new Intent(getActivity(), UnitPriceActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void getRecordsFail(String msg) {
        hideDialog();
        // Uses the application context, so showing the toast does not depend on the fragment's own
        // context.
        MyToast.show(VApplication.getInstance(), msg, false);
    }

    @Override
    public void getOpenDoorRecords(ArrayList<LockRecordResult> datas) {
        hideDialog();
    }

    @Override
    public void getWarningRecords(ArrayList<LockRecordResult> datas) {
        hideDialog();
    }

    @Override
    public void isAlert(boolean alert) {

    }

    @Override
    public void onRefresh() {

    }

    void callPolice() {
        // Dials the number DeviceUtil returns for this device's type.
        IntentUtils.goCall(getActivity(), DeviceUtil.getCallPolicePhone(deviceResult.getDevicetype()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void callDenied() {
        // Shows a toast asking the user to allow the phone-call permission; the never-ask-again
        // case shows the same text.
        MyToast.show(VApplication.getInstance(), "请允许拨打电话权限", false);
    }

    void callDeniedNever() {
        MyToast.show(VApplication.getInstance(), "请允许拨打电话权限", false);
    }

    @Override
    public void getDeviceListSuccess(ArrayList datas) {

    }

    @Override
    public void getDeviceListFail(String msg) {

    }

    @Override
    public void getDeviceSuccess(DeviceResult result) {
        hideDialog();
        // Replaces the held device, so later settings and unit-price launches pass the new object,
        // but the title is not redrawn.
        deviceResult = result;
        LgUtil.d(TAG, "result  == " + new Gson().toJson(result));
        deviceResult.getLastlogin();

    }

    @Override
    public void getDeviceFail(String msg) {
        hideDialog();
    }

    @Override
    public void tempAuthState(boolean s) {
        hideDialog();
        // A false state shows a toast saying the lock is bound to a listing and the tenant must
        // grant authorization; true only hides the dialog.
        if (s) {

        } else {
            MyToast.show(VApplication.getInstance(), "此门锁已绑定房源,请联系租户授权", false);
        }
    }

    @Override
    public void tempAuthtoLandlord(boolean s) {

    }

    private void operateItem(String function) {
        switch (function) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item is cast to SettingResult, and its type string selects the action in
        // operateItem.
        SettingResult item = (SettingResult) recordAdapter.getItem(position);
        operateItem(item.getType());
    }

    @Override
    public void remoteOpenSuccess() {
        // Remote-open results only dismiss the loading dialog.
        hideDialog();
    }

    @Override
    public void remoteOpenFail(String fail) {
        hideDialog();
    }
}
