package com.selverio.covers.module.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.selverio.covers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The shape and text views as AddShape_Activity and AddWord_Activity place them in a 300 px area. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest implements CircleView.OperationListener, StarView.OperationListener,
        BubbleTextView.OperationListener {

    private static final int DELETE_ICON = 0xFFE53935;
    private static final int GREEN = 0xFF00FF00;
    private static final int YELLOW = 0xFFFFFF00;
    private final Context context = RuntimeEnvironment.getApplication();
    private boolean deleted;

    @Test
    public void deleteDragAndTouchOutsideOnStarShapeAndText() {
        StarView star = new StarView(context, -1, 0, 300, 300, 3);
        star.setImageResource(R.drawable.addshape_circle_bg);
        star.setOperationListener((StarView.OperationListener) this);
        gestures(star);

        CircleView circle = new CircleView(context, -1, 0, 300, 300, 2);
        circle.setImageResource(R.drawable.addshape_circle_bg);
        circle.setOperationListener((CircleView.OperationListener) this);
        gestures(circle);

        gestures(bubble());
    }

    /** A drag on the body moves the drawing; the delete button calls back; a touch on nothing leaves edit mode. */
    private void gestures(View view) {
        deleted = false;
        Rect delete = box(render(view), DELETE_ICON);
        // Each view centres its drawing in the 300 px square: the drag starts on the body.
        touch(view, MotionEvent.ACTION_DOWN, 150, 150);
        touch(view, MotionEvent.ACTION_MOVE, 190, 170);
        touch(view, MotionEvent.ACTION_UP, 190, 170);
        delete.offset(40, 20);
        assertEquals(delete, box(render(view), DELETE_ICON));

        touch(view, MotionEvent.ACTION_DOWN, delete.centerX(), delete.centerY());
        assertTrue(deleted);

        assertFalse(touch(view, MotionEvent.ACTION_DOWN, 2, 2));
        assertTrue(box(render(view), DELETE_ICON).isEmpty());
    }

    @Test
    public void rectangleColourAlphaStrokeAndShadowChangeTheDrawing() {
        CircleView shape = new CircleView(context, -1, 0, 300, 300, 1);
        shape.setImageResource(R.drawable.addshape_rectangle_bg);
        shape.setInEdit(false); // the buttons cover the corners
        Bitmap shot = render(shape);
        Rect rect = box(shot, Color.WHITE);
        assertEquals(Color.WHITE, shot.getPixel(rect.left, rect.top)); // a corner: not a circle
        int x = rect.centerX(), y = rect.centerY();
        int background = shot.getPixel(rect.left - 2, y);
        int outside = shot.getPixel(rect.right + 1, y);

        shape.setViewColor("#00FF00", 3);
        assertEquals(rect, box(render(shape), GREEN));

        shape.setViewAlpha(50);
        assertEquals(0.6, Color.alpha(render(shape).getPixel(x, y)) / 255.0, 0.02);
        shape.setViewAlpha(100);

        shape.setViewStroke(true);
        shot = render(shape);
        assertEquals(background, shot.getPixel(x, y));
        assertEquals(GREEN, shot.getPixel(rect.left, y));
        shape.setViewStroke(false);

        shape.setViewShadow(true);
        assertNotEquals(outside, render(shape).getPixel(rect.right + 1, y));
    }

    @Test
    public void bubbleDrawsItsTextInTheGivenStyle() {
        BubbleTextView text = bubble();
        Bitmap plain = render(text);
        int ink = count(plain, YELLOW);
        assertTrue(ink > 0);

        text.setTextBold(true);
        Bitmap bold = render(text);
        assertTrue(count(bold, YELLOW) > ink);

        text.setTextItalic(true);
        assertTrue(box(render(text), YELLOW).right > box(bold, YELLOW).right);

        text.setTextShadow(true);
        Bitmap shadow = render(text);
        text.setTextShadow(false);
        assertFalse(shadow.sameAs(render(text)));

        text.setTextFontAlpha(50);
        assertEquals(0, count(render(text), YELLOW));
    }

    private BubbleTextView bubble() {
        BubbleTextView text = new BubbleTextView(context, -1, 0L, 300, 300);
        text.setImageResource(R.drawable.addword_text_bg);
        text.setOperationListener(this);
        text.setText("AB");
        text.setTextFontColor("#FFFF00");
        return text;
    }

    private static Bitmap render(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, 300, 300);
        Bitmap shot = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    private static boolean touch(View view, int action, float x, float y) {
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** The bounds of the pixels of exactly this colour; empty when there are none. */
    private static Rect box(Bitmap shot, int color) {
        Rect box = new Rect();
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                if (shot.getPixel(x, y) == color) {
                    if (box.isEmpty()) box.set(x, y, x + 1, y + 1);
                    else box.union(x, y, x + 1, y + 1);
                }
            }
        }
        return box;
    }

    private static int count(Bitmap shot, int color) {
        int n = 0;
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                if (shot.getPixel(x, y) == color) n++;
            }
        }
        return n;
    }

    @Override
    public void onDeleteClick() {
        deleted = true;
    }

    @Override
    public void onDelete() {
        deleted = true;
    }

    @Override
    public void onCircleChanged(CircleView circleView) {
    }

    @Override
    public void onCircleSelected(CircleView circleView) {
    }

    @Override
    public void onCircleDoubleClick(CircleView circleView) {
    }

    @Override
    public void onStarChanged(StarView starView) {
    }

    @Override
    public void onStarSelected(StarView starView) {
    }

    @Override
    public void onStarDoubleClick(StarView starView) {
    }

    @Override
    public void onSelect(BubbleTextView textView) {
    }

    @Override
    public void onEdit(BubbleTextView textView) {
    }

    @Override
    public void onTop(BubbleTextView textView) {
    }
}
