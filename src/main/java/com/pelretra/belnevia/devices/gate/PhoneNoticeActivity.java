/*
 * Adds one phone number to a gate's notice list. The add button strips spaces from the input and
 * checks it with MatcherUtil.matcherPhoneNumber; only then does it call addPhoneNotice, which
 * posts an OperateParams with the device id, type and number. A progress dialog covers the
 * request, and the Retrofit callback hides it on every path. Success closes the screen, while an
 * HTTP error or a network failure leaves it open so the number can be sent again.
 */
package com.pelretra.belnevia.devices.gate;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.SuccessResult;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.utils.MatcherUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 电话通知: adds a phone number that the gate notifies (operate "addphonenotice").
 */
public class PhoneNoticeActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ed_phone)
    EditText edPhone;
    /**
     * Device from the extra_data intent extra; every request reads its id and type, so the
     * launcher must supply it.
     */
    private DeviceResult deviceResult;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_notice_layout_aty, true);
        ButterKnife.bind(this);
        deviceResult = getIntent().getParcelableExtra("extra_data");
        tvTitle.setText("电话通知");
    }

    @OnClick({R.id.ib_back, R.id.btn_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_add:
                // Spaces are removed before the check, so a number typed as "138 0000 0000" is
                // validated and sent as one run of digits.
                String phone = edPhone.getText().toString().replace(" ", "");
                if (!MatcherUtil.matcherPhoneNumber(phone)) {
                    MyToast.show(getApplicationContext(), "请输入正确的手机号", false);
                    return;
                }
                addPhoneNotice(phone);
                break;
        }
    }

    private void addPhoneNotice(String phone) {
        OperateParams params = new OperateParams();
        params.setDeviceid(deviceResult.getDeviceid());
        params.setType(deviceResult.getDevicetype());
        params.setOperate("addphonenotice");
        params.setPhonenumber(phone);
        showDialog();
        NetworkRequest.getMainInstance().addPhoneNotice(UserUtil.getRCToken(), params).enqueue(new Callback<SuccessResult>() {
            @Override
            public void onResponse(Call<SuccessResult> call, Response<SuccessResult> response) {
                hideDialog();
                // isSuccessful only looks at the HTTP status; the SuccessResult body is not read.
                if (response.isSuccessful()) {
                    MyToast.show(getApplicationContext(), "添加成功", false);
                    finish();
                } else {
                    MyToast.show(getApplicationContext(), "添加失败", false);
                }
            }

            @Override
            public void onFailure(Call<SuccessResult> call, Throwable t) {
                // Reached when no HTTP response came back at all, as opposed to the error status
                // handled above.
                hideDialog();
                MyToast.show(getApplicationContext(), "连接服务器失败", false);
            }
        });
    }
}
