/*
 * Shows a firmware upgrade prompt in a popup window and reports the user's choice to an
 * OperateListener. Either constructor stores the two strings and calls initPop. initPop inflates
 * one of two layouts, binds its views and fills the two text views. Outside taps and the back key
 * are swallowed, so the window closes only through its cancel or upgrade button. Each button
 * dismisses first and then calls the matching listener method, if one has been added.
 */
package com.pelretra.belnevia.devices.nblock;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelretra.belnevia.R;

public class UpgradeFirmwarePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener{

    /**
     * Optional: both button handlers check it for null, so a click before addOperateListener just
     * closes the window.
     */
    private OperateListener operateListener;
    private Activity context;
    Unbinder bind;

    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    private String content;
    private String newVersion;


    public UpgradeFirmwarePopupWindow(Activity context, int width, int height, String version,String content) {
        super(width, height);
        this.context = context;
        this.content=content;
        this.newVersion=version;
        initPop(false);
    }
    public UpgradeFirmwarePopupWindow(Activity context, int width, int height, String version,String content,boolean isMust) {
        super(width, height);
        this.context = context;
        this.content=content;
        this.newVersion=version;
        initPop(isMust);
    }

    /**
     * isMust only picks the layout. Both layouts bind to the same fields and click ids, so each
     * needs tv_version, tv_hint, btn_cancel and btn_upgrade; ButterKnife fails the bind when a
     * required view is missing.
     */
    private void initPop(boolean isMust) {

        setBackgroundDrawable(null);
        setFocusable(true);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.take_photo_anim);
        final View view;
        if (isMust){
            view = View.inflate(context, R.layout.firmware_upgrade_layout_pop_must, null);
        }else{
            view = View.inflate(context, R.layout.firmware_upgrade_layout_pop, null);
        }

        bind = ButterKnife.bind(this, view);
        // The version view gets the content string and the hint view gets the version string, as
        // the constructors stored them.
        tvVersion.setText(content);
        tvHint.setText(newVersion);

        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                int x = (int) event.getX();
                int y = (int) event.getY();
                // A down event outside the content view's bounds is consumed, as is
                // ACTION_OUTSIDE, so a tap beside the popup neither dismisses it nor reaches the
                // window below. Touches inside return false and go on to the buttons.
                if (action == MotionEvent.ACTION_DOWN && (x < 0 || x >= view.getWidth() || y < 0 || y >= view.getHeight())) {
                    System.out.print("down side ...");
                    return true;
                } else if (action == MotionEvent.ACTION_OUTSIDE) {
                    System.out.print("out side ...");
                    return true;
                } else {
                    return false;
                }
            }
        });
        setContentView(view);
        // The content view takes focus so that its key listener receives the back key. Returning
        // true for KEYCODE_BACK, on both key down and key up, keeps a back press from dismissing
        // the popup.
        getContentView().setFocusable(true);
        getContentView().setFocusableInTouchMode(true);
        getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    public void addOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

    }

    /**
     * The popup is dismissed before the callback runs, so the listener acts after this window has
     * started closing.
     */
    @OnClick({R.id.btn_cancel, R.id.btn_upgrade})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                if (operateListener != null) {
                    operateListener.cancel();
                }
                break;
            case R.id.btn_upgrade:
                dismiss();
                if (operateListener != null) {
                    operateListener.upgrade();
                }
                break;
        }
    }

    public interface OperateListener {

        void upgrade();

        void cancel();
    }
}
