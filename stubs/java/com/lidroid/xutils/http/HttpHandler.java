// Stand-in for xUtils 2 (com.lidroid.xutils), written from the app's calls.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * One HTTP request run on a background thread; its callbacks come on the main thread.
 */
public class HttpHandler<T> {

    public enum State {
        WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
    }

    /** The work of one request; it reports through the handler. */
    interface Task<T> {
        T run(HttpHandler<T> handler) throws Exception;
    }

    private final Task<T> task;
    private final RequestCallBack<T> callback;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile State state = State.WAITING;

    HttpHandler(Task<T> task, RequestCallBack<T> callback) {
        this.task = task;
        this.callback = callback;
    }

    public State getState() {
        return state;
    }

    public void cancel() {
        state = State.CANCELLED;
    }

    /** Runs the request again unless it is under way or done. */
    public void resume() {
        if (state == State.WAITING || state == State.CANCELLED || state == State.FAILURE) {
            start();
        }
    }

    boolean isCancelled() {
        return state == State.CANCELLED;
    }

    void start() {
        state = State.STARTED;
        post(new Runnable() {
            public void run() {
                callback.onStart();
            }
        });
        new Thread(new Runnable() {
            public void run() {
                try {
                    final T result = task.run(HttpHandler.this);
                    if (isCancelled()) {
                        return;
                    }
                    state = State.SUCCESS;
                    post(new Runnable() {
                        public void run() {
                            callback.onSuccess(new ResponseInfo<T>(result));
                        }
                    });
                } catch (final Exception e) {
                    if (isCancelled()) {
                        return;
                    }
                    state = State.FAILURE;
                    post(new Runnable() {
                        public void run() {
                            callback.onFailure(new HttpException(e.toString(), e), e.toString());
                        }
                    });
                }
            }
        }, "xutils-http").start();
    }

    void loading(final long total, final long current) {
        state = State.LOADING;
        post(new Runnable() {
            public void run() {
                callback.onLoading(total, current, false);
            }
        });
    }

    private void post(final Runnable r) {
        main.post(new Runnable() {
            public void run() {
                if (!isCancelled()) {
                    r.run();
                }
            }
        });
    }
}
