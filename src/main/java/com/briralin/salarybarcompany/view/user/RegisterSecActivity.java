/*
 * Completes company registration and then signs the new account in. register() sends the company
 * name, intro and chosen head image, along with the personal fields carried in the launching
 * Intent. A reply code of 2 sets hasRegister and calls login() one second later with the same
 * phone and password. A successful login saves the permission flag, token and phone, opens
 * MainActivity and broadcasts finish requests. The submit button shows request progress and is
 * disabled while a request is pending. Once hasRegister is true, another submit tap only retries
 * login and never sends a second registration.
 */
package com.briralin.salarybarcompany.view.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.Response;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.utils.ImageUtils;
import com.briralin.salarybarcompany.view.MainActivity;
import com.briralin.salarybarcompany.widget.RoundImageView;
import com.google.gson.Gson;

import org.xutils.http.RequestParams;

// 完善信息界面
public class RegisterSecActivity extends BaseActivity {
    private RoundImageView headImageView;
    private EditText companyNameEditText;
    private EditText companyIntroEditText;
    private Button submitButton;

    /**
     * Path of the chosen head image, set only in onActivityResult; while it is null, register()
     * shows a prompt instead of submitting.
     */
    private String headPath;

    /**
     * Set true only when the register reply has message 2; from then on the submit button calls
     * login() instead of register().
     */
    private boolean hasRegister;// 是否注册状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_sec);

        initView();
    }

    private void initView() {
        headImageView= (RoundImageView) findViewById(R.id.register_sec_head);
        companyNameEditText= (EditText) findViewById(R.id.register_sec_et1);
        companyIntroEditText= (EditText) findViewById(R.id.register_sec_et2);
        submitButton= (Button) findViewById(R.id.register_sec_bt_submit);
    }

    public void click(View view){
        switch (view.getId()){
            case R.id.register_sec_bt_back:finish();break;
            // The chosen image comes back through onActivityResult, which stores its path in
            // headPath.
            case R.id.register_sec_head:ImageUtils.openImageSelector(context,true,true);break;
            case R.id.register_sec_bt_submit:{
                if(hasRegister){
                    // 已注册成功
                    login();
                }else{
                    register();
                }
            }break;
        }
    }

    private void register() {// 注册操作
        if(headPath!=null){
            // Both text fields must hold at least one character; blank fields stop the request
            // before the button changes state.
            if(companyIntroEditText.length()==0||companyNameEditText.length()==0){
                Toast.makeText(context,"请完善信息!",Toast.LENGTH_SHORT).show();
            }else{
                // 按钮显示状态
                submitButton.setClickable(false);
                submitButton.setText("正在提交...");
                submitButton.setBackgroundResource(R.drawable.bg_red_r_press);

                RequestParams params=new RequestParams("https://www.salary-server.example/app/firm/firm/register");

                // The personal fields come from the Intent that opened this screen; a missing
                // String extra is sent as null.
                Intent intent=getIntent();
                params.addBodyParameter("inviterPhone",intent.getStringExtra("inviterPhone"));
                params.addBodyParameter("uName",intent.getStringExtra("uName"));
                params.addBodyParameter("uCardNum",intent.getStringExtra("uCardNum"));
                params.addBodyParameter("uBirthday",intent.getStringExtra("uBirthday"));
                params.addBodyParameter("uPhone",intent.getStringExtra("uPhone"));
                params.addBodyParameter("uPassword",intent.getStringExtra("uPassword"));
                // The int is turned into text by string concatenation; a missing extra is sent as
                // "-1".
                params.addBodyParameter("uSex",intent.getIntExtra("uSex",-1)+"");

                params.addBodyParameter("fName",companyNameEditText.getText().toString());
                params.addBodyParameter("fIntro",companyIntroEditText.getText().toString());
                // The extension after the last dot, e.g. "/sdcard/pic/head.jpg" gives "jpg"; with
                // no dot, lastIndexOf returns -1, the start becomes 0 and the whole path is sent.
                params.addBodyParameter("picType",headPath.substring(headPath.lastIndexOf(".")+1,headPath.length()));
                // The image bytes from ImageUtils.getHeadByte are sent as text produced by
                // ImageUtils.encode.
                params.addBodyParameter("pic", ImageUtils.encode(ImageUtils.getHeadByte(headPath)));

                HttpRequester.post(params, new HttpRequester.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Response response=new Gson().fromJson(result,Response.class);
                        // Only message 2 counts as success; any other code falls through to the
                        // button reset with no toast.
                        if(response.getMessage()==2){
                            // 注册成功
                            hasRegister=true;
                            submitButton.setText("正在登录...");
                            // 延迟1秒
                            new Handler().postDelayed(new Runnable(){
                                @Override
                                public void run(){
                                    login();
                                }
                            }, 1000);
                            // Skipping the reset keeps the button disabled and showing the login
                            // text until login() answers.
                            return;
                        }
                        // 按钮显示状态
                        submitButton.setClickable(true);
                        submitButton.setText("完成");// 按钮显示状态
                        submitButton.setBackgroundResource(R.drawable.selector_red_r_button);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // 按钮显示状态
                        submitButton.setClickable(true);
                        submitButton.setText("完成");// 按钮显示状态
                        submitButton.setBackgroundResource(R.drawable.selector_red_r_button);
                        Toast.makeText(context,"网络连接错误!",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }else{
            Toast.makeText(context,"请选择头像!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Signs in with the phone and password from the launching Intent and uType "1". It is called
     * either from the delayed task after registration or straight from a submit tap once
     * hasRegister is true.
     */
    private void login() {
        RequestParams params=new RequestParams("https://www.salary-server.example/app/firm/user/login");
        params.addBodyParameter("uPhone",getIntent().getStringExtra("uPhone"));
        params.addBodyParameter("uPassword",getIntent().getStringExtra("uPassword"));
        params.addBodyParameter("uType","1");

        HttpRequester.post(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // The button is restored for every reply before parsing, so a code other than 2
                // leaves the user on this screen with no message.
                submitButton.setClickable(true);
                submitButton.setText("登录");
                submitButton.setBackgroundResource(R.drawable.selector_red_r_button);
                Response response=new Gson().fromJson(result,Response.class);
                if(response.getMessage()==2){
                    // 登陆成功
                    PERMISSION=true;
                    putLocalData("permission","true");
                    TOKEN=response.getTokenContent();
                    putLocalData("user_phone",getIntent().getStringExtra("uPhone"));
                    putLocalData("token",TOKEN);

                    // MainActivity is started and this screen finished before the broadcasts go
                    // out.
                    startActivity(new Intent(context,MainActivity.class));
                    finish();
                    sendBaseBroadcast();// 发送广播, 销毁其他activity
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                submitButton.setClickable(true);
                submitButton.setText("登录");
                submitButton.setBackgroundResource(R.drawable.selector_red_r_button);
                Toast.makeText(context,"网络连接错误!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends two separate broadcasts, with actions "LoginActivity" and "RegisterActivity", each
     * carrying finish=true.
     */
    private void sendBaseBroadcast() {
        Intent intent=new Intent("LoginActivity");
        intent.putExtra("finish",true);
        Intent intent1=new Intent("RegisterActivity");
        intent1.putExtra("finish",true);

        sendBroadcast(intent);// 发送广播
        sendBroadcast(intent1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the selector returns nothing; request and result codes are not
        // checked, and a result without the extra sets headPath back to null.
        if(data!=null){
            headPath=data.getStringExtra("RESULT_IMAGE_PATH");
            if(headPath!=null){
                headImageView.setImageURI(Uri.parse(headPath));
            }
        }
    }

}
