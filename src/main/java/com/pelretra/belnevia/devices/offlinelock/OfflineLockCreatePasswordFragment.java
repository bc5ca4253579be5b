/*
 * Lets the user choose how long and how many times an offline lock password may be used, asks a
 * presenter to create it, then shows and shares the result. onActivityCreated finds the device
 * from saved state, then from the arguments, and then swaps in the stored database row with the
 * same deviceid. It reads the password limit and sets up the views before fetching the presenter.
 * The duration and count popups write into edTypeHours and the times field. The create button
 * parses that text into hours and a type and calls presenter.getPassword. The onSuccess and onFail
 * callbacks close the loading dialog, and onSuccess keeps the record that sharing needs. Device
 * models containing "RCWFT" skip both popups and use fixed values.
 */
package com.pelretra.belnevia.devices.offlinelock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.OfflineLockRecordResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.DeviceResultDao;
import com.pelretra.belnevia.devices.DeviceSettingActivity;
import com.pelretra.belnevia.devices.offlinelock.contract.CreateKeyContract;
import com.pelretra.belnevia.devices.offlinelock.presenter.CreateKeyPresenter;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.log.LgUtil;

/**
 * Acts as the view side of CreateKeyContract, so the presenter reports back through onSuccess and
 * onFail.
 */
public class OfflineLockCreatePasswordFragment extends BaseFragment implements CreateKeyContract.View {

    @BindView(R.id.iv_type_name)
    ImageView ivTypeName;
    @BindView(R.id.tv_type_name)
    TextView tvTypeName;
    @BindView(R.id.ed_type_hours)
    TextView edTypeHours;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.btn_create_pwd)
    Button btnCreatePwd;
    @BindView(R.id.tv_password)
    TextView tvPassword;
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ib_record)
    ImageButton ibRecords;
    @BindView(R.id.iv_sensor_status)
    ImageView ivSensorStatus;
    @BindView(R.id.ll_status)
    LinearLayout llStatus;
    @BindView(R.id.ib_add)
    ImageButton ibAdd;
    @BindView(R.id.device_name)
    TextView deviceName;
    @BindView(R.id.ib_share)
    ImageButton ibShare;
    @BindView(R.id.imageView9)
    ImageView imageView9;
    @BindView(R.id.clParent)
    ConstraintLayout clParent;

    Unbinder bind;

    private CreateKeyPresenter presenter;
    private DeviceResult deviceResult;
    /**
     * Use count sent with each request. It is 0 when "无限次" is chosen or for "RCWFT" models, and
     * stays 0 until a count is picked.
     */
    private int times;
    /**
     * Password limit taken from the resolved device. A null value, "1" or any other value decides
     * which ranges showTimes and showHours offer.
     */
    private String offlinepasswordlimit;

    /**
     * The last password created. It is null until onSuccess runs, and the share button checks it
     * before opening the share popup.
     */
    private OfflineLockRecordResult record;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offlinelock_create_password_layout_aty, null);
        // The Unbinder is kept so that onDestroyView can release the bound views.
        bind = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved state is checked first, and the fragment arguments only when it yields no device.
        if (savedInstanceState != null) {
            deviceResult = savedInstanceState.getParcelable("extra_data");
        }

        if (deviceResult == null) {
            if (getArguments() != null) {
                deviceResult = getArguments().getParcelable("extra_data");
            }
        }
        // Without a device the fragment returns early. The presenter then stays null and the views
        // keep their layout defaults.
        if (deviceResult == null) {
            return;
        }

        // The passed-in object is replaced by the stored row with the same deviceid when one
        // exists. Fields such as the password limit and permissions then come from the database
        // copy; without a stored row the passed-in object is kept.
        DeviceResult deviceResultDaoUnique = DaoManager.getInstance().getDaoSession().getDeviceResultDao().queryBuilder().where(DeviceResultDao.Properties
                .Deviceid.eq(deviceResult.getDeviceid())).unique();
        if (deviceResultDaoUnique != null) {
            deviceResult = deviceResultDaoUnique;
        }


        offlinepasswordlimit = deviceResult.getOfflinepasswordlimit();

        LgUtil.d("OfflineLockCreatePasswordFragment ", "offlinepasswordlimit==" + offlinepasswordlimit);

        // initView runs before initPresenter, and both depend on deviceResult being non-null at
        // this point.
        initView();
        initPresenter();
    }

    private void initPresenter() {
        presenter = (CreateKeyPresenter) getDefaultPresenter();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bind.unbind();
    }

    private void initView() {
        boolean showBack = false;
        boolean isHome = false;
        // Both flags are false when there are no arguments at all. When arguments exist but a key
        // is missing, that flag defaults to true.
        if (getArguments() != null) {
            showBack = getArguments().getBoolean("showBack", true);
            isHome = getArguments().getBoolean("isHome", true);
        }
        if (showBack) {
            ibBack.setVisibility(View.VISIBLE);
        } else {
            ibBack.setVisibility(View.GONE);
        }
        // On the home screen only the records button is hidden. Elsewhere the status row and the
        // add button are hidden instead.
        if (isHome) {
            ibRecords.setVisibility(View.GONE);
        } else {
            llStatus.setVisibility(View.GONE);
            ibAdd.setVisibility(View.GONE);
        }
        // The share button stays hidden until onSuccess has a password to share.
        ibShare.setVisibility(View.GONE);

        tvTitle.setText(deviceResult.getNickname());

        // For these models the duration and count are fixed here, because the cl_input and
        // cl_select_type clicks never open their popups for them.
        if (deviceResult.getDevicemodel().contains("RCWFT")) {
            edTypeHours.setText("15分钟");
            tvType.setText("无限次");

            times = 0;
        }
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new CreateKeyPresenter();
    }

    @OnClick({R.id.ib_back, R.id.btn_create_pwd, R.id.ib_add, R.id.cl_input, R.id.cl_select_type, R.id.ib_record, R.id.ib_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_add:
                Intent intent = new Intent(getActivity(), DeviceSettingActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
            case R.id.ib_back:
                getActivity().finish();
                break;
            case R.id.ib_record:

                Intent intent2 = new Intent(getActivity(), OfflineLockPasswordRecordActivity.class);
                intent2.putExtra("extra_data", deviceResult);
                startActivity(intent2);

                break;

            case R.id.btn_create_pwd:

                // The permission check runs before any input is read, so a user without it never
                // starts a request.
                if (!DeviceUtil.havePermission(deviceResult, "getofflinelockpassword")) {
                    MyToast.show(getActivity(), "您无此权限", false);
                    return;
                }

                String hours = edTypeHours.getText().toString();
                // These defaults are what an "RCWFT" model sends, because its branch below keeps
                // them unchanged.
                int hoursTime = 5;
                String passwordType = "1"; //默认使用小时

                if (deviceResult.getDevicemodel().contains("RCWFT")) {
                    hoursTime = 5;
                    passwordType = "1"; //默认使用小时
                } else {
                    // The duration text must end with the day unit "天" or the hour unit "小时". The
                    // part before the unit must be a whole number for parseInt.
                    if (TextUtils.isEmpty(hours) || (!hours.endsWith("天") && !hours.endsWith("小时"))) {
                        MyToast.show(getActivity(), "请选择正确的时间", false);
                        return;
                    }

                    // Days become hours with type "0", so "3天" gives 72 and "0". Hours stay as
                    // they are with type "1", so "6小时" gives 6 and "1".
                    if (hours.endsWith("天")) {
                        hours = hours.replace("天", "");//去掉单位
                        hoursTime = Integer.parseInt(hours) * 24;   //小时
                        passwordType = "0";
                    } else {
                        hours = hours.replace("小时", "");//去掉单位
                        hoursTime = Integer.parseInt(hours); //小时
                        passwordType = "1";
                    }
                }

                // The dialog opened here is closed by onSuccess or onFail when the presenter
                // answers.
                showDialog();
                // The use count and hours go as strings, so times 0 and "5小时" send "0" and "5"
                // along with type "1".
                presenter.getPassword("1", times + "", hoursTime + "", passwordType, deviceResult);

                // The NetworkRecordlist flag is set to match the device model for every request,
                // after the request has been started.
                if (deviceResult.getDevicemodel().contains("RCWFT")) {
                    NetworkRecordlist.getInstance().setTY(true);
                } else {
                    NetworkRecordlist.getInstance().setTY(false);
                }


                break;
            case R.id.cl_input:


                if (!deviceResult.getDevicemodel().contains("RCWFT")) {
                    showHours();


                }
                break;
            case R.id.cl_select_type:
                if (!deviceResult.getDevicemodel().contains("RCWFT")) {
                    showTimes();


                }
                break;
            case R.id.ib_share:

                // Sharing needs a created password, so until onSuccess has run the user only sees
                // a prompt.
                if (record == null) {
                    MyToast.show(getActivity().getApplicationContext(), "请生成密钥后再分享", false);
                    return;
                }

                showShare(record);
                break;
        }

    }

    private void showShare(OfflineLockRecordResult record) {

        // Sharing needs its own permission, separate from the one for creating a password.
        if (!DeviceUtil.havePermission(deviceResult, "sharepassword")) {
            MyToast.show(getActivity(), "您无此权限", false);
            return;
        }

        SharePasswordPopupWindow phoneSelectPopupWindow = new SharePasswordPopupWindow(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, record);
        phoneSelectPopupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);



    }

    @Override
    public void onSuccess(OfflineLockRecordResult records) {
        hideDialog();

        record = records;

        ibShare.setVisibility(View.VISIBLE);

        tvPassword.setText(records.getPassword());

    }

    @Override
    public void onFail() {
        hideDialog();
        MyToast.show(getActivity(), "请求失败，请重试", false);
    }

    void showTimes() {
        TimesSelectPopupWindow phoneSelectPopupWindow = null;
        // The value given to the popup depends on the limit. A null limit gives 25 and "1" gives
        // 10. Any other limit gives 25, or 0 for an "RCWFT" model.
        if (offlinepasswordlimit == null) {
            phoneSelectPopupWindow = new TimesSelectPopupWindow(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 25);
        } else if (offlinepasswordlimit.equals("1")) {
            phoneSelectPopupWindow = new TimesSelectPopupWindow(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 10);
        } else {
            if (deviceResult.getDevicemodel().contains("RCWFT")) {
                phoneSelectPopupWindow = new TimesSelectPopupWindow(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
            } else {
                phoneSelectPopupWindow = new TimesSelectPopupWindow(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 25);
            }
        }

        phoneSelectPopupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        phoneSelectPopupWindow.addOnPhoneSelect(new TimesSelectPopupWindow.OnItemSelect() {
            @Override
            public void select(String times) {
                tvType.setText(times);
                // The picked label is shown as it is and converted to the count that gets sent.
                // "无限次" becomes 0 and "5次" becomes 5.
                if ("无限次".equals(times)) {
                    OfflineLockCreatePasswordFragment.this.times = 0;
                } else {
                    OfflineLockCreatePasswordFragment.this.times = Integer.parseInt(times.replace("次", ""));
                }
            }
        });
    }

    private void showHours() {

        HoursSelectPopup phoneSelectPopupWindow = null;
        // A limit of "1" gives the popup 1, while a null limit or any other value gives 0.
        if (offlinepasswordlimit == null) {
            phoneSelectPopupWindow = new HoursSelectPopup(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        } else if (offlinepasswordlimit.equals("1")) {
            phoneSelectPopupWindow = new HoursSelectPopup(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        } else {
            phoneSelectPopupWindow = new HoursSelectPopup(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        }

        phoneSelectPopupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        phoneSelectPopupWindow.setOnTimeSelect(new HoursSelectPopup.OnTimeSelect() {

            @Override
            public void onTimeSelect(String times) {
                LgUtil.d("OfflineLockCreatePasswordFragment", "showHours()=" + times);

                // Only the label is stored. The create button parses it into hours and a type
                // later.
                edTypeHours.setText(times);
            }
        });
    }

}
