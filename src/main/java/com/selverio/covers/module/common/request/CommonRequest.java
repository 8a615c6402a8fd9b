/*
 * Sends the app's feedback, version check and resource list requests through the shared NetRequest
 * singleton and turns each reply into a Handler message. Every method builds RequestParams, adds
 * device parameters through CommonHelper, then registers an anonymous listener. On a reply with an
 * OK code the listener posts a method-specific what code with the payload. A reply with a non-OK
 * code posts -1002 with the server's msg, and a transport error posts -1001. onStart does nothing,
 * so any progress UI must be shown and dismissed by the caller.
 */
package com.selverio.covers.module.common.request;

import android.content.Context;
import android.os.Handler;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selverio.covers.module.common.CommonHelper;
import com.selverio.covers.module.common.Response.BaseResponse;
import com.selverio.covers.module.common.Response.VersoinResponse;
import com.selverio.covers.module.tabmodule.editcover.respose.ResourceRespose;
import com.selverio.covers.net.NetRequest;
import com.selverio.covers.net.NetState;

/**
 * 提交版本校验请求request
 */
public class CommonRequest extends BaseRequest {
    private Context context;

    /**
     * The context is kept in this class as well as passed to the base, but requests read it
     * through getContext().
     */
    public CommonRequest(Context context, Handler handler) {
        super(context,handler);
        this.context = context;
    }

    /**
     * Sends the feedback text and contact as POST body fields named Content and ContactWay;
     * success posts what 3003 with no payload.
     */
    public void submitFeedback(String content, String contact){
        RequestParams params = new RequestParams(HttpRequest.HttpMethod.POST);
        params.addBodyParameter("Content",content);
        params.addBodyParameter("ContactWay",contact);
        CommonHelper.addDeviceParams(this.getContext(),params);
        NetRequest.getInstance().request("http://app.vendor.example/feedback", BaseResponse.class, params,new NetRequest.RequestListener<BaseResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseResponse baseResponse) throws DbException {
                // Success requires both a non-null reply and an OK code; the else branch reads msg
                // from the same reply.
                if (baseResponse!=null&&baseResponse.isCodeOk()) {
                    sendMessage(3003);
                }else{
                    sendErrorMessage(baseResponse.msg);
                }
            }

            @Override
            public void onError(NetState netState) {
                sendNetworkError();
            }
        });
    }

    /**
     * Sends the caller's version code as the Ver query parameter, for example now = 42 gives
     * Ver=42. An OK reply posts what -1003 with the response's data, which MainActivity casts to
     * VersoinEntity.
     */
    public void checkVersion(int now){
        RequestParams params = new RequestParams(HttpRequest.HttpMethod.GET);
        params.addQueryStringParameter("Ver",now+"");
        CommonHelper.addDeviceParams(this.getContext(),params);
        NetRequest.getInstance().request("http://api.service.example/app/bootup", VersoinResponse.class, params,new NetRequest.RequestListener<VersoinResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(VersoinResponse versoinResponse) throws DbException {
                if (versoinResponse!=null&&versoinResponse.isCodeOk()) {
                    sendMessage(-1003,versoinResponse.data);
                }else{
                    sendErrorMessage(versoinResponse.msg);
                }
            }

            @Override
            public void onError(NetState netState) {
                sendNetworkError();
            }
        });
    }

    /**
     * Requests the resource list for the given type as a GET query; an OK reply posts what 10002
     * with the response's data.
     */
    public void getResourceList(String type){
        RequestParams params = new RequestParams(HttpRequest.HttpMethod.GET);
        params.addQueryStringParameter("type",type);
        CommonHelper.addDeviceParams(this.getContext(),params);
        NetRequest.getInstance().request("http://app.vendor.example/MaterialList", ResourceRespose.class, params,new NetRequest.RequestListener<ResourceRespose>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResourceRespose resourceRespose) throws DbException {
                if (resourceRespose!=null&&resourceRespose.isCodeOk()) {
                    sendMessage(10002,resourceRespose.data);
                }else{
                    sendErrorMessage(resourceRespose.msg);
                }
            }

            @Override
            public void onError(NetState netState) {
                sendNetworkError();
            }
        });
    }


}
