/*
 * Shows a centred alert dialog whose texts, colours and backgrounds come from a
 * NewDialogInfoEntity, and reports the user's choice through ButtonListener and the closing
 * through DismissListener. The static show and newInstance methods put the entity into the
 * fragment arguments and assign the listeners straight to fields. onCreate reads the entity back,
 * and bindData then fills the injected views from it. A tap on either button runs its callback and
 * then dismisses the dialog. Only the entity is kept in the arguments; the listeners live only in
 * fields.
 */
package com.selverio.covers.module.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selverio.covers.R;
import com.selverio.covers.module.base.BaseDialogFragment;

import java.io.Serializable;

public class NewAlertDialogFragment extends BaseDialogFragment {

    /**
     * Bundle key for the entity, stored as Serializable so it is restored with the arguments when
     * the fragment is recreated.
     */
    private static final String ARG_DIALOG_INFO = "arg_dialog_info";

    @ViewInject(R.id.alert_title_tv)TextView titleText;
    @ViewInject(R.id.alert_title_line)View titleLine;
    @ViewInject(R.id.alert_content_tv)TextView contentText;
    @ViewInject(R.id.alert_ok_tv)TextView okButton;
    @ViewInject(R.id.alert_cancel_tv)TextView cancelButton;

    /**
     * Set only by the three-argument newInstance, or directly because it is public. It is not kept
     * in the arguments, so a recreated fragment has none and the dismiss callback then does
     * nothing.
     */
    public DismissListener dismissListener;
    private ButtonListener buttonListener;
    private NewDialogInfoEntity dialogInfo;

    /**
     * fragmentFlag is the tag given to DialogFragment.show, which adds the dialog to
     * fragmentManager; this overload leaves dismissListener null.
     */
    public static void show(NewDialogInfoEntity dialogInfo, final ButtonListener buttonListener, FragmentManager fragmentManager, String fragmentFlag){
        NewAlertDialogFragment.newInstance(dialogInfo, buttonListener).show(fragmentManager, fragmentFlag);
    }

    public static void show(NewDialogInfoEntity dialogInfo, final ButtonListener buttonListener, DismissListener dismissListener,FragmentManager fragmentManager, String fragmentFlag){
        NewAlertDialogFragment.newInstance(dialogInfo, buttonListener,dismissListener).show(fragmentManager, fragmentFlag);
    }

    /**
     * Arguments are set on the fresh instance before it is attached; the listener goes to a field
     * because a Bundle cannot carry it.
     */
    public static NewAlertDialogFragment newInstance(NewDialogInfoEntity dialogInfo, final ButtonListener buttonListener) {
        NewAlertDialogFragment fragment = new NewAlertDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DIALOG_INFO, dialogInfo);
        fragment.setArguments(args);
        fragment.buttonListener = buttonListener;
        return fragment;
    }

    /**
     * Same as the two-argument newInstance, plus dismissListener.
     */
    public static NewAlertDialogFragment newInstance(NewDialogInfoEntity dialogInfo, final ButtonListener buttonListener, DismissListener dismissListener) {
        NewAlertDialogFragment fragment = new NewAlertDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DIALOG_INFO, dialogInfo);
        fragment.setArguments(args);
        fragment.buttonListener = buttonListener;
        fragment.dismissListener = dismissListener;
        return fragment;
    }

    /**
     * Cancelling by the back key or by a tap outside closes the dialog without calling either
     * ButtonListener method; only the two button taps reach it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogFragmentDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        dialog.setCancelable(true);//可以取消
        dialog.setCanceledOnTouchOutside(true);//外部点击可以取消
        return dialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dialogInfo stays null when no arguments were set, and bindData needs it, so the fragment
        // must be built through newInstance or show.
        if(getArguments()!=null){
            dialogInfo = (NewDialogInfoEntity) getArguments().getSerializable(ARG_DIALOG_INFO);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_alert_dialog;
    }

    /**
     * Needs the injected views and dialogInfo to be set before it runs.
     */
    @Override
    public void bindData() {
        contentText.setText(dialogInfo.content);
        // A hidden title uses GONE, so it takes no space in the layout.
        if(dialogInfo.isShowTitle)
            titleText.setText(dialogInfo.title);
        else
            titleText.setVisibility(View.GONE);

        // Null or empty strings and zero ints mean keep the layout default, so a colour or
        // resource value of 0 is never applied.
        if(!TextUtils.isEmpty(dialogInfo.okBtnStr))
            okButton.setText(dialogInfo.okBtnStr);
        if(dialogInfo.okBtnTextColor!=0)
            okButton.setTextColor(dialogInfo.okBtnTextColor);
        if(dialogInfo.okBtnBgResId!=0)
            okButton.setBackgroundResource(dialogInfo.okBtnBgResId);
        // isSingleBtn is false unless the seven-argument constructor sets it, so the two shorter
        // constructors always give two buttons.
        if(dialogInfo.isSingleBtn){
            cancelButton.setVisibility(View.GONE);
        }
        else {
            cancelButton.setVisibility(View.VISIBLE);
            // The seven-argument constructor leaves these fields null and 0, so a two-button
            // dialog built with it keeps the layout's cancel text, colour and background.
            if(!TextUtils.isEmpty(dialogInfo.cancleBtnStr))
                cancelButton.setText(dialogInfo.cancleBtnStr);
            if(dialogInfo.cancleBtnTextColor!=0)
                cancelButton.setTextColor(dialogInfo.cancleBtnTextColor);
            if(dialogInfo.cancleBtnBgResId!=0)
                cancelButton.setBackgroundResource(dialogInfo.cancleBtnBgResId);
        }

        // Replaces the dialog's dismiss listener. The field is read only when the dialog closes,
        // so a dismissListener assigned after bindData still takes effect.
        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(dismissListener!=null)
                    dismissListener.onDismissed();
            }
        });
    }



    public interface DismissListener{
        public void onDismissed();
    }

    /**
     * Both buttons are bound to this handler by the xUtils OnClick annotation, and it tells them
     * apart by view id.
     */
    @OnClick({R.id.alert_ok_tv,R.id.alert_cancel_tv})
    public void onAlertButtonClick(View view) {
        switch (view.getId()) {
            case R.id.alert_ok_tv:
                // The confirm or cancel callback always runs before dismiss(), so a dismiss
                // listener sees the dialog closing after the button's own action. buttonListener
                // is null once the system has recreated the fragment; then the tap only closes it.
                if (buttonListener != null)
                    buttonListener.onConfirm();
                break;
            case R.id.alert_cancel_tv:
                if (buttonListener != null)
                    buttonListener.onCancel();
                break;
            default:
                break;
        }
        // Runs for both buttons after their callback, and for any other id as well, though only
        // the two ids are bound.
        dismiss();
    }

    @Override
    public void setupWindow() {
        // Runs the base setup first, then changes only the gravity on the same attributes and
        // keeps everything else they hold.
        super.setupWindow();
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // 设置属性
        params.gravity = Gravity.CENTER;// 居中
        win.setAttributes(params);
    }



    public interface ButtonListener {
        public void onConfirm();
        public void onCancel();
    }

    /**
     * Serializable so it can travel in the fragment arguments; every field must stay primitive or
     * Serializable for that to work.
     */
    public static class NewDialogInfoEntity implements Serializable {
        @Override
        public String toString() {
            return "NewDialogInfoEntity{" +
                    "title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", okBtnStr='" + okBtnStr + '\'' +
                    ", cancleBtnStr='" + cancleBtnStr + '\'' +
                    ", okBtnBgResId=" + okBtnBgResId +
                    ", okBtnTextColor=" + okBtnTextColor +
                    ", cancleBtnBgResId=" + cancleBtnBgResId +
                    ", cancleBtnTextColor=" + cancleBtnTextColor +
                    ", isShowTitle=" + isShowTitle +
                    '}';
        }

        public String title;
        public String content;
        public String okBtnStr;
        public String cancleBtnStr;
        /**
         * Drawable resource ids for the button background; 0 keeps the layout background.
         */
        public int okBtnBgResId;
        /**
         * Passed as is to setTextColor, so this must be an ARGB colour int, not a colour resource
         * id; 0 keeps the layout colour.
         */
        public int okBtnTextColor;
        public int cancleBtnBgResId;
        public int cancleBtnTextColor;
        public boolean isShowTitle;
        public boolean isSingleBtn;

        /**
         * Leaves isShowTitle false, so new NewDialogInfoEntity("Delete", "Sure?") shows only
         * "Sure?" with two default buttons, and "Delete" is never displayed.
         */
        public NewDialogInfoEntity(String title, String content) {
            this.title = title;
            this.content = content;
        }

        /**
         * isSingleBtn stays false here, so the cancel values given are shown.
         */
        public NewDialogInfoEntity(String title, String content, String okBtnStr, String cancleBtnStr, int okBtnBgResId, int okBtnTextColor, int cancleBtnBgResId, int cancleBtnTextColor,boolean isShowTitle) {
            this.title = title;
            this.content = content;
            this.okBtnStr = okBtnStr;
            this.cancleBtnStr = cancleBtnStr;
            this.okBtnBgResId = okBtnBgResId;
            this.okBtnTextColor = okBtnTextColor;
            this.cancleBtnBgResId = cancleBtnBgResId;
            this.cancleBtnTextColor = cancleBtnTextColor;
            this.isShowTitle = isShowTitle;
        }

        public NewDialogInfoEntity(String title, String content, String okBtnStr, int okBtnBgResId, int okBtnTextColor, boolean isShowTitle, boolean isSingleBtn) {
            this.title = title;
            this.content = content;
            this.okBtnStr = okBtnStr;
            this.okBtnBgResId = okBtnBgResId;
            this.okBtnTextColor = okBtnTextColor;
            this.isSingleBtn = isSingleBtn;
            this.isShowTitle = isShowTitle;
        }
    }
}
