/*
 * Lets the user pick a cover picture, either from the device via an image picker in the first grid
 * cell or from resource images in the remaining cells, then opens Cover_Activity to edit it and
 * passes the edited path back to the caller. Resource entries come from two local folders
 * (Resource for downloaded files, ResourceCache for saved thumbnails) and, when online, from a
 * list delivered to messageHandler as message 10002. resourceList, downloadedIds, cachedResources
 * and cacheLog are shared by the grid adapter, the click listener and messageHandler.
 * messageHandler is the single dispatch point: every path that opens the editor goes through
 * message 1000. setupGridView runs only offline from initData or when message 10002 is handled.
 */
package com.selverio.covers.module.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.base.adapter.CommonAdapter;
import com.base.adapter.ViewHolder;
import com.base.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selverio.covers.MyApp;
import com.selverio.covers.R;
import com.selverio.covers.common.IntentExtras;
import com.selverio.covers.common.logic.JumpLogic;
import com.selverio.covers.common.util.AppPreferences;
import com.selverio.covers.common.util.AsyncImageLoader;
import com.selverio.covers.common.util.FileUtils;
import com.selverio.covers.common.util.NetworkUtil;
import com.selverio.covers.module.base.BaseActivity;
import com.selverio.covers.module.common.CommonHelper;
import com.selverio.covers.module.common.request.CommonRequest;
import com.selverio.covers.module.tabmodule.editcover.Cover_Activity;
import com.selverio.covers.module.tabmodule.editcover.entity.CacheImgEntity;
import com.selverio.covers.module.tabmodule.editcover.entity.ResourcesEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SelectPictureActivity extends BaseActivity {

    private Context context;
    /**
     * Read from the "isFromGalaxy" extra and forwarded unchanged to every Cover_Activity launch.
     */
    private boolean fromGalaxy;

    @ViewInject(R.id.select_picture)
    private GridView gridView;

    //资源图片加载请求
    private CommonRequest resourceLoader;

    //资源图片
    private CommonAdapter<ResourcesEntity> resourceAdapter;
    /**
     * Backing list of the grid; index 0 is always a placeholder for the picker cell, then
     * downloaded entries, then cached or network entries.
     */
    public ArrayList<ResourcesEntity> resourceList = new ArrayList<>();
    /**
     * Ids of resources with a file in the Resource folder, plus ids marked by message 1001;
     * decides whether a tap uses a local file and whether the state icon shows.
     */
    public ArrayList<String> downloadedIds = new ArrayList<>();
    public ArrayList<ResourcesEntity> downloadedResources = new ArrayList<>();
    /**
     * Entries found only in ResourceCache; they have showurl set but no downurl, and message 10002
     * removes them from resourceList.
     */
    public ArrayList<ResourcesEntity> cachedResources = new ArrayList<>();
    /**
     * Maps materiaid to the network entity and is persisted whole each time a thumbnail finishes
     * loading, so a cached-only entry can later recover its downurl.
     */
    public HashMap<String, ResourcesEntity> cacheLog = new HashMap<>();

    private AsyncImageLoader imageLoader;
    private AppPreferences cacheManager;

    @Override
    protected int getLayoutId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置全屏
        return R.layout.activity_select_picture;
    }

    @Override
    protected void initView() {
        // Injection must precede any use of gridView.
        ViewUtils.inject(this);
        fromGalaxy = getIntent().getBooleanExtra("isFromGalaxy", false);
        // Stored statically so onActivityResult can build the return component after the editor
        // finishes.
        MyApp.fromPackage = getIntent().getStringExtra("from_package");
        MyApp.fromActivity = getIntent().getStringExtra("from_activity");
        context = SelectPictureActivity.this;
        cacheManager = AppPreferences.getInstance(context);
        // messageHandler is a field initializer, so it already exists when this runs.
        resourceLoader = new CommonRequest(context, messageHandler);
    }

    @Override
    protected void initData() {
        // The placeholder must be added first because convert and the click listener treat
        // position 0 as the picker cell.
        resourceList.add(new ResourcesEntity());
        ArrayList<String> datasDown = FileUtils.listFilePaths(new File(context.getCacheDir(), "/CoverMaster/Resource"));
        for(int i = 0; i < datasDown.size(); i++){
            ResourcesEntity resourceEntity = new ResourcesEntity();
            // The id is the file name between the last slash and the last dot, e.g.
            // ".../Resource/42.jpg" gives "42", so every file is expected to have an extension.
            resourceEntity.materiaid = (datasDown.get(i).substring(datasDown.get(i).lastIndexOf("/") + 1, datasDown.get(i).lastIndexOf(".")));
            // Type 100 marks a locally backed entry; convert uses it to skip the network loader.
            resourceEntity.type = 100;
            // For downloaded entries downurl holds the local file path.
            resourceEntity.downurl = datasDown.get(i);
            downloadedIds.add(resourceEntity.materiaid);
            downloadedResources.add(resourceEntity);
        }
        ArrayList<String> datasCache = FileUtils.listFilePaths(new File(context.getCacheDir(), "/CoverMaster/ResourceCache"));
        for(int i = 0; i < datasCache.size(); i++){
            ResourcesEntity resourceEntity = new ResourcesEntity();
            resourceEntity.materiaid = (datasCache.get(i).substring(datasCache.get(i).lastIndexOf("/")+1,datasCache.get(i).lastIndexOf(".")));
            // A cached thumbnail whose id is already downloaded is skipped so the resource appears
            // only once.
            if(!downloadedIds.contains(resourceEntity.materiaid)){
                resourceEntity.type = 100;
                // showurl holds the local cached path while downurl stays null; the click listener
                // relies on that null to look the id up in cacheLog.
                resourceEntity.showurl = datasCache.get(i);
                cachedResources.add(resourceEntity);
            }
        }
        resourceList.addAll(downloadedResources);
        resourceList.addAll(cachedResources);
        Log.e("================","=====downImg======"+downloadedResources.size()+"=====cacheImg====="+cachedResources.size()+"=====data===="+resourceList.size());
        // Online, the grid is built when message 10002 arrives; offline, it is built now from
        // local entries only.
        if(NetworkUtil.isNetworkAvailable(context)){
            resourceLoader.getResourceList("1");
        }else{
            setupGridView();
        }
    }

    /**
     * Setup GridView to display the resource images
     */
    protected void setupGridView() {
        // display image
        if(resourceAdapter == null) {
            imageLoader = new AsyncImageLoader(SelectPictureActivity.this);
            resourceAdapter = new CommonAdapter<ResourcesEntity>(SelectPictureActivity.this, R.layout.select_picture_item, resourceList) {
                @Override
                protected void convert(ViewHolder holder, ResourcesEntity aResourcesEntity) {
                    ImageView imageView = (ImageView) holder.getView(R.id.item_picture);
                    ImageView stateImg = (ImageView) holder.getView(R.id.font_type_img_state);
                    // Position 0 always shows the picker icon, whatever entity sits there.
                    if (holder.getPosition() == 0) {
                        imageView.setImageResource(R.drawable.selectimageinphoto);
                        stateImg.setVisibility(View.GONE);
                    } else if(aResourcesEntity.type != 100){
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .build();
                        ImageLoader.getInstance().displayImage(aResourcesEntity.showurl, imageView, options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                imageView.setImageResource(R.drawable.cover_default_img);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                Log.e("============","========="+failReason);
                            }

                            @Override
                            public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
                                // The bitmap is saved as materiaid plus the extension of showurl,
                                // e.g. id "7" and ".../a.png" give ".../ResourceCache/7.png",
                                // which is the name initData parses on a later start; an existing
                                // file is not rewritten.
                                if(!FileUtils.isPathExists(context.getCacheDir()+"/CoverMaster/ResourceCache/"+aResourcesEntity.materiaid + aResourcesEntity.showurl.substring(aResourcesEntity.showurl.lastIndexOf(".")))){
                                    FileUtils.saveBitmap(loadedImage,context.getCacheDir()+"/CoverMaster/ResourceCache/"+aResourcesEntity.materiaid + aResourcesEntity.showurl.substring(aResourcesEntity.showurl.lastIndexOf(".")),100);
                                }
                                CacheImgEntity historyLog = new CacheImgEntity();
                                // Records the entity so its downurl survives in the persisted log
                                // once only the cached file is left.
                                cacheLog.put(aResourcesEntity.materiaid, aResourcesEntity);
                                historyLog.cacheLog = cacheLog;
                                cacheManager.setResourceCache(historyLog);
                                // The view is then reloaded from the saved file through loadImage.
                                loadImage(imageView,context.getCacheDir()+"/CoverMaster/ResourceCache/"+aResourcesEntity.materiaid + aResourcesEntity.showurl.substring(aResourcesEntity.showurl.lastIndexOf(".")));
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                Log.e("==onLoadingCancelled==", "=========" + imageUri);
                            }
                        });
                        // The state icon shows only for resources not yet downloaded.
                        stateImg.setVisibility(downloadedIds.contains(aResourcesEntity.materiaid)? View.GONE: View.VISIBLE);
                    } else if(aResourcesEntity.downurl != null && !TextUtils.isEmpty(aResourcesEntity.downurl)){
                        loadImage(imageView, aResourcesEntity.downurl);
                        stateImg.setVisibility(View.GONE);
                    }else{
                        loadImage(imageView, aResourcesEntity.showurl);
                        stateImg.setVisibility(View.VISIBLE);
                    }
                }
            };
            gridView.setAdapter(resourceAdapter);
        }else{
            resourceAdapter.clear();
            resourceAdapter.addAll(resourceList);
            resourceAdapter.notifyDataSetChanged();
        }
        // The listener is set again on every call, replacing the previous one.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position == 0){
                    JumpLogic.startImagePicker(context);
                }else{
                    // The progress dialog is dismissed by message 1000 or by the offline branch
                    // below.
                    CommonHelper.showRoundProgress(context);
                    ResourcesEntity itemEntity = resourceList.get(position);
                    if(downloadedIds.contains(itemEntity.materiaid)){
                        Message msg = new Message();
                        // Rebuilds the Resource path from id and downurl extension; for an entry
                        // loaded from the Resource folder this equals downurl itself.
                        msg.obj =context.getCacheDir()+"/CoverMaster/Resource/" + itemEntity.materiaid + itemEntity.downurl.substring(itemEntity.downurl.lastIndexOf("."));
                        msg.what = 1000;
                        messageHandler.sendMessage(msg);
                    }else{
                        if(NetworkUtil.isNetworkAvailable(context)){
                            // Gets the state icon for the tapped cell and hides it while the
                            // download runs.
                            View itemImg = resourceAdapter.getView(position,view,gridView);
                            ImageView stateImg = (ImageView) itemImg.findViewById(R.id.font_type_img_state);
                            stateImg.setVisibility(View.GONE);
                            // 开始下载
                            if(itemEntity.downurl !=null){
                                HttpHandler<File> handler = FileUtils.downloadResourceImage(context,itemEntity.downurl,messageHandler,stateImg,itemEntity.materiaid);
                                // The download handle is handed to CommonHelper along with the
                                // context.
                                CommonHelper.registerHandler(context, handler);
                            }else{
                                // Cached-only entries have no downurl, so it is taken from the
                                // persisted cacheLog; this needs the id to have been logged when
                                // its thumbnail first loaded.
                                itemEntity.downurl = cacheManager.getResourceCache().cacheLog.get(itemEntity.materiaid).downurl;
                                HttpHandler<File> handler = FileUtils.downloadResourceImage(context,itemEntity.downurl,messageHandler,stateImg,itemEntity.materiaid);
                                CommonHelper.registerHandler(context, handler);
                            }
                        }else{
                            // Offline, the dialog is closed and a toast shown; nothing is
                            // downloaded.
                            CommonHelper.dismissDialog(context);
                            ToastUtil.show(SelectPictureActivity.this, "\u7f51\u7edc\u72b6\u6001\u4e0d\u4f73\uff01");
                        }
                    }
                }
            }
        });
    }

    private void handleDownloadState(HttpHandler<File> handler,final int position, ImageView stateImg){
        switch (handler.getState()){
            case WAITING:
                handler.resume();
                break;
            case STARTED:
                Log.i("=================","================STARTED============");
                break;
            case LOADING:
                Log.i("=================","===============LOADING=============");
                break;
            case FAILURE:
                Log.i("=================","===============FAILURE=============");
                break;
            case CANCELLED:
                Log.i("=================","==============CANCELLED==============");
                break;
            case SUCCESS:
                File imgFile =  new File(context.getCacheDir()+"/CoverMaster/Resource/" + resourceList.get(position).materiaid + resourceList.get(position).downurl.substring(resourceList.get(position).downurl.lastIndexOf(".")));
                Message msg = new Message();
                msg.obj = imgFile.getAbsolutePath();
                msg.what = 1000;
                messageHandler.sendMessage(msg);
                break;
        }
    }

    // Handler处理各种方法
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000: // 跳转编辑界面
                    // msg.obj is a file path; it is copied to a fresh temp file before the editor
                    // opens with the original path and PictureType 2.
                    FileUtils.copyFile((String) msg.obj, me.nereo.multi_image_selector.utils.FileUtils.createTmpFile(context, 0).getAbsolutePath(),true);
                    Intent mIntent = new Intent(context, Cover_Activity.class);
                    mIntent.putExtra("PictureType", 2);
                    mIntent.putExtra("Picture", (String) msg.obj);
                    mIntent.putExtra("isFromGalaxy", fromGalaxy);
                    // The dialog is dismissed before launching, closing the progress shown on tap.
                    CommonHelper.dismissDialog(context);
                    startActivityForResult(mIntent, 10003);
                    break;
                case 1001: // 图片下载完成，记为已下载并跳转编辑界面
                    // msg.obj is a ResourcesEntity; marking its id downloaded makes later taps
                    // take the local branch, and its downurl is passed on as the path for message
                    // 1000.
                    ResourcesEntity resourceItem = (ResourcesEntity) msg.obj;
                    if(resourceItem != null){
                        downloadedIds.add(resourceItem.materiaid);
                        Message mssage = new Message();
                        mssage.obj = resourceItem.downurl;
                        mssage.what = 1000;
                        messageHandler.sendMessage(mssage);
                    }
                    break;
                case 10002: // 加载资源图片
                    // Cached-only entries are removed first so network entries take their place.
                    resourceList.removeAll(cachedResources);
                    ArrayList<ResourcesEntity> resourceAdd = (ArrayList<ResourcesEntity>) msg.obj;
                    ArrayList<ResourcesEntity> resultAdd = new ArrayList<ResourcesEntity>();
                    // Entries already downloaded are skipped, e.g. downloaded ids {"3"} and a list
                    // of "3","5" append only "5"; a null list appends nothing.
                    for(int i = 0; resourceAdd != null && i < resourceAdd.size();i++){
                        if(!downloadedIds.contains(resourceAdd.get(i).materiaid)){
                            resultAdd.add(resourceAdd.get(i));
                        }
                    }
                    resourceList.addAll(resultAdd);
                    // With no list the grid shows the placeholder and downloaded entries; with a
                    // list the cache folder is cleared first, since thumbnails are saved again as
                    // they load.
                    if (msg.obj == null) {
                        setupGridView();
                    }
                    else {
                        FileUtils.deleteRecursively(new File(context.getCacheDir(),"/CoverMaster/ResourceCache"));
                        setupGridView();
                    }
                    break;
                // The failure branches only show a toast and do not call setupGridView.
                case -1001: // 网络连接失败
                    ToastUtil.show(SelectPictureActivity.this, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\u6216\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
                    break;
                case -1002: // 请求失败
                    ToastUtil.show(SelectPictureActivity.this, msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Lazily creates imageLoader if no adapter has made one yet.
     */
    public void loadImage(ImageView view, String url) {
        if (imageLoader == null) {
            imageLoader = new AsyncImageLoader(SelectPictureActivity.this);
        }
        // Tags the view with the url so the async callback finds only the cell still bound to that
        // url; a recycled cell with another tag is not matched.
        view.setTag(url);
        Bitmap bitmap = imageLoader.loadBitmap(url, new AsyncImageLoader.OnImageLoadedListener() {
            public void onImageLoaded(Bitmap bitmap, String url) {
                ImageView imageViewByTag = (ImageView) gridView.findViewWithTag(url);
                if (imageViewByTag != null) {
                    imageViewByTag.setImageBitmap(bitmap);
                }
            }
        });

        // A synchronously returned bitmap is shown at once; otherwise the default image stays
        // until the callback sets it.
        if (bitmap == null) {
            view.setImageResource(R.drawable.cover_default_img);
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    @OnClick({R.id.select_picture_cancle})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_picture_cancle:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; anything else is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == IntentExtras.REQUEST_PICK_IMAGE) {
                ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
                // The first selected path is copied to a temp file, and the editor opens with
                // PictureType 1 to mark a picker image.
                FileUtils.copyFile(mSelectPath.get(0), me.nereo.multi_image_selector.utils.FileUtils.createTmpFile(context, 0).getAbsolutePath(), true);
                Intent mIntent = new Intent(context, Cover_Activity.class);
                mIntent.putExtra("PictureType", 1);
                mIntent.putExtra("Picture", mSelectPath.get(0));
                mIntent.putExtra("isFromGalaxy", fromGalaxy);
                startActivityForResult(mIntent, 10003);
            } else if (requestCode == 10003) {
                Intent mIntent = new Intent();
                if (MyApp.fromPackage != null)
                    mIntent.setComponent(new ComponentName(MyApp.fromPackage, MyApp.fromPackage + "." + MyApp.fromActivity));
                mIntent.putExtra("result_picture_path", data.getStringExtra("result_picture_path"));
                setResult(RESULT_OK, mIntent);
                finish();
            }
        }
    }

}
