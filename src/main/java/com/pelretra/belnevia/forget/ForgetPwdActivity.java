/*
 * Checks input on the page before calling ForgetPresenter, and shows what the presenter reports
 * back through the View callbacks. Requesting a code checks only the phone number. Submitting
 * checks the phone, then the code, then the password length. It stops at the first failing field,
 * showing that field's error label and hiding the labels of fields that passed. The dialog opened
 * on submit is closed by resetSuccess or resetFail, and a successful reset closes the page.
 */
package com.pelretra.belnevia.forget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.forget.contract.ForgetContract;
import com.pelretra.belnevia.forget.presenter.ForgetPresenter;
import com.pelretra.custom_view.ClearEditText;
import com.pelretra.custom_view.CountDownTextView;
import com.pelretra.custom_view.MyToast;
import com.pelretra.custom_view.PassWordEditText;
import com.pelretra.utils.MatcherUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * 忘记密码：手机号收验证码，设置 8-12 位新密码
 */
public class ForgetPwdActivity extends BaseActivity implements ForgetContract.View {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.cet_username)
    ClearEditText cetUsername;
    @BindView(R.id.tv_username_error)
    TextView tvUsernameError;
    @BindView(R.id.et_verification_code)
    EditText etVerificationCode;
    @BindView(R.id.tv_code_error)
    TextView tvCodeError;
    @BindView(R.id.cdtv_code)
    CountDownTextView cdtvCode;
    @BindView(R.id.pwet_password)
    PassWordEditText pwetPassword;
    @BindView(R.id.tv_password_error)
    TextView tvPasswordError;

    private ForgetContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_pwd_layout_aty);
        ButterKnife.bind(this);
        tvTitle.setText("忘记密码");
        presenter = (ForgetContract.Presenter) getDefaultPresenter();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new ForgetPresenter();
    }

    @OnClick({R.id.ib_back, R.id.cdtv_code, R.id.btn_submit})
    public void onViewClicked(View view) {
        // The phone is read before the switch, even for back, because both other actions need it.
        String phone = cetUsername.getText().toString();
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.cdtv_code:
                // An invalid number shows its label and sends nothing; INVISIBLE rather than GONE
                // keeps the layout from shifting when the label clears.
                if (!MatcherUtil.matcherPhoneNumber(phone)) {
                    tvUsernameError.setVisibility(View.VISIBLE);
                    return;
                }
                tvUsernameError.setVisibility(View.INVISIBLE);
                // The text changes at once; the countdown starts only in sendCodeSuccess, while
                // sendCodeFail puts a resend text back.
                cdtvCode.setText("正在发送");
                presenter.sendVerificationCode(phone);
                break;
            case R.id.btn_submit:
                if (!MatcherUtil.matcherPhoneNumber(phone)) {
                    tvUsernameError.setVisibility(View.VISIBLE);
                    return;
                }
                tvUsernameError.setVisibility(View.INVISIBLE);
                String code = etVerificationCode.getText().toString();
                // Only emptiness is checked here; the code's content is left to the server.
                if (TextUtils.isEmpty(code)) {
                    tvCodeError.setVisibility(View.VISIBLE);
                    return;
                }
                tvCodeError.setVisibility(View.INVISIBLE);
                String password = pwetPassword.getText().toString();
                // The length must be 8 to 12 inclusive: 7 or 13 characters show the error, while 8
                // and 12 pass.
                if (password.length() < 8 || password.length() > 12) {
                    tvPasswordError.setVisibility(View.VISIBLE);
                    return;
                }
                tvPasswordError.setVisibility(View.INVISIBLE);
                // Stays open until resetSuccess or resetFail hides it.
                showDialog();
                presenter.resetPassword(phone, code, password);
                break;
        }
    }

    @Override
    public void sendCodeSuccess() {
        MyToast.show(this, "发送成功", true);
        // The countdown starts only after the server accepted the send.
        cdtvCode.startCountDown();
    }

    @Override
    public void sendCodeFail(String fail) {
        // An empty failure message falls back to a fixed text.
        MyToast.show(this, TextUtils.isEmpty(fail) ? "发送失败" : fail, false);
        cdtvCode.setText("重新发送");
    }

    @Override
    public void resetSuccess() {
        hideDialog();
        MyToast.show(this, "密码已重置，请重新登录", true);
        finish();
    }

    @Override
    public void resetFail(String fail) {
        hideDialog();
        MyToast.show(this, TextUtils.isEmpty(fail) ? "重置失败" : fail, false);
    }
}
