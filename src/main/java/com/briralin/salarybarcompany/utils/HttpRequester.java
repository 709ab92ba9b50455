/*
 * Thin wrappers over the xUtils3 HTTP client: get and post send the given RequestParams and hand
 * the reply text to an HttpCallback. Each call wraps the caller's callback in a new
 * CallbackAdapter, which implements the xUtils callback interface.
 */
package com.briralin.salarybarcompany.utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求: xUtils3 的 get/post, 回调在主线程
 */
public class HttpRequester {

    public static void get(RequestParams params, HttpCallback callback) {
        // callback must not be null, because the adapter calls it without a check when the reply
        // arrives.
        x.http().get(params, new CallbackAdapter(callback));
    }

    public static void post(RequestParams params, HttpCallback callback) {
        x.http().post(params, new CallbackAdapter(callback));
    }

    /**
     * 请求回调; onError 可不重写
     */
    public static abstract class HttpCallback {

        public abstract void onSuccess(String result);

        /**
         * The default does nothing, so a failed request passes silently unless the subclass
         * overrides this.
         */
        public void onError(Throwable ex, boolean isOnCallback) {
        }
    }

    // 把 xUtils 的回调转给 HttpCallback, 取消和结束不处理
    private static class CallbackAdapter implements Callback.CommonCallback<String> {
        private HttpCallback callback;

        CallbackAdapter(HttpCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(String result) {
            callback.onSuccess(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            callback.onError(ex, isOnCallback);
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
