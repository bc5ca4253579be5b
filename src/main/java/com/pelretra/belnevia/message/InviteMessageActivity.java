/*
 * Shows one invite request passed in the launching intent and lets the user refuse or accept it
 * through InviteListPresenter. onCreate binds the views, reads the request, fills the screen and
 * then fetches the presenter. Clicks show a progress dialog and hand off to the presenter, whose
 * onOperatSuccess callback hides the dialog and either goes home or shows a failure toast.
 */
package com.pelretra.belnevia.message;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.InviteRequestResult;
import com.pelretra.belnevia.message.contract.InviteListContract;
import com.pelretra.belnevia.message.presenter.InviteListPresenter;
import com.pelretra.belnevia.utils.IntentUtils;
import com.pelretra.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;

public class InviteMessageActivity extends BaseActivity implements InviteListContract.View {

    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.tv_time) TextView tvTime;
    @BindView(R.id.tv_content) TextView tvContent;
    @BindView(R.id.tv_status) TextView tvStatus;
    @BindView(R.id.btn_refuse) TextView btnRefuse;
    @BindView(R.id.iv_agreen) Button ivAgreen;
    private InviteListPresenter presenter;
    InviteRequestResult result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_content_layout_aty,true,ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        // Read before initView, which sets only the title and stops when no request was passed.
        result = getIntent().getParcelableExtra("extra_data");
        initView();
        initPresenter();

    }

    private void initView(){
        tvTitle.setText(R.string.text_invite);
        if(result == null) return;
        tvTime.setText(DateUtil.dateToString(new Date(result.getLongTime()), DateUtil.DatePattern.ONLY_MINUTE));
        // Both buttons stay visible only for the exact status waiting; any other status, null
        // included, hides them.
        if(!"waiting".equals(result.getStatus())){
            ivAgreen.setVisibility(View.GONE);
            btnRefuse.setVisibility(View.GONE);
        }
        // Statuses other than agree and refuse keep the status text from the layout.
        if("agree".equals(result.getStatus())){
            tvStatus.setText("已同意");
        }
        if("refuse".equals(result.getStatus())){
            tvStatus.setText("已拒绝");
        }
        // The inviter fills the first %s and the group the second.
        tvContent.setText(String.format("你被%s邀请添加为%s用户",result.getInviter(),result.getPgroup()));
    }

    private void initPresenter(){
        presenter = (InviteListPresenter) getDefaultPresenter();

    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new InviteListPresenter();
    }


    @OnClick({R.id.ib_back, R.id.btn_refuse, R.id.iv_agreen})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_refuse:
                showDialog();
                // Refusing deletes the request by its id, while agreeing passes the whole request;
                // both read result, so a request must have been passed in.
                presenter.deleteRequest(result.get_id());
                break;
            case R.id.iv_agreen:
                showDialog();
                presenter.agreeRequest(result);
                break;
        }
    }

    @Override
    public void onOperatSuccess(boolean isSuccess) {
        hideDialog();
        // On success the user is sent home and this screen closes; on failure it stays open so the
        // user can try again.
        if(isSuccess){
            IntentUtils.goHome(InviteMessageActivity.this);
            finish();
        }else{
            MyToast.show(InviteMessageActivity.this,"操作失败",false);
        }

    }

    /**
     * List results are not used on this screen.
     */
    @Override
    public void onGetRequestSuccess(ArrayList<InviteRequestResult> list) {

    }
}
