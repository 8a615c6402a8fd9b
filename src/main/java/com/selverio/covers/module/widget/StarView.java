/*
 * Renders a five-pointed star into a mutable copy of a source bitmap and shows that copy through
 * one Matrix that touch gestures move, rotate and scale. setBitmap or setImageResource must run
 * first, because they build the copy, its drawing canvas, the scale limits and the control icons
 * that onDraw and onTouchEvent read. Each onDraw recopies the source, draws the star path on it,
 * then places four icons on four star tips using offsets that getCompletePath derives from the
 * running scale and rotation fields. onTouchEvent picks a mode on the first touch (delete,
 * rotate-and-resize, resize or drag) or on a second finger (pinch), edits the matrix on each move
 * and reports through OperationListener.
 */
package com.selverio.covers.module.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.selverio.covers.R;
import com.selverio.covers.common.util.BitmapUtil;
import com.selverio.covers.common.util.ScreenUtils;
import com.selverio.covers.module.tabmodule.editcover.entity.BubblePropertyModel;

public class StarView extends CircleView {

    private static final String TAG = "StarView";
    /**
     * Icons are zoomed to 30 dp in initBitmaps, then drawn and hit-tested at 70% of that; at
     * density 3, 90 px gives 63 px rects.
     */
    private static final float BITMAP_SCALE = 0.7f;

    private Context mContext;
    private Bitmap originBitmap;
    private Bitmap mBitmap;
    private Bitmap topBitmap;
    private Bitmap rotateBitmap;
    private Bitmap deleteBitmap;
    private Bitmap resizeBitmap;
    private int resizeBitmapWidth;
    private int resizeBitmapHeight;
    private int rotateBitmapWidth;
    private int rotateBitmapHeight;
    private int deleteBitmapWidth;
    private int deleteBitmapHeight;
    private int topBitmapWidth;
    private int topBitmapHeight;
    private Rect dst_rotate;
    private Rect dst_resize;
    private Rect dst_delete;
    private Rect dst_top;
    private DisplayMetrics dm;
    private Paint localPaint;
    private Paint circlePaint;
    private int mScreenwidth;
    private int mScreenHeight;
    private Canvas canvasText;
    private int type;
    /**
     * Maps mBitmap into view coordinates; every gesture post-multiplies into it, and onDraw,
     * isInBitmap and the pivot helpers read its values back.
     */
    private Matrix matrix = new Matrix();

    /**
     * Pivot for scaling and rotation; ACTION_DOWN or ACTION_POINTER_DOWN sets it before the moves
     * that use it.
     */
    private PointF mid = new PointF();
    private boolean isPointerDown = false;
    /**
     * Minimum two-finger spread, in pixels, for starting a pinch and for applying a pinch factor.
     */
    private final float pointerLimitDis = 20f;
    /**
     * Damps the pinch ratio as factor = (ratio - 1) * 0.09 + 1.
     */
    private final float pointerZoomCoeff = 0.09f;
    /**
     * Pixels along either axis after which a drag counts as a move; once reached, isMove stays set
     * until the next down.
     */
    private final float moveLimitDis = 0.5f;
    private float oldDis;
    private float lastX;
    private float lastY;
    private boolean isInSide;
    private boolean isInBitmap;
    private boolean isInResize = false;
    private boolean isInRotate = false;
    private boolean isInEdit = true;
    /**
     * Half the unscaled bitmap diagonal; resize limits divide the finger-to-pivot distance by it.
     */
    private double halfDiagonalLength;
    /**
     * Angle in degrees from the mapped bitmap origin to the finger at the previous rotate step.
     */
    private float lastRotateDegree;
    /**
     * Finger-to-pivot distance at the last accepted scale step; clamped steps leave it unchanged.
     */
    private float lastLength;
    //scale
    private float MIN_SCALE = 0.5f;
    /**
     * initBitmaps overwrites both limits for each new bitmap, so these defaults apply only before
     * one is set.
     */
    private float MAX_SCALE = 1.5f;
    /**
     * Unscaled bitmap width; the pinch limit compares the icon spacing against it.
     */
    private float oringinWidth = 0;
    /**
     * Size of the hosting area; when both stay 0, init falls back to the display size.
     */
    private int parentViewWidth;
    private int parentViewHeight;

    private long bubbleId = 0;
    boolean isInit = true;

    private OperationListener operationListener;
    private boolean isDown = false, isMove = false, isUp = false, isTop = true, IsShadow;
    private boolean IsFristDrawmFive = true;
    /**
     * alpha is a percentage, or -1 to leave the paint alone; colorNo is an index handed back by
     * getViewColor.
     */
    private int alpha = 100, colorNo;
    /**
     * Running totals of the scale factor and of the rotation in degrees applied to matrix;
     * getCompletePath places the icons from them, so every matrix change must update them as well.
     */
    private float scale = 1, rotation;
    /**
     * Star tip offsets from the star centre, first the unscaled path values, then overwritten with
     * scaled and rotated ones that onDraw and newMidPointToStartPoint read.
     */
    private float star1X, star2X, star3X, star4X, star5X;
    private float star1Y, star2Y, star3Y, star4Y, star5Y;


    /**
     * onDeleteClick fires on a down in the delete icon, onStarSelected on a second down within 200
     * ms while in edit mode, and onStarChanged after every handled touch event.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onStarChanged(StarView starView);

        void onStarSelected(StarView starView);

        void onStarDoubleClick(StarView starView);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public StarView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public StarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    public StarView(Context context, int height, long bubbleId) {
        super(context);
        this.bubbleId = bubbleId;
        init();
    }

    /**
     * The parent size is stored before init, so init uses it as the reference size instead of the
     * display.
     */
    public StarView(Context context, int height, long bubbleId, int parentViewWidth, int parentViewHeight, int type) {
        super(context);
        this.bubbleId = bubbleId;
        this.parentViewWidth = parentViewWidth;
        this.parentViewHeight = parentViewHeight;
        this.mContext = context;
        this.type = type;
        mContext = context;
        init();
    }

    /**
     * Creates the paints and the icon rects and picks the reference size; everything that depends
     * on the bitmap waits for setBitmap.
     */
    private void init() {
        dm = getResources().getDisplayMetrics();
        dst_rotate = new Rect();
        dst_resize = new Rect();
        dst_top = new Rect();
        dst_delete = new Rect();
        localPaint = new Paint();
        localPaint.setColor(getResources().getColor(R.color.white_bg));
        localPaint.setAntiAlias(true);
        localPaint.setDither(true);
        localPaint.setStyle(Paint.Style.STROKE);
        localPaint.setStrokeWidth(2);
        // Both dimensions must be 0 to use the display; if only one is non-zero, the parent size
        // is kept, including its zero.
        if ((parentViewWidth == 0) && (parentViewHeight == 0)) {
            mScreenwidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;
        } else {
            mScreenwidth = parentViewWidth;
            mScreenHeight = parentViewHeight;
        }


        //自定义五角星
        //画笔
        circlePaint = new Paint();
        circlePaint.setColor(Color.WHITE);//颜色
        circlePaint.setAntiAlias(true);//抗锯齿
        circlePaint.setStyle(Paint.Style.FILL);//设置画笔样式

        isInit = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a bitmap has been set.
        if (mBitmap != null) {
            float[] f = new float[9];
            matrix.getValues(f);

            //获取图片四个顶点
            float x1 = f[0] * 0 + f[1] * 0 + f[2];
            float y1 = f[3] * 0 + f[4] * 0 + f[5];
            // Each corner is a bitmap corner mapped through the affine part of matrix; only
            // corners 1 and 4 are used below, and their average is the star centre on screen.
            float x2 = f[0] * mBitmap.getWidth() + f[1] * 0 + f[2];
            float y2 = f[3] * mBitmap.getWidth() + f[4] * 0 + f[5];
            float x3 = f[0] * 0 + f[1] * mBitmap.getHeight() + f[2];
            float y3 = f[3] * 0 + f[4] * mBitmap.getHeight() + f[5];
            float x4 = f[0] * mBitmap.getWidth() + f[1] * mBitmap.getHeight() + f[2];
            float y4 = f[3] * mBitmap.getWidth() + f[4] * mBitmap.getHeight() + f[5];
            canvas.save();
            //这里我们把原图转位Mutable,Mutable属性表示显示的图片为可变。
            mBitmap = originBitmap.copy(Bitmap.Config.ARGB_8888, true);
            canvasText.setBitmap(mBitmap);

            //中心点的引入让创建的五角星更加精确
            float center = (mBitmap.getHeight()) / 2;
            //中心点到顶点和中心点到内部交汇处点的距离
            //定点到中心点，即位图1/2的距离；
            //内点到中心点的距离，由角度角度角度；
            //我们知道大边形内角为 108°，小的内角为36°；
            //sin18 = cpsA > cpsA = sin18 * sideLength1;
            //sin126 = cpsA/cpsB > cpsB = cpsA/sin(126) > cpsB = sin18 * sideLength1/sin(126);
            float cpsB = sin(18) * center / sin(126);//对于内部点到中心点的距离
            // setBitmap resets canvasText's matrix, so the centre translation and -18° turn are
            // applied on every draw.
            if (IsFristDrawmFive) {
                //坐标运算，当前点为画布中心
                canvasText.translate(mBitmap.getWidth() / 2, mBitmap.getHeight() / 2);
                //向左旋转18°
                canvasText.rotate(-18);
            }
            // getCompletePath must run before the icon rects, because it refreshes the tip offsets
            // they use.
            Path path = getCompletePath(center, cpsB);
            canvasText.drawPath(path, circlePaint);
            // The star-filled copy is drawn through the same matrix that gestures edit.
            canvas.drawBitmap(mBitmap, matrix, null);


            //获取按钮中点
            float x01 = (x1 + x4) / 2 + star1Y, y01 = (y1 + y4) / 2 - star1X;
            //重新设置置顶按钮的boarder
            dst_top.left = (int) (x01 - topBitmapWidth / 2);
            // Each rect is centred on its tip, and the half-size uses integer division.
            dst_top.right = (int) (x01 + topBitmapWidth / 2);
            dst_top.top = (int) (y01 - topBitmapHeight / 2);
            dst_top.bottom = (int) (y01 + topBitmapHeight / 2);

            float x02 = (x1 + x4) / 2 + star3Y, y02 = (y1 + y4) / 2 - star3X;
            //重新设置旋转的boarder
            dst_rotate.left = (int) (x02 - rotateBitmapWidth / 2);
            dst_rotate.right = (int) (x02 + rotateBitmapWidth / 2);
            dst_rotate.top = (int) (y02 - rotateBitmapHeight / 2);
            dst_rotate.bottom = (int) (y02 + rotateBitmapHeight / 2);

            float x03 = (x1 + x4) / 2 + star4Y, y03 = (y1 + y4) / 2 - star4X;
            //重新设置缩放的boarder
            dst_resize.left = (int) (x03 - resizeBitmapWidth / 2);
            dst_resize.right = (int) (x03 + resizeBitmapWidth / 2);
            dst_resize.top = (int) (y03 - resizeBitmapHeight / 2);
            dst_resize.bottom = (int) (y03 + resizeBitmapHeight / 2);

            float x04 = (x1 + x4) / 2 + star2Y, y04 = (y4 + y1) / 2 - star2X;
            //重新设置删除按钮的boarder
            dst_delete.left = (int) (x04 - deleteBitmapWidth / 2);
            dst_delete.right = (int) (x04 + deleteBitmapWidth / 2);
            dst_delete.top = (int) (y04 - deleteBitmapHeight / 2);
            dst_delete.bottom = (int) (y04 + deleteBitmapHeight / 2);

            // The rects are refreshed even outside edit mode; only the icons are hidden.
            if (isInEdit) {
                canvas.drawBitmap(rotateBitmap, null, dst_rotate, null);
                canvas.drawBitmap(resizeBitmap, null, dst_resize, null);
                canvas.drawBitmap(topBitmap, null, dst_top, null);
                canvas.drawBitmap(deleteBitmap, null, dst_delete, null);
            }

            canvas.restore();
        }
    }


    @Override
    public void setImageResource(int resId) {
        // Resetting matrix together with the running scale and rotation keeps icon placement in
        // step with the matrix for the new image.
        matrix.reset();
        scale = 1;
        rotation = 0;
        Bitmap pic = BitmapUtil.drawableToBitmap(getResources().getDrawable(resId));
        setBitmap(pic);
    }

    @Override
    public void setImageResource(int resid, BubblePropertyModel entity) {
        // setBitmap(bitmap, entity) then applies the model's scale, angle and position to the
        // fresh matrix.
        matrix.reset();
        scale = 1;
        rotation = 0;
        Bitmap bit = BitmapFactory.decodeResource(getResources(), resid);
        setBitmap(bit, entity);
    }


    @Override
    public void setBitmap(final Bitmap bitmap, BubblePropertyModel bubbleNewModel) {
        this.originBitmap = bitmap;
        //这里我们把原图转位Mutable,Mutable属性表示显示的图片为可变
        mBitmap = originBitmap.copy(Bitmap.Config.ARGB_8888, true);//Bitmap.Config.ARGB_8888可修改位图参数
        canvasText = new Canvas(mBitmap);
        setDiagonalLength();
        // initBitmaps must run before the clamp below, because it sets MIN_SCALE and MAX_SCALE for
        // this width.
        initBitmaps();


        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();

        oringinWidth = w;
        // Model scaling is a fraction of the reference width; scaling 0.3, width 1080 and a 200 px
        // bitmap give 1.62, inside the 0.675–5.4 limits from initBitmaps.
        float mScale = bubbleNewModel.getScaling() * mScreenwidth / mBitmap.getWidth();
        if (mScale > MAX_SCALE)
            mScale = MAX_SCALE;
        else if (mScale < MIN_SCALE)
            mScale = MIN_SCALE;
        // getDegree is treated as radians; the matrix turns by the negative angle about the bitmap
        // centre, then scales about that same centre.
        float angle = (float) Math.toDegrees(bubbleNewModel.getDegree());

        matrix.postRotate(-angle, w >> 1, h >> 1);
        matrix.postScale(mScale, mScale, w >> 1, h >> 1);
        // The buttons follow these fields, as after a gesture.
        rotation -= angle;
        scale *= mScale;

        // Both coordinates are fractions of the reference width.
        float transX = bubbleNewModel.getxLocation() * mScreenwidth;
        float transY = bubbleNewModel.getyLocation() * mScreenwidth;


        // A 22 dp margin and half the scaled size shift the placement up and left; w 200, mScale
        // 1.5, transX 540 and 66 px at density 3 translate x by 540 - 150 - 66 = 324.
        float dis = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, dm);
        matrix.postTranslate(transX - ((w * mScale) / 2) - dis, transY - ((h * mScale) / 2) - dis);

        invalidate();
    }

    @Override
    public void setBitmap(final Bitmap bitmap) {
        // Unlike the model overload, this one does not reset matrix; setImageResource resets it
        // first, while a direct call adds the centring translation to whatever matrix holds.
        this.originBitmap = bitmap;
        //这里我们把原图转位Mutable,Mutable属性表示显示的图片为可变
        mBitmap = originBitmap.copy(Bitmap.Config.ARGB_8888, true);//Bitmap.Config.ARGB_8888可修改位图参数
        canvasText = new Canvas(mBitmap);
        setDiagonalLength();
        initBitmaps();


        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        oringinWidth = w;
        // Centres the bitmap on a square the size of the reference width, since both axes use
        // mScreenwidth / 2 with integer division.
        matrix.postTranslate(mScreenwidth / 2 - w / 2, mScreenwidth / 2 - h / 2);
        invalidate();
    }

    private void setDiagonalLength() {
        // A 300 x 400 bitmap gives 250.
        halfDiagonalLength = Math.hypot(mBitmap.getWidth(), mBitmap.getHeight()) / 2;
    }

    private void initBitmaps() {
        // The width may shrink to an eighth of the reference width and grow to the full width.
        // With 1080 and a 200 px bitmap, MIN is 135/200 = 0.675 and MAX is 5.4. A bitmap narrower
        // than 135 keeps MIN at 1, and one wider than 1080 caps MAX at 1.
        float minScaleWidth = mScreenwidth / 8;
        if (mBitmap.getWidth() < minScaleWidth) {
            MIN_SCALE = 1.0f;
        } else {
            MIN_SCALE = (1.0f * minScaleWidth) / mBitmap.getWidth();
        }

        if (mBitmap.getWidth() > mScreenwidth) {
            MAX_SCALE = 1f;
        } else {
            MAX_SCALE = (1.0f * mScreenwidth) / mBitmap.getWidth();
        }

        int bitmapSize = ScreenUtils.dp2px(mContext, 30);

        topBitmap = BitmapUtil.zoomBitmap(BitmapFactory.decodeResource(getResources(),
                R.mipmap.icon_top_enable), bitmapSize, bitmapSize);
        resizeBitmap = BitmapUtil.zoomBitmap(BitmapFactory.decodeResource(getResources(),
                R.mipmap.icon_resize), bitmapSize, bitmapSize);
        rotateBitmap = BitmapUtil.zoomBitmap(BitmapFactory.decodeResource(getResources(),
                R.mipmap.icon_rotate), bitmapSize, bitmapSize);
        deleteBitmap = BitmapUtil.zoomBitmap(BitmapFactory.decodeResource(getResources(),
                R.mipmap.icon_delete), bitmapSize, bitmapSize);
        rotateBitmapWidth = (int) (rotateBitmap.getWidth() * BITMAP_SCALE);
        rotateBitmapHeight = (int) (rotateBitmap.getHeight() * BITMAP_SCALE);

        resizeBitmapWidth = (int) (resizeBitmap.getWidth() * BITMAP_SCALE);
        resizeBitmapHeight = (int) (resizeBitmap.getHeight() * BITMAP_SCALE);

        topBitmapWidth = (int) (topBitmap.getWidth() * BITMAP_SCALE);
        topBitmapHeight = (int) (topBitmap.getHeight() * BITMAP_SCALE);

        deleteBitmapWidth = (int) (deleteBitmap.getWidth() * BITMAP_SCALE);
        deleteBitmapHeight = (int) (deleteBitmap.getHeight() * BITMAP_SCALE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A false result lets the touch fall through, and the code below also ends edit mode.
        boolean handled = true;
        isInBitmap = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The order sets priority where areas overlap: delete, rotate, the padded resize
                // zone, then the body or the top icon.
                if (isInButton(event, dst_delete)) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    isDown = false;
                } else if (isInButton(event, dst_rotate)) {
                    // The rotate icon drives both rotation and scaling; its pivot comes from
                    // midPointToStartPoint.
                    isInResize = true;
                    isInRotate = true;
                    lastRotateDegree = rotationToStartPoint(event);
                    midPointToStartPoint(event);
                    lastLength = diagonalLength(event);
                    isDown = false;
                } else if (isInResize(event)) {
                    isInResize = true;
                    // The pivot is the star centre, estimated from the finger's position on the
                    // resize icon.
                    lastRotateDegree = rotationToStartPoint(event);
                    newMidPointToStartPoint(event);
                    lastLength = diagonalLength(event);
                    isDown = false;
                } else if (isInBitmap(event) || isInButton(event, dst_top)) {
                    isInSide = true;
                    lastX = event.getX(0);
                    lastY = event.getY(0);

                    isDown = true;
                    isMove = false;
                    isPointerDown = false;
                    isUp = false;
                    isInBitmap = true;
                    // Two downs within 200 ms count as a double tap. preClicktime only moves on a
                    // single tap, so a third quick tap is also measured against the first.
                    long clickTime = System.currentTimeMillis();
                    Log.d("StarView", (clickTime - preClicktime) + "");
                    if (clickTime - preClicktime > 200) {
                        //单击
                        preClicktime = clickTime;
                    } else {
                        //双击
                        if (isInEdit && operationListener != null) {
                            operationListener.onStarSelected(this);
                        }
                    }
                } else
                    handled = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only if the two fingers are more than 20 px apart; clearing drag
                // and resize sends later moves to the pinch branch.
                if (spacing(event) > pointerLimitDis) {
                    oldDis = spacing(event);
                    isPointerDown = true;
                    // The pivot is halfway between the mapped bitmap origin and the first finger,
                    // not the midpoint of the two fingers.
                    midPointToStartPoint(event);
                } else {
                    isPointerDown = false;
                }
                isInSide = false;
                isInResize = false;

                break;
            case MotionEvent.ACTION_MOVE:
                if (isPointerDown) {
                    float scale;
                    float disNew = spacing(event);
                    // spacing returns 0 unless exactly two pointers are down, which gives no
                    // scaling.
                    if (disNew == 0 || disNew < pointerLimitDis) {
                        scale = 1;
                    } else {
                        // oldDis is fixed at pointer-down, so the damped factor is relative to the
                        // starting spread and is applied again on each move; 200 to 300 px gives
                        // 1.5, damped to 1.045 per event.
                        scale = disNew / oldDis;
                        scale = (scale - 1) * pointerZoomCoeff + 1;
                    }
                    // The horizontal gap between the resize and rotate icons stands in for the
                    // displayed width when checking the limits.
                    int tempWidth = dst_resize.left - dst_rotate.left;
                    float tempScale = Math.abs(tempWidth) * scale / oringinWidth;
                    if (tempScale <= MIN_SCALE && scale < 1) {
                        scale = 1;
                    } else if (tempScale >= MAX_SCALE && scale > 1) {
                        scale = 1;
                    } else {
                        lastLength = diagonalLength(event);
                    }
                    this.scale *= scale;
                    matrix.postScale(scale, scale, mid.x, mid.y);// 縮放
                    invalidate();

                } else if (isInResize && isInRotate) {
                    // Twice the change in angle from the mapped bitmap origin to the finger turns
                    // the matrix about mid.
                    float rotation = (rotationToStartPoint(event) - lastRotateDegree) * 2;
                    this.rotation += rotation;
                    float scale;
                    matrix.postRotate(rotation, mid.x, mid.y);
                    lastRotateDegree = rotationToStartPoint(event);
                    float newLen = diagonalLength(event);
                    scale = newLen / lastLength;
                    // The limits compare the finger-to-pivot distance with the unscaled half
                    // diagonal. A clamped step scales by 1 and keeps lastLength. Once the finger
                    // has also left the padded resize zone, it clears isInResize, so later moves
                    // neither rotate nor resize until the next down.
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
                        lastLength = diagonalLength(event);
                    }
                    this.scale *= scale;
                    matrix.postScale(scale, scale, mid.x, mid.y);// 縮放
                    invalidate();

                } else if (isInResize && !isInRotate) {
                    float scale;
                    // Resize-only mode applies the same limits without rotating.
                    float newLen = diagonalLength(event);
                    scale = newLen / lastLength;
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
                        lastLength = diagonalLength(event);
                    }
                    this.scale *= scale;
                    matrix.postScale(scale, scale, mid.x, mid.y);// 縮放
                    invalidate();
                } else if (isInSide) {

                    // A drag translates by the raw finger delta; isMove only records whether the
                    // drag has passed moveLimitDis.
                    float newX = event.getX(0);
                    float newY = event.getY(0);
                    if (isMove
                            || Math.abs(newX - lastX) >= moveLimitDis
                            || Math.abs(newY - lastY) >= moveLimitDis) {
                        isMove = true;
                    } else {
                        isMove = false;
                    }
                    matrix.postTranslate(newX - lastX, newY - lastY);
                    lastX = newX;
                    lastY = newY;
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending every mode makes the next gesture choose again on ACTION_DOWN.
                isInSide = false;
                isInResize = false;
                isInRotate = false;
                isPointerDown = false;
                isUp = true;
                break;

            default:
                break;
        }
        // Every handled event reports onStarChanged, including the delete tap and each move; only
        // an unhandled down ends edit mode.
        if (handled && operationListener != null) {
            operationListener.onStarChanged(this);
        } else if (!handled) {
            setInEdit(false);
        }
        return handled;
    }

    /**
     * Tests the first pointer against the bitmap's mapped quadrilateral, so the hit area follows
     * rotation and scale.
     */
    private boolean isInBitmap(MotionEvent event) {
        float[] f = new float[9];
        matrix.getValues(f);

        float x1 = f[0] * 0 + f[1] * 0 + f[2];
        float y1 = f[3] * 0 + f[4] * 0 + f[5];
        float x2 = f[0] * mBitmap.getWidth() + f[1] * 0 + f[2];
        float y2 = f[3] * mBitmap.getWidth() + f[4] * 0 + f[5];
        float x3 = f[0] * 0 + f[1] * mBitmap.getHeight() + f[2];
        float y3 = f[3] * 0 + f[4] * mBitmap.getHeight() + f[5];
        float x4 = f[0] * mBitmap.getWidth() + f[1] * mBitmap.getHeight() + f[2];
        float y4 = f[3] * mBitmap.getWidth() + f[4] * mBitmap.getHeight() + f[5];

        // 图片4个顶点的坐标
        float[] x = new float[4];
        float[] y = new float[4];
        // Corners are listed around the perimeter (top-left, top-right, bottom-right,
        // bottom-left), as pointInRect needs.
        x[0] = x1;
        x[1] = x2;
        x[2] = x4;
        x[3] = x3;
        y[0] = y1;
        y[1] = y2;
        y[2] = y4;
        y[3] = y3;

        return pointInRect(x, y, event.getX(0), event.getY(0));
    }

    /**
     * The four triangles formed by the touch and each edge fill the rectangle exactly when the
     * touch is inside; outside, their areas add up to more.
     */
    private boolean pointInRect(float[] x, float[] y, float touchX, float touchY) {
        boolean isInRect = true;
        double C = Math.hypot(x[0] - x[1], y[0] - y[1]);//A-B距离
        double B = Math.hypot(x[1] - x[2], y[1] - y[2]);
        double A = Math.hypot(x[3] - x[2], y[3] - y[2]);
        double D = Math.hypot(x[0] - x[3], y[0] - y[3]);

        double E = Math.hypot(touchX - x[0], touchY - y[0]);
        double F = Math.hypot(touchX - x[1], touchY - y[1]);

        double G = Math.hypot(touchX - x[2], touchY - y[2]);
        double H = Math.hypot(touchX - x[3], touchY - y[3]);

        double p1 = (A + G + H) / 2;
        double p2 = (B + F + G) / 2;
        double p3 = (C + E + F) / 2;
        double p4 = (D + E + H) / 2;


        // Heron's formula gives each triangle's area. If rounding makes a product negative, the
        // root is NaN, the comparison fails and the touch counts as outside.
        double s1 = Math.sqrt(p1 * (p1 - A) * (p1 - G) * (p1 - H));
        double s2 = Math.sqrt(p2 * (p2 - B) * (p2 - F) * (p2 - G));
        double s3 = Math.sqrt(p3 * (p3 - C) * (p3 - E) * (p3 - F));
        double s4 = Math.sqrt(p4 * (p4 - D) * (p4 - H) * (p4 - E));
        double sum = s1 + s2 + s3 + s4;

        // C and B are adjacent sides, so their product is the area; the 0.5 tolerance is in square
        // pixels.
        double surface = C * B;
        if (Math.abs(surface - sum) < 0.5f) {
            isInRect = true;
        } else {
            isInRect = false;
        }
        return isInRect;
    }

    /**
     * Inclusive bounds, checked for the first pointer only.
     */
    private boolean isInButton(MotionEvent event, Rect rect) {
        int left = rect.left;
        int right = rect.right;
        int top = rect.top;
        int bottom = rect.bottom;
        return (event.getX(0) >= left
                && event.getX(0) <= right
                && event.getY(0) >= top
                && event.getY(0) <= bottom);
    }

    private boolean isInResize(MotionEvent event) {
        // Pads the resize icon by 20 px on every side to make it easier to grab.
        float extSpace = 20;

        int left = dst_resize.left - (int) extSpace;
        int top = dst_resize.top - (int) extSpace;
        int right = dst_resize.right + (int) extSpace;
        int bottom = dst_resize.bottom + (int) extSpace;
        return (event.getX(0) >= left
                && event.getX(0) <= right
                && event.getY(0) >= top
                && event.getY(0) <= bottom);
    }

    /**
     * Sets mid halfway between the mapped bitmap origin and the first finger.
     */
    private void midPointToStartPoint(MotionEvent event) {
        float[] matrix_values = new float[9];
        matrix.getValues(matrix_values);
        float x = matrix_values[0] * 0 + matrix_values[1] * 0 + matrix_values[2];
        float y = matrix_values[3] * 0 + matrix_values[4] * 0 + matrix_values[5];
        float x1 = x + event.getX(0);
        float y1 = y + event.getY(0);
        mid.set(x1 / 2, y1 / 2);
    }

    /**
     * Inverts the resize icon offset used in onDraw, so a touch on the icon's centre gives the
     * star centre.
     */
    private void newMidPointToStartPoint(MotionEvent event) {
        float x1 = event.getX(0) - star4Y;
        float y1 = event.getY(0) + star4X;
        mid.set(x1, y1);
    }

    /**
     * atan2 gives the angle from the mapped bitmap origin to the first finger, in degrees from
     * -180 to 180.
     */
    private float rotationToStartPoint(MotionEvent event) {
        float[] matrix_values = new float[9];
        matrix.getValues(matrix_values);
        float x = matrix_values[0] * 0 + matrix_values[1] * 0 + matrix_values[2];
        float y = matrix_values[3] * 0 + matrix_values[4] * 0 + matrix_values[5];
        double arc = Math.atan2(event.getY(0) - y, event.getX(0) - x);
        return (float) Math.toDegrees(arc);
    }

    /**
     * Distance from the first finger to mid, so mid must be set before use.
     */
    private float diagonalLength(MotionEvent event) {
        float x = event.getX(0) - mid.x;
        float y = event.getY(0) - mid.y;
        return (float) Math.hypot(x, y);
    }

    /**
     * Returns 0 for any pointer count other than two.
     */
    private float spacing(MotionEvent event) {
        float x = 0, y = 0;
        if (event.getPointerCount() == 2) {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
        }
        return (float) Math.sqrt(x * x + y * y);
    }

    public void setOperationListener(StarView.OperationListener operationListener) {
        this.operationListener = operationListener;
    }


    @Override
    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    // 点击屏幕的时间
    private long preClicktime;


    //获取五角星的完整Path
    private Path getCompletePath(float radius, float cpsB) {
        // Outer tips sit every 72° at radius, with inner points between them at cpsB, around the
        // canvas origin that onDraw moved to the bitmap centre.
        Path path = new Path();
        star1X = cos(0) * radius;
        star1Y = sin(0) * radius;
        path.moveTo(star1X, star1Y);//此点为多边形的起点

        //内点到中心点的距离
        path.lineTo(cos(36) * cpsB, sin(36) * cpsB);

        star2X = cos(72) * radius;
        star2Y = sin(72) * radius;
        path.lineTo(star2X, star2Y);//外部顶点

        //内点到中心点的距离
        path.lineTo(cos(108) * cpsB, sin(108) * cpsB);

        star3X = cos(144) * radius;
        star3Y = sin(144) * radius;
        path.lineTo(star3X, star3Y);//外部顶点

        //内点到中心点的距离
        path.lineTo(cos(180) * cpsB, sin(180) * cpsB);

        star4X = cos(216) * radius;
        star4Y = sin(216) * radius;
        path.lineTo(star4X, star4Y);//外部顶点

        //内点到中心点的距离
        path.lineTo(cos(252) * cpsB, sin(252) * cpsB);

        star5X = cos(288) * radius;
        star5Y = sin(288) * radius;
        path.lineTo(star5X, star5Y);//外部顶点

        //内点到中心点的距离
        path.lineTo(cos(324) * cpsB, sin(324) * cpsB);
        //完结它
        path.close();

        //rotation角度，确定之后在以当前的角度重新定点一次，重绘；
        star1X = scale * radius * cos((int) (rotation + 0));
        // The int cast truncates rotation to whole degrees; these scaled, rotated values replace
        // the path values above and are the ones onDraw uses.
        star1Y = scale * radius * sin((int) (rotation + 0));
        star2X = scale * radius * cos((int) (rotation + 72));
        star2Y = scale * radius * sin((int) (rotation + 72));
        star3X = scale * radius * cos((int) (rotation + 144));
        star3Y = scale * radius * sin((int) (rotation + 144));
        star4X = scale * radius * cos((int) (rotation + 216));
        star4Y = scale * radius * sin((int) (rotation + 216));
        star5X = scale * radius * cos((int) (rotation + 288));
        star5Y = scale * radius * sin((int) (rotation + 288));

        return path;
    }

    /**
     * Takes whole degrees and converts them to radians.
     */
    float cos(int a) {
        return (float) Math.cos((Math.PI * a) / 180);
    }

    float sin(int a) {
        return (float) Math.sin((Math.PI * a) / 180);
    }

    /**
     * 设置颜色
     */
    @Override
    public void setViewColor(String colorS, int colorNo) {
        // An empty or null colour falls back to white; otherwise Color.parseColor throws
        // IllegalArgumentException on an unknown string. setColor also replaces the paint's alpha,
        // so a colour set later drops an alpha set earlier through setViewAlpha.
        this.colorNo = colorNo;
        if (TextUtils.isEmpty(colorS))
            circlePaint.setColor(Color.WHITE);
        else
            circlePaint.setColor(Color.parseColor(colorS));
        invalidate();
    }

    /**
     * 获取颜色的序号
     *
     * @return
     */
    @Override
    public int getViewColor() {
        // Returns the index passed to setViewColor, not a colour value.
        return colorNo;
    }

    /**
     * 设置透明度
     *
     * @param alpha
     */
    @Override
    public void setViewAlpha(int alpha) {
        this.alpha = alpha;
        // -1 is stored but leaves the paint alone; otherwise the percentage maps to 0–255, so 50
        // gives 127.
        if (alpha != -1)
            circlePaint.setAlpha((int) ((alpha / 100.0) * 255));
        invalidate();
    }

    /**
     * 获取alpha值
     *
     * @return
     */
    @Override
    public int getViewAlpha() {
        // Returns the last value passed in, -1 included.
        return alpha;
    }

    /**
     * 设置是否描边
     *
     * @param isStroke
     */
    @Override
    public void setViewStroke(boolean isStroke) {
        // Stroke mode outlines the path 3 px wide; fill mode ignores the width.
        if (isStroke) {
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeWidth(3);
        } else {
            circlePaint.setStyle(Paint.Style.FILL);
        }

        invalidate();
    }

    /**
     * 是否是Stroke
     *
     * @return
     */
    @Override
    public boolean IsViewStroke() {
        return Paint.Style.STROKE == circlePaint.getStyle();
    }

    /**
     * 设置是否有阴影
     *
     * @param isShadow
     */
    @Override
    public void setViewShadow(boolean isShadow) {
        IsShadow = isShadow;
        // On, the shadow has a 2 px blur and is offset 3 px right and down; a radius of 0 removes
        // it.
        if (isShadow)
            circlePaint.setShadowLayer(2, 3, 3, Color.parseColor("#aa666666"));
        else
            circlePaint.setShadowLayer(0, 0, 0, Color.parseColor("#000000"));
        invalidate();
    }

    /**
     * 是否是Shadow
     *
     * @return
     */
    @Override
    public boolean IsViewShadow() {
        return IsShadow;
    }
}
