/*
 * Drives a registration screen: it checks the username with MatcherUtil.matcherPhoneNumber, checks
 * the password length and that the code is present, then passes all three with the JPush
 * registration ID to a presenter. It also reacts to the presenter's callbacks. Every click goes
 * through one switch in onViewClicked. Presenter results come back through the contract's view
 * callbacks, which update the code button's label and countdown, hide the progress dialog, and on
 * success open the login screen and close this one. Shared state is the agreement flag and its
 * click counter, which gate registration, plus error labels toggled between visible and invisible
 * as each check passes or fails.
 */
package com.pelretra.belnevia.regist;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.pelretra.custom_view.CircleImageView;
import com.pelretra.custom_view.ClearEditText;
import com.pelretra.custom_view.CountDownTextView;
import com.pelretra.custom_view.MyToast;
import com.pelretra.custom_view.PassWordEditText;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.VApplication;
import com.pelretra.belnevia.WebShowActivity;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.login.LoginActivity;
import com.pelretra.belnevia.regist.contract.RegisterContract;
import com.pelretra.belnevia.regist.presenter.RegisterPresenter;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.MatcherUtil;

public class RegisterActivity extends BaseActivity implements RegisterContract.View, RegisterContract.SendCodeView, ClearEditText.OnTextFocusListener {
    private String TAG = "RegisterActivity";
    /**
     * Assigned in initPresenter, after binding; every presenter call in onViewClicked goes through
     * this field.
     */
    private RegisterContract.Presenter mRegisterPresenter;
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
    @BindView(R.id.btn_regist)
    Button btnRegister;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.small_bg)
    View smallBg;
    @BindView(R.id.imageView)
    CircleImageView imageView;
    @BindView(R.id.rb_one)
    RadioButton btnOne;
    @BindView(R.id.tv_time_type)
    RadioGroup rgType;

    /**
     * Set only by the rb_one branch of onViewClicked; while it is false, registration stops with a
     * toast before any input is checked.
     */
    private boolean ismark = false;
    /**
     * Click counter for rb_one. Starting at 1, the first click makes it 2 (even, so checked) and
     * the second makes it 3 (odd, so cleared), alternating from there. The parity of this count,
     * not the button's own checked state, decides the agreement flag.
     */
    private int num = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_layout_zhuce_aty, true);
        // Binding must come before initView, because initView uses the bound cetUsername and
        // btnOne fields.
        ButterKnife.bind(this);
        initView();
        initPresenter();
    }


    private void initPresenter() {
        mRegisterPresenter = (RegisterContract.Presenter) getDefaultPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        // Registers this activity so onFocusChange can show or hide the username error as focus
        // moves.
        cetUsername.setOnTextFocusListener(this);
        initPop();
    }

    private void initPop() {
        // The span offsets below index this exact text. The first 《 sits at 8 and its 》 at 18, so
        // span 8 to 19 (end exclusive) covers the user-agreement title. The second 《 is at 24 and
        // its 》 at 34, so 24 to 35 covers the privacy-policy title. Changing any character before
        // or inside them shifts these numbers.
        SpannableString msp = new SpannableString("已阅读并且同意 《 用 户 协 议 》  和  《 隐 私 政 策 》");

        // Opens WebShowActivity with webType 0, the same target and extra as the tv_agreement
        // click.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                LgUtil.d(TAG,"==================================clickableSpan");
                Intent intent = new Intent(getApplicationContext(), WebShowActivity.class);
                intent.putExtra("webType",0);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link text colored but not underlined; the color comes from the
                // ForegroundColorSpan added below.
                ds.setUnderlineText(false);
            }
        };
        // Same as the first span but passes webType 2.
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                LgUtil.d(TAG,"==================================clickableSpan2");
                Intent intent = new Intent(getApplicationContext(), WebShowActivity.class);
                intent.putExtra("webType",2);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        msp.setSpan(clickableSpan, 8, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.colorAccent)), 8, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(clickableSpan2, 24, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.colorAccent)), 24, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The spanned text is shown on the rb_one radio button, not on tv_agreement.
        btnOne.setText(msp);//设置给textview
        btnOne.setMovementMethod(LinkMovementMethod.getInstance());//不设置会点不进去

    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new RegisterPresenter();
    }

    @OnClick({R.id.ib_back, R.id.tv_login, R.id.btn_regist, R.id.cdtv_code, R.id.tv_agreement, R.id.rb_one})
    public void onViewClicked(View view) {
        // Each case handles one of the ids listed in @OnClick; ib_back and tv_login fall through
        // to the same close logic.
        switch (view.getId()) {
            //返回|登录
            case R.id.ib_back:
            case R.id.tv_login:
                // finishAfterTransition exists only from API 21, so older devices close with a
                // plain finish.
                if (Build.VERSION.SDK_INT >= 21) {
                    finishAfterTransition();
                } else {
                    finish();
                }
                break;
            //注册
            case R.id.btn_regist:
                //检测是否同意协议
                if (!ismark){
                    // Checks run in the order agreement, username, password, code. The first
                    // failure returns early, so labels for later checks keep whatever visibility
                    // they already had.
                    MyToast.show(getApplicationContext(),"请先同意下方《用户协议》和《隐私政策》",false);
                    return;
                }
                //检测手机号是否正确
                String username = cetUsername.getText().toString();
                if (!MatcherUtil.matcherPhoneNumber(username)) {
                    tvUsernameError.setVisibility(View.VISIBLE);
                    return;
                }
                tvUsernameError.setVisibility(View.INVISIBLE);
                //检测密码是否合法
                String password = pwetPassword.getText().toString();
                // Accepts lengths 8 to 12 inclusive; a 7- or 13-character password shows the error
                // label and a toast.
                if (TextUtils.isEmpty(password) || password.length() < 8 || password.length() > 12) {
                    tvPasswordError.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(),"请输入8--12位密码",Toast.LENGTH_SHORT).show();
                    return;
                }
                tvPasswordError.setVisibility(View.INVISIBLE);
                //检测验证码
                String code = etVerificationCode.getText().toString();
                // Only emptiness of the code is checked here.
                if (TextUtils.isEmpty(code)) {
                    tvCodeError.setVisibility(View.VISIBLE);
                    return;
                }
                tvCodeError.setVisibility(View.INVISIBLE);
                // The dialog shown here is hidden only by registerSuccess or registerFail, so each
                // registration request needs one of those callbacks.
                showDialog();

                //开始注册
                LgUtil.d("注册",":getRegistrationID():"+JPushInterface.getRegistrationID(getApplicationContext()));
                // The JPush registration ID is read again for the request and passed to doRegister
                // as its fourth argument, after username, code and password.
                LgUtil.d("注册",":getRegistrationID()==:"+JPushInterface.getRegistrationID(VApplication.getInstance()));


                //注册之前获取registrationID
                mRegisterPresenter.doRegister(username, code, password,JPushInterface.getRegistrationID(getApplicationContext()));
                break;
            //发送验证码
            case R.id.cdtv_code:
                // A code is requested only for a username that passes the same matcher used for
                // registration.
                if (!MatcherUtil.matcherPhoneNumber(cetUsername.getText().toString())) {
                    tvUsernameError.setVisibility(View.VISIBLE);
                    return;
                }
                tvUsernameError.setVisibility(View.INVISIBLE);
                // This label stays until sendCodeSuccess starts the countdown or a failure
                // callback replaces it with a resend label.
                cdtvCode.setText("正在发送");
                mRegisterPresenter.sendVerificationCode(cetUsername.getText().toString());
                break;
             //勾选框
            case R.id.rb_one:
                num++;
                LgUtil.d(TAG, "btnOne.isChecked() == " +btnOne.isChecked());
                // Checks or clears through the RadioGroup rather than relying on the button's own
                // state, keeping ismark in step with the parity of num.
                if (num %2==0){//选中
                    rgType.check(R.id.rb_one);
                    ismark = true;
                } else {
                    rgType.clearCheck();//取消单选按钮
                    ismark = false;
                }

                break;
            // Opens the same page as the first agreement span (webType 0).
            case R.id.tv_agreement:
                Intent intent = new Intent(RegisterActivity.this, WebShowActivity.class);
                intent.putExtra("webType",0);
                startActivity(intent);
                break;
        }
    }

    /**
     * The countdown starts only once the presenter reports success, not when the button is tapped.
     */
    @Override
    public void sendCodeSuccess() {
        MyToast.show(this, "发送成功", true);
        cdtvCode.startCountDown();
    }

    @Override
    public void sendCodeFail() {
        MyToast.show(this, "发送失败", false);
        cdtvCode.setText("重新发送");
    }

    /**
     * Handled the same way as sendCodeFail: a toast, and the label reset so the user can request
     * again.
     */
    @Override
    public void sendCodeError() {
        MyToast.show(this, "发送失败", false);
        cdtvCode.setText("重新发送");
    }

    /**
     * Hides the dialog opened in the registration branch, then opens LoginActivity and finishes
     * this activity, so going back from login does not return here.
     */
    @Override
    public void registerSuccess() {
        hideDialog();
        //跳转登录界面
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The presenter's message is shown unchanged in the toast.
     */
    @Override
    public void registerFail(String fail) {
        hideDialog();
        MyToast.show(this, fail, false);
    }

    @Override
    public void onFocusChange(boolean focus) {
        // The error appears only when focus leaves the field holding a non-matching username;
        // gaining focus always hides it, even for a bad value.
        if (!focus && !MatcherUtil.matcherPhoneNumber(cetUsername.getText().toString())) {
            tvUsernameError.setVisibility(View.VISIBLE);
        } else {
            tvUsernameError.setVisibility(View.INVISIBLE);
        }
    }

}
