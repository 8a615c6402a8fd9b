/*
 * Lets the user place rectangle, circle and star shapes over the current cover and bakes them into
 * it. initData sizes the content area to the cover scaled to fit the screen and uses the shared
 * MyApp.coverBitmap as its background. Each added shape view fills that area and becomes the
 * selected shape. The colour, opacity, stroke and shadow controls all act on selectedShape, and a
 * shape that reports a change becomes selected with the controls reloaded from it. Committing
 * draws the area to a bitmap, scales it back to the cover's pixel size, stores it in
 * MyApp.coverBitmap and returns RESULT_OK.
 */
package com.selverio.covers.module.tabmodule.editcover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selverio.covers.MyApp;
import com.selverio.covers.R;
import com.selverio.covers.common.util.BitmapUtil;
import com.selverio.covers.common.util.ScreenUtils;
import com.selverio.covers.module.base.BaseActivity;
import com.selverio.covers.module.widget.CircleView;
import com.selverio.covers.module.widget.StarView;

import java.util.ArrayList;

public class AddShape_Activity extends BaseActivity {

    @ViewInject(R.id.rl_content_root)
    private RelativeLayout contentRoot;
    @ViewInject(R.id.addshape_action_rg)
    private RadioGroup actionGroup;
    @ViewInject(R.id.font_color_layout)
    private LinearLayout fontColorLayout;
    @ViewInject(R.id.color_show)
    private View colorShow;
    @ViewInject(R.id.color_picker)
    private SeekBar colorPicker;
    @ViewInject(R.id.font_alpha_layout)
    private LinearLayout fontAlphaLayout;
    @ViewInject(R.id.alpha_show)
    private TextView alphaShow;
    @ViewInject(R.id.alpha_seekbar)
    private SeekBar alphaSeekBar;
    @ViewInject(R.id.shape_style_layout)
    private LinearLayout shapeStyleLayout;
    @ViewInject(R.id.IsStroke)
    private CheckBox strokeCheck;
    @ViewInject(R.id.IsShadow)
    private CheckBox shadowCheck;
    private Context context;

    private int coverWidth;
    private int coverHeight;
    /**
     * Colour strings from R.array.cover_font_color_ids. A colour seek bar position is an index
     * into this array.
     */
    private String[] colorIds;

    private ArrayList<View> shapeViews;
    /**
     * The shape the controls act on, null until the first shape is added. Star views are stored
     * here too, which compiles only because StarView is a CircleView subtype.
     */
    private CircleView selectedShape;
    /**
     * Factor from cover pixels to on-screen content pixels, chosen as the smaller ratio so the
     * cover fits both ways.
     */
    private float scale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_addshape;
    }

    @Override
    protected void initView() {
        ViewUtils.inject( this);
        context = this;
        colorIds = context.getResources().getStringArray(R.array.cover_font_color_ids);
        actionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // All three panels are hidden first, so at most one is visible after any tab
                // change. Without a selected shape the tab is unchecked again and its panel stays
                // hidden.
                fontColorLayout.setVisibility(View.GONE);
                fontAlphaLayout.setVisibility(View.GONE);
                shapeStyleLayout.setVisibility(View.GONE);
                // 要先选中图形才能改变颜色,透明度
                switch (checkedId) {
                    case R.id.font_color:
                        if (selectedShape != null) {
                            fontColorLayout.setVisibility(View.VISIBLE);
                        } else {
                            ((RadioButton) findViewById(checkedId)).setChecked(false);
                        }
                        break;
                    case R.id.font_alpha:
                        if (selectedShape != null) {
                            fontAlphaLayout.setVisibility(View.VISIBLE);
                        } else {
                            ((RadioButton) findViewById(checkedId)).setChecked(false);
                        }
                        break;
                    case R.id.font_style:
                        if (selectedShape != null) {
                            shapeStyleLayout.setVisibility(View.VISIBLE);
                        } else {
                            ((RadioButton) findViewById(checkedId)).setChecked(false);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        colorPicker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // progress is used as the index: position 3 shows colorIds[3], and the same index
                // is stored on the shape so the bar can be restored from it later.
                colorShow.setBackgroundColor(Color.parseColor(colorIds[progress]));
                selectedShape.setViewColor(colorIds[progress], progress);
            }
        });

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The raw progress is shown with a percent sign and passed unchanged to the shape.
                alphaShow.setText(progress + "%");
                selectedShape.setViewAlpha(progress);
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        coverWidth = intent.getIntExtra("CoverWidth", 0);
        coverHeight = intent.getIntExtra("CoverHeight", 0);

        int contentMaxWidth = ScreenUtils.getScreenWidth(this) - ScreenUtils.dp2px(this,16f);//横向的间距为16dp
        int contentMaxHeigt = ScreenUtils.getScreenHeight(this) - ScreenUtils.dp2px(this,70f);//纵向预留70dp
        float scaleWidth = contentMaxWidth / (coverWidth * 1.0f);
        float scaleHeight = contentMaxHeigt / (coverHeight * 1.0f);
        // Taking the smaller ratio keeps the cover's aspect ratio within both limits. For example,
        // on a 1080x1920 screen at density 3 the limits are 1032x1710. An 800x1200 cover gives
        // 1.29 across and 1.425 down, so scale is 1.29 and the area becomes 1032x1548.
        scale = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;
        // Without a cover bitmap the content area keeps its layout size and background, but scale
        // is still used to size new shapes.
        if (MyApp.coverBitmap != null) {
            ViewGroup.LayoutParams params = contentRoot.getLayoutParams();
            params.height = (int) (coverHeight * scale);
            params.width = (int) (coverWidth * scale);
            contentRoot.setLayoutParams(params);
            contentRoot.setBackgroundDrawable(new BitmapDrawable(MyApp.coverBitmap));
        }
    }

    @OnClick({R.id.add_pentacle, R.id.add_circle, R.id.addshape_cancle, R.id.addshape_commit, R.id.add_rectangle,
            R.id.IsShadow, R.id.IsStroke,})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.addshape_cancle:
                finish();
                break;
            case R.id.add_pentacle:
                // Shape style codes are 3 for star, 2 for circle and 1 for rectangle. In addShape
                // only 1 gets the rectangle image.
                addStarShape(3);
                break;
            case R.id.add_circle:
                addShape(2);
                break;
            case R.id.add_rectangle:
                addShape(1);
                break;
            case R.id.addshape_commit:
                commitShape();
                break;
            case R.id.IsShadow:
                // A checkbox has already toggled when its click arrives, so isChecked gives the
                // new state, which is applied to the selected shape.
                selectedShape.setViewShadow(shadowCheck.isChecked());
                break;
            case R.id.IsStroke:
                selectedShape.setViewStroke(strokeCheck.isChecked());
                break;
        }

    }

    /**
     * 添加图形
     */
    private void addShape(int shapeStyle) {
        // The shape view is given the scaled content size, which matches the area it is added to.
        final CircleView circle = new CircleView(this, -1, 0, (int) (coverWidth * scale), (int) (coverHeight * scale), shapeStyle);
        // 1 为矩形
        if (shapeStyle == 1)
            circle.setImageResource(R.drawable.addshape_rectangle_bg);
        else
            circle.setImageResource(R.drawable.addshape_circle_bg);
        circle.setOperationListener(new CircleView.OperationListener() {
            public void onDeleteClick() {
                contentRoot.removeView(circle);
            }

            @Override
            public void onCircleChanged(CircleView circleV) {
                // Order matters here. selectedShape is switched before the bars and boxes are set,
                // so the seek bar listeners fired by setProgress write the new shape's own values
                // back to it rather than onto the previous shape.
                selectedShape.setInEdit(false);
                selectedShape = circleV;
                colorPicker.setProgress(circleV.getViewColor());
                alphaSeekBar.setProgress(circleV.getViewAlpha());
                strokeCheck.setChecked(circleV.IsViewStroke());
                shadowCheck.setChecked(circleV.IsViewShadow());
                selectedShape.setInEdit(true);
            }

            @Override
            public void onCircleDoubleClick(CircleView circleV) {
            }

            @Override
            public void onCircleSelected(CircleView circleV) {
            }

        });
        // Each shape view covers the whole content area.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        contentRoot.addView(circle, lp);
        // The new shape becomes the edited one, and the previous one leaves edit mode.
        selectShape(circle);
    }

    /**
     * Keeps a single shape in edit mode by turning off the old selection before turning on the new
     * one.
     */
    private void selectShape(CircleView circle) {
        if (selectedShape != null)
            selectedShape.setInEdit(false);
        selectedShape = circle;
        selectedShape.setInEdit(true);
    }

    /**
     * 添加星形
     */
    private void addStarShape(int shapeStyle) {
        final StarView star = new StarView(this, -1, 0, (int) (coverWidth * scale), (int) (coverHeight * scale), shapeStyle);
        // Stars reuse the circle image.
        star.setImageResource( R.drawable.addshape_circle_bg);
        star.setOperationListener(new StarView.OperationListener() {
            public void onDeleteClick() {
                contentRoot.removeView(star);
            }

            @Override
            public void onStarChanged(StarView starV) {
                // This is the same hand-over as in the circle listener: the selection moves first,
                // then the controls load their values from the star.
                selectedShape.setInEdit(false);
                selectedShape = starV;
                colorPicker.setProgress(starV.getViewColor());
                alphaSeekBar.setProgress(starV.getViewAlpha());
                strokeCheck.setChecked(starV.IsViewStroke());
                shadowCheck.setChecked(starV.IsViewShadow());
                selectedShape.setInEdit(true);
            }

            @Override
            public void onStarDoubleClick(StarView starV) {
            }

            @Override
            public void onStarSelected(StarView starV) {
            }

        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        contentRoot.addView(star, lp);
        selectShape(star);
    }

    private void commitShape() {
        if (selectedShape != null) {
            // Edit mode is turned off first, so the shape is drawn in its normal state rather than
            // its editing state.
            selectedShape.setInEdit(false);
        }
        // The bitmap matches the area's on-screen size, for example 1032x1548, and is then scaled
        // back to the cover's size, for example 800x1200.
        Bitmap m_bitmap = Bitmap.createBitmap(contentRoot.getWidth(), contentRoot.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(m_bitmap);
        contentRoot.draw(canvas);
        // The launch intent is returned unchanged. The edited image goes back through
        // MyApp.coverBitmap, not through the intent.
        Intent data = getIntent();

        //将内容布局转成实际图片大小，传回之前activity
        MyApp.coverBitmap = BitmapUtil.scaleBitmap(m_bitmap, coverWidth, coverHeight);

        setResult(RESULT_OK, data);
        finish();
    }
}
