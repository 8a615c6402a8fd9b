/*
 * Shows an About screen with a toolbar and the app's version name, and opens the user agreement
 * screen from one of its entries. The views are filled by xUtils injection in initView, and
 * initData relies on those injected views to set the title and version text. Clicks are routed by
 * the @OnClick annotation to onViewClick.
 */
package com.selverio.covers.module.tabmodule.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selverio.covers.R;
import com.selverio.covers.module.base.BaseActivity;

public class Activity_About extends BaseActivity {


    @ViewInject(R.id.toolbar_title_tv)
    private TextView toolbarTitleTv;
    @ViewInject(R.id.toolbar_back_iv)
    private ImageView toolbarBackIv;

    @ViewInject(R.id.about_version_txt)
    private TextView aboutVersionTv;

    @Override
    protected int getLayoutId() {
        return R.layout.personal_activity_about;
    }

    @Override
    protected void initView() {
        setupWindow();
        // Fills the @ViewInject fields and binds the @OnClick handler; the visibility calls below
        // would hit null views without it.
        ViewUtils.inject(this);
        toolbarTitleTv.setVisibility(View.VISIBLE);
        toolbarBackIv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        toolbarTitleTv.setText(getString(R.string.personal_about_title));
        String pkName = this.getPackageName();
        // Kept as a bare "V" if the package lookup below throws.
        String versionName="V";
        try {
            // With a versionName of "1.2.0" the label reads "V1.2.0".
            versionName="V"+this.getPackageManager().getPackageInfo(
                    pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        aboutVersionTv.setText(versionName);
    }


    @OnClick({R.id.toolbar_back_iv, R.id.person_about_yonghu_txt})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_iv:
                finish();
                break;

            case R.id.person_about_yonghu_txt:
                Intent intent = new Intent();
                intent.setClass(this, Activity_UserAgreement.class);
                // Type 0 makes Activity_UserAgreement load its first URL; any other value loads
                // the second.
                intent.putExtra("TXZ_XIEYI_TYPE", 0);
                startActivity(intent);
                break;
        }
    }
}
