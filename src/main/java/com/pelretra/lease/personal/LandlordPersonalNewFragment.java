/*
 * Shows a profile page with a masked username, nickname, avatar, point total and withdrawable
 * amount, with entries for personal info, points and a placeholder toast. Presenters are created
 * in onActivityCreated, and getLoginUserInfo and getIntegralInfo run there and each time the
 * fragment is shown again. initView draws the profile from UserUtil values on every resume and on
 * the PersonalPresenter callback. Point figures arrive through getIntegralInfoSuccess, and a
 * points click may first request an integral open id.
 */
package com.pelretra.lease.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.pelretra.custom_view.CircleNewImageView;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.IntegralInfoResult;
import com.pelretra.belnevia.bean.result.RentResut;
import com.pelretra.belnevia.bean.result.WithDrawalInfoResult;
import com.pelretra.belnevia.bean.result.WithdrawRecordResult;
import com.pelretra.belnevia.integral.MyIntegralInfoActivity;
import com.pelretra.belnevia.integral.contract.IntegralContract;
import com.pelretra.belnevia.integral.presenter.IntegralPresenter;
import com.pelretra.belnevia.personal.PersonalInfoActivity;
import com.pelretra.belnevia.personal.contract.PersonalContract;
import com.pelretra.belnevia.personal.presenter.PersonalPresenter;
import com.pelretra.belnevia.utils.UserUtil;

import java.util.ArrayList;

public class LandlordPersonalNewFragment extends BaseFragment implements PersonalContract.View, IntegralContract.View {
    @BindView(R.id.iv_head)
    CircleNewImageView ivHead;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, so bound views are
     * not held past the view's lifetime.
     */
    Unbinder unbind;

    private BaseFragment currentFragment;
    private PersonalPresenter mPersonalPresenter;
    private IntegralPresenter integralPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout_ attributes on the layout's root are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.landlord_personal_layout_new_fgt, null);
        unbind = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-fetches user and point info whenever the fragment is shown again after being hidden;
        // this relies on initPresenter having already run.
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
        // Redraws from UserUtil on each resume without a new request, so edits made on other
        // screens show on return.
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
        // Registered through addPresenter; point results come back through this fragment's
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
        UserUtil.getGender();
        // An 11-character username keeps its first three and last four characters around four
        // asterisks, e.g. 13812345678 becomes 138****5678; any other length is shown as is.
        if (username.length() == 11) {
            tvUsername.setText(String.format("%s****%s", username.substring(0, 3), username.substring(7, username.length())));
        } else {
            tvUsername.setText(username);
        }
        tvNickname.setText(nickname);
        // The avatar is read as a file name inside the app's assets; a null or empty value falls
        // back to az001.png.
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
        // Closes the dialog opened by the points click, then opens the points screen.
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
        // The total adds bound and virtual points, e.g. 40 and 10 show 50; virtualamount is
        // divided by 100, so 500 shows ¥5.00 with two decimals.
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

    @OnClick({R.id.cv_integral, R.id.cv_money, R.id.cv_other,
            R.id.cl_info})
    public void onViewClicked(View view) {
        // Personal-info clicks open PersonalInfoActivity; cv_other only shows a toast.
        switch (view.getId()) {
            case R.id.iv_head:
            case R.id.cl_info:
                Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.cv_other:
                MyToast.show(getActivity().getApplicationContext(), "敬请期待", false);
                break;
            // Money and point entries share one path.
            case R.id.cv_money:
            case R.id.cv_integral:
                // Without a stored integral token, the open id is requested behind a dialog, and
                // the open-id callbacks close it and then navigate or toast. With a token, the
                // points screen opens directly.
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
