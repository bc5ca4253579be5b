/*
 * Activity for setting a meter's unit price. It takes the device from the intent, prefers the
 * stored database row with the same device id, and sets the screen title. When the add-price
 * button is pressed, it passes the entered text, the device id and the device type to
 * ElectricitymeterPresenter.setPrice. A successful reply hides the dialog and logs the result, and
 * a failure logs the message.
 */
package com.pelretra.belnevia.devices.electricitymeter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.pelretra.belnevia.devices.electricitymeter.contract.ElectricitymeterContract;
import com.pelretra.belnevia.devices.electricitymeter.presenter.ElectricitymeterPresenter;
import com.pelretra.log.LgUtil;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 设置单价
 */
public class UnitPriceActivity extends BaseActivity implements ElectricitymeterContract.View {
    public static final String TAG = "UnitPriceActivity";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ed_price)
    EditText edPrice;
    private DeviceResult deviceResult;
    /**
     * Set in initPresenter from the default presenter; it is null until onCreate reaches that
     * call.
     */
    private ElectricitymeterPresenter electricitymeterPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.electricitymeter_unit_price_layout, true,
                ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);

        // The extra must be present, because its device id is used for the lookup that follows.
        deviceResult = getIntent().getParcelableExtra("extra_data");

        DeviceResultDao deviceResultDao = DaoManager.getInstance().getDaoSession().getDeviceResultDao();
        QueryBuilder<DeviceResult> builder = deviceResultDao.queryBuilder();
        builder.where(DeviceResultDao.Properties.Deviceid.eq((deviceResult.getDeviceid())));
        DeviceResult unique = builder.unique();
        // The stored row replaces the intent copy when one exists; otherwise the intent copy is
        // kept, because the price button reads its id and type.
        if (unique != null) {
            deviceResult = unique;
        }

        LgUtil.d(TAG, "deviceResult  == " + new Gson().toJson(deviceResult));
        // The presenter is fetched before the button can be used, since the click handler calls it
        // without a null check.
        initPresenter();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // initPresenter casts the default presenter to ElectricitymeterPresenter, so this must
        // return that type.
        return (P) new ElectricitymeterPresenter();
    }

    private void initPresenter() {
        electricitymeterPresenter = (ElectricitymeterPresenter) getDefaultPresenter();
    }

    private void initView() {
        tvTitle.setText("设置单价");
    }


    @OnClick({R.id.ib_back, R.id.btn_add_price})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_add_price:
                // Only surrounding whitespace is stripped: "  3.5 " becomes "3.5". An empty field
                // sends "" because no validation happens here.
                String s = edPrice.getText().toString().trim();
                // The id and type come from the stored row when one was found, otherwise from the
                // intent copy. The last argument is passed as null.
                electricitymeterPresenter.setPrice(deviceResult.getDeviceid(), deviceResult.getDevicetype(),
                        s, null);
                break;
        }
    }

    /**
     * House-group callbacks from the shared contract need no handling on this screen.
     */
    @Override
    public void updateHouseGroupUserSuccess() {

    }

    @Override
    public void updateHouseGroupUserFail(String ms) {

    }

    @Override
    public void onSuccess() {
        // A successful price update only dismisses the dialog and logs; the screen stays open.
        hideDialog();
        LgUtil.d(TAG, "onSuccess  setPrice请求成功 ");
    }

    @Override
    public void onFail(String ms) {
        // A failure is written to the log.
        LgUtil.d(TAG, "onFail  setPrice请求失败 ms =" + ms);
    }
}
