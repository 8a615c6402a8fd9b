/*
 * Settings screen that links to an app-market rating page and to the feedback and about screens,
 * and shows and clears the size of three cache folders under the app cache directory.
 * updateCacheSize sums the three folder sizes and formats them as KB or MB on cleanSizeTv.
 * clearCache deletes the folders, recreates them empty and then calls updateCacheSize, so the
 * label shows the size measured after cleaning.
 */
package com.selverio.covers.module.tabmodule.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selverio.covers.R;
import com.selverio.covers.common.util.AppPreferences;
import com.selverio.covers.common.util.FileUtils;
import com.selverio.covers.module.base.BaseActivity;

import java.io.File;
import java.text.DecimalFormat;

public class Activity_Setting extends BaseActivity {

    @ViewInject(R.id.toolbar_title_tv)
    private TextView toolbarTitleTv;
    @ViewInject(R.id.toolbar_back_iv)
    private ImageView toolbarBackIv;
    @ViewInject(R.id.setting_clean_size)
    private TextView cleanSizeTv;

    private Activity activity;
    private AppPreferences cacheUtil;

    /*--------------------------------------------------------------- 系统和系统回调函数 -----*/
    @Override
    protected int getLayoutId() {
        return R.layout.personal_activity_setting;
    }

    @Override
    protected void initView() {
        setupWindow();
        ViewUtils.inject( this);
        activity = this;
        toolbarTitleTv.setVisibility(View.VISIBLE);
        toolbarBackIv.setVisibility(View.VISIBLE);
        toolbarTitleTv.setText("设置");
    }

    @Override
    protected void initData() {
        cacheUtil = AppPreferences.getInstance(this);
        try {
            // Errors while measuring are only logged, and the size label then keeps whatever text
            // the layout gave it.
            updateCacheSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @OnClick({R.id.setting_praise_rl, R.id.setting_clean_rl, R.id.setting_feedback_rl, R.id.setting_about_rl, R.id.toolbar_back_iv})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_iv:
                finish();
                break;
            case R.id.setting_praise_rl:
                openMarket();
                break;
            case R.id.setting_clean_rl:
                clearCache();
                break;
            case R.id.setting_feedback_rl:
                openActivity(Activity_FeedBack.class);
                break;
            case R.id.setting_about_rl:
                openActivity(Activity_About.class);
                break;
        }
    }

    /*------------------------------------------------------------------------ 辅助方法 -----*/

    // 打开应用市场评价
    private void openMarket() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The market URI asks for this package's store listing; if no installed app handles
            // it, startActivity throws and the catch shows a toast instead.
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show(this, "未安装相关应用市场！");
        }
    }

    private void updateCacheSize() throws Exception {
        // File(parent, child) joins the path under getCacheDir, giving
        // <cache>/CoverMaster/Resource; clearCache builds the same three paths.
        File resourcecache = new File(getCacheDir(), "/CoverMaster/Resource");
        File fontcache = new File(getCacheDir(), "/CoverMaster/Font");
        File downfontcache = new File(getCacheDir(), "/CoverMaster/DownFontCache");
        // The three sizes are added in the unit getFolderSizeKb returns, which the branches below
        // label as KB.
        long filesize = FileUtils.getFolderSizeKb(resourcecache)
                + FileUtils.getFolderSizeKb(fontcache)
                + FileUtils.getFolderSizeKb(downfontcache);
        // The threshold is 1000 while the division uses 1024: 999 shows "999(KB)" and 1000 shows
        // "0.98(MB)".
        if (filesize >= 1000) {
            // Always prints two decimals and at least one integer digit, e.g. 2048 gives
            // "2.00(MB)".
            DecimalFormat df = new DecimalFormat("#############0.00");
            Double size = (filesize / 1024.0);
            cleanSizeTv.setText(df.format(size).toString() + "(MB)");
        } else {
            cleanSizeTv.setText(filesize + "(KB)");
        }
    }

    //清理缓存
    private void clearCache() {
        File resourcecache = new File(getCacheDir(), "/CoverMaster/Resource");
        File fontcache = new File(getCacheDir(), "/CoverMaster/Font");
        File downfontcache = new File(getCacheDir(), "/CoverMaster/DownFontCache");
        FileUtils.deleteRecursively(resourcecache);
        FileUtils.deleteRecursively(fontcache);
        FileUtils.deleteRecursively(downfontcache);
        // Each folder is recreated, so the cache paths exist again after cleaning, including ones
        // that were missing beforehand.
        if (!resourcecache.exists()) {
            resourcecache.mkdirs();
        }
        if (!fontcache.exists()) {
            fontcache.mkdirs();
        }
        if (!downfontcache.exists()) {
            downfontcache.mkdirs();
        }
        try {
            // Refreshes the label with the size measured after deletion; failures are only logged
            // and the toast still shows.
            updateCacheSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToastUtil.show(this, "清理完成！");
    }
}
