// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils): only the members this app calls.
// download() hands on to xUtils 3's x.http() file download and forwards its callbacks.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

public class HttpUtils {

    /**
     * Returns nothing in this stub, while xUtils 2's HttpUtils.download returns an HttpHandler
     * that the caller can use to cancel the transfer.
     */
    public void download(String url, String target, boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(target);
        params.setAutoResume(autoResume);
        params.setAutoRename(autoRename);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                callBack.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                callBack.onLoading(total, current, !isDownloading);
            }

            @Override
            public void onSuccess(File result) {
                callBack.onSuccess(new ResponseInfo<File>(result));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBack.onFailure(new HttpException(ex), ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
