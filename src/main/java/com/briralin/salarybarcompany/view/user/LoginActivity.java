/*
 * Signs a user in by phone and password as role 1 or role 3, depending on which of the two buttons
 * is pressed. login checks the input lengths, locks the form through setButtonState, posts the
 * credentials, and unlocks the form on any outcome before acting on the reply. A reply code of 2
 * stores permission, phone and token both in memory and through putLocalData, then opens
 * MainActivity and finishes this screen. When launched with isLoginLast while a token is held,
 * initView discards the token and shows a dialog saying the account signed in on another device.
 */
package com.briralin.salarybarcompany.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.Response;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.view.MainActivity;
import com.briralin.salarybarcompany.widget.dialog.MsgDialog;
import com.google.gson.Gson;

import org.xutils.http.RequestParams;

/**
 * 登录活动
 */
public class LoginActivity extends BaseActivity {

    private EditText phoneEditText;
    private EditText psdEditText;
    private Button login1;
    /**
     * login1 sends type 1 and login2 sends type 3. setButtonState relabels only the button that
     * matches the type.
     */
    private Button login2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        initView();
    }

    private void initView() {
        phoneEditText = (EditText) findViewById(R.id.login_phone);
        psdEditText = (EditText) findViewById(R.id.login_psd);
        login1 = (Button) findViewById(R.id.login_login1);
        login2 = (Button) findViewById(R.id.login_login2);

        // Pre-fills the phone saved by the last successful login, or an empty string if none was
        // saved.
        phoneEditText.setText(getLocalData("user_phone", ""));

        Intent intent = getIntent();
        boolean isLoginLast = intent.getBooleanExtra("isLoginLast", false);
        // Needs a non-null TOKEN, so the dialog appears only while a token is still held. The
        // token is cleared both from preferences and from memory, so a later launch with the same
        // extra shows nothing.
        if (isLoginLast && TOKEN != null) {
            preferences.edit().remove("token").apply();
            TOKEN = null;
            new MsgDialog(context, "您已在其他设备登录，请重新登陆!")
                    .setTitle("登录提醒").showDialog();
        }
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.login_register:
                startActivity(new Intent(context, RegisterActivity.class));
                break;
            case R.id.login_find_psd:
                Intent intent = new Intent(context, MobileVerActivity.class);
                intent.putExtra("action", MobileVerActivity.ACTION_FORGIVE_PSD);
                startActivity(intent);
                break;
            case R.id.login_login1:
                login(1);
                break;
            case R.id.login_login2:
                login(3);
                break;
        }
    }

    /**
     * 登录
     *
     * @param type 1.法人 3.管理员
     */
    private void login(final int type) {
        // The phone must be exactly 11 characters and the password at least 6. Either failure
        // shows a toast and returns before anything is disabled or sent.
        if (phoneEditText.length() != 11) {
            Toast.makeText(context, "手机号格式错误!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (psdEditText.length() < 6) {
            Toast.makeText(context, "密码长度错误!", Toast.LENGTH_SHORT).show();
            return;
        }

        final String phone = phoneEditText.getText().toString();

        // Disables both inputs and both buttons until a callback restores them, so a second login
        // cannot start while one is pending.
        setButtonState(type, false);//设置按钮状态

        RequestParams params = new RequestParams("https://www.company-host.example/app/firm/user/login");
        params.addBodyParameter("uPhone", phone);
        params.addBodyParameter("uPassword", psdEditText.getText().toString());
        // The role is sent as its decimal string, "1" or "3".
        params.addBodyParameter("uType", type + "");

        HttpRequester.post(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // Restored before parsing, so the form unlocks whatever reply code comes back.
                setButtonState(type, true);
                Response response = new Gson().fromJson(result, Response.class);
                if (response.getMessage() == 2) {//成功
                    // Only role 1 gets PERMISSION, which is saved as the string "true" or "false".
                    PERMISSION = type == 1;
                    putLocalData("permission", PERMISSION ? "true" : "false");
                    TOKEN = response.getTokenContent();//获取令牌
                    putLocalData("user_phone", phone);
                    putLocalData("token", TOKEN);

                    // The token and phone are already saved at this point, so MainActivity starts
                    // with them in place. finish removes the login screen from the back stack.
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                } else if (response.getMessage() == 3) {
                    Toast.makeText(context, "手机号未注册!", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(context, "用户名或密码错误!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                setButtonState(type, true);
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 设置按钮状态
     *
     * @param isFinish true:恢复默认状态
     */
    private void setButtonState(int type, boolean isFinish) {
        // Both buttons share one background and clickable state, but only one label changes: type
        // 1 selects login1, and any other type selects login2.
        if (isFinish) {
            phoneEditText.setEnabled(true);
            psdEditText.setEnabled(true);
            login1.setClickable(true);
            login2.setClickable(true);
            login1.setBackgroundResource(R.drawable.selector_red_r_button);
            login2.setBackgroundResource(R.drawable.selector_red_r_button);
            if (type == 1)
                login1.setText("法人登录");
            else
                login2.setText("管理员登录");
        } else {
            phoneEditText.setEnabled(false);
            psdEditText.setEnabled(false);
            login1.setClickable(false);
            login2.setClickable(false);
            login1.setBackgroundResource(R.drawable.bg_red_r_press);
            login2.setBackgroundResource(R.drawable.bg_red_r_press);
            if (type == 1)
                login1.setText("正在登录...");
            else
                login2.setText("正在登录...");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is repeated on each resume with this activity passed to the base class.
        super.registerBaseReceiver(this);
    }
}
