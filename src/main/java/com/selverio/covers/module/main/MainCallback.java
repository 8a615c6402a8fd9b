/*
 * Declares seven callbacks; only onResult carries data, a single String.
 */
package com.selverio.covers.module.main;

public interface MainCallback {

    void onBack();

    void onRetry();

    void onReset();

    void onResult(String result);

    void onLoad();

    void onRefresh();

    void onDismiss();
}
