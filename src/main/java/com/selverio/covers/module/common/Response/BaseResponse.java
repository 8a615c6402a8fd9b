/*
 * Common envelope for server replies, holding a result code and message, plus builders for the
 * Handler messages that report failures.
 */
package com.selverio.covers.module.common.Response;

import android.os.Message;

import java.io.Serializable;

public class BaseResponse implements Serializable {

    public static final int RESULT_CODE_OK = 1;
    public static final int RESULT_CODE_ERROE = 0;

    public int code;//返回码
    public String msg;

    /**
     * Only code 1 counts as success; any other value, including the default 0, fails.
     */
    public boolean isCodeOk() {
        return (RESULT_CODE_OK == code);
    }

    /**
     * 网络或解析错误提示语
     */
    public static Message getNetworkOrJsonErrMsg() {
        Message msg = Message.obtain();
        msg.what = -1001;
        return msg;
    }

    public static Message getCodeErrMsg(int code, String message) {
        Message msg = new Message();
        msg.what = -1002;
        msg.arg1 = code;
        msg.obj = message;
        return msg;
    }
}
