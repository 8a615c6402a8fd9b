// Stand-in for StatusBarCompat (qiu.niorgai), as the app calls it.
package qiu.niorgai;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

public class StatusBarCompat {

    /** Makes the status bar translucent; with hideBackground its colour goes too. */
    public static void translucentStatusBar(Activity activity, boolean hideBackground) {
        // Unlike the library, this never branches on the Android version.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (hideBackground) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
