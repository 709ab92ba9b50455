/*
 * A settings screen that routes list items to other activities, shows and clears the app cache,
 * opens a share panel and logs out. The cache size is computed in a posted Runnable and shown in
 * megabytes with two decimals. Clearing asks for confirmation, deletes the cache directory
 * recursively and resets the label only on success. Logout drops the token from memory and
 * storage, clears the activity stack through ActivityManager and opens LoginActivity.
 */
package com.briralin.salarybarcompany.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.utils.ActivityManager;
import com.briralin.salarybarcompany.view.user.LoginActivity;
import com.briralin.salarybarcompany.view.user.SafeSettingActivity;
import com.briralin.salarybarcompany.widget.dialog.MsgDialog;

import java.io.File;

/**
 * 类描述：设置
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Posted to the main looper, so the size is computed after onCreate returns but still on
        // the UI thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                TextView textView = (TextView) findViewById(R.id.setting_tv_cache);
                // Example: 1572864 bytes is 1.5 MB and is shown as "1.50M".
                textView.setText(String.format("%.2f", getDirSize(getCacheDir())) + "M");
            }
        });
    }

    public void click(View v) {
        // Cases that do their own work return early; cases that break fall through to
        // startActivity with the chosen class.
        Class c = null;
        switch (v.getId()) {
            case R.id.setting_bt_back:
                finish();
                return;
            case R.id.setting_item1:
                c = SafeSettingActivity.class;
                break;
            case R.id.setting_item2:
                c = HelpActivity.class;
                break;
            case R.id.setting_item3:
                clearCache();
                return;
            case R.id.setting_item4:
                c = FeedBackActivity.class;
                break;
            case R.id.setting_item5:
                c = UpdateActivity.class;
                break;
            case R.id.setting_bt_share:
                share();
                return;
            case R.id.setting_logout:
                logout();
                return;
        }
        startActivity(new Intent(context, c));
    }

    private void share() {
        // The SDK is initialised before the share panel is built; the fields below set the title,
        // text, image and links that are shown.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        oks.setTitle("应用分享");
        oks.setTitleUrl("http://download.example:8088/erweima/appdown/indexM.jsp");
        oks.setText("分享一个超赞的应用");
        oks.setImageUrl("http://app.example/images/share/share.png");
        oks.setUrl("http://download.example:8088/erweima/appdown/indexM.jsp");
        oks.setComment("分享一个超赞的应用");
        oks.setSite("示例应用");
        oks.setSiteUrl("http://download.example:8088/erweima/appdown/indexM.jsp");

        oks.show(context);
    }

    private void clearCache() {
        new MsgDialog(this, "确定清空所有缓存？").setclickListener(new MsgDialog.MsgDialogClick() {
            @Override
            public void buttonClick(boolean bt) {
                if (bt) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread after the dialog callback returns; the label
                            // is reset only when every deletion succeeded.
                            boolean flag = deleteDir(getCacheDir());
                            Toast.makeText(context, flag ? "清理完成！" : "清理失败！", Toast.LENGTH_SHORT).show();
                            if (flag) {
                                TextView textView = (TextView) findViewById(R.id.setting_tv_cache);
                                textView.setText("0.00M");
                            }
                        }
                    });
                }
            }
        }).showDialog();
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. The first failure
     * stops the walk and leaves later entries in place, and the directory itself is deleted last.
     */
    private boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    //循环获取文件夹大小
    public static double getDirSize(File file) {
        //判断文件是否存在
        if (file.exists()) {
            //如果是目录则递归计算其内容的总大小
            if (file.isDirectory()) {
                // Sums each child's size in megabytes; an empty directory gives 0.
                File[] children = file.listFiles();
                double size = 0;
                for (File f : children)
                    size += getDirSize(f);
                return size;
            } else {//如果是文件则直接返回其大小,以“兆”为单位
                // Bytes are divided by 1024 twice, so 524288 bytes gives 0.5.
                double size = (double) file.length() / 1024 / 1024;
                return size;
            }
        } else {
            // A missing path logs a message and adds 0 to the total.
            System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
            return 0.0;
        }
    }

    private void logout() {
        new MsgDialog(context, "确定退出登录?").setclickListener(new MsgDialog.MsgDialogClick() {
            @Override
            public void buttonClick(boolean bt) {
                if (bt) {
                    // The token is cleared in memory and storage before the stack is cleared, so
                    // LoginActivity starts without a session.
                    TOKEN = null;
                    removeLocalData("token");
                    ActivityManager.getInstance().clear();
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }
        }).showDialog();
    }
}
