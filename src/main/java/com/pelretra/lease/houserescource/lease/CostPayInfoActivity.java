/*
 * Shows one rent or deposit record and can start payment for it. onCreate reads the record from
 * the intent: a RentalResult object, or for deposits a DepositResult JSON string. It fills in the
 * house, term, amount and paid state, and shows the pay button only for an unpaid order with an id
 * when the screen isn't view-only. Tapping pay asks RentalPresenter to create a payment order, and
 * payOrderSuccess or payOrderFail updates the state.
 */
package com.pelretra.lease.houserescource.lease;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DepositResult;
import com.pelretra.belnevia.bean.result.LeaseResult;
import com.pelretra.belnevia.bean.result.PayOrderResult;
import com.pelretra.belnevia.bean.result.RentalResult;
import com.pelretra.custom_view.MyToast;
import com.pelretra.lease.houserescource.lease.contract.RentalContract;
import com.pelretra.lease.houserescource.lease.presenter.RentalPresenter;

import java.io.Serializable;
import java.util.Locale;

/**
 * 费用详情与缴费。extra_data 为费用记录：租金为 RentalResult，押金为 DepositResult 的 JSON；
 * extra_data2 为种类（0 租金，1 押金）；extra_data3 为 true 时只查看。缴费向 v1/pay 下单，订单状态由支付服务答复
 */
public class CostPayInfoActivity extends BaseActivity implements RentalContract.PayView {
    /**
     * Values of extra_data2; any value other than TYPE_DEPOSIT is handled as rent.
     */
    public static final int TYPE_RENT = 0;
    public static final int TYPE_DEPOSIT = 1;

    @BindView(com.pelretra.base.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_pay_house)
    TextView tvPayHouse;
    @BindView(R.id.tv_pay_term)
    TextView tvPayTerm;
    @BindView(R.id.tv_pay_amount)
    TextView tvPayAmount;
    @BindView(R.id.tv_pay_status)
    TextView tvPayStatus;
    @BindView(R.id.btn_pay)
    Button btnPay;

    private int type;
    /**
     * The record's id, used as the order id for payOrder; it stays null if the record isn't
     * recognized.
     */
    private String orderId;
    private RentalPresenter rentalPresenter;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new RentalPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cost_pay_info_layout_aty, true, ContextCompat.getColor(this, com.pelretra.base.R.color.color_title_bar));
        ButterKnife.bind(this);
        rentalPresenter = getDefaultPresenter();
        type = getIntent().getIntExtra("extra_data2", TYPE_RENT);
        // Defaults to true, so a caller that leaves out extra_data3 gets a view-only screen with
        // no pay button.
        boolean look = getIntent().getBooleanExtra("extra_data3", true);
        tvTitle.setText(type == TYPE_DEPOSIT ? "押金详情" : "租金详情");
        Serializable record = getIntent().getSerializableExtra("extra_data");
        // Starts at 1 (paid), so an unrecognized record shows "已缴" and never offers payment.
        int status = 1;
        // A RentalResult is accepted whatever the type extra says; a JSON string is parsed only
        // when the type is deposit.
        if (record instanceof RentalResult) {
            RentalResult rental = (RentalResult) record;
            orderId = rental.get_id();
            status = rental.getStatus();
            show(rental.getPropertylistingname(), rental.getStart(), rental.getEnd(), rental.getFee());
        } else if (type == TYPE_DEPOSIT && record instanceof String) {
            DepositResult deposit = new Gson().fromJson((String) record, DepositResult.class);
            LeaseResult lease = deposit.getLease();
            orderId = deposit.get_id();
            status = deposit.getStatus();
            if (lease != null) {
                // With no lease, the house, term and amount text views keep their layout defaults.
                show(lease.getPropertylistinginfo() == null ? "" : lease.getPropertylistinginfo().getName(), lease.getStart(), lease.getEnd(), lease.getDeposit());
            }
        }
        showStatus(status);
        // 没有可缴的订单时不显示缴费
        btnPay.setVisibility(!look && status == 0 && !TextUtils.isEmpty(orderId) ? View.VISIBLE : View.GONE);
    }

    private void show(String house, String start, String end, int amount) {
        tvPayHouse.setText(house);
        tvPayTerm.setText(String.format(Locale.CHINA, "租期：%s至%s", start, end));
        // The amount is divided by 100; for example, 150000 shows as "¥ 1500.00".
        tvPayAmount.setText(String.format(Locale.CHINA, "¥ %.2f", amount / 100f));
    }

    private void showStatus(int status) {
        tvPayStatus.setText(status == 0 ? "未缴" : "已缴");
    }

    @OnClick({R.id.ib_back, R.id.btn_pay})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ib_back) {
            finish();
        } else {
            showDialog();
            // The order kind sent is "deposit" or "rent"; the progress dialog stays up until
            // payOrderSuccess or payOrderFail hides it.
            rentalPresenter.payOrder(type == TYPE_DEPOSIT ? "deposit" : "rent", orderId);
        }
    }

    @Override
    public void payOrderSuccess(PayOrderResult result) {
        hideDialog();
        // Only the status "paid" counts as done. Any other status shows unpaid and leaves the pay
        // button visible so the user can try again.
        if ("paid".equals(result.getStatus())) {
            showStatus(1);
            btnPay.setVisibility(View.GONE);
            MyToast.show(getApplicationContext(), "缴费成功", true);
        } else {
            showStatus(0);
            MyToast.show(getApplicationContext(), "支付未完成", false);
        }
    }

    @Override
    public void payOrderFail(String fail) {
        hideDialog();
        MyToast.show(getApplicationContext(), fail, false);
    }
}
