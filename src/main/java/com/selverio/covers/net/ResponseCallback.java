/*
 * Base for callbacks typed to a BaseResponse subclass. Subclasses must handle success and
 * cancellation; start, finish, progress, failure, exception and result hooks default to doing
 * nothing.
 */
package com.selverio.covers.net;

import com.lidroid.xutils.exception.HttpException;
import com.selverio.covers.module.common.Response.BaseResponse;

public abstract class ResponseCallback<T extends BaseResponse> {
    public void onStart() {}

    public void onFinish() {}

    public void onLoading(long total, long current, boolean isUploading) {}

    public void onFailure(HttpException e, String msg) {}

    public void onException(Exception e) {}

    public void onResult(T t) {}

    public abstract void onSuccess(T t);

    public abstract void onCancel();
}
