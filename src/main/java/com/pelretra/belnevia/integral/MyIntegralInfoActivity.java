/*
 * Shows the user's points and withdrawable amount. onCreate binds the views, sets the title and
 * asks an IntegralPresenter for the points info, which returns through getIntegralInfoSuccess or
 * getIntegralInfoFail. The back button finishes the screen, and the other bound entry opens the
 * withdrawal records. This screen only asks for points info, so the remaining view callbacks stay
 * empty.
 */
package com.pelretra.belnevia.integral;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.IntegralInfoResult;
import com.pelretra.belnevia.bean.result.WithDrawalInfoResult;
import com.pelretra.belnevia.bean.result.WithdrawRecordResult;
import com.pelretra.belnevia.integral.contract.IntegralContract;
import com.pelretra.belnevia.integral.presenter.IntegralPresenter;
import com.pelretra.custom_view.MyToast;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 我的积分：积分（绑定积分 + 虚拟积分）和可提现金额（分转元），可查看收支记录
 */
public class MyIntegralInfoActivity extends BaseActivity implements IntegralContract.View {
    @BindView(com.pelretra.base.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.tv_money)
    TextView tvMoney;

    /**
     * The base class builds the presenter from this method, and onCreate later casts
     * getDefaultPresenter back to IntegralPresenter, so the two types must stay the same.
     */
    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new IntegralPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_integral_info_layout_aty, true, ContextCompat.getColor(this, com.pelretra.base.R.color.color_title_bar));
        // Binding must happen after setContentView and before tvTitle is used, or the bound fields
        // would still be null.
        ButterKnife.bind(this);
        tvTitle.setText("我的积分");
        ((IntegralPresenter) getDefaultPresenter()).getIntegralInfo();
    }

    /**
     * Only two ids are bound here, so any click that is not ib_back comes from
     * cl_withdraw_records.
     */
    @OnClick({R.id.ib_back, R.id.cl_withdraw_records})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ib_back) {
            finish();
        } else {
            startActivity(new Intent(this, WithdrawRecordsActivity.class));
        }
    }

    @Override
    public void getIntegralInfoSuccess(IntegralInfoResult integralInfoResult) {
        // The shown points are the sum of bound and virtual points; for example, 120 + 30 shows
        // 150.
        tvIntegral.setText(String.valueOf(integralInfoResult.getBindintegral() + integralInfoResult.getVirtualintegral()));
        // The virtual amount is in fen and is divided by 100f to give yuan with two decimals, so
        // 1234 shows 12.34. Locale.CHINA keeps the decimal separator a dot.
        tvMoney.setText(String.format(Locale.CHINA, "%.2f", integralInfoResult.getVirtualamount() / 100f));
    }

    @Override
    public void getIntegralInfoFail(String fail) {
        // The failure text from the presenter is shown as is, using the application context.
        MyToast.show(getApplicationContext(), fail, false);
    }

    /**
     * This screen never requests an openid, withdrawal info, a modification, a withdrawal or
     * records, so these callbacks do nothing.
     */
    @Override
    public void getIntegralOpenIdSuccess(String openId) {
    }

    @Override
    public void getIntegralOpenIdFail(String fail) {
    }

    @Override
    public void getWithdrawalInfoSuccess(WithDrawalInfoResult withDrawalInfoResult) {
    }

    @Override
    public void getWithdrawalInfoFail(String fail) {
    }

    @Override
    public void modifyWithdrawalSuccess() {
    }

    @Override
    public void modifyWithdrawalFail(String fail) {
    }

    @Override
    public void withdrawSuccess(String string) {
    }

    @Override
    public void withdrawFail(String fail) {
    }

    @Override
    public void getWithdrawRecordsSuccess(ArrayList<WithdrawRecordResult> records) {
    }

    @Override
    public void getWithdrawRecordsFail(String fail) {
    }
}
