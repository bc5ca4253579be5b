/*
 * Changes the login password of the logged-in phone number using the forget-password presenter. A
 * code is sent to UserUtil's username, then the code and new password go to resetPassword. As a
 * ForgetContract.View, the activity lets the presenter's callbacks drive the countdown button, the
 * loading dialog and, on success, a logout. Input is checked before any request: a non-empty code,
 * 8 to 12 characters, and a matching confirmation.
 */
package com.pelretra.belnevia.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.VApplication;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.forget.contract.ForgetContract;
import com.pelretra.belnevia.forget.presenter.ForgetPresenter;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.custom_view.CountDownTextView;
import com.pelretra.custom_view.MyToast;

/**
 * 修改登录密码：向本机号码发验证码，设置 8-12 位新密码，成功后重新登录
 */
public class UpdatePwdActvity extends BaseActivity implements ForgetContract.View {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.et_verification_code)
    EditText etVerificationCode;
    @BindView(R.id.cdtv_code)
    CountDownTextView cdtvCode;
    @BindView(R.id.et_new_password)
    EditText etNewPassword;
    @BindView(R.id.et_confirm_password)
    EditText etConfirmPassword;

    private ForgetContract.Presenter presenter;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new ForgetPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_pwd_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        tvTitle.setText("修改密码");
        tvPhone.setText(UserUtil.getUsername());
        presenter = (ForgetContract.Presenter) getDefaultPresenter();
    }

    @OnClick({R.id.ib_back, R.id.cdtv_code, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.cdtv_code:
                // The text changes at once to show progress; sendCodeSuccess starts the countdown,
                // and sendCodeFail sets retry text.
                cdtvCode.setText("正在发送");
                presenter.sendVerificationCode(UserUtil.getUsername());
                break;
            case R.id.btn_submit:
                // Neither field is trimmed, so spaces count toward the length and must match in
                // the confirmation; "abcd 123" is 8 characters and passes.
                String code = etVerificationCode.getText().toString();
                String password = etNewPassword.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    MyToast.show(getApplicationContext(), "请输入验证码", false);
                    return;
                }
                // Both bounds are inclusive: lengths 8 and 12 pass, while 7 and 13 are rejected.
                if (password.length() < 8 || password.length() > 12) {
                    MyToast.show(getApplicationContext(), "密码为8-12位", false);
                    return;
                }
                if (!password.equals(etConfirmPassword.getText().toString())) {
                    MyToast.show(getApplicationContext(), "两次输入的密码不一致", false);
                    return;
                }
                // Closed again only in resetSuccess or resetFail.
                showDialog();
                presenter.resetPassword(UserUtil.getUsername(), code, password);
                break;
        }
    }

    @Override
    public void sendCodeSuccess() {
        // The countdown starts only after the presenter reports that the code was sent.
        MyToast.show(this, "发送成功", true);
        cdtvCode.startCountDown();
    }

    @Override
    public void sendCodeFail(String fail) {
        // A null or empty message falls back to a generic failure text.
        MyToast.show(this, TextUtils.isEmpty(fail) ? "发送失败" : fail, false);
        cdtvCode.setText("重新发送");
    }

    @Override
    public void resetSuccess() {
        hideDialog();
        MyToast.show(getApplicationContext(), "密码已修改，请重新登录", true);
        // The server ends every session of this account, so the new password is used from here on.
        VApplication.userLogout();
    }

    @Override
    public void resetFail(String fail) {
        hideDialog();
        // Same fallback as for sending the code: a null or empty message shows a generic text.
        MyToast.show(this, TextUtils.isEmpty(fail) ? "修改失败" : fail, false);
    }
}
