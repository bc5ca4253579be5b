/*
 * Shows a focusable popup with a styled hint, taken from a string resource, and two buttons whose
 * presses are passed on to an optional OnOperateListener. Calling showAtLocation dims the host
 * window to 0.7 through ScreenUtil. Dismissing the popup restores the window to 1.0 and releases
 * the ButterKnife bindings made when the popup was built.
 */
package com.pelretra.belnevia.devices;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelretra.belnevia.R;
import com.pelretra.utils.ScreenUtil;

public class RemoteUnlockPopWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    /**
     * The host activity. It is used to inflate the layout, to read the hint string and to dim or
     * restore its window.
     */
    private Activity context;


    @BindView(R.id.tv_hint_title)
    TextView tvHintTitle;
    private Unbinder bind;
    private OnOperateListener onOperateListener;

    public RemoteUnlockPopWindow(Activity mContext, int width, int height) {
        super(width, height);
        context = mContext;
        initPop();
    }

    private void initPop() {
        this.setOnDismissListener(this);
        this.setFocusable(true);
        // A non-null background together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.take_photo_anim);
        View inflate = View.inflate(context, R.layout.lock_remote_open_layout_pop, null);
        // Binding must come before tvHintTitle is used below, because the field stays null until
        // ButterKnife fills it from the inflated view.
        bind = ButterKnife.bind(this, inflate);
        setContentView(inflate);
        String htmlText = context.getString(R.string.text_remote_open_hint);
        // The resource text holds HTML markup, which fromHtml turns into styled spans for the
        // title.
        Spanned span_hint = Html.fromHtml(htmlText);

        tvHintTitle.setText(span_hint);
    }

    @Override
    public void onDismiss() {
        bind.unbind();
        ScreenUtil.blackWindow(context, 1.0f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        ScreenUtil.blackWindow(context, 0.7f);

    }


    @OnClick({R.id.btn_cancel, R.id.btn_unbind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                // With no listener set, both buttons do nothing and the popup stays open.
                if (onOperateListener != null) onOperateListener.onCancel();
                break;
            case R.id.btn_unbind:
                if (onOperateListener != null) onOperateListener.onUnbind();
                break;
        }
    }

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }


    public interface OnOperateListener {
        void onUnbind();
        void onCancel();
    }

}
