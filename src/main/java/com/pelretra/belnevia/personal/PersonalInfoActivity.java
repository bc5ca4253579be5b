/*
 * Shows the logged-in user's phone number, nickname and gender as read from UserUtil, and lets the
 * nickname and gender be edited. Saving checks the nickname and builds a UserResult holding only
 * nickname and gender. It sends that through CommonPersonalPresenter.updateUserInfo with a
 * callback handled here, since this activity implements no view contract. The loading dialog opens
 * before the request and closes in onComplete.
 */
package com.pelretra.belnevia.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.UserResult;
import com.pelretra.belnevia.common.model.CommonPersonalPresenter;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.custom_view.MyToast;
import com.pelretra.utils.MatcherUtil;

/**
 * 个人信息：手机号、昵称、性别，保存时 PUT users
 */
public class PersonalInfoActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.rb_male)
    RadioButton rbMale;
    @BindView(R.id.rb_female)
    RadioButton rbFemale;

    /**
     * Used directly with an inline callback rather than through a view interface.
     */
    private CommonPersonalPresenter commonPersonalPresenter;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new CommonPersonalPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_info_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        tvTitle.setText("个人信息");
        // The generic getDefaultPresenter infers its type from this field, so no cast is written.
        commonPersonalPresenter = getDefaultPresenter();
        tvUsername.setText(UserUtil.getUsername());
        etNickname.setText(UserUtil.getNickname());
        // Any stored gender other than exactly "女", including null or empty, selects male.
        if ("女".equals(UserUtil.getGender())) {
            rbFemale.setChecked(true);
        } else {
            rbMale.setChecked(true);
        }
    }

    @OnClick({R.id.ib_back, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_save:
                String nickname = etNickname.getText().toString().trim();
                // Rejects a nickname that is empty after trimming or that MatcherUtil.isEmoji
                // flags.
                if (TextUtils.isEmpty(nickname) || MatcherUtil.isEmoji(nickname)) {
                    MyToast.show(getApplicationContext(), "请输入正确的昵称", false);
                    return;
                }
                UserResult userResult = new UserResult();
                userResult.setNickname(nickname);
                // Gender is saved as the same two strings that onCreate compares against, so a
                // saved female choice reloads as female.
                userResult.setGender(rbFemale.isChecked() ? "女" : "男");
                showDialog();
                commonPersonalPresenter.updateUserInfo(userResult, new CallBackListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        MyToast.show(getApplicationContext(), "保存成功", true);
                        finish();
                    }

                    @Override
                    public void onFail(String fail) {
                        MyToast.show(getApplicationContext(), fail, false);
                    }

                    @Override
                    public void onError(String error) {
                        MyToast.show(getApplicationContext(), error, false);
                    }

                    @Override
                    public void onComplete() {
                        // The only place that closes the dialog opened before updateUserInfo.
                        hideDialog();
                    }
                });
                break;
        }
    }
}
