/*
 * Drives the phone-number login screen. It validates the entered phone number and password,
 * requires the agreement radio button to be toggled on, and hands the credentials to a
 * LoginPresenter, whose outcome comes back through showLoginSuccess or showLoginError. A
 * CommonPersonalPresenter is attached alongside, and its clearDevice runs after a successful
 * login. The agreement text is a SpannableString with two clickable ranges that open
 * WebShowActivity. Permission results are forwarded to LoginActivityPermissionsDispatcher, and a
 * denial can lead to a settings dialog and then a warning dialog.
 */
package com.pelretra.belnevia.login;

import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.common.design.MaterialDialog;
import com.pelretra.custom_view.CircleImageView;
import com.pelretra.custom_view.ClearEditText;
import com.pelretra.custom_view.MyToast;
import com.pelretra.custom_view.PassWordEditText;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.WebShowActivity;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.common.model.CommonPersonalPresenter;
import com.pelretra.belnevia.forget.ForgetPwdActivity;
import com.pelretra.belnevia.login.contract.LoginContract;
import com.pelretra.belnevia.login.presenter.LoginPresenter;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.belnevia.regist.RegisterActivity;
import com.pelretra.belnevia.utils.IntentUtils;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.MatcherUtil;

public class LoginActivity extends BaseActivity implements LoginContract.View, ClearEditText.OnTextFocusListener {
    @BindView(R.id.cet_username)
    ClearEditText cetUsername;
    @BindView(R.id.pwet_password)
    PassWordEditText pwetPassword;
    @BindView(R.id.btn_login)
    Button btnLogin;


    @BindView(R.id.small_bg)
    View smallBg;
    @BindView(R.id.login_view)
    ConstraintLayout loginView;
    @BindView(R.id.tv_username_error)
    TextView tvUsernameError;
    @BindView(R.id.tv_password_error)
    TextView tvPasswordError;
    @BindView(R.id.imageView)
    CircleImageView imageView;
    @BindView(R.id.rb_one)
    RadioButton btnOne;
    @BindView(R.id.tv_time_type)
    RadioGroup rgType;

    private LoginContract.Presenter mLoginPresenter;
    private CommonPersonalPresenter commonPersonalPresenter;
    /**
     * Set only by the rb_one toggle logic. loginAction is reached only while it is true.
     */
    private boolean ismark = false;//协议是否阅读已同意

    private MaterialDialog.Builder permissionSettingDialog;
    private MaterialDialog.Builder warningDialog;
    /**
     * Starts at 1 and is incremented before the parity test. The first click gives 2 and checks
     * the button, the second gives 3 and clears it.
     */
    private int num = 1;//偶数为点击过
    @BindView(R.id.tv_radio)
    TextView tvRadio;

    private String TAG = "LoginActivity";

    /**
     * Copied once in onCreate from NetworkRecordlist. Later setIsfirst(false) calls update the
     * stored flag, not this field.
     */
    private boolean isfirst;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout_aty, false);

        ButterKnife.bind(this);
        setKeepLogin(true);

        initPresenter();
        initView();

        // Read after views and presenters are set up, so the storage callbacks see the stored flag
        // as it was when the screen opened.
        isfirst = NetworkRecordlist.getInstance().getIsfirst();
    }


    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // The unchecked cast compiles for any P, so a type mismatch would only surface at the cast
        // in initPresenter.
        return (P) new LoginPresenter();
    }

    private void initPresenter() {
        // This cast holds only while createDefaultPresenter returns an object implementing
        // LoginContract.Presenter.
        mLoginPresenter = (LoginContract.Presenter) getDefaultPresenter();
        commonPersonalPresenter = (CommonPersonalPresenter) addPresenter(new CommonPersonalPresenter());
    }

    private void initView() {
        cetUsername.setOnTextFocusListener(this);

        String username = UserUtil.getUsername();
        // Pre-fills the stored username and puts the cursor after its last character. A null or
        // empty value leaves the field blank.
        if (!TextUtils.isEmpty(username)) {
            cetUsername.setText(username);
            cetUsername.setSelection(username.length());
        }

        initPop();


    }

    private void initPop() {

        // The span offsets below are character positions in this exact string, spaces included. 8
        // to 19 runs from the first 《 through its 》, and 24 to 35 covers the second title the same
        // way. Any edit to the text means recounting them.
        final String privacyText = "已阅读并且同意 《 用 户 协 议 》  和  《 隐 私 政 策 》";
        SpannableString msp = new SpannableString(privacyText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                LgUtil.d(TAG, "==================================clickableSpan");
                Intent intent = new Intent(getApplicationContext(), WebShowActivity.class);
                // The two spans differ only in this webType extra: 0 here and 2 in clickableSpan2.
                intent.putExtra("webType", 0);
                startActivity(intent);


            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Calling super first keeps the default link paint settings before the underline
                // flag is overridden.
                super.updateDrawState(ds);              //去掉下划线
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                LgUtil.d(TAG, "==================================clickableSpan2");

                Intent intent = new Intent(getApplicationContext(), WebShowActivity.class);
                intent.putExtra("webType", 2);
                startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);              //去掉下划线
                ds.setUnderlineText(false);
            }
        };

        msp.setSpan(clickableSpan, 8, 19, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);               // 设置点击事件
        msp.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.colorAccent)), 8, 19, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);  // 设置颜色
        msp.setSpan(clickableSpan2, 24, 35, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);               // 设置点击事件
        msp.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.colorAccent)), 24, 35, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);  // 设置颜色
        tvRadio.setText(msp);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, so
        // neither title would open anything.
        tvRadio.setMovementMethod(LinkMovementMethod.getInstance());
    }

    void arrowStorage() {
        // An allowed result needs nothing beyond dismissing the tips dialog.
        dimmsTipsDialog();
    }


    void deniedStorage() {
        dimmsTipsDialog();
        // While isfirst is true, a denial shows the settings dialog and persists the flag as
        // false. The field itself keeps its onCreate value, so another denial in the same screen
        // instance still shows the dialog.
        if (isfirst) {
            showPermissionSettingDialog();
            NetworkRecordlist.getInstance().setIsfirst(false);
            LgUtil.d(TAG, " if  deniedStorage NetworkRecordlist.getInstance().getIsfirst()  ==" + NetworkRecordlist.getInstance().getIsfirst());
        }

    }

    void neverStorage() {
        dimmsTipsDialog();
        // Follows the same once-per-screen-instance rule as deniedStorage.
        if (isfirst) {

            showPermissionSettingDialog();

            NetworkRecordlist.getInstance().setIsfirst(false);
            LgUtil.d(TAG, " if neverStorage NetworkRecordlist.getInstance().getIsfirst()  ==" + NetworkRecordlist.getInstance().getIsfirst());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and grant results are forwarded to
        // LoginActivityPermissionsDispatcher; the permissions array is not passed on.
        LoginActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);

    }


    @OnClick({R.id.tv_forget, R.id.btn_login, R.id.btn_regist, R.id.rb_one})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login: //登录按钮响应

                // Login is blocked with a toast until the agreement toggle is on, and no field is
                // validated before that.
                if (ismark) {
                    loginAction();
                } else
                    MyToast.show(getApplicationContext(), "请先同意下方《用户协议》和《隐私政策》", false);
                break;

            case R.id.btn_regist: //注册
                Intent intent = new Intent(this, RegisterActivity.class);
                // Shared-element transitions need API 21. Each Pair maps a view here to the
                // transition name the animation matches in the started screen, and older devices
                // get a plain start.
                if (Build.VERSION.SDK_INT >= 21) {
                    view.getContext().startActivity(intent,
                            ActivityOptions.makeSceneTransitionAnimation(
                                    this,
                                    Pair.create(smallBg, "login_view"),
                                    Pair.create(loginView, "regist_view"),
                                    Pair.create(view, "regist_button"),
                                    Pair.create(imageView, "logo_view")
                            ).toBundle());
                } else {
                    view.getContext().startActivity(intent);
                }
                break;

            case R.id.tv_forget: //忘记密码
                Intent forgetIntent = new Intent(this, ForgetPwdActivity.class);
                startActivity(forgetIntent);
                break;

            // A RadioButton in a RadioGroup cannot be unchecked by tapping it again. The parity of
            // num therefore decides whether to check it through the group or clear the group, and
            // ismark is kept in step.
            case R.id.rb_one:
                num++;
                LgUtil.d(TAG, "btnOne.isChecked() == " + btnOne.isChecked());
                if (num % 2 == 0) {
                    rgType.check(R.id.rb_one);
                    ismark = true;

                } else {

                    rgType.clearCheck();
                    ismark = false;
                }
                break;


        }
    }

    /*
     * 登录请求
     * */
    private void loginAction() {


        // Checks run in order and stop at the first failure. A phone number rejected by
        // MatcherUtil shows the username error, then an empty password shows the password error,
        // and each passing check hides its own error text.
        String username = cetUsername.getText().toString();
        if (!MatcherUtil.matcherPhoneNumber(username)) {
            tvUsernameError.setVisibility(View.VISIBLE);
            return;
        }
        tvUsernameError.setVisibility(View.INVISIBLE);

        String password = pwetPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            tvPasswordError.setVisibility(View.VISIBLE);
            return;
        }
        tvPasswordError.setVisibility(View.INVISIBLE);


        // This progress dialog is closed by hideDialog in both showLoginSuccess and
        // showLoginError, so the presenter must call back one of them.
        showDialog("正在登录，请稍后...");
        LgUtil.d(TAG, "loginAction()=====================================");
        mLoginPresenter.login(username, password);
    }

    /*
     * 失败回调
     * */
    @Override
    public void showLoginError(String msg) {
        hideDialog();
        MyToast.show(this, msg, false);
    }

    /*
     * 登录成功回调
     * */
    @Override
    public void showLoginSuccess(String msg) {
        hideDialog();
        // Runs after the progress dialog is hidden. The CommonPersonalPresenter device data is
        // cleared, and JPush is resumed if it had been stopped so pushes arrive again for this
        // session.
        commonPersonalPresenter.clearDevice();
        if (JPushInterface.isPushStopped(getApplicationContext())) {

            JPushInterface.resumePush(getApplicationContext());
        }

        if ("product_lease".equals("product_lease")) {
            IntentUtils.goUnderstand(this);
        } else {
            IntentUtils.goHome(this);
        }
        // finish removes the login screen, so going back from the next screen does not return
        // here.
        finish();
    }

    @Override
    public void onFocusChange(boolean focus) {
        // The error shows only when focus leaves the field with an invalid number. Gaining focus,
        // or leaving with a valid number, hides it.
        if (!focus && !MatcherUtil.matcherPhoneNumber(cetUsername.getText().toString())) {
            tvUsernameError.setVisibility(View.VISIBLE);
            return;
        }
        tvUsernameError.setVisibility(View.INVISIBLE);

    }


    private void showPermissionSettingDialog() {
        // The builder is created once and reused, so later calls show the same dialog without
        // rebuilding its buttons.
        if (permissionSettingDialog != null) {
            permissionSettingDialog.show();
            return;
        }
        permissionSettingDialog = new MaterialDialog.Builder(this)
                .setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(false)
                .setMessage(getString(R.string.text_config_try_permission))
                .setCancelable(false)
                .setPositiveButton(R.string.text_go_setting, new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialog, int which) {
                        // 跳转到设置界面
                        Intent intent = new Intent();
                        // Opens this app's details page in system settings, where the user can
                        // grant the permission by hand.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                        dialog.dismiss();
                        return false;
                    }
                })
                .setNegativeButton("取消", new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialog, int which) {
                        // Refusing here chains into the warning dialog, which offers settings once
                        // more or lets the user carry on.
                        showWarningDialog();
                        dialog.dismiss();
                        return false;
                    }
                });
        permissionSettingDialog.show();
    }


    private void showWarningDialog() {
        if (warningDialog != null) {
            warningDialog.show();
            return;
        }
        // Cached like permissionSettingDialog. Neither dialog can be cancelled by back or an
        // outside touch, so one of the two buttons must be chosen.
        warningDialog = new MaterialDialog.Builder(this)
                .setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(false)
                .setMessage("您拒绝了app使用设备权限，我们无法获取数据并保存,影响部分功能的正常使用，是否继续？")
                .setCancelable(false)
                .setPositiveButton("马上去设置", new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                        dialog.dismiss();
                        return false;
                    }
                })
                .setNegativeButton("仍要继续", new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialog, int which) {
                        // Continuing only dismisses the dialog. The permission stays denied and
                        // nothing else changes.
                        dialog.dismiss();
                        return false;
                    }
                });
        warningDialog.show();
    }


}
