/*
 * Gives request classes a common way to report results to a UI Handler as Android Messages. A
 * subclass sends a request, then calls the send helpers, or checkResponse, from its callbacks.
 * Each helper builds a new Message and posts it to the Handler passed in at construction, so the
 * Handler's owner reads the result from msg.what and msg.obj. Fixed what codes separate a network
 * failure (-1001), a server error carrying text (-1002) and an unexpected failure (-1000) from the
 * success codes that subclasses choose.
 */
package com.selverio.covers.module.common.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.DbUtils;
import com.selverio.covers.common.util.AppPreferences;
import com.selverio.covers.module.common.Response.BaseResponse;
import com.selverio.covers.net.NetRequest;

/**
 * 消息转发的基类。
 */
public class BaseRequest {

    private Context context;
    private Handler handler;
    private DbUtils dbUtils;
    private AppPreferences appPreferences;

    /**
     * Both context and handler are stored as given; every send helper dereferences handler, so a
     * null Handler fails only when the first message is sent.
     */
    public BaseRequest(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.dbUtils = DbUtils.create(this.context);
        appPreferences = AppPreferences.getInstance(this.context);
    }

    protected final NetRequest getNetRequest() {
        return NetRequest.getInstance();
    }

    protected final Context getContext() {
        return this.context;
    }

    protected final Handler getHandler() {
        return this.handler;
    }

    /**
     * Creates a DbUtils for the stored context on each call and does not return the instance
     * created in the constructor.
     */
    protected final DbUtils getDbUtils(){
        return DbUtils.create(this.context);
    }

    protected final AppPreferences getAppPreferences(){
        return AppPreferences.getInstance(this.context);
    }

    /**
     * 网络连接异常
     */
    protected void sendNetworkError() {

        //网络连接异常或超时
        Message msg = new Message();
        msg.what = -1001;
        this.handler.sendMessage(msg);
    }

    /**
     * 返回带有错误信息的Message
     */
    protected void sendErrorMessage(String errorMsg) {

        Message msg = new Message();
        msg.what = -1002;
        msg.obj = errorMsg;
        this.handler.sendMessage(msg);
    }

    /**
     * 发送不知名的错误
     */
    protected void sendUnknownError() {

        //其他不可预料的错误
        Message other = new Message();
        other.what = -1000;
        this.handler.sendMessage(other);
    }

    /**
     * Posts a Message with only a what code; obj stays null, so receivers must not read it for
     * these codes.
     */
    protected void sendMessage(int what) {
        Message m = new Message();
        m.what = what;
        handler.sendMessage(m);
    }

    /**
     * Like sendMessage(int), but obj carries the payload unchanged; for example,
     * sendMessage(-1003, data) lets the receiver cast msg.obj back to the data type.
     */
    protected <T> void sendMessage(int what, T t) {
        Message m = new Message();
        m.what = what;
        m.obj = t;
        handler.sendMessage(m);
    }

    /**
     * 检查Response是否可用
     *
     * @return 如果返回true正常,否则异常
     */
    protected boolean checkResponse(BaseResponse response) {

        //校验response是否解释成功
        boolean result = true;

        // A null response counts as a transport failure and posts -1001. A non-null response whose
        // code is not OK posts -1002 with its msg, or with an empty string when msg is null, so
        // receivers calling toString on obj get no null. Exactly one message is posted whenever
        // the method returns false, and none when it returns true.
        if (response == null) {
            sendNetworkError();
            result = false;
        } else if (!response.isCodeOk()) {
            //其他可预期异常
            sendErrorMessage(response.msg == null ? "" : response.msg);
            result = false;
        }

        return result;
    }
}
