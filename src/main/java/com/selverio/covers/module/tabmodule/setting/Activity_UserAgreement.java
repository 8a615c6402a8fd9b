/*
 * Shows an agreement page in a WebView, choosing one of two URLs from the integer TXZ_XIEYI_TYPE
 * extra of the launching intent. The toolbar's submit button is hidden, and both it and the back
 * icon close the screen.
 */
package com.selverio.covers.module.tabmodule.setting;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selverio.covers.R;
import com.selverio.covers.module.base.BaseActivity;

public class Activity_UserAgreement extends BaseActivity {

    @ViewInject(R.id.toolbar_back_iv)
    private ImageView toolbarBackIv;
    @ViewInject(R.id.toolbar_title_tv)
    private TextView toolbarTitleTv;
    @ViewInject(R.id.toolbar_submit_tv)
    private TextView submitTv;

    @ViewInject(R.id.xieyi_webview)
    private WebView agreementWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.txz_xieyi_activity;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        setupWindow();
        ViewUtils.inject(this);
        // JavaScript is enabled here, before initData loads any page.
        agreementWebView.getSettings().setJavaScriptEnabled(true);
        toolbarBackIv.setVisibility(View.VISIBLE);
        toolbarTitleTv.setVisibility(View.VISIBLE);
        submitTv.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        toolbarTitleTv.setText(getResources().getString(R.string.txz_xieyi_huiyuan));

        // Callers must supply this extra, since getExtras() returns null for an intent without
        // extras; Activity_About passes 0.
        int xieyiType = getIntent().getExtras().getInt("TXZ_XIEYI_TYPE");

        // 0 loads the first URL; every other value, such as 1, loads the second.
        if (xieyiType == 0) {
            agreementWebView.loadUrl("http://m.site-one.example/download/fmrule");
        } else {
            agreementWebView.loadUrl("http://app.site-two.example/download/rule/1");
        }

    }

    @OnClick({R.id.toolbar_back_iv, R.id.toolbar_submit_tv})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_iv:
            // Both ids fall through to the same finish call.
            case R.id.toolbar_submit_tv:
                finish();
                break;
        }
    }
}
