// Stand-in for the maker's base library (com.base), written from the app's calls.
package com.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture can be let go of when its screen goes.
 */
public class GcImageView extends ImageView {

    public GcImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void recycle() {
        setImageDrawable(null);
    }
}
