/*
 * Sends HTTP requests through one shared HttpUtils with a 15-second timeout. request hands off to
 * send, which makes a fresh AES key and IV. CommonHelper then adds the common parameters, and the
 * request goes out using the method those parameters carry. The string body is parsed into the
 * caller's Serializable class and passed to the RequestListener. Network and parse failures reach
 * the listener as NetState.RequestError, with its message replaced by the failure text.
 */
package com.selverio.covers.net;

import com.base.util.JsonUtil;
import com.base.util.LogUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selverio.covers.common.crypto.AesUtil;
import com.selverio.covers.module.common.CommonHelper;

import java.io.File;
import java.io.Serializable;

public class NetRequest {

	private static NetRequest instance = null;

	private static final int TIMEOUT_MS = 15000;
	private final HttpUtils httpUtils;

	private NetRequest() {
		httpUtils = new HttpUtils(TIMEOUT_MS);
		// An expiry of zero keeps xUtils from answering repeated requests from its HTTP cache.
		httpUtils.configCurrentHttpCacheExpiry(0);
	}

	public static final NetRequest getInstance() {
		if (instance == null) {
			synchronized (NetRequest.class) {
				if (instance == null) {
					instance = new NetRequest();
				}
			}
		}
		return instance;
	}

	public <T extends Serializable> void request(final String url, final Class<T> responseClass,
												 RequestParams params, final RequestListener<T> listener) {
		send(url, params, responseClass, listener);
	}


	private <T extends Serializable> void send(final String url, RequestParams params,
											   final Class<T> responseClass,
											   final RequestListener<T> listener) {
		String key = AesUtil.generateKey();
		String iv = AesUtil.generateIv();
		final RequestParams realParams = CommonHelper.addCommonParams(url, params, key, iv);
		// The HTTP method comes from the augmented params, not from the caller's original params.
		httpUtils.send(realParams.getRequestWay(), url, realParams, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			    if (listener != null) {
			        listener.onStart();
                }

			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				// With a null responseClass, the listener gets neither onSuccess nor onError.
				if (responseClass != null) {
					try {
						LogUtil.debug( "网络请求地址：" + url
								+ "网络密文请求成功：" + info.result);
						LogUtil.debug( "网络请求地址：" + url
								+ "本地解密成功：" + info.result);
						// Any exception here, including a DbException thrown by
						// listener.onSuccess, lands in the catch, so a listener whose onSuccess
						// throws is also sent onError.
						T response = JsonUtil.fromJson(info.result, responseClass);
						if (listener != null) {
							listener.onSuccess(response);
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (listener != null) {
							NetState.RequestError.setMsg(e.toString());
							listener.onError(NetState.RequestError);
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				LogUtil.error( "网络请求地址：" + url
						+ "网络请求失败：" + msg);
				if (listener != null) {
					NetState.RequestError.setMsg(msg);
					listener.onError(NetState.RequestError);
				}
			}
		});
	}

	public HttpHandler<File> download(String url, String target, boolean autoResume,
									  RequestCallBack<File> callback) {
		// The returned handler lets the caller stop the transfer; autoResume is forwarded while
		// the following flag is fixed to true.
		return httpUtils.download(url, target, autoResume, true, callback);
	}

	public static interface RequestListener<T extends Serializable> {
        public void onStart();

		public void onError(NetState state);

		/**
		 * May throw DbException; send catches it and reports it through onError.
		 */
		public void onSuccess(T result) throws DbException;
	}

}
