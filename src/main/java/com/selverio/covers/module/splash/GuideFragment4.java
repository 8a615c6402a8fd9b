/*
 * Shows the last guide page, either as the first-run guide inside the splash screen or as a
 * look-back opened with the PERSONAL_VIEW_SPLASH argument. onCreateView builds and wires the view
 * once and reuses it afterwards. In look-back mode a close button finishes the host activity.
 * Otherwise the enter button clears the first-use flag and replaces the host activity with
 * MainActivity, and onDestroy releases the guide image.
 */
package com.selverio.covers.module.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.base.view.GcImageView;
import com.selverio.covers.R;
import com.selverio.covers.common.util.AppPreferences;
import com.selverio.covers.module.base.BaseFragment;
import com.selverio.covers.module.main.MainActivity;

public class GuideFragment4 extends BaseFragment implements View.OnClickListener {

    private Button enterButton;
    private GcImageView guideImage;
    private AppPreferences prefs;
    private View rootView;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them when
     * state is restored.
     */
    public GuideFragment4() {
    }

    @Override
    protected void onFirstVisible() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup group, final Bundle bundle) {
        // The view is inflated only once. On later calls the cached view is detached from its old
        // parent before it is returned, because a view can belong to only one parent at a time.
        if (rootView == null) {
            prefs = AppPreferences.getInstance(getActivity());
            rootView = inflater.inflate(R.layout.fragment_layout_guide4, null);

            guideImage = (GcImageView) this.rootView.findViewById(R.id.GuideImage__GcImageView);
            enterButton = (Button) this.rootView.findViewById(R.id.EnterApp__Button);
            Bundle args = getArguments();
            // When there are no arguments the fragment runs in the normal first-run mode.
            boolean isPersonalView = args != null? args.getBoolean("PERSONAL_VIEW_SPLASH") : false;
            // 来自个人主页的查看请求
            if(isPersonalView){
                enterButton.setVisibility(View.INVISIBLE);
                View closeButton = this.rootView.findViewById(R.id.CloseGuide__Button);
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GuideFragment4.this.getActivity().finish();
                    }
                });
            }else {
                enterButton.setOnClickListener(this);
            }
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    public void onDestroy() {
        // The root view, with its image, is kept for the next onCreateView, so the image is let
        // go only when the fragment itself goes.
        if (guideImage != null) {
            guideImage.recycle();
        }

        super.onDestroy();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.EnterApp__Button:
                // The flag is cleared before leaving, so the next launch goes straight to the main
                // screen instead of the guide.
                prefs.setFirstUsed(false);
                enterMainApp();
                break;
        }
    }

    private void enterMainApp(){
        getActivity().finish();
        startActivity(new Intent(getActivity(), MainActivity.class));
    }
}
