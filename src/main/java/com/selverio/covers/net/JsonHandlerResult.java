/*
 * Names the stages a JSON request handler can report, each constant carrying a string equal to its
 * own name.
 */
package com.selverio.covers.net;

public enum JsonHandlerResult {
    onStart("onStart"),
    onCancelled("onCancelled"),
    onHttpError("onHttpError"),
    onJsonError("onJsonError"),
    onCodeFail("onCodeFail"),
    onCodeSuccess("onCodeSuccess");


    private String result;

    public String getResult() {
        return result;
    }

    JsonHandlerResult(String result) {
        this.result = result;
    }
}
