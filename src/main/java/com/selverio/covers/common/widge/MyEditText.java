/*
 * Adds no behaviour to EditText; only the XML inflation constructor is provided.
 */
package com.selverio.covers.common.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 书名输入框
 */
public class MyEditText extends EditText {

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
