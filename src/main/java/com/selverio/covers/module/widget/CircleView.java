/*
 * Draws a filled or outlined rectangle or circle over a picture and lets the user move, turn and
 * scale it by touch or a two-finger pinch. setImageResource and setBitmap store the original
 * image, compute the scale limits, load the button icons and then place the image with matrix.
 * Each onDraw copies the original again, paints the shape with shapePaint's current colour, alpha,
 * stroke and shadow, and recomputes the four button rectangles from the matrix; onTouchEvent
 * hit-tests those rectangles and updates matrix. The static helpers isInBitmap, mapCenter, scaleOf
 * and icon are shared with BubbleTextView.
 */
package com.selverio.covers.module.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.selverio.covers.R;
import com.selverio.covers.common.util.BitmapUtil;
import com.selverio.covers.common.util.ScreenUtils;
import com.selverio.covers.module.tabmodule.editcover.entity.BubblePropertyModel;

/**
 * A rectangle (type 1) or a circle (type 2) painted into a copy of the bitmap and placed by a
 * matrix. In edit mode the delete, resize, top and rotate buttons sit at the mapped bitmap's
 * top-left, top-right, bottom-left and bottom-right corners.
 */
public class CircleView extends ImageView {

    /**
     * Buttons are drawn at 70% of the 30dp icon size.
     */
    private static final float BITMAP_SCALE = 0.7f;
    /**
     * 图形离位图边缘留出的像素，描边和阴影（偏移 3、半径 2）不被裁掉。
     */
    private static final float SHAPE_INSET = 5;

    /**
     * Kept for dp2px in initBitmap.
     */
    private Context mContext;
    private Bitmap originBitmap;
    private Bitmap mBitmap;
    private Bitmap topBitmap;
    private Bitmap rotateBitmap;
    private Bitmap deleteBitmap;
    private Bitmap resizeBitmap;
    /**
     * Set by initBitmap; 0 until a bitmap is set, so the button rects stay empty before then.
     */
    private int buttonWidth;
    private int buttonHeight;
    private Rect dst_rotate = new Rect();
    private Rect dst_resize = new Rect();
    private Rect dst_delete = new Rect();
    private Rect dst_top = new Rect();
    private Paint shapePaint;
    private int mScreenwidth;
    /**
     * A canvas over mBitmap, pointed at each new copy in onDraw.
     */
    private Canvas canvasShape;
    /**
     * 1 draws a rectangle; any other value, including the default 0, draws a circle.
     */
    private int type;
    /**
     * Maps bitmap coordinates to view coordinates; all moves, turns and scales are
     * post-concatenated onto it.
     */
    private Matrix matrix = new Matrix();

    /**
     * Pivot for rotation and scaling, in view coordinates; set when a resize, rotate or pinch
     * starts.
     */
    private PointF mid = new PointF();
    /**
     * True while a two-finger pinch is active; MOVE then scales instead of dragging or resizing.
     */
    private boolean isPointerDown = false;
    /**
     * A pinch whose finger gap is 20px or less is not started or applied.
     */
    private final float pointerLimitDis = 20f;
    private final float pointerZoomCoeff = 0.09f;
    /**
     * Finger gap at pinch start; it is not updated during MOVE, so each step compares with the gap
     * at the start of the pinch.
     */
    private float oldDis;
    private float lastX;
    private float lastY;
    private boolean isInSide;
    private boolean isInResize = false;
    private boolean isInRotate = false;
    private boolean isInEdit = true;
    /**
     * Half the bitmap's diagonal in bitmap pixels; the resize limits compare the finger's distance
     * from mid against it.
     */
    private double halfDiagonalLength;
    private float lastRotateDegree;
    private float lastLength;
    /**
     * Defaults that apply only until initBitmap computes them from the bitmap and the parent
     * width.
     */
    private float MIN_SCALE = 0.5f;
    private float MAX_SCALE = 1.5f;

    private OperationListener operationListener;
    /**
     * Stored for IsViewShadow; the paint itself carries the shadow.
     */
    private boolean IsShadow;
    /**
     * alpha is the last percentage passed to setViewAlpha, -1 included; colorNo is the index
     * passed in with the colour.
     */
    private int alpha = 100, colorNo;
    // 点击屏幕的时间
    private long preClicktime;

    /**
     * onDeleteClick fires on a DOWN over the delete button, onCircleChanged after every handled
     * touch event, onCircleSelected on a double tap of the body in edit mode.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onCircleChanged(CircleView circleView);

        void onCircleSelected(CircleView circleView);

        void onCircleDoubleClick(CircleView circleView);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public CircleView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    /**
     * type picks the shape; a parentViewWidth of 0 falls back to the screen width in init.
     */
    public CircleView(Context context, int height, long bubbleId, int parentViewWidth, int parentViewHeight, int type) {
        super(context);
        this.mContext = context;
        this.mScreenwidth = parentViewWidth;
        this.type = type;
        init();
    }

    private void init() {
        // 没有父视图宽度时用屏幕宽度
        if (mScreenwidth == 0) {
            mScreenwidth = getResources().getDisplayMetrics().widthPixels;
        }
        shapePaint = new Paint();
        shapePaint.setColor(Color.WHITE);
        shapePaint.setAntiAlias(true);
        // Default shape paint: white fill at full alpha.
        shapePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a bitmap has been set.
        if (mBitmap != null) {
            // The corners are read from the matrix before mBitmap is replaced; the copy has the
            // same size, so replacing it does not change them.
            float[] f = new float[9];
            matrix.getValues(f);

            //获取图片四个顶点
            float x1 = f[2];
            float y1 = f[5];
            // The affine image of (w, 0): f[0] and f[3] are scale-x and skew-y, and f[2] and f[5]
            // are the translation. (0, h) and (w, h) follow the same way, giving the top-right,
            // bottom-left and bottom-right corners.
            float x2 = f[0] * mBitmap.getWidth() + f[2];
            float y2 = f[3] * mBitmap.getWidth() + f[5];
            float x3 = f[1] * mBitmap.getHeight() + f[2];
            float y3 = f[4] * mBitmap.getHeight() + f[5];
            float x4 = f[0] * mBitmap.getWidth() + f[1] * mBitmap.getHeight() + f[2];
            float y4 = f[3] * mBitmap.getWidth() + f[4] * mBitmap.getHeight() + f[5];

            // 每次都画在原图的新副本上，颜色、透明度、描边、阴影的改动替换上一次的图形
            mBitmap = originBitmap.copy(Bitmap.Config.ARGB_8888, true);
            // canvasShape must follow the new copy, or the shape would be painted on the old one.
            canvasShape.setBitmap(mBitmap);
            int w = mBitmap.getWidth();
            int h = mBitmap.getHeight();
            if (type == 1) {
                // Inset 5px on every side: a 200×100 bitmap gets a rect from (5, 5) to (195, 95).
                canvasShape.drawRect(SHAPE_INSET, SHAPE_INSET, w - SHAPE_INSET, h - SHAPE_INSET, shapePaint);
            } else {
                // The circle fits the shorter side: a 200×100 bitmap gives radius 50 - 5 = 45
                // centred at (100, 50).
                canvasShape.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - SHAPE_INSET, shapePaint);
            }
            canvas.drawBitmap(mBitmap, matrix, null);

            // 按钮以四个角为中心
            setButtonRect(dst_delete, x1, y1);
            // Resize sits on the mapped top-right, top on the bottom-left and rotate on the
            // bottom-right. The rects are refreshed even when isInEdit is false, so touches there
            // still act while the icons are hidden.
            setButtonRect(dst_resize, x2, y2);
            setButtonRect(dst_top, x3, y3);
            setButtonRect(dst_rotate, x4, y4);

            if (isInEdit) {
                canvas.drawBitmap(rotateBitmap, null, dst_rotate, null);
                canvas.drawBitmap(resizeBitmap, null, dst_resize, null);
                canvas.drawBitmap(topBitmap, null, dst_top, null);
                canvas.drawBitmap(deleteBitmap, null, dst_delete, null);
            }
        }
    }

    private void setButtonRect(Rect rect, float x, float y) {
        // Integer halving of the button size keeps each rect centred on its corner.
        rect.left = (int) (x - buttonWidth / 2);
        rect.right = (int) (x + buttonWidth / 2);
        rect.top = (int) (y - buttonHeight / 2);
        rect.bottom = (int) (y + buttonHeight / 2);
    }

    @Override
    public void setImageResource(int resId) {
        // setBitmap only appends to the matrix; resetting here keeps an earlier transform from
        // stacking onto the new image.
        matrix.reset();
        setBitmap(BitmapUtil.drawableToBitmap(getResources().getDrawable(resId)));
    }

    /**
     * Resets, then places the decoded resource from the saved model instead of centring it.
     */
    public void setImageResource(int resid, BubblePropertyModel entity) {
        matrix.reset();
        setBitmap(BitmapFactory.decodeResource(getResources(), resid), entity);
    }

    public void setBitmap(Bitmap bitmap, BubblePropertyModel bubbleNewModel) {
        initBitmap(bitmap);
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        // 保存的缩放是相对父视图宽度的比例，限制在 MIN_SCALE 与 MAX_SCALE 之间
        float mScale = bubbleNewModel.getScaling() * mScreenwidth / w;
        // Scaling 0.5 with parent 1080 and a 400px bitmap gives 1.35, which is inside 0.3375 to
        // 2.7 and kept; scaling 2 gives 5.4 and is capped at 2.7.
        if (mScale > MAX_SCALE)
            mScale = MAX_SCALE;
        else if (mScale < MIN_SCALE)
            mScale = MIN_SCALE;
        // 保存的角度为弧度，取反后旋转
        float angle = (float) Math.toDegrees(bubbleNewModel.getDegree());
        // Rotation and scaling both pivot on the bitmap centre; w >> 1 equals w / 2 for
        // non-negative widths.
        matrix.postRotate(-angle, w >> 1, h >> 1);
        matrix.postScale(mScale, mScale, w >> 1, h >> 1);

        // x、y 位置都是相对宽度的比例，再回退 22dp
        float transX = bubbleNewModel.getxLocation() * mScreenwidth;
        float transY = bubbleNewModel.getyLocation() * mScreenwidth;
        // 22dp in pixels from the display density; density 3 gives 66px, taken off both axes.
        float dis = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());
        // With xLocation 0.5, parent 1080, w 400, scale 1.35 and density 3, the x shift is 540 -
        // 270 - 66 = 204.
        matrix.postTranslate(transX - ((w * mScale) / 2) - dis, transY - ((h * mScale) / 2) - dis);
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        initBitmap(bitmap);
        // 居中放在边长为父视图宽度的正方形里
        matrix.postTranslate(mScreenwidth / 2 - mBitmap.getWidth() / 2, mScreenwidth / 2 - mBitmap.getHeight() / 2);
        invalidate();
    }

    /**
     * 保存原图和可画的副本，算出半对角线和缩放上下限（宽度在父视图宽度的 1/8 与全宽之间），
     * 并把按钮图标缩放到 30dp。
     */
    private void initBitmap(Bitmap bitmap) {
        // originBitmap is never drawn on; each onDraw copies it.
        this.originBitmap = bitmap;
        mBitmap = originBitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvasShape = new Canvas(mBitmap);
        // A 300×400 bitmap gives 250.
        halfDiagonalLength = Math.hypot(mBitmap.getWidth(), mBitmap.getHeight()) / 2;

        // mScreenwidth / 8 is integer division, so 1085 gives 135, not 135.625.
        float minScaleWidth = mScreenwidth / 8;
        // A bitmap narrower than an eighth of the parent cannot shrink (MIN_SCALE 1). Otherwise
        // MIN_SCALE shrinks it to that eighth, as 135/400 = 0.3375.
        if (mBitmap.getWidth() < minScaleWidth) {
            MIN_SCALE = 1.0f;
        } else {
            MIN_SCALE = (1.0f * minScaleWidth) / mBitmap.getWidth();
        }
        // A bitmap wider than the parent cannot grow (MAX_SCALE 1). Otherwise it can grow to the
        // parent width, as 1080/400 = 2.7.
        if (mBitmap.getWidth() > mScreenwidth) {
            MAX_SCALE = 1f;
        } else {
            MAX_SCALE = (1.0f * mScreenwidth) / mBitmap.getWidth();
        }

        // The icons are decoded again for every new bitmap.
        int bitmapSize = ScreenUtils.dp2px(mContext, 30);
        topBitmap = icon(getResources(), R.mipmap.icon_top_enable, bitmapSize);
        resizeBitmap = icon(getResources(), R.mipmap.icon_resize, bitmapSize);
        rotateBitmap = icon(getResources(), R.mipmap.icon_rotate, bitmapSize);
        deleteBitmap = icon(getResources(), R.mipmap.icon_delete, bitmapSize);
        buttonWidth = (int) (bitmapSize * BITMAP_SCALE);
        buttonHeight = (int) (bitmapSize * BITMAP_SCALE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Set false only when a DOWN hits nothing; returning false then leaves the rest of the
        // gesture to other views.
        boolean handled = true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 优先级：删除、旋转、缩放（外扩 20px）、图形本身或置顶按钮
                if (isInButton(event, dst_delete)) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                } else if (isInButton(event, dst_rotate)) {
                    // Both flags are set, so MOVE takes the resize branch and also rotates.
                    isInResize = true;
                    isInRotate = true;
                    lastRotateDegree = rotationToStartPoint(event);
                    midPointToStartPoint(event);
                    lastLength = diagonalLength(event);
                } else if (isInResize(event)) {
                    isInResize = true;
                    lastRotateDegree = rotationToStartPoint(event);
                    mapCenter(matrix, mBitmap, mid);
                    lastLength = diagonalLength(event);
                } else if (isInBitmap(matrix, mBitmap, event) || isInButton(event, dst_top)) {
                    isInSide = true;
                    lastX = event.getX(0);
                    lastY = event.getY(0);
                    // Clears any earlier pinch so that MOVE drags.
                    isPointerDown = false;
                    // 200ms 内两次按下图形算双击
                    long clickTime = System.currentTimeMillis();
                    // preClicktime advances only on a single tap, so a third quick tap is measured
                    // from the first one: DOWNs at 0, 150 and 250 ms give single, double, then
                    // single, because 250 > 200.
                    if (clickTime - preClicktime > 200) {
                        //单击
                        preClicktime = clickTime;
                    } else {
                        //双击
                        if (isInEdit && operationListener != null) {
                            // Fires only in edit mode; after setInEdit(false) a double tap only
                            // starts a drag.
                            operationListener.onCircleSelected(this);
                        }
                    }
                } else
                    handled = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // spacing is 0 unless exactly two fingers are down, so a third finger does not
                // start a pinch.
                if (spacing(event) > pointerLimitDis) {
                    oldDis = spacing(event);
                    isPointerDown = true;
                    // The pivot comes from the first finger and the bitmap's top-left corner, not
                    // from the midpoint of the two fingers.
                    midPointToStartPoint(event);
                } else {
                    isPointerDown = false;
                }
                // A second finger always ends a drag or resize, even when no pinch starts.
                isInSide = false;
                isInResize = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isPointerDown) {
                    float scale;
                    float disNew = spacing(event);
                    // A gap under 20px, or a finger count other than two (spacing 0), holds the
                    // scale.
                    if (disNew == 0 || disNew < pointerLimitDis) {
                        scale = 1;
                    } else {
                        // 两指缩放只取比例变化的 9%
                        scale = disNew / oldDis;
                        // A gap going from 200 to 300 gives a ratio of 1.5, which becomes 1.045 on
                        // this MOVE.
                        scale = (scale - 1) * pointerZoomCoeff + 1;
                    }
                    float tempScale = scaleOf(matrix) * scale;
                    // The limits check this step's result against the current matrix scale; a step
                    // back toward the range is still allowed.
                    if (tempScale <= MIN_SCALE && scale < 1) {
                        scale = 1;
                    } else if (tempScale >= MAX_SCALE && scale > 1) {
                        scale = 1;
                    }
                    matrix.postScale(scale, scale, mid.x, mid.y);// 縮放
                    invalidate();
                } else if (isInResize) {
                    if (isInRotate) {
                        // 角度从左上角量起，是圆心角的一半，所以乘 2
                        float rotation = (rotationToStartPoint(event) - lastRotateDegree) * 2;
                        matrix.postRotate(rotation, mid.x, mid.y);
                        lastRotateDegree = rotationToStartPoint(event);
                    }
                    // scale is the distance ratio since the last applied step. The limits here
                    // compare the finger's distance from mid with halfDiagonalLength, not with the
                    // matrix scale: a half-diagonal of 250 and a distance of 125 give 0.5.
                    float scale = diagonalLength(event) / lastLength;
                    // At a limit, a step past it is held, and the resize ends once the finger is
                    // outside the 20px-extended resize button; any rotation stops too, because
                    // MOVE no longer enters this branch.
                    if (diagonalLength(event) / halfDiagonalLength <= MIN_SCALE && scale < 1) {
                        scale = 1;
                        if (!isInResize(event)) {
                            isInResize = false;
                        }
                    } else if (diagonalLength(event) / halfDiagonalLength >= MAX_SCALE && scale > 1) {
                        scale = 1;
                        if (!isInResize(event)) {
                            isInResize = false;
                        }
                    } else {
                        // lastLength advances only when a step is applied, so after a refused step
                        // the next ratio is still measured from the last applied distance.
                        lastLength = diagonalLength(event);
                    }
                    matrix.postScale(scale, scale, mid.x, mid.y);// 縮放
                    invalidate();
                } else if (isInSide) {
                    float newX = event.getX(0);
                    float newY = event.getY(0);
                    // Moves by the first finger's change in position since the last event.
                    matrix.postTranslate(newX - lastX, newY - lastY);
                    lastX = newX;
                    lastY = newY;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // All gesture flags end when the last finger lifts; lifting one of two fingers
                // (POINTER_UP) leaves isPointerDown set.
                isInSide = false;
                isInResize = false;
                isInRotate = false;
                isPointerDown = false;
                break;
            default:
                break;
        }
        // 没有点中任何部分时退出编辑状态，这次手势也不再交给本视图
        if (handled && operationListener != null) {
            // Sent after every handled event, DOWN, MOVE and UP alike, even if nothing changed.
            operationListener.onCircleChanged(this);
        } else if (!handled) {
            setInEdit(false);
        }
        return handled;
    }

    /**
     * 把触点反算回位图坐标，落在位图范围内即为点中。
     */
    static boolean isInBitmap(Matrix matrix, Bitmap mBitmap, MotionEvent event) {
        // If matrix cannot be inverted, invert returns false and inverse stays the identity, so
        // the raw point is tested.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {event.getX(0), event.getY(0)};
        inverse.mapPoints(point);
        // Points on the edges count as inside.
        return point[0] >= 0 && point[0] <= mBitmap.getWidth()
                && point[1] >= 0 && point[1] <= mBitmap.getHeight();
    }

    private boolean isInButton(MotionEvent event, Rect rect) {
        return rect.contains((int) event.getX(0), (int) event.getY(0));
    }

    private boolean isInResize(MotionEvent event) {
        // Extends the resize rect by 20px on each side, so with 42px buttons the target is 82px
        // square.
        int extSpace = 20;
        return event.getX(0) >= dst_resize.left - extSpace
                && event.getX(0) <= dst_resize.right + extSpace
                && event.getY(0) >= dst_resize.top - extSpace
                && event.getY(0) <= dst_resize.bottom + extSpace;
    }

    /**
     * 位图左上角与第一个触点的中点；触点在右下角时即图形中心。
     */
    private void midPointToStartPoint(MotionEvent event) {
        float[] f = new float[9];
        matrix.getValues(f);
        // f[2] and f[5] are the translation, which is where the bitmap's top-left corner maps,
        // whatever the rotation.
        mid.set((f[2] + event.getX(0)) / 2, (f[5] + event.getY(0)) / 2);
    }

    /**
     * 把位图中心映射到视图坐标，存入 point。
     */
    static void mapCenter(Matrix matrix, Bitmap mBitmap, PointF point) {
        float[] center = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
        // mapPoints applies the full transform, so the result follows both rotation and scale.
        matrix.mapPoints(center);
        point.set(center[0], center[1]);
    }

    /**
     * 从位图左上角看第一个触点的角度（度）。
     */
    private float rotationToStartPoint(MotionEvent event) {
        float[] f = new float[9];
        matrix.getValues(f);
        // atan2 of y then x gives -180 to 180 degrees, with 0 pointing right and positive angles
        // going downward in screen coordinates.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - f[5], event.getX(0) - f[2]));
    }

    private float diagonalLength(MotionEvent event) {
        // Distance from the first finger to mid.
        return (float) Math.hypot(event.getX(0) - mid.x, event.getY(0) - mid.y);
    }

    /**
     * 矩阵的缩放倍数（旋转不影响）。
     */
    static float scaleOf(Matrix matrix) {
        float[] f = new float[9];
        matrix.getValues(f);
        // For a uniform scale s at angle θ, MSCALE_X is s·cosθ and MSKEW_Y is s·sinθ, so the
        // hypotenuse is s: scale 2 at 90° gives (0, 2), which is 2.
        return (float) Math.hypot(f[Matrix.MSCALE_X], f[Matrix.MSKEW_Y]);
    }

    /**
     * 按钮图标：解码后缩放成 size × size。
     */
    static Bitmap icon(Resources resources, int resId, int size) {
        // Stretched to a square whatever the icon's aspect ratio.
        return BitmapUtil.zoomBitmap(BitmapFactory.decodeResource(resources, resId), size, size);
    }

    /**
     * Returns 0 unless exactly two pointers are down.
     */
    private float spacing(MotionEvent event) {
        if (event.getPointerCount() != 2) {
            return 0;
        }
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    public void setOperationListener(CircleView.OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    /**
     * 设置颜色，空串为白色
     */
    public void setViewColor(String colorS, int colorNo) {
        this.colorNo = colorNo;
        // TextUtils.isEmpty treats null as empty too, so null also gives white; any other string
        // goes to Color.parseColor, which throws on an unknown format.
        if (TextUtils.isEmpty(colorS))
            shapePaint.setColor(Color.WHITE);
        else
            shapePaint.setColor(Color.parseColor(colorS));
        invalidate();
    }

    /**
     * 获取颜色的序号
     */
    public int getViewColor() {
        return colorNo;
    }

    /**
     * 设置透明度（百分比），-1 不改画笔
     */
    public void setViewAlpha(int alpha) {
        this.alpha = alpha;
        // 50 gives (int) 127.5 = 127; getViewAlpha returns the value passed in, -1 included.
        if (alpha != -1)
            shapePaint.setAlpha((int) ((alpha / 100.0) * 255));
        invalidate();
    }

    public int getViewAlpha() {
        return alpha;
    }

    /**
     * 设置是否描边
     */
    public void setViewStroke(boolean isStroke) {
        if (isStroke) {
            // A 3px stroke; switching back to FILL leaves the width set, and FILL ignores it.
            shapePaint.setStyle(Paint.Style.STROKE);
            shapePaint.setStrokeWidth(3);
        } else {
            shapePaint.setStyle(Paint.Style.FILL);
        }
        invalidate();
    }

    public boolean IsViewStroke() {
        // Read from the paint, not stored separately.
        return Paint.Style.STROKE == shapePaint.getStyle();
    }

    /**
     * 设置是否有阴影
     */
    public void setViewShadow(boolean isShadow) {
        IsShadow = isShadow;
        // A shadow radius of 0 removes the shadow layer, so the colour in the else branch has no
        // visible effect.
        if (isShadow)
            shapePaint.setShadowLayer(2, 3, 3, Color.parseColor("#aa666666"));
        else
            shapePaint.setShadowLayer(0, 0, 0, Color.parseColor("#000000"));
        invalidate();
    }

    public boolean IsViewShadow() {
        return IsShadow;
    }
}
