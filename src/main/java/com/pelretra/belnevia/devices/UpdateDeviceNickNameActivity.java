/*
 * Edits the nickname of one device. onCreate gets the UpdateNickNamePresenter from the base class,
 * reads the DeviceResult and a join flag from the intent, then fills the form. Save validates the
 * trimmed text and hands it to the presenter, which answers through showUpdate. On success the
 * local DeviceResult takes the new name, a non-zero join also starts an activity by action, and
 * the screen closes.
 */
package com.pelretra.belnevia.devices;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.pelretra.custom_view.ClearEditText;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.devcontract.UpdateNickNameContract;
import com.pelretra.belnevia.devices.devpresenter.UpdateNickNamePresenter;
import com.pelretra.belnevia.utils.IntentUtils;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.MatcherUtil;

public class UpdateDeviceNickNameActivity extends BaseActivity implements UpdateNickNameContract.View {

    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.cet_lock_name)
    ClearEditText cetLockName;
    @BindView(R.id.tv_device_id)
    TextView tvDeviceId;
    private UpdateNickNamePresenter updateNickNamePresenter;
    private DeviceResult deviceResult;
    private int join;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_device_nickname_layout_aty, true,ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        initPresenter();
        initData();
        initView();
    }


    private void initPresenter() {
        // This relies on createDefaultPresenter below returning an UpdateNickNamePresenter; the
        // cast would fail for any other type.
        updateNickNamePresenter = (UpdateNickNamePresenter) getDefaultPresenter();
    }

    private void initView() {
        tvTitle.setText(R.string.text_update_nickname);
        // The null check is needed because finish() in initData does not stop onCreate, so this
        // still runs when no device was passed.
        if (deviceResult != null) {
            tvDeviceId.setText(deviceResult.getDeviceid());
            String nickname = deviceResult.getNickname();
            if (!TextUtils.isEmpty(nickname)) {
                cetLockName.setText(nickname);
                // Placing the cursor after the existing name means typing appends to it.
                cetLockName.setSelection(nickname.length());
            }

        }

    }

    private void initData() {
        deviceResult = getIntent().getParcelableExtra("extra_data");
        LgUtil.d("initData", "deviceResult ==" + new Gson().toJson(deviceResult));
        if (deviceResult == null) {
            finish();
            return;
        }
        // The default of 0 skips the follow-up activity in showUpdate.
        join = getIntent().getIntExtra("join", 0);
    }


    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new UpdateNickNamePresenter();
    }

    @OnClick({R.id.ib_back, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_save:
                // The checks run on the trimmed text in this order: empty, emoji, then length. For
                // example, "  Front door  " becomes "Front door", 10 characters, and passes, while
                // a 21-character name is rejected.
                String cetLockNameStr = cetLockName.getText().toString().trim();
                if (TextUtils.isEmpty(cetLockNameStr)) {
                    MyToast.show(this, "备注不能为空", false);
                    return;
                }
                if (MatcherUtil.isEmoji(cetLockNameStr)) {
                    MyToast.show(getApplicationContext(), "备注不能包含特殊字符", false);
                    return;
                }
                // length() counts UTF-16 code units, so a name of exactly 20 passes.
                if (cetLockNameStr.length() > 20) {
                    MyToast.show(getApplicationContext(), "备注不能超过20字符", false);
                    return;
                }
                showDialog();
                updateNickNamePresenter.UpdateLockNickName(deviceResult, cetLockNameStr);
                break;
        }
    }

    @Override
    public void showUpdate(String info, boolean isSuccess) {
        hideDialog();
        MyToast.show(this, info, isSuccess);
        if (!isSuccess) {
            return;
        }
        // Only the in-memory DeviceResult held by this activity is changed here.
        deviceResult.setNickname(cetLockName.getText().toString().trim());
        if (join != 0) {
            try {
                // The intent is resolved by its action plus this app's package name as a category.
                // If starting it throws, for example because nothing matches, the user is sent
                // home instead; either way this screen then finishes.
                Intent intent = new Intent("com.pelretra.ilock.UPDATE_DEVICE_SUCCESS");
                intent.putExtra("houseName", cetLockName.getText().toString().trim());
                intent.addCategory(getPackageName());
                startActivity(intent);
            } catch (Exception e) {
                IntentUtils.goHome(this);
            }

        }
        finish();
    }
}
