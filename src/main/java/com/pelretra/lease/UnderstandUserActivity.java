/*
 * Collects a new user's role, gender and birthday once, then goes to the home screen. Clicks on
 * the radio buttons only update the userType and genderType fields. The complete button reads
 * those fields and the embedded date picker together. It sends gender with the push registration
 * id to the server and saves the role and birthday on the device. The picker is built and embedded
 * in onCreate, so it exists before any click is handled.
 */
package com.pelretra.lease;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.picker.DatePicker;
import cn.jpush.android.api.JPushInterface;

import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.VApplication;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.UserResult;
import com.pelretra.belnevia.common.model.CommonPersonalPresenter;
import com.pelretra.belnevia.utils.IntentUtils;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.utils.DateUtil;

public class UnderstandUserActivity extends BaseActivity {

    @BindView(R.id.fl_birthday)
    FrameLayout flBirthday;
    @BindView(R.id.rb_new_tenant)
    RadioButton rb_new_tenant;
    @BindView(R.id.text_new_tenant)
    TextView text_new_tenant;

    private DatePicker picker;
    /**
     * Saved on the device as-is on completion; stays "1" unless a role button is clicked.
     */
    private String userType = "1";//0：房客  1：房东 2：新房客
    /**
     * Defaults to "男" if no gender button is clicked; it is the only choice made here that reaches
     * the server.
     */
    private String genderType = "男";
    private CommonPersonalPresenter mCommonPersonalPresenter;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new CommonPersonalPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.understand_user_layout_aty, true, ContextCompat.getColor(this, com.pelretra.base.R.color.color_title_bar));
        ButterKnife.bind(this);
        // Building the picker here keeps picker non-null by the time btn_complete reads its
        // selection.
        flBirthday.addView(onLinkagePicker());
        mCommonPersonalPresenter = (CommonPersonalPresenter) getDefaultPresenter();
        //需求标记点：只有在开发环境下，才允许直接登录新房客
        if ("release".equals("debug")) {
            rb_new_tenant.setVisibility(View.VISIBLE);
            text_new_tenant.setVisibility(View.VISIBLE);
        } else {
            // With these two differing literals, this branch is the one that runs, hiding the
            // new-tenant option so the buttons can only set userType to "0" or "1".
            rb_new_tenant.setVisibility(View.GONE);
            text_new_tenant.setVisibility(View.GONE);
        }

    }

    /**
     * 生日日期选择器
     */
    private View onLinkagePicker() {
        // Reuses an existing picker, so a repeated call only reapplies the settings below.
        if (picker == null) {
            picker = new DatePicker(this);
        }
        // 设置对话框不显示在头部
        picker.setActionButtonTop(false);
        // 设置边界(开始年月日)-(结束年月日)
        picker.setDateRangeStart(1949, 1, 1);
        // 设置边界(开始年月日)-(结束年月日)
        picker.setDateRangeEnd(DateUtil.getNowYear(), DateUtil.getNowMonth(), DateUtil.getNowDay());
        // 设置选中项
        picker.setSelectedItem(DateUtil.getNowYear(), DateUtil.getNowMonth(), DateUtil.getNowDay(), DateUtil.getNowHour() == 0 ? 1 : DateUtil.getNowHour(), DateUtil.getNowMinute() == 0 ? 1 : DateUtil.getNowMinute());
        // 是否支持联动
        picker.setCanLinkage(true);
        //设置列按权重分配宽度
        picker.setWeightEnable(true);
        //设置不显示分隔线
        LineConfig config = new LineConfig();
        config.setVisible(false);
        picker.setLineConfig(config);
        // 设置标签
        picker.setLabel("年", "月", "日");
        // Returns the picker's content view, which onCreate adds inside flBirthday.
        return picker.getContentView();
    }

    @OnClick({R.id.btn_complete, R.id.rb_landlord, R.id.rb_tenant, R.id.rb_man, R.id.rb_woman, R.id.rb_new_tenant})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_complete:
                final String selectedYear = picker.getSelectedYear();
                final String selectedMonth = picker.getSelectedMonth();
                final String selectedDay = picker.getSelectedDay();
                // Only gender and the registration id are set on this object; role and birthday
                // stay on the device.
                UserResult mUserResult = new UserResult();
                mUserResult.setGender(genderType);
                String jpush = JPushInterface.getRegistrationID(VApplication.getInstance());
                mUserResult.setRegisteredid(jpush);
                // The update runs through the presenter and is not awaited, so the role and
                // birthday are saved and the screen moves home even if the server call later
                // fails.
                doUpdate(mUserResult);
                UserUtil.saveUserType(userType);
                // The picker strings are joined as returned, e.g. "1990", "05" and "03" give
                // "1990-05-03".
                UserUtil.saveUserBirthday(selectedYear + "-" + selectedMonth + "-" + selectedDay);
                IntentUtils.goHome(this);
                // Finishing removes this screen, so Back from home does not return to it.
                finish();
                break;
            case R.id.rb_man:
                genderType = "男";
                break;
            case R.id.rb_woman:
                genderType = "女";
                break;
            case R.id.rb_landlord:
                userType = "1";

                break;
            case R.id.rb_tenant:
                userType = "0";

                break;
            case R.id.rb_new_tenant:
                userType = "2";
                break;
        }
    }

    private void doUpdate(UserResult user) {
        mCommonPersonalPresenter.updateUserInfo(user, new CallBackListener<String>() {
            // Success, error and completion do nothing; only a fail message reaches the user.
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onFail(String fail) {
                // Uses the application context because the activity finishes right after starting
                // the update.
                MyToast.show(getApplicationContext(), fail, false);
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
