// Stand-in for the maker's base library (com.base), written from the app's calls.
package com.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A dialog whose window the caller sizes through a WindowSetter, and whose registered views all
 * report their clicks to one listener.
 */
public class AppDialog extends Dialog {

    public interface WindowSetter {
        void applyWindowParams(Window window, android.util.DisplayMetrics metrics);
    }

    public interface OnDialogClickListener {
        void onClick(View view);
    }

    private final WindowSetter windowSetter;
    private OnDialogClickListener listener;

    public AppDialog(Context context, int theme, WindowSetter windowSetter) {
        super(context, theme);
        this.windowSetter = windowSetter;
    }

    public AppDialog addClickView(int viewId) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        if (windowSetter != null) {
            windowSetter.applyWindowParams(getWindow(), getContext().getResources().getDisplayMetrics());
        }
    }
}
