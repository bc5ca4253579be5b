/*
 * Activity for a meter's recharge screen. It takes the device from the launching intent under
 * "extra_data" and then replaces it with the result of a local database query on that device's id.
 * Its view work is limited to setting the title and finishing on the back button, and
 * PermissionGroupPresenter is its default presenter.
 */
package com.pelretra.belnevia.devices.electricitymeter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.DeviceResultDao;
import com.pelretra.belnevia.permission.presenter.PermissionGroupPresenter;
import com.pelretra.log.LgUtil;

import org.greenrobot.greendao.query.QueryBuilder;

public class RechargeActivity extends BaseActivity {
    public static final String TAG = "RechargeActivity";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Assigned in onCreate, first from the intent and then from the database query.
     */
    private DeviceResult deviceResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.electricitymeter_recharge_layout_aty, true,
                ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);

        // The intent must carry this extra, since its device id is read two lines below.
        deviceResult = getIntent().getParcelableExtra("extra_data");

        LgUtil.d(TAG, "onCreate");
        LgUtil.d(TAG, "deviceResult ==" + new Gson().toJson(deviceResult));

        DeviceResultDao deviceResultDao = DaoManager.getInstance().getDaoSession().getDeviceResultDao();
        QueryBuilder<DeviceResult> builder = deviceResultDao.queryBuilder();
        // The match is on device id only, and greenDAO's unique() yields the single matching row
        // or null.
        builder.where(DeviceResultDao.Properties.Deviceid.eq(deviceResult.getDeviceid()));
        DeviceResult unique = builder.unique();

        LgUtil.d(TAG, "unique ==" + new Gson().toJson(unique));
        deviceResult = unique;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // Unchecked cast of a PermissionGroupPresenter to the requested presenter type.
        return (P) new PermissionGroupPresenter();
    }

    private void initView() {
        // The title reads "充值", meaning recharge.
        tvTitle.setText("充值");
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked(View view) {
        // Only the back button is bound, and it finishes the activity.
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }
}
