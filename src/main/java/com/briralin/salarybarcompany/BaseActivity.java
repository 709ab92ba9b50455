/*
 * Base screen for the app: it locks each screen to portrait, adds itself to ActivityManager on
 * every resume and removes itself on destroy. On request it registers a broadcast receiver whose
 * action is the subclass's simple name, and it finishes when a broadcast carries a true "finish"
 * extra. Static helpers share one SharedPreferences instance, which AppApplication must set before
 * any of them run, and the login check starts the login screen when a server state is 0.
 * checkPermission asks the server about a permission code and reports the result to a callback.
 */
package com.briralin.salarybarcompany;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.briralin.salarybarcompany.bean.Response;
import com.briralin.salarybarcompany.utils.ActivityManager;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.view.user.LoginActivity;
import com.briralin.salarybarcompany.widget.windows.FullScreenTipsWindows;
import com.google.gson.Gson;

import org.xutils.http.RequestParams;

public class BaseActivity extends FragmentActivity{

    public static final String tag = "logg";

    /**
     * Extra key read in onReceive; a broadcast with this boolean set to true finishes the
     * receiving activity.
     */
    public static final String ACTION_FINISH = "finish";

    public static final String KEY_ACTION = "action";

    public static final String KEY_REFRESH_DATA = "refresh";

    /**
     * Assigned in onCreate, so it is null before that runs.
     */
    public Activity context;


    /**
     * Simple class name of the registering activity, used as the broadcast action this screen
     * listens for.
     */
    private String childActivity;

    /**
     * Non-null once registered; it guards against registering twice and tells onDestroy whether to
     * unregister.
     */
    private BaseReceiver receiver;

    /**
     * Static state shared by every screen, filled in by AppApplication.onCreate; TOKEN is null
     * when no token is stored, and PERMISSION is true only when the stored string is exactly
     * "true".
     */
    public static SharedPreferences preferences;
    public static String TOKEN;
    public static boolean PERMISSION;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏
        context = this;
    }

    /**
     * 权限检查回调
     */
    public interface OnPermissionCheckResult {
        public void onCheck(boolean ispermission);
    }

    /**
     * 权限检查
     */
    public static void checkPermission(final Context context,String code,final OnPermissionCheckResult listener) {
        // The overlay stays up for the whole request and is dismissed in both the success and the
        // error callback.
        final FullScreenTipsWindows windows = new FullScreenTipsWindows(context,"正在检查权限");
        windows.show();
        RequestParams params = new RequestParams("https://www.wageapp.example/app/firm/user/verifyJurisdiction");
        params.addBodyParameter("tokenContent", TOKEN);
        params.addBodyParameter("code", code);
        // Sends the stored token and the permission code; the listener is called only when the
        // reply parses and the user is still logged in, and neither the error path nor a null
        // reply calls it.
        HttpRequester.get(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                windows.dissmss();
                Response response = new Gson().fromJson(result, Response.class);
                // A message of 0 makes isLogin open the login screen and return false, so this
                // falls through to the failure toast.
                if (response!=null&&BaseActivity.isLogin(context,response.getMessage())) {
                    // Only a message of 2 grants the permission; any other non-zero value reports
                    // false and shows the no-permission toast.
                    if (response.getMessage() == 2) {
                        listener.onCheck(true);
                    } else {
                        listener.onCheck(false);
                        Toast.makeText(context, "您没有该权限!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "获取用户权限失败!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                windows.dissmss();
                Toast.makeText(context, "获取用户权限失败!", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Forwards each broadcast to the outer onReceive, so subclasses handle broadcasts by
     * overriding that method.
     */
    private class BaseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BaseActivity.this.onReceive(context, intent);
        }
    }


    /**
     * 注册以子Activity简单类名为action的广播，收到的广播交给onReceive处理。
     *
     * @param activity
     */
    public void registerBaseReceiver(Activity activity) {
        // Repeated calls are no-ops, so at most one receiver is ever registered per activity.
        if (receiver != null) return;

        childActivity = activity.getClass().getSimpleName();
        Log.d(tag, childActivity);
        receiver = new BaseReceiver();
        // For example, a subclass named LoginActivity listens for the action string
        // "LoginActivity"; senders must use exactly that name.
        registerReceiver(receiver, new IntentFilter(childActivity));
    }

    @Override
    protected void onDestroy() {
        // Unregister only when registration happened, because unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Balances the add in onResume, so a destroyed screen is no longer tracked.
        ActivityManager.getInstance().remove(this);
        super.onDestroy();
    }

    /**
     * 收到带finish为true的广播时关闭Activity，子类可重写以处理其他广播。
     *
     * @param context
     * @param intent
     */
    public void onReceive(Context context, Intent intent) {

        if (intent != null && intent.getBooleanExtra(ACTION_FINISH, false)) {
            finish();
        }

    }

    /**
     * Requires preferences to have been set by AppApplication; otherwise this throws a
     * NullPointerException.
     */
    public static String getLocalData(String key, String defaultvalue) {
        return preferences.getString(key, defaultvalue);
    }

    public static void putLocalData(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }

    public static void removeLocalData(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * State 0 clears the tracked activities, opens the login screen with isLoginLast set to true
     * and returns false; any other value returns true and has no side effect.
     */
    public static boolean isLogin(Context context, int state) {
        if (state==0) {
            ActivityManager.getInstance().clear();
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("isLoginLast",true);
            context.startActivity(intent);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityManager.getInstance().add(this);
    }
}
