/*
 * Shows the record's password next to a phone field. Confirm checks the number, finds or builds
 * the device for the record, and asks SendMessageModel to send the password. On success the popup
 * closes and the success screen opens; failure and error show different toasts and leave the popup
 * open for another try. While the popup is shown, ScreenUtil.blackWindow gets 0.7f, and it gets 1f
 * on dismiss.
 */
package com.pelretra.belnevia.devices.offlinelock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.OfflineLockRecordResult;
import com.pelretra.belnevia.devices.offlinelock.contract.SendMessageContract;
import com.pelretra.belnevia.devices.offlinelock.model.SendMessageModel;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.utils.MatcherUtil;
import com.pelretra.utils.ScreenUtil;

/**
 * Popup that sends a generated offline password to a phone number by SMS; on success it opens
 * SharePasswordSuccessActivity.
 */
public class SharePasswordPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    private Activity context;
    private OfflineLockRecordResult record;
    private EditText edPhone;
    private SendMessageContract.Model model = new SendMessageModel();

    public SharePasswordPopupWindow(Activity context, int screenWidth, int screenHeight, OfflineLockRecordResult record) {
        super(screenWidth, screenHeight);
        this.context = context;
        this.record = record;
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.take_photo_anim);
        View view = View.inflate(context, R.layout.share_password_layout_pop, null);
        ((TextView) view.findViewById(R.id.tv_password)).setText(record.getPassword());
        edPhone = view.findViewById(R.id.ed_phone);
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> share());
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        this.setContentView(view);
        this.setOnDismissListener(this);
    }

    private void share() {
        // All spaces are removed before the check, so a number typed in groups with spaces still
        // passes MatcherUtil.matcherPhoneNumber.
        String phone = edPhone.getText().toString().replace(" ", "");
        if (!MatcherUtil.matcherPhoneNumber(phone)) {
            MyToast.show(context, "请输入正确的手机号", false);
            // An invalid number sends nothing and keeps the popup open.
            return;
        }
        // When no local device matches, a bare DeviceResult carrying only the record's id and type
        // is sent, so sharing works from the record alone.
        DeviceResult deviceResult = DeviceUtil.getDeviceById(record.getDeviceId());
        if (deviceResult == null) {
            deviceResult = new DeviceResult();
            deviceResult.setDeviceid(record.getDeviceId());
            deviceResult.setDevicetype(record.getDeviceType());
        }
        model.sendMessageParams(deviceResult, record.getPassword(), phone, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                // Dismissing first runs onDismiss, which restores the window before the success
                // screen starts.
                dismiss();
                context.startActivity(new Intent(context, SharePasswordSuccessActivity.class));
            }

            @Override
            public void onFail(String fail) {
                // A server-side failure and a connection error get different messages; neither one
                // closes the popup.
                MyToast.show(context, "分享失败，请重试", false);
            }

            @Override
            public void onError(String error) {
                MyToast.show(context, "连接服务器失败", false);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        ScreenUtil.blackWindow(context, 0.7f);
    }

    @Override
    public void onDismiss() {
        ScreenUtil.blackWindow(context, 1f);
    }
}
