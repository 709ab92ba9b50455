/*
 * Shows the installed version name, asks the server whether a newer version exists, and if one
 * does, shows its name and notes and makes the button clickable. Pressing the button then starts
 * ApkUpdateService with the download URL. Until a positive answer arrives, url stays null and
 * pressing the button does nothing.
 */
package com.briralin.salarybarcompany.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.Response;
import com.briralin.salarybarcompany.service.ApkUpdateService;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.google.gson.Gson;

import org.xutils.http.RequestParams;

/**
 * 类描述：检查更新
 */
public class UpdateActivity extends BaseActivity {

    private TextView button;

    private TextView tips;

    /**
     * Download address, set only when an update is reported and checked for null in click.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        tips = (TextView) findViewById(R.id.update_tips);
        button = (TextView) findViewById(R.id.update_bt);
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            tips.setText("当前版本：" + packageInfo.versionName);
            // The server is asked only if the version name could be read; otherwise only the
            // failure text is shown.
            checkVersion(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            tips.setText("获取版本号失败！");
        }
    }

    private void checkVersion(String version) {
        button.setText("正在检查...");
        RequestParams params = new RequestParams("https://app.example/app/common/isNewVersions");
        // The app type and platform flags are fixed; only the version name varies.
        params.addBodyParameter("appType", "1");
        params.addBodyParameter("isIos", "0");
        params.addBodyParameter("versionName", version);
        HttpRequester.get(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {

                Response response = new Gson().fromJson(result, Response.class);

                // A null parse or message code 0 means there is no update; any other code is
                // treated as an available update.
                if (response == null || response.getMessage() == 0) {
                    button.setText("暂无更新");
                } else {
                    url = response.getAppUrl();
                    // Left alignment suits the multi-line text of version name plus notes.
                    tips.setGravity(Gravity.LEFT);
                    tips.setText("发现新版本：" + response.getAppVersionName() + "\n" + response.getAppVersionInfo());
                    button.setText("立即更新");
                    // The button is enabled and restyled only on this path.
                    button.setClickable(true);
                    button.setBackgroundResource(R.drawable.selector_green_r_button);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                button.setText("获取失败");
            }
        });
    }

    public void click(View v) {
        switch (v.getId()) {
            case R.id.update_bt_back:
                finish();
                break;
            case R.id.update_bt:
                if (url != null) {
                    Intent intent = new Intent(getApplicationContext(), ApkUpdateService.class);
                    intent.putExtra("url", url);
                    // The URL is passed to the service as an extra, and the service handles the
                    // download.
                    startService(intent);
                }
                break;
        }
    }
}
