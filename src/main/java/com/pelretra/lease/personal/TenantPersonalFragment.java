/*
 * Builds the tenant's profile screen and routes its menu rows to other activities. Cached user
 * fields from UserUtil fill in the masked user name, nickname, gender icon, avatar and which rows
 * are visible. Two presenters load remote data: a PersonalPresenter, the default presenter,
 * fetches login user info, and an added IntegralPresenter fetches the points balance, whose answer
 * fills the points and money labels. Presenters must exist before initData runs, so
 * onActivityCreated creates them first. Data is reloaded whenever the fragment becomes visible
 * again, and the view is redrawn on every resume.
 */
package com.pelretra.lease.personal;

import android.content.Intent;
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
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.IntegralInfoResult;
import com.pelretra.belnevia.bean.result.RentResut;
import com.pelretra.belnevia.bean.result.WithDrawalInfoResult;
import com.pelretra.belnevia.bean.result.WithdrawRecordResult;
import com.pelretra.belnevia.ctid.CtidApplyActivity;
import com.pelretra.belnevia.integral.MyIntegralInfoActivity;
import com.pelretra.belnevia.integral.contract.IntegralContract;
import com.pelretra.belnevia.integral.presenter.IntegralPresenter;
import com.pelretra.belnevia.personal.FeedbackActivity;
import com.pelretra.belnevia.personal.PersonalInfoActivity;
import com.pelretra.belnevia.personal.UpdatePwdActvity;
import com.pelretra.belnevia.personal.contract.PersonalContract;
import com.pelretra.belnevia.personal.presenter.PersonalPresenter;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.lease.houserescource.lease.DepositListActivity;
import com.pelretra.lease.houserescource.lease.LeaseListActivity;
import com.pelretra.lease.houserescource.lease.RentalListActivity;
import com.pelretra.lease.identity.IDCardShowActivity;
import com.pelretra.lease.identity.RealNameAuthActivity;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.AppUtil;

import java.util.ArrayList;
import java.util.Set;

/**
 * Implements both view contracts, so it must supply every callback of each; callbacks this screen
 * does not need are left empty.
 */
public class TenantPersonalFragment extends BaseFragment implements  PersonalContract.View, IntegralContract.View {
    public static final String TAG = "TenantPersonalFragment";

    private PersonalPresenter mPersonalPresenter;

    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.tv_username)
    TextView        tvUsername;
    @BindView(R.id.tv_nickname)
    TextView        tvNickname;
    @BindView(R.id.tv_integral)
    TextView        tvIntegral;
    @BindView(R.id.tv_money)
    TextView        tvMoney;
    @BindView(R.id.iv_gender)
    ImageView       ivGender;

    /**
     * Holds the ButterKnife bindings made in onCreateView so onDestroyView can release them.
     */
    Unbinder unbind;

    @BindView(R.id.cl_id_auth)
    ConstraintLayout cl_id_auth;

    @BindView(R.id.cl_ctid)
    ConstraintLayout cl_ctid;
    private IntegralPresenter integralPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LgUtil.d(TAG, "onCreateView");
        // Inflated without a parent; the returned view is attached by the fragment framework.
        View view = inflater.inflate(R.layout.tenant_personal_layout_fgt, null);
        // Binding must happen here because initView, reached from onResume, writes to the bound
        // views.
        unbind = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a fragment through hide/show does not rerun its lifecycle, so data is reloaded
        // each time it becomes visible.
        if (!hidden) {
            initData();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Presenters are created before initData because initData calls methods on both of them.
        initPresenter();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from cached user values on each resume, so changes made in other activities show
        // up on return.
        showUserInfoSucc();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbind.unbind();
    }

    private void initPresenter() {
        // Takes the default presenter from the base class; createDefaultPresenter in this class
        // builds it as a PersonalPresenter.
        mPersonalPresenter = getDefaultPresenter();
        integralPresenter = addPresenter(new IntegralPresenter());
    }

    private void initData() {
        mPersonalPresenter.getLoginUserInfo();
        // The result arrives in getIntegralInfoSuccess, which fills the points and money labels;
        // on failure they keep their old text.
        integralPresenter.getIntegralInfo();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // Unchecked cast; whoever calls this must expect a PersonalPresenter.
        return (P) new PersonalPresenter();
    }

    @Override
    public void showUserInfoSucc() {
        // Shares the path used by onResume: the view is rebuilt from UserUtil's cached values, not
        // from anything passed in.
        initView();
    }

    private void initView() {
        String username = UserUtil.getUsername();
        String nickname = UserUtil.getNickname();
        String avatar = UserUtil.getAvatar();
        String gender = UserUtil.getGender();
        // Keeps the first three characters and everything from index 7 on, with four stars between
        // them. For example, "abcdefghijk" becomes "abc****hijk". The user name must have at least
        // 7 characters or substring throws.
        tvUsername.setText(String.format("%s****%s", username.substring(0, 3), username.substring(7, username.length())));
        tvNickname.setText(nickname);
        // Only the exact value "男" (male) picks the male icon; any other value, including null or
        // empty, gets the female icon.
        if ("男".equals(gender)){
            ivGender.setImageResource(R.drawable.nanxing);
        }else {
            ivGender.setImageResource(R.drawable.nvxing);
        }

        // The identity-auth row is hidden only when the running package has this exact name.
        if (AppUtil.getPackageName(getActivity()).equals("com.pelretra.yunsuo")) {
            cl_id_auth.setVisibility(View.GONE);
        }else {
            cl_id_auth.setVisibility(View.VISIBLE);
        }

        // Only user type "0" shows the ctid row. getUserType must not return null here, because
        // equals is called on its result.
        if (UserUtil.getUserType().equals("0")){
            cl_ctid.setVisibility(View.VISIBLE);
        } else {
            cl_ctid.setVisibility(View.GONE);
        }

        // The avatar is a file name under the app's assets folder; a null or empty value falls
        // back to az001.png.
        Glide.with(this).load("file:///android_asset/" + (TextUtils.isEmpty(avatar)?"az001.png":avatar)).into(ivHead);
    }

    @OnClick({R.id.cl_suggest, R.id.cl_setting, R.id.cl_deposit_manager, R.id.cv_integral, R.id.cl_info
            , R.id.cl_rent_manager, R.id.cl_lease_manager, R.id.cl_ctid
            , R.id.cl_update_password, R.id.cl_id_auth, R.id.cv_money, R.id.cv_other, R.id.cl_integral})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            // Three separate entries share one path into the points pages.
            case R.id.cv_integral:////我的积分
            case R.id.cv_money:
            case R.id.cl_integral:
                // With no cached points token, the open id is requested first. The progress dialog
                // opened here is closed by getIntegralOpenIdSuccess or getIntegralOpenIdFail.
                if (TextUtils.isEmpty(UserUtil.getIntegralToken())) {// 查询积分账号
                    showDialog("正在查询积分信息...");
                    integralPresenter.getIntegralOpenId();
                } else {// 跳转到积分信息页面
                    intent = new Intent(getActivity(), MyIntegralInfoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.cl_info: //个人信息
                intent = new Intent(getActivity(), PersonalInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.cl_rent_manager: //租约管理
                intent = new Intent(getActivity(), RentalListActivity.class);
                // The user type is passed as an int. parseInt throws if the stored type is null or
                // not a number; the two list pages below need the same.
                intent.putExtra("extra_data2", Integer.parseInt(UserUtil.getUserType()));

                startActivity(intent);
                break;
            case R.id.cl_lease_manager://租房管理
                intent = new Intent(getActivity(), LeaseListActivity.class);
                intent.putExtra("extra_data2", Integer.parseInt(UserUtil.getUserType()));
                startActivity(intent);
                break;
            case R.id.cl_deposit_manager: //定金管理
                intent = new Intent(getActivity(), DepositListActivity.class);
                intent.putExtra("extra_data2", Integer.parseInt(UserUtil.getUserType()));
                startActivity(intent);
                break;
            case R.id.cl_id_auth: //身份认证
                Set<String>    idnegative  = UserUtil.getIdnegative();
                Set<String>    photos      = UserUtil.getPhotos();
                Set<String>    idpositive  = UserUtil.getIdpositive();
                // Any missing or empty set among the back, front and portrait photos leads to the
                // real-name auth page. The ID card display opens only when all three hold entries.
                if (idnegative == null || idpositive == null || photos == null) {
                    intent = new Intent(getActivity(), RealNameAuthActivity.class);
                    startActivity(intent);
                } else if (idnegative.size() == 0 || idpositive.size() == 0 || photos.size() == 0) {
                    intent = new Intent(getActivity(), RealNameAuthActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), IDCardShowActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.cl_ctid:
                intent = new Intent(getActivity(), CtidApplyActivity.class);
                startActivity(intent);
                break;
            case R.id.cl_update_password://修改密码
                intent = new Intent(getActivity(), UpdatePwdActvity.class);
                startActivity(intent);
                break;
            case R.id.cl_setting://设置
                intent = new Intent(getActivity(), UserSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.cl_suggest://所见所想
                intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.cv_other:
                // Placeholder row: it only shows a "coming soon" toast.
                MyToast.show(getActivity().getApplicationContext(), "敬请期待", false);
                break;
            default:
                break;
        }
    }

    /**
     * Rent callbacks from PersonalContract are not used on this screen.
     */
    @Override
    public void showRentSucc(ArrayList<RentResut> rentResuts) {

    }

    @Override
    public void showRentFail(String msg) {

    }

    @Override
    public void getIntegralOpenIdSuccess(String openId) {
        // Closes the dialog opened before the open-id request, then opens the points page.
        hideDialog();
        Intent intent = new Intent(getActivity(), MyIntegralInfoActivity.class);
        startActivity(intent);
    }

    @Override
    public void getIntegralOpenIdFail(String fail) {
        hideDialog();
        // Closes the same dialog and shows the failure text.
        MyToast.show(getActivity().getApplicationContext(), fail, false);
    }

    @Override
    public void getIntegralInfoSuccess(IntegralInfoResult integralInfoResult) {
        int   bindIntergral    = integralInfoResult.getBindintegral();
        int   virtualIntegral  = integralInfoResult.getVirtualintegral();
        int   virtualamount    = integralInfoResult.getVirtualamount();
        // The amount comes in hundredths, so 1234 becomes 12.34 and is shown as "¥12.34".
        float withdraw         = virtualamount / 100.0f;

        // Shows the total of both point kinds; for example, 30 bound plus 20 virtual shows "50".
        tvIntegral.setText("" + (bindIntergral + virtualIntegral));
        tvMoney.setText(String.format("¥%.2f", withdraw));
    }

    @Override
    public void getIntegralInfoFail(String fail) {

    }

    /**
     * The withdrawal callbacks from IntegralContract are not used on this screen, so each is left
     * empty.
     */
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
    public void withdrawSuccess(String result) {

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
}
