/*
 * Screen where the user types feedback and submits it through FeedbackPresenter. The presenter
 * calls back postFeedbackSuccess or postFeedbackFail, and both close the loading dialog. Success
 * shows a toast and closes the screen; failure keeps the text so it can be sent again.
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
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.personal.contract.FeedbackContract;
import com.pelretra.belnevia.personal.presenter.FeedbackPresenter;
import com.pelretra.custom_view.MyToast;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements FeedbackContract.View {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_feedback)
    EditText etFeedback;

    private FeedbackContract.Presenter presenter;

    /**
     * getDefaultPresenter in onCreate hands back this instance, which is then cast to the feedback
     * presenter contract.
     */
    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new FeedbackPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        tvTitle.setText("意见反馈");
        presenter = (FeedbackContract.Presenter) getDefaultPresenter();
    }

    @OnClick({R.id.ib_back, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_submit:
                // Trimmed first, so input made only of spaces counts as empty and is rejected
                // before any request.
                String message = etFeedback.getText().toString().trim();
                if (TextUtils.isEmpty(message)) {
                    MyToast.show(getApplicationContext(), "请输入反馈内容", false);
                    return;
                }
                // The dialog opened here is closed only by postFeedbackSuccess or
                // postFeedbackFail.
                showDialog();
                presenter.postFeedback(message);
                break;
        }
    }

    @Override
    public void postFeedbackSuccess() {
        hideDialog();
        MyToast.show(getApplicationContext(), "提交成功，感谢您的反馈", true);
        finish();
    }

    @Override
    public void postFeedbackFail(String fail) {
        hideDialog();
        MyToast.show(getApplicationContext(), fail, false);
    }
}
