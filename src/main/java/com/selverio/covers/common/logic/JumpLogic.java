/*
 * Starts two screens: the user agreement page, told which text to show by an int extra, and a
 * folder-based image picker for one image whose result returns to the caller under
 * REQUEST_PICK_IMAGE.
 */
package com.selverio.covers.common.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selverio.covers.common.IntentExtras;
import com.selverio.covers.module.tabmodule.setting.Activity_UserAgreement;

import java.io.Serializable;

import me.nereo.multi_image_selector.SelectFolderActivity;

public class JumpLogic {

    /**
     * 跳转至协议页面
     */
    public enum UseAgreementType implements Serializable {
        /**
         * USER_TERMS is 0 and DISCLAIMER 1; only this int, not the enum, travels in the intent.
         */
        USER_TERMS(0), DISCLAIMER(1);

        private int value;

        private UseAgreementType(int _value) {
            this.value = _value;
        }

        public int getValue() {
            return value;
        }
    };

    // 跳转至协议页面
    public static void startUserAgreement(Context _context,
                                          UseAgreementType _type) {

        Intent intent = new Intent();
        intent.setClass(_context, Activity_UserAgreement.class);
        intent.putExtra(IntentExtras.EXTRA_AGREEMENT_TYPE, _type.getValue());
        _context.startActivity(intent);

    }

    /**
     * 启动图片选择框
     */
    public static void startImagePicker(Context context) {
        // context must be an Activity, since the launch casts it to call startActivityForResult;
        // any other Context throws ClassCastException.
        Intent intent = new Intent(context, SelectFolderActivity.class);
        intent.putExtra("show_camera", true);
        // 只能选取一张图片
        intent.putExtra("max_select_count", 1);
        intent.putExtra("select_count_mode", 0);

        ((Activity) context).startActivityForResult(intent,
                IntentExtras.REQUEST_PICK_IMAGE);
    }

}
