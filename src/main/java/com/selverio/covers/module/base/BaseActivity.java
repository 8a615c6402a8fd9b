/*
 * Base for the app's screens: onCreate registers the activity with ActivityStack, inflates the
 * subclass's layout, then calls initView before initData. onDestroy removes the activity from
 * ActivityStack and unregisters it from CommonHelper. Subclasses also get helpers to start
 * screens, set a full-screen window or a translucent status bar, resize when the keyboard opens,
 * and exit through ActivityStack.
 */
package com.selverio.covers.module.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.selverio.covers.common.util.ActivityStack;
import com.selverio.covers.module.common.CommonHelper;

/**
 * Sets the layout from getLayoutId(), then calls initView() and initData(). Each screen is kept on
 * ActivityStack while it lives.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.pushActivity(this);
        // setContentView comes before initView and initData, so both can rely on the layout being
        // inflated.
        setContentView(getLayoutId());
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the push in onCreate, so each activity is popped exactly once, when it is
        // destroyed.
        ActivityStack.popActivity(this);
        CommonHelper.unregisterHandler(this);
    }

    protected void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * 设置窗口：全屏或者沉浸式状态栏
     */
    protected void initWindow(boolean fullScreen) {
        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // Without full screen the window keeps its status bar and only makes it translucent.
            setTranslucentStatus(true);
        }
    }

    /**
     * 设置状态栏透明
     */
    protected void setTranslucentStatus(boolean on) {
        Window window = getWindow();
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 普通页面：保留状态栏，键盘弹出时调整布局
     */
    protected void setupWindow() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 退出应用
     */
    protected void onExitPressed() {
        ActivityStack.exitApp(this);
    }
}
