/*
 * Downloads an APK from the url extra to external storage, reporting progress through one ongoing
 * notification with id 33. The isDownLoading flag lets only one download run, so further start
 * commands during it do nothing. When the download finishes, the archive must carry this app's
 * package name and the same signatures as the installed package; otherwise the file is deleted and
 * a failure is shown. On a passed check, download failure or missing storage, the notification is
 * updated and stopSelf is called.
 */
package com.briralin.salarybarcompany.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.NotificationCompat;

import com.briralin.salarybarcompany.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Arrays;

/**
 * 更新版本
 */

public class ApkUpdateService extends Service {
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private boolean isDownLoading;
    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // One builder is reused for every notify, so later setters override earlier text and the
        // progress bar keeps its last value.
        builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setContentTitle("企赋宝版本更新")
                .setContentText("正在下载企赋宝新版本安装包...")
                .setTicker("开始下载企赋宝新版本")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(true)
                .setProgress(100,0,false)
                .setAutoCancel(false);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only used as a started service; binding returns null.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(!isDownLoading) {
            isDownLoading = true;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // Fixed file name, and any existing file is deleted first so an older package is
                // never picked up.
                final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "qifubaoupdate.apk";
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.download(intent.getStringExtra("url"), filePath, false, false, new RequestCallBack<File>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        isDownLoading = true;
                        notificationManager.notify(33, builder.build());
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // Computed in float then truncated, so 1,500,000 of 6,000,000 bytes gives
                        // 25.
                        int progress = (int) (((float) current / (float) total) * 100);
                        builder.setProgress(100, progress, false);
                        notificationManager.notify(33, builder.build());
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        isDownLoading = false;
                        // The check comes before the install intent is built, so a package failing
                        // it is never offered for install.
                        if (!isSignedLikeThisApp(filePath)) {
                            new File(filePath).delete();
                            builder.setContentTitle("企赋宝版本更新")
                                    .setContentText("安装包校验失败")
                                    .setAutoCancel(true)
                                    .setTicker("下载失败");
                            notificationManager.notify(33, builder.build());
                            stopSelf();
                            return;
                        }
                        Intent intent = getInstallIntent(filePath);
                        builder.setContentTitle("下载完成")
                                .setContentText("点击安装")
                                .setTicker("企赋宝新版本下载完成")
                                .setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                                .setAutoCancel(true);
                        notificationManager.notify(33, builder.build());
                        startActivity(intent);
                        stopSelf();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        isDownLoading = false;
                        builder.setContentTitle("企赋宝版本更新")
                                .setContentText("安装包下载失败,网络连接错误")
                                .setAutoCancel(true)
                                .setTicker("下载失败");
                        notificationManager.notify(33, builder.build());
                        stopSelf();
                    }
                });
            } else {
                builder.setContentTitle("企赋宝版本更新")
                        .setContentText("SD卡不存在,无法储存到本地")
                        .setAutoCancel(true)
                        .setTicker("下载失败");
                notificationManager.notify(33, builder.build());
                stopSelf();
            }
        }
        // Not restarted after the process dies: it would come back with no intent and no url.
        return START_NOT_STICKY;
    }

    private boolean isSignedLikeThisApp(String path) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        // Rejects a package that cannot be read, has no signatures, or carries a different package
        // name.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signature arrays element by element in order, so both
            // count and order must match.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 跳转到安装页面
     */
    public Intent getInstallIntent(String path){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)),"application/vnd.android.package-archive");
        // Needed because the activity is started from a Service context, which has no task of its
        // own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
