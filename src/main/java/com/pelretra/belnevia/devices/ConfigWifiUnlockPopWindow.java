/*
 * A popup shown before a lock's Wi-Fi configuration step, telling the user the function lasts one
 * minute and that the lock's keypad must be awake. initPop inflates and binds the layout, makes
 * the window focusable and closable by touching outside it, and sets the hint text. Showing the
 * popup dims the activity window to 0.7, and dismissing it restores full brightness and releases
 * the view bindings. The cancel and confirm buttons forward to the listener set through
 * setOnOperateListener, when one is set.
 */
package com.pelretra.belnevia.devices;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelretra.belnevia.R;
import com.pelretra.utils.ScreenUtil;

public class ConfigWifiUnlockPopWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    private Activity context;
    /**
     * Created in initPop and released in onDismiss.
     */
    private Unbinder bind;



    @BindView(R.id.tv_hint_title)
    TextView tvHintTitle;
    /**
     * 操作回调
     */
    private RemoteUnlockPopWindow.OnOperateListener onOperateListener;

    public ConfigWifiUnlockPopWindow(Activity context, int width, int height) {
        super(width, height);
        this.context=context;
        initPop();
    }

    private void initPop() {
        //监听
        setOnDismissListener(this);
        setFocusable(true);
        //背景隐藏
        setBackgroundDrawable(new BitmapDrawable());
        //设置点击外部都会消失
        setOutsideTouchable(true);
        //动画
        setAnimationStyle(R.style.take_photo_anim);
        //获取布局
        View view = View.inflate(context, R.layout.lock_config_wifi_layout_pop, null);
        // Binding must come before tvHintTitle is used below; the Unbinder is kept so onDismiss
        // can release the bindings.
        bind = ButterKnife.bind(this, view);
        setContentView(view);

        //提示文字富文本
        Html.fromHtml(context.getString(R.string.text_remote_open_hint));
        tvHintTitle.setText("此功能有效时间为一分钟，请先唤醒门锁，保持数字面板常亮状态，再点击确定！！");
    }

    @Override
    public void onDismiss() {
        // Releases the bindings made in initPop, which clears the bound view fields.
        bind.unbind();
        ScreenUtil.blackWindow(context, 1f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Dims the host window to 70% while the popup is visible; onDismiss sets it back to 1.
        ScreenUtil.blackWindow(context, 0.7f);
    }

    /**
     * 设置操作回调
     *
     * @param onOperateListener 回调
     */
    public void setOnOperateListener(RemoteUnlockPopWindow.OnOperateListener onOperateListener) {
        // May be left null; the click handler then ignores both buttons.
        this.onOperateListener = onOperateListener;
    }

    @OnClick({R.id.btn_cancel, R.id.btn_unbind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                if (onOperateListener != null) {
                    onOperateListener.onCancel();
                }
                break;
            case R.id.btn_unbind:
                if (onOperateListener != null) {
                    onOperateListener.onUnbind();
                }
                break;
        }
    }

    public interface OnOperateListener {
        void onUnbind();

        void onCancel();
    }
}
