/*
 * Initializes the xUtils framework and loads the shared "config" preferences, the saved token and
 * the permission flag into BaseActivity's static fields.
 */
package com.briralin.salarybarcompany;

import android.app.Application;

import org.xutils.x;

public class AppApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);//初始化xutils框架
        // Must be set before the getLocalData calls below, because they read through this static
        // field.
        BaseActivity.preferences = getSharedPreferences("config", MODE_PRIVATE);
        BaseActivity.TOKEN = BaseActivity.getLocalData("token", null);
        BaseActivity.PERMISSION = BaseActivity.getLocalData("permission","false").equals("true");
    }
}
