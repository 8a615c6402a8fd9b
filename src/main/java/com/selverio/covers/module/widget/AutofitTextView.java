/*
 * Shrinks the font one pixel at a time until the text fits the width between the paddings. Each
 * text or size change starts again from the layout's size, so the text can also grow back.
 */
package com.selverio.covers.module.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 单行文字放不下时缩小字号，直到宽度刚好容纳；字号不超过布局里给的大小。
 */
public class AutofitTextView extends TextView {

    private float maxTextSize;
    private Paint testPaint;

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Captures the layout size once as the ceiling; later setTextSize calls here do not raise
        // it.
        maxTextSize = getTextSize();
        testPaint = new Paint(getPaint());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refitText(w);
    }

    private void refitText(int width) {
        // 构造过程中 testPaint 还没建好，宽度也是 0
        int available = width - getPaddingLeft() - getPaddingRight();
        if (testPaint == null || available <= 0) {
            return;
        }
        String text = getText().toString();
        float size = maxTextSize;
        testPaint.setTextSize(size);
        // Stops at 1px even if the text still overflows. With a 40px maximum, text 250px wide and
        // 200px available, it tries 39, 38 and so on down to the first size that measures 200px or
        // less.
        while (size > 1 && testPaint.measureText(text) > available) {
            size -= 1;
            testPaint.setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
