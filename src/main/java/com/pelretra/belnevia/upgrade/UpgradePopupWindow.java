/*
 * Shows an upgrade prompt as a focusable popup holding a version text and a hint, and reports
 * which of its two buttons was tapped. The constructor stores the Activity and the strings first,
 * because initPop reads them when it inflates the layout, binds the views with ButterKnife and
 * fills them. showAtLocation and onDismiss pass 0.7f and 1.0f to ScreenUtil.blackWindow as a
 * matched pair around each showing. Clicks go to an optional OperateListener set through
 * addOperateListener; without one, taps are ignored.
 */
package com.pelretra.belnevia.upgrade;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelretra.belnevia.R;
import com.pelretra.utils.ScreenUtil;

public class UpgradePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_hint)
    TextView tvHint;

    private Activity context;
    Unbinder bind;
    private String content;
    private String newVersion;
    private OperateListener operateListener;

    public UpgradePopupWindow(Activity context, int width, int height,String newVersion,String content) {
        super(width, height);
        this.context = context;
        this.content = content;
        this.newVersion = newVersion;
        initPop();
    }

    private void initPop() {
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparency)));
        // 点击PopupWindow外部时不消失
        setOutsideTouchable(false);
        // 设置PopupWindow的动画效果
        setAnimationStyle(R.style.take_photo_anim);
        View view = View.inflate(context, R.layout.app_upgrade_layout_pop, null);
        // Binding must come before the setText calls below, since tvVersion and tvHint stay null
        // until ButterKnife fills them from this view; the returned Unbinder is kept in bind.
        bind = ButterKnife.bind(this, view);

        tvVersion.setText(content);
        // newVersion is substituted into the placeholder of the text_upgrade_version resource
        // string, while tvVersion above receives the content text.
        tvHint.setText(String.format(context.getString(R.string.text_upgrade_version),newVersion));

        setContentView(view);

        setOnDismissListener(this);
    }

    public void addOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    @Override
    public void onDismiss() {
        //PopupWindow消失时恢复背景透明度
        ScreenUtil.blackWindow(context, 1.0f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        //popupWindow在弹窗的时候背景半透明
        ScreenUtil.blackWindow(context, 0.7f);
    }


    @OnClick({R.id.btn_upgrade, R.id.btn_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_upgrade:
                if (operateListener != null) {
                    operateListener.upgrade();
                }
                break;
            case R.id.btn_cancel:
                if (operateListener != null) {
                    operateListener.cancel();
                }
                break;

        }
    }
    public interface OperateListener {
        void upgrade();
        void cancel();
    }


}
