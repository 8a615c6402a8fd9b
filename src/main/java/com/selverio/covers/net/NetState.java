/*
 * Request states; the single constant holds one message that every user of it shares.
 */
package com.selverio.covers.net;

/**
 * 网络请求状态，RequestError带有失败原因
 */
public enum NetState {
    RequestError;

    private String msg;

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
