/*
 * Takes a remark and a card number, validates both, and hands them to PasswordPatchPresenter with
 * the device. The presenter reports back through the PasswordPatchContract.View methods, which
 * hide the progress dialog opened before the call. On success the card list screen is started for
 * the same device and this form finishes. On failure the presenter's message is shown and the form
 * stays open.
 */
package com.pelretra.belnevia.devices.gate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.devcontract.PasswordPatchContract;
import com.pelretra.belnevia.devices.devpresenter.PasswordPatchPresenter;
import com.pelretra.belnevia.devices.nblock.PasswordListActivity;
import com.pelretra.utils.MatcherUtil;

/**
 * 远程添加磁卡 (NB gate): the card number typed in goes to the server as operate
 * remoteaddnfcpassword, valid for ever and without a use limit; the gate takes it from there, and
 * the card list opens again.
 */
public class RemoteAddNfcPasswordActivity extends BaseActivity implements PasswordPatchContract.View {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ed_name)
    EditText edName;
    @BindView(R.id.ed_card)
    EditText edCard;
    private DeviceResult deviceResult;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // Unchecked cast to the caller's type; the add button later casts getDefaultPresenter back
        // to PasswordPatchPresenter, so the two must stay in step.
        return (P) new PasswordPatchPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_add_nfc_password_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        deviceResult = getIntent().getParcelableExtra("extra_data");
        tvTitle.setText("远程添加磁卡");
    }

    @OnClick({R.id.ib_back, R.id.btn_invite})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_invite:
                String name = edName.getText().toString().trim();
                // Card numbers are normalised before matching: "AB 12 CD 34" becomes "ab12cd34",
                // eight hex digits, which passes. Seven digits, more than twenty, or any letter
                // past f fail.
                String card = edCard.getText().toString().replace(" ", "").toLowerCase();
                // A remark that is blank after trimming, or one that MatcherUtil.isEmoji flags,
                // stops the add before the card number is looked at.
                if (TextUtils.isEmpty(name) || MatcherUtil.isEmoji(name)) {
                    MyToast.show(getApplicationContext(), "请输入备注，且不能包含特殊字符", false);
                    return;
                }
                if (!card.matches("[0-9a-f]{8,20}")) {
                    MyToast.show(getApplicationContext(), "请输入正确的卡号", false);
                    return;
                }
                showDialog("正在添加，请稍后");
                ((PasswordPatchPresenter) getDefaultPresenter()).addRemoteNfCPassword(deviceResult, card, name, "0", "0", "0", "255");
                break;
        }
    }

    @Override
    public void operateResultSuccess() {
        hideDialog();
        MyToast.show(getApplicationContext(), "添加成功", false);
        // Back to the card list, read again, as the other remote add screens do.
        Intent intent = new Intent(this, PasswordListActivity.class);
        intent.putExtra("extra_data", deviceResult);
        intent.putExtra("extra_data2", "nfc");
        startActivity(intent);
        // Finishing here means that going back from the card list skips this form.
        finish();
    }

    @Override
    public void operateResultFail(String erroMessage) {
        hideDialog();
        MyToast.show(getApplicationContext(), erroMessage, false);
    }
}
