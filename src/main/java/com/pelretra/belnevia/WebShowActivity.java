/*
 * Shows the user agreement or the privacy policy from the app's bundled assets in a WebView,
 * chosen by the webType int extra. Any value other than 2, including a missing extra, which
 * defaults to 0, shows the agreement.
 */
package com.pelretra.belnevia;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * 网页展示：webType 0 为用户协议，2 为隐私政策
 */
public class WebShowActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.web_view)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_show_layout_aty);
        ButterKnife.bind(this);
        if (getIntent().getIntExtra("webType", 0) == 2) {
            tvTitle.setText("隐私政策");
            webView.loadUrl("file:///android_asset/privacy.html");
        } else {
            tvTitle.setText("用户协议");
            webView.loadUrl("file:///android_asset/agreement.html");
        }
    }

    @OnClick(R.id.ib_back)
    public void onBack() {
        finish();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }
}
