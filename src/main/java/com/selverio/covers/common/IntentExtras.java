/*
 * Shared constants: request codes for startActivityForResult, keys for intent extras, negative
 * result error codes and payment event codes.
 */
package com.selverio.covers.common;

public class IntentExtras {

    public static final int REQUEST_CODE_3003 = 3003;

    public static final String EXTRA_AGREEMENT_TYPE = "TXZ_XIEYI_TYPE";

    /**
     * The error results are all negative, from -1000 for unknown to -1003 for network, so they
     * stay apart from the positive request and event codes here.
     */
    public static final int RESULT_ERROR_TIMEOUT = -1001;
    public static final int RESULT_ERROR_SERVER = -1002;
    public static final int RESULT_ERROR_UNKNOWN = -1000;
    public static final int RESULT_ERROR_NETWORK = -1003;

    /*跳转到Activity_Wallet_Recharge界面的Action*/
    public static final String WALLET_RECHARGE_ACTIVITY = "com.kana.reader.module.person.Activity_Wallet_Recharge";

    /*选择图片*/
    public static final int REQUEST_PICK_IMAGE = 9000;
    public static final int REQUEST_CROP = 1001;

    /**
     * Payment outcomes use 10001 to 10003, above every request code in this class.
     */
    public static final int EVENT_PAY_SUCCESS = 10001;
    public static final int EVENT_PAY_CANCEL = 10002;
    public static final int EVENT_PAY_FAILED = 10003;

    public static final String EXTRA_PERSONAL_VIEW_SPLASH = "PERSONAL_VIEW_SPLASH";

    public static final String EXTRA_IS_FROM_GALAXY = "isFromGalaxy";
    public static final String EXTRA_RESULT_PICTURE_PATH = "result_picture_path";

    // 页面跳转时，该属性表明自己是从什么类跳转过来的
    public static final String EXTRA_FROM_PACKAGE = "from_package";
    public static final String EXTRA_FROM_ACTIVITY = "from_activity";

}
