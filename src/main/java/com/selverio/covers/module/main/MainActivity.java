/*
 * Runs the start screen. It checks for an app update, sends storage-permission-gated actions and
 * opens the other screens. On start, a version check is sent when the network is up. CommonRequest
 * posts its results to the inner Handler, and handleVersion shows the update dialog on the first
 * result that needs an update. Both picture selection and update download first request write
 * storage permission through AndPermission. The system answer arrives in
 * onRequestPermissionsResult, which passes it to permissionCallback. That callback dispatches on
 * the request code and either opens SelectPictureActivity or downloads the APK. versionEntity
 * holds the latest version result so the download step can use it after the permission round trip.
 */
package com.selverio.covers.module.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.base.util.AppUtil;
import com.base.util.ToastUtil;
import com.base.view.AppDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.utils.L;
import com.selverio.covers.MyApp;
import com.selverio.covers.R;
import com.selverio.covers.common.util.ActivityStack;
import com.selverio.covers.common.util.ApkInstaller;
import com.selverio.covers.common.util.AppPreferences;
import com.selverio.covers.common.util.NetworkUtil;
import com.selverio.covers.module.base.BaseActivity;
import com.selverio.covers.module.common.CommonHelper;
import com.selverio.covers.module.common.Entity.VersoinEntity;
import com.selverio.covers.module.common.request.CommonRequest;
import com.selverio.covers.module.tabmodule.setting.Activity_Setting;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;

public class MainActivity extends BaseActivity {

    /**
     * These request codes are how permissionCallback tells the picture flow apart from the update
     * download flow, so they must stay distinct.
     */
    public static final int REQUEST_STORAGE    = 1001;
    public static final int REQUEST_UPDATE_STORAGE    = 1002;

    @ViewInject(R.id.DoCover)
    private Button       doCoverButton;
    @ViewInject(R.id.EnterApp_Button)
    private Button       enterAppButton;
    @ViewInject(R.id.index_setting)
    private Button       settingButton;

    private CommonRequest commonRequest;

    private VersoinEntity versionEntity;
    private AppDialog updateDialog;
    /**
     * Created on the activity's thread, so the request callbacks' messages are handled there. The
     * progress indicator is dismissed before the switch, for every code, including ones it
     * ignores.
     */
    private Handler      handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CommonHelper.dismissProgress(MainActivity.this);

            switch (msg.what) {
                case -1003:
                    handleVersion((VersoinEntity) msg.obj);
                    break;
                case -1002:
                    // For -1002 the sender always puts text in obj, so toString is applied to a
                    // String.
                    ToastUtil.show(MainActivity.this, msg.obj.toString());
                    break;
                case -1001:
                    ToastUtil.show(MainActivity.this, "网络连接异常或超时，请稍后再试！");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Keeps the update dialog to one appearance per activity instance; it is reset only when
     * showing the dialog throws.
     */
    private boolean updatePrompted=false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_newmain;
    }

    @Override
    protected void initView() {
        initWindow(true);
        ViewUtils.inject(this);
    }

    @Override
    protected void initData() {
        commonRequest = new CommonRequest(this,handler);
        // Offline, no version request is sent, so no update prompt appears for this launch.
        if (NetworkUtil.isNetworkAvailable(this)) {
            commonRequest.checkVersion(AppUtil.getVersionCode(this));
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the base class's exit handling instead of the default back behaviour.
        super.onExitPressed();
    }

    @OnClick({ R.id.DoCover,R.id.EnterApp_Button,R.id.index_watch_demo,R.id.index_setting })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.DoCover:
                // Picture selection starts only in permissionCallback after the grant, not here.
                AndPermission.with(this).requestCode(REQUEST_STORAGE).permission(
                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }).send();
                break;

            case R.id.EnterApp_Button:
                try {
                    Intent intent = new Intent();
                    // Opens a fixed activity in another package by explicit component; if that app
                    // is not installed, startActivity throws ActivityNotFoundException and the
                    // catch below runs.
                    intent.setComponent(new ComponentName("com.selverio.galaxy","com.selverio.galaxy.MainActivity"));
                    startActivity(intent);
                    AppPreferences preferences = AppPreferences.getInstance(getApplicationContext());
                    // These steps run only after the launch succeeded: the current launch time is
                    // stored as the previous one, then this app's activities are closed.
                    preferences.setPreLaunchTime(preferences.getCurrentLaunchTime());
                    ActivityStack.exitApp(this);
                } catch (ActivityNotFoundException ex) {
                    try{
                        // Fallback when the other app is missing; it opens the download page in a
                        // browser, and the inner catch covers devices where no activity can view
                        // the URI.
                        Uri uri = Uri.parse("http://www.vendor.example/index/download");
                        Intent it = new Intent(Intent.ACTION_VIEW,uri);
                        startActivity(it);
                    }catch (Exception ee){
                        ToastUtil.show(this,"没有可用浏览器");
                    }
                }
                break;
            case R.id.index_watch_demo:
                openActivity(WatchDemoActivity.class);
                break;
            case R.id.index_setting:
                openSettings();
                break;
        }
    }

    private void openSettings() {
        Intent intent = new Intent();
        intent.setClass(this, Activity_Setting.class);
        startActivity(intent);
    }

    private void handleVersion(VersoinEntity data){
        versionEntity = data;
        // Only the first result that needs an update shows the dialog. A later one deletes a file
        // built as the download directory plus the URL from its last slash on; for ".../x.apk"
        // that is the directory followed by "/x.apk".
        if(versionEntity.NeedUpdate){
            if (!updatePrompted) {
                updatePrompted = true;
                showUpdateDialog(data);
            } else {
                String url = versionEntity.ApkUrl;
                String filePath = me.nereo.multi_image_selector.utils.FileUtils.getInstance(this).getDownloadDir()+url.substring(url.lastIndexOf("/"));
                File file = new File(filePath);
                if ( file.exists() ) {
                    try {
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    private void showUpdateDialog(final VersoinEntity data) {
        try {
            // When MyApp.instance is null nothing is shown, yet updatePrompted stays true, so
            // later results skip the dialog.
            if (MyApp.instance != null) {

                // The dialog and its listener are built once and reused; later calls only show it
                // again when it is hidden.
                if(updateDialog == null){

                    AppDialog.WindowSetter wSetter = new AppDialog.WindowSetter(){
                        @Override
                        public void applyWindowParams(Window window, DisplayMetrics metrics) {
                            WindowManager.LayoutParams lp = window.getAttributes();
                            lp.gravity = Gravity.CENTER;
                            // Dividing before multiplying uses integer arithmetic; 1080 px gives
                            // 1080 / 5 * 4 = 864, and 1079 px gives 215 * 4 = 860.
                            lp.width = metrics.widthPixels / 5 * 4;
                            window.setAttributes(lp);
                        }
                    };
                    updateDialog = new AppDialog(this, R.style.LoadingDialog,wSetter);

                    View view = updateDialog.getLayoutInflater().inflate(R.layout.layout_download_app_version_dialog, null);
                    updateDialog.setContentView(view);

                    updateDialog.addClickView(R.id.Cancle).addClickView(R.id.Download);
                    updateDialog.setOnDialogClickListener(new AppDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.Download://立即更新
                                    // Download does not start here; it waits for the permission
                                    // result under REQUEST_UPDATE_STORAGE, which calls downloadApk
                                    // with versionEntity.
                                    AndPermission.with(MainActivity.this).requestCode(REQUEST_UPDATE_STORAGE).permission(
                                            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }).send();
                                    break;
                            }
                            // Runs for both buttons, so Cancel only closes the dialog.
                            updateDialog.dismiss();
                        }
                    });
                }
                if (!updateDialog.isShowing()) {
                    updateDialog.show();
                }
            }
        } catch (Exception e) {
            // Lets a later version result try the dialog again after a failure.
            updatePrompted = false;
        }
    }

    //下载安装包
    private void downloadApk(VersoinEntity data) {
        if(data!=null) {
            String url = data.ApkUrl;
            // The file name is the part of the URL after the last slash; for ".../v2/app.apk" it
            // is "app.apk" in the download directory.
            String filePath = me.nereo.multi_image_selector.utils.FileUtils.getInstance(this).getDownloadDir() + url.substring(url.lastIndexOf("/") + 1);
            File file = new File(filePath);
            // An existing file with that name is installed directly, with no new download.
            if ( file.exists() ) {
                ApkInstaller.install(this, file);
            } else{
                // The missing destination directory is created before the system download manager
                // is given a file URI inside it.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                ToastUtil.show(this, "开始下载");
                DownloadManager downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(data.ApkUrl);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // Lets the download run over mobile data as well as Wi-Fi.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                request.setDestinationUri(Uri.fromFile(file));
                final long id = downloadManager.enqueue(request);
                // The id returned by enqueue is saved in AppPreferences so the download can be
                // identified later.
                AppPreferences.getInstance(this).setKeyDownId(id);
            }
        }
    }

    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode) {
            L.d("onSucceed:" + requestCode);
            switch (requestCode) {
                case REQUEST_STORAGE:
                    openActivity(SelectPictureActivity.class);
                    break;
                case REQUEST_UPDATE_STORAGE:
                    // versionEntity is set only by a version result; without one, the grant does
                    // nothing.
                    if(versionEntity!=null){
                        downloadApk(versionEntity);
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode) {
            L.d("onFailed:" + requestCode);
            switch (requestCode) {
                case REQUEST_STORAGE:
                    ToastUtil.show(MainActivity.this,"未获取存储权限！");
                    break;
                case REQUEST_UPDATE_STORAGE:
                    ToastUtil.show(MainActivity.this, "请先开启存储权限，然后再更新应用！");

                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system's grant result to AndPermission, which calls onSucceed or onFailed on
        // permissionCallback with the original request code.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults,permissionCallback);
    }
}
