/*
 * Shows a profile page with a masked username, nickname, gender icon, avatar, point total and
 * withdrawable amount, plus entries to other screens. Presenters are created in onActivityCreated,
 * and getLoginUserInfo and getIntegralInfo run there and whenever the fragment is shown again.
 * initView draws the profile from UserUtil values on each resume and on the PersonalPresenter
 * callback, while point figures arrive through getIntegralInfoSuccess. onViewClicked either opens
 * an activity, shows a toast, launches a mini program through the WeChat SDK, or first requests an
 * integral open id.
 */
package com.pelretra.lease.personal;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.pelretra.custom_view.CircleImageView;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.VApplication;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.IntegralInfoResult;
import com.pelretra.belnevia.bean.result.RentResut;
import com.pelretra.belnevia.bean.result.WithDrawalInfoResult;
import com.pelretra.belnevia.bean.result.WithdrawRecordResult;
import com.pelretra.belnevia.integral.MyIntegralInfoActivity;
import com.pelretra.belnevia.integral.WithdrawRecordsActivity;
import com.pelretra.belnevia.integral.contract.IntegralContract;
import com.pelretra.belnevia.integral.presenter.IntegralPresenter;
import com.pelretra.belnevia.message.MessageActivity;
import com.pelretra.belnevia.personal.FeedbackActivity;
import com.pelretra.belnevia.personal.PersonalInfoActivity;
import com.pelretra.belnevia.personal.UpdatePwdActvity;
import com.pelretra.belnevia.personal.contract.PersonalContract;
import com.pelretra.belnevia.personal.presenter.PersonalPresenter;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.lease.identity.IDCardShowActivity;
import com.pelretra.lease.identity.RealNameAuthActivity;
import com.pelretra.utils.AppUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Set;

public class LandlordPersonalFragment extends BaseFragment implements PersonalContract.View, IntegralContract.View {
    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.iv_gender)
    ImageView ivGender;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.cl_suggest_ctid)
    ConstraintLayout clSuggestCtid;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, so the bound
     * views are not held after the view is destroyed.
     */
    Unbinder unbind;
    @BindView(R.id.cl_id_auth)
    ConstraintLayout cl_id_auth;

    private BaseFragment currentFragment;
    private PersonalPresenter mPersonalPresenter;
    private IntegralPresenter integralPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout_ attributes on the layout's root are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.landlord_personal_layout_fgt, null);
        unbind = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-fetches user and point info each time the fragment becomes visible again after being
        // hidden; this relies on initPresenter having already run.
        if (!hidden) {
            initData();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initPresenter must come first, because initData dereferences both presenter fields.
        initPresenter();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the profile from UserUtil on every resume without a new request, so values
        // changed on other screens show on return.
        showUserInfoSucc();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbind.unbind();
    }

    private void initPresenter() {
        // The cast relies on createDefaultPresenter returning a PersonalPresenter.
        mPersonalPresenter = (PersonalPresenter) getDefaultPresenter();
        // Registered through addPresenter; its results come back through this fragment's
        // IntegralContract.View methods.
        integralPresenter = (IntegralPresenter) addPresenter(new IntegralPresenter());
    }

    private void initData() {
        mPersonalPresenter.getLoginUserInfo();
        integralPresenter.getIntegralInfo();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new PersonalPresenter();
    }

    @Override
    public void showUserInfoSucc() {
        initView();
    }

    private void initView() {
        String username = UserUtil.getUsername();
        String nickname = UserUtil.getNickname();
        String avatar = UserUtil.getAvatar();
        String gender = UserUtil.getGender();
        // An 11-character username keeps its first three and last four characters with four
        // asterisks between, e.g. 13812345678 becomes 138****5678; any other length is shown
        // unchanged.
        if (username.length() == 11) {
            tvUsername.setText(String.format("%s****%s", username.substring(0, 3), username.substring(7, username.length())));
        } else {
            tvUsername.setText(username);
        }
        tvNickname.setText(nickname);
        // Comparing from the constant side also copes with a null gender; every value other than
        // 男, including null or empty, gets the nvxing drawable.
        if ("男".equals(gender)) {
            ivGender.setImageResource(R.drawable.nanxing);
        } else {
            ivGender.setImageResource(R.drawable.nvxing);
        }
        //该包名下不显示身份证认证入口
        if (AppUtil.getPackageName(getActivity()).equals("com.pelretra.yunsuo")) {
            cl_id_auth.setVisibility(View.GONE);
        } else {
            cl_id_auth.setVisibility(View.VISIBLE);
        }
        // The avatar is treated as a file name inside the app's assets; a null or empty value
        // falls back to az001.png.
        Glide.with(this).load("file:///android_asset/" + (TextUtils.isEmpty(avatar) ? "az001.png" : avatar)).into(ivHead);
    }

    @Override
    public void showRentSucc(ArrayList<RentResut> rentResuts) {

    }

    @Override
    public void showRentFail(String msg) {

    }

    @Override
    public void getIntegralOpenIdSuccess(String openId) {
        // Closes the dialog opened by the points click before opening the points screen.
        hideDialog();
        Intent intent = new Intent(getActivity(), MyIntegralInfoActivity.class);
        startActivity(intent);
    }

    @Override
    public void getIntegralOpenIdFail(String fail) {
        // Closes the same dialog and toasts the failure text; the user stays on this page.
        hideDialog();
        MyToast.show(getActivity().getApplicationContext(), fail, false);
    }

    @Override
    public void getIntegralInfoSuccess(IntegralInfoResult integralInfoResult) {
        // The shown total adds bound and virtual points, e.g. 30 and 20 show 50; virtualamount is
        // divided by 100, so 12345 shows ¥123.45 with two decimals.
        int bindIntegral = integralInfoResult.getBindintegral();
        int virtualIntegral = integralInfoResult.getVirtualintegral();
        float withdraw = integralInfoResult.getVirtualamount() / 100f;
        tvIntegral.setText("" + (bindIntegral + virtualIntegral));
        tvMoney.setText(String.format("¥%.2f", withdraw));
    }

    @Override
    public void getIntegralInfoFail(String fail) {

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
    public void getWithdrawRecordsSuccess(ArrayList<WithdrawRecordResult> recordsResults) {

    }

    @Override
    public void getWithdrawRecordsFail(String fail) {

    }

    @OnClick({R.id.cv_integral, R.id.cl_integral, R.id.cv_money, R.id.cv_other, R.id.cl_integral_record,
            R.id.cl_info, R.id.cl_id_auth, R.id.cl_update_password, R.id.cl_suggest, R.id.cl_setting, R.id.cl_suggest_ctid,
            R.id.cl_bill})
    public void onViewClicked(View view) {
        // Most cases open one screen; cv_other only toasts, cl_bill goes through the WeChat SDK,
        // and the money and point entries may request an open id first.
        switch (view.getId()) {
            case R.id.cl_info:
                Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.cl_id_auth:
                // Real-name authentication opens unless all three stored sets exist and are
                // non-empty; only then does the ID-card display open. The early returns leave the
                // switch without reaching the shared break.
                Set<String> idnegative = UserUtil.getIdnegative();
                Set<String> idpositive = UserUtil.getIdpositive();
                Set<String> photos = UserUtil.getPhotos();
                if (idnegative == null || idpositive == null || photos == null) {
                    intent = new Intent(getActivity(), RealNameAuthActivity.class);
                    startActivity(intent);
                    return;
                } else {
                    if (idnegative.size() == 0 || idpositive.size() == 0 || photos.size() == 0) {
                        intent = new Intent(getActivity(), RealNameAuthActivity.class);
                        startActivity(intent);
                        return;
                    }
                }
                intent = new Intent(getActivity(), IDCardShowActivity.class);
                startActivity(intent);
                break;
            case R.id.cl_suggest_ctid:
                intent = new Intent(getActivity(), MessageActivity.class);
                startActivity(intent);
                break;
            case R.id.cl_suggest:
                intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.cl_update_password:
                intent = new Intent(getActivity(), UpdatePwdActvity.class);
                startActivity(intent);
                break;
            case R.id.cl_setting:
                intent = new Intent(getActivity(), UserSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.cv_other:
                MyToast.show(getActivity().getApplicationContext(), "敬请期待", false);
                break;
            case R.id.cl_bill:// 账单查询
                // Created with a null app id and registered below with the key from the manifest,
                // so registration happens on every bill click.
                IWXAPI api = WXAPIFactory.createWXAPI(VApplication.getInstance(), null);
                // Any exception from the package lookup, a missing meta-data bundle or the SDK
                // calls is caught here, and the click then has no visible effect.
                try {
                    PackageManager packageManager = getActivity().getPackageManager();
                    // The key for registerApp comes from the manifest meta-data
                    // "com.pelretra.wxkey". The app must be registered before sendReq.
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
                    String appMV = appInfo.metaData.getString("com.pelretra.wxkey");
                    api.registerApp(appMV);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                    req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                } catch (Exception e) {
                }

                break;
            case R.id.cl_integral_record:
                intent = new Intent(getActivity(), WithdrawRecordsActivity.class);
                startActivity(intent);
                break;
            // Money and both point entries share one path.
            case R.id.cv_money:
            case R.id.cl_integral:
            case R.id.cv_integral:
                // With no stored integral token, the open id is requested behind a dialog;
                // getIntegralOpenIdSuccess then opens the points screen, and getIntegralOpenIdFail
                // toasts the message, both closing the dialog. With a token, the screen opens at
                // once.
                if (TextUtils.isEmpty(UserUtil.getIntegralToken())) {
                    //查询用户积分信息
                    showDialog("正在查询积分信息...");
                    integralPresenter.getIntegralOpenId();
                } else {
                    intent = new Intent(getActivity(), MyIntegralInfoActivity.class);
                    startActivity(intent);
                }

                break;
        }
    }
}
