/*
 * Message hub screen that draws under a transparent status bar and routes taps to the system
 * message, invite list and unlock record screens, or closes on back. The status bar is set up in
 * onCreate before the layout is inflated and bound. There is no presenter.
 */
package com.pelretra.belnevia.message;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;

public class MessageActivity extends BaseActivity {
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_system_msg)
    TextView tvSystemMsg;
    @BindView(R.id.tv_invite_msg)
    TextView tvInviteMsg;
    @BindView(R.id.open_lock_msg)
    TextView openLockMsg;
    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // Returns null because this screen only navigates and makes no data requests.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent status bar with content drawn behind it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content extend under the status bar while
            // keeping the layout insets steady as system bars change.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The light status bar flag exists only from API 23; it gives dark status icons
                // over the transparent bar.
                option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(option);
            // This flag is needed for the window to paint the status bar with the color set next.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.messages_type_layout_aty,true);
        ButterKnife.bind(this);
        tvTitle.setText(R.string.text_message_list);
    }

    @OnClick({R.id.ib_back, R.id.tv_system_msg, R.id.tv_invite_msg, R.id.open_lock_msg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_system_msg:
                startActivity(new Intent(MessageActivity.this,SystemMessageActivity.class));
                break;
            case R.id.tv_invite_msg:
                // Invite messages open InviteMessageListActivity, not
                // InviteMessageNewListActivity.
                startActivity(new Intent(MessageActivity.this, InviteMessageListActivity.class));
                break;
            case R.id.open_lock_msg:
                startActivity(new Intent(MessageActivity.this,UnLockRequestRecordActivity.class));

                break;
        }
    }
}
