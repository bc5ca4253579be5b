/*
 * Edits a device's nickname on a screen drawn under a transparent status bar. onCreate sets up the
 * window, then gets the UpdateNickNamePresenter, reads the DeviceResult and join flag from the
 * intent and fills the form. Save checks the trimmed name for emptiness, for emoji and with
 * BanUtil, then calls the presenter, which reports back through showUpdate. On success showUpdate
 * stores the new name locally, starts the follow-up activity when join is non-zero, and closes the
 * screen.
 */
package com.pelretra.belnevia.devices;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.custom_view.ClearEditText;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.VApplication;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.devcontract.UpdateNickNameContract;
import com.pelretra.belnevia.devices.devpresenter.UpdateNickNamePresenter;
import com.pelretra.belnevia.utils.IntentUtils;
import com.pelretra.utils.BanUtil;
import com.pelretra.utils.MatcherUtil;

public class UpdateDeviceNickNameNewActivity extends BaseActivity implements UpdateNickNameContract.View {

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
        // On Lollipop and later the layout extends beneath the status bar.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets setStatusBarColor take effect, here
        // making the bar transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //取消状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //添加Flag把状态栏设为可绘制模式
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.update_device_nickname_layout_new_aty, true);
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
                // The checks run on the trimmed text in this order: empty, emoji, then BanUtil.
                // There is no length limit, so a 30-character name reaches the presenter if it
                // passes the other checks.
                String cetLockNameStr = cetLockName.getText().toString().trim();
                if (TextUtils.isEmpty(cetLockNameStr)) {
                    MyToast.show(this, "备注不能为空", false);
                    return;
                }
                if (MatcherUtil.isEmoji(cetLockNameStr)) {
                    MyToast.show(getApplicationContext(), "备注不能包含特殊字符", false);
                    return;
                }
                // The check uses the application instance as its context, and the rejection hint
                // comes from a string resource.
                if(BanUtil.isBan(VApplication.getInstance(), cetLockNameStr)){
                    MyToast.show(this, R.string.text_ban_hint, false);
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
