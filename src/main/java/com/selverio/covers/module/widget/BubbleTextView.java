/*
 * Draws editable title text over a picture and lets the user move, turn and scale it by touch.
 * setImageResource loads the base image and centres it. Each onDraw copies the original again,
 * writes the current text in its current style, draws the result through matrix and recomputes the
 * three button rectangles from the mapped corners; onTouchEvent then hit-tests those rectangles.
 * The style setters only store values and invalidate, so changes appear on the next draw.
 */
package com.selverio.covers.module.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.selverio.covers.R;
import com.selverio.covers.common.util.BitmapUtil;
import com.selverio.covers.common.util.ScreenUtils;

/**
 * A text bubble: the text is painted over a copy of the bitmap, which a matrix places. In edit
 * mode the delete, top and resize buttons sit at the mapped top-left, top-right and bottom-right
 * corners; dragging the resize button turns and scales the bubble about its centre.
 */
public class BubbleTextView extends ImageView {

    /**
     * Buttons are drawn at 70% of the 30dp icon size: at density 2 the 60px icons appear in 42px
     * squares.
     */
    private static final float BITMAP_SCALE = 0.7f;

    /**
     * originBitmap is never written to; mBitmap is the writable copy the text is painted on.
     */
    private Bitmap originBitmap;
    private Bitmap mBitmap;
    private Bitmap deleteBitmap;
    private Bitmap topBitmap;
    private Bitmap resizeBitmap;
    private int buttonSize;
    private Rect dst_delete = new Rect();
    private Rect dst_top = new Rect();
    private Rect dst_resize = new Rect();
    private Canvas canvasText;
    private Paint textPaint;
    /**
     * Parent width, or screen width when the parent width is 0; it is also the side of the square
     * the image is centred in and the basis for the scale limits.
     */
    private int mScreenwidth;
    /**
     * Maps bitmap coordinates to view coordinates; every move, turn and scale is post-applied to
     * it.
     */
    private Matrix matrix = new Matrix();

    // 文字及其样式，alpha 为百分比
    private String mStr = "书名";
    private int fontColor = Color.WHITE;
    /**
     * A percentage from 0 to 100, converted to 0–255 when drawing.
     */
    private int fontAlpha = 100;

    /**
     * Centre of the bubble in view coordinates, fixed at the start of a resize drag; rotation and
     * scaling pivot on it.
     */
    private PointF mid = new PointF();
    private float lastX;
    private float lastY;
    /**
     * The angle and distance from mid to the finger at the last applied step; each MOVE applies
     * only the change since then.
     */
    private float lastRotateDegree;
    private float lastLength;
    private boolean isInSide;
    private boolean isInResize;
    private boolean isInEdit = true;
    /**
     * Scale limits for matrix, set by setImageResource.
     */
    private float MIN_SCALE;
    private float MAX_SCALE;
    // 上次单击的时间
    private long preClicktime;

    private OperationListener operationListener;

    /**
     * onDelete: DOWN on the delete button; onTop: on the top button; onSelect: a tap on the
     * bubble; onEdit: a second tap within 200 ms.
     */
    public interface OperationListener {
        void onDelete();

        void onSelect(BubbleTextView textView);

        void onEdit(BubbleTextView textView);

        void onTop(BubbleTextView textView);
    }

    public BubbleTextView(Context context, int height, long bubbleId, int parentViewWidth, int parentViewHeight) {
        super(context);
        // 没有父视图宽度时用屏幕宽度
        mScreenwidth = parentViewWidth == 0 ? ScreenUtils.getScreenWidth(context) : parentViewWidth;
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Icons are loaded once here as 30dp squares; buttonSize is the size they are drawn at.
        int bitmapSize = ScreenUtils.dp2px(context, 30);
        deleteBitmap = CircleView.icon(getResources(), R.mipmap.icon_delete, bitmapSize);
        topBitmap = CircleView.icon(getResources(), R.mipmap.icon_top_enable, bitmapSize);
        resizeBitmap = CircleView.icon(getResources(), R.mipmap.icon_resize, bitmapSize);
        buttonSize = (int) (bitmapSize * BITMAP_SCALE);
    }

    /**
     * 设置底图，居中放在边长为父视图宽度的正方形里；宽度可在父视图宽度的 1/8 与全宽之间缩放。
     */
    @Override
    public void setImageResource(int resId) {
        // Resetting first drops any transform from an earlier image, so the new one starts centred
        // at scale 1.
        matrix.reset();
        originBitmap = BitmapUtil.drawableToBitmap(getResources().getDrawable(resId));
        mBitmap = originBitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvasText = new Canvas(mBitmap);
        int w = mBitmap.getWidth();
        // MIN_SCALE lets the width shrink to an eighth of mScreenwidth but is never above 1; width
        // 1080 and a 400px bitmap give 135/400 = 0.3375. MAX_SCALE lets it grow to the full width
        // but is never below 1: 1080/400 = 2.7.
        MIN_SCALE = Math.min(1f, mScreenwidth / 8f / w);
        MAX_SCALE = Math.max(1f, 1f * mScreenwidth / w);
        // Integer division centres the bitmap in a square of side mScreenwidth: 1080 and a 400×200
        // bitmap translate by 340 and 440.
        matrix.postTranslate(mScreenwidth / 2 - w / 2, mScreenwidth / 2 - mBitmap.getHeight() / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        // 每次在原图的新副本上写字，样式的改动替换上一次的文字
        mBitmap = originBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // canvasText must be pointed at the new copy, or the text would go onto the previous one.
        canvasText.setBitmap(mBitmap);
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        textPaint.setColor(fontColor);
        // fontAlpha 50 gives 50*255/100 = 127 in integer math.
        textPaint.setAlpha(fontAlpha * 255 / 100);
        // 字高取底图一半，放不下时按宽度缩小
        textPaint.setTextSize(h / 2f);
        float textWidth = textPaint.measureText(mStr);
        if (textWidth > w * 0.9f) {
            // Scales the size so the text fills 90% of the width: with h 200, w 400 and text
            // measuring 500 at size 100, the new size is 100*360/500 = 72.
            textPaint.setTextSize(h / 2f * w * 0.9f / textWidth);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The baseline is offset by half of ascent (negative) plus descent, which centres the
        // glyphs vertically on h/2.
        canvasText.drawText(mStr, w / 2f, h / 2f - (fm.ascent + fm.descent) / 2, textPaint);
        canvas.drawBitmap(mBitmap, matrix, null);

        // The top-left, top-right and bottom-right corners go through the matrix, so the buttons
        // follow rotation and scale.
        float[] corners = {0, 0, w, 0, w, h};
        matrix.mapPoints(corners);
        // The rects are recomputed even when isInEdit is false, so touches on those corners still
        // hit the buttons while they are hidden.
        setButtonRect(dst_delete, corners[0], corners[1]);
        setButtonRect(dst_top, corners[2], corners[3]);
        setButtonRect(dst_resize, corners[4], corners[5]);
        if (isInEdit) {
            canvas.drawBitmap(deleteBitmap, null, dst_delete, null);
            canvas.drawBitmap(topBitmap, null, dst_top, null);
            canvas.drawBitmap(resizeBitmap, null, dst_resize, null);
        }
    }

    private void setButtonRect(Rect rect, float x, float y) {
        // Integer halving: buttonSize 42 gives a 42px square centred on the corner, while an odd
        // size loses a pixel.
        rect.set((int) (x - buttonSize / 2), (int) (y - buttonSize / 2),
                (int) (x + buttonSize / 2), (int) (y + buttonSize / 2));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stays true unless a DOWN misses every button and the bubble; only the first pointer is
        // read throughout.
        boolean handled = true;
        float x = event.getX(0);
        float y = event.getY(0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Buttons are tested before the body, in the order delete, top, resize, so a
                // button overlapping the image wins.
                if (dst_delete.contains((int) x, (int) y)) {
                    if (operationListener != null) {
                        operationListener.onDelete();
                    }
                } else if (dst_top.contains((int) x, (int) y)) {
                    if (operationListener != null) {
                        operationListener.onTop(this);
                    }
                } else if (dst_resize.contains((int) x, (int) y)) {
                    // Starts a turn-and-scale drag; mid, the angle and the distance are captured
                    // so that MOVE applies the change from this point.
                    isInResize = true;
                    CircleView.mapCenter(matrix, mBitmap, mid);
                    lastRotateDegree = rotation(event);
                    lastLength = diagonalLength(event);
                } else if (CircleView.isInBitmap(matrix, mBitmap, event)) {
                    isInSide = true;
                    lastX = x;
                    lastY = y;
                    long clickTime = System.currentTimeMillis();
                    if (operationListener != null) {
                        // Two DOWNs on the body 200 ms or less apart count as an edit: at 1000 ms
                        // and then 1150 ms, the second calls onEdit. preClicktime is updated in
                        // both cases, so a third quick tap also edits.
                        if (clickTime - preClicktime > 200) {
                            operationListener.onSelect(this);
                        } else {
                            operationListener.onEdit(this);
                        }
                    }
                    preClicktime = clickTime;
                } else {
                    handled = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isInResize) {
                    // Turns by the angle change since the last MOVE around mid, so the bubble
                    // follows the finger's angle about its centre.
                    matrix.postRotate(rotation(event) - lastRotateDegree, mid.x, mid.y);
                    lastRotateDegree = rotation(event);
                    // 缩放后宽度须在上下限之间，到限时不再缩放
                    float scale = diagonalLength(event) / lastLength;
                    float newScale = CircleView.scaleOf(matrix) * scale;
                    // Blocks only steps that go further past a limit; a step back toward the range
                    // is always applied. At a current scale of 2.7 with MAX_SCALE 2.7, a step of
                    // 1.05 is refused and a step of 0.95 is applied.
                    if ((newScale >= MIN_SCALE || scale > 1) && (newScale <= MAX_SCALE || scale < 1)) {
                        matrix.postScale(scale, scale, mid.x, mid.y);
                        // When a step is refused lastLength stays, so later steps are measured
                        // from the last applied distance.
                        lastLength = diagonalLength(event);
                    }
                    invalidate();
                } else if (isInSide) {
                    // Moves by the finger's change in position since the last event.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends any drag; the next gesture must start with a DOWN on a button or on the
                // body.
                isInSide = false;
                isInResize = false;
                break;
            default:
                break;
        }
        // 没有点中时退出编辑状态，这次手势交给下面的视图
        if (!handled) {
            setInEdit(false);
        }
        return handled;
    }

    private float rotation(MotionEvent event) {
        // atan2 gives -180 to 180 degrees; when the finger crosses the ±180 boundary the
        // difference jumps by 360, a full turn, which leaves the orientation the same.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - mid.y, event.getX(0) - mid.x));
    }

    private float diagonalLength(MotionEvent event) {
        // Distance from mid; the ratio of two such distances is the scale step.
        return (float) Math.hypot(event.getX(0) - mid.x, event.getY(0) - mid.y);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setText(String text) {
        mStr = text;
        invalidate();
    }

    public String getmStr() {
        return mStr;
    }

    public void setTextFontType(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    /**
     * 颜色为 Color.parseColor 接受的字符串
     */
    public void setTextFontColor(String color) {
        // Color.parseColor throws IllegalArgumentException on an unknown string, and fontColor is
        // then left unchanged.
        fontColor = Color.parseColor(color);
        invalidate();
    }

    /**
     * 透明度，百分比
     */
    public void setTextFontAlpha(int alpha) {
        fontAlpha = alpha;
        invalidate();
    }

    public void setTextBold(boolean isBold) {
        textPaint.setFakeBoldText(isBold);
        invalidate();
    }

    public void setTextItalic(boolean isItalic) {
        // A skew of -0.25 slants the text forward; 0 removes the slant.
        textPaint.setTextSkewX(isItalic ? -0.25f : 0);
        invalidate();
    }

    public void setTextShadow(boolean isShadow) {
        // A shadow radius of 0 removes the shadow layer, so the colour in the else branch has no
        // visible effect.
        if (isShadow)
            textPaint.setShadowLayer(2, 3, 3, Color.parseColor("#aa666666"));
        else
            textPaint.setShadowLayer(0, 0, 0, Color.parseColor("#000000"));
        invalidate();
    }
}
