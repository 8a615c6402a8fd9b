/*
 * Runs the launch screen: the start image zooms in, and when its animation ends the app either
 * opens the guide pager on first use or replaces itself with MainActivity. With the
 * PERSONAL_VIEW_SPLASH extra the animation is skipped and a close button just finishes the screen,
 * so there is no hand-off to the main screen. Umeng session tracking follows onResume and onPause.
 */
package com.selverio.covers.module.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

import com.selverio.covers.R;
import com.selverio.covers.common.util.AppPreferences;
import com.selverio.covers.module.base.BaseActivity;
import com.selverio.covers.module.base.BaseFragment;
import com.selverio.covers.module.main.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import qiu.niorgai.StatusBarCompat;

public class SplashActivity extends BaseActivity {

    private Context context;
    private Button closeButton;
    private AppPreferences prefs;
    private boolean isPersonalView = false;
    private boolean animationDone =false;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        context = this;
    }

    @Override
    protected void initView() {
        closeButton = (Button) findViewById(R.id.CloseGuide__Button);
        prefs = AppPreferences.getInstance(this);
        // The extra defaults to false, so a plain launch takes the animated path.
        isPersonalView = getIntent().getBooleanExtra("PERSONAL_VIEW_SPLASH",false);
        if(isPersonalView){
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }else {
            closeButton.setVisibility(View.GONE);
            View view = findViewById(R.id.StartPage__ImageView);
            // Alpha stays at 1.0, so this part changes nothing on screen. It only stretches the
            // set to 1800 ms, well past the 200 ms zoom from zero to full size around the view's
            // centre.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
            alphaAnimation.setDuration(1800L);

            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200L);

            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        animationDone = true;
                        enterMain();
                    }
                public void onAnimationRepeat(Animation animation) {
                }
                public void onAnimationStart(Animation animation) {
                }
            });
            // setAnimation only attaches the set; it starts when the view is next drawn and calls
            // enterMain when it ends.
            view.setAnimation(animationSet);
        }
    }

    protected void initData(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarCompat.translucentStatusBar(this, false);
        }
    }

    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    private void enterMain() {
        // animationDone is set just before the only call, in the animation-end callback, so this
        // guard passes whenever that callback fires.
        if(animationDone){
            if(prefs.isFirstUsed()){
                // 首次使用先显示引导页，引导页的进入按钮再打开首页
                ArrayList<BaseFragment> guides = new ArrayList<BaseFragment>();
                // The single guide page is created without arguments, so it shows its enter
                // button. This activity stays open underneath until that button finishes it.
                guides.add(new GuideFragment4());
                ViewPager guidePager = (ViewPager) findViewById(R.id.guide_viewpager);
                guidePager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager(), guides));
                guidePager.setVisibility(View.VISIBLE);
                return;
            }
            // finish only marks the activity to close after this callback returns, so the
            // following startActivity still runs from it.
            finish();
            startActivity(new Intent(context, MainActivity.class));
        }
    }


    public  void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public  void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
