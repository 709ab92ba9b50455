/*
 * Code entry page for a wallet recharge. It starts a resend countdown on the send_msg view when it
 * opens, lets the user ask for the code again, and passes a six-character code to PayPsdActivity.
 * The recharge id (intent extra "id") and "mp_orderid" come from the launching intent and go to
 * both the resend request and the next page. The CountDowner is prepared before each request, then
 * started on success or reset on failure, and onDestroy stops it.
 */
package com.briralin.salarybarcompany.view.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.Response;
import com.briralin.salarybarcompany.utils.Constants;
import com.briralin.salarybarcompany.utils.CountDowner;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.google.gson.Gson;

import org.xutils.http.RequestParams;

/**
 * 输入验证码页面
 */
public class InpourVerActivity extends BaseActivity implements TextWatcher {
    private CountDowner countDowner;
    private Button nextButton;
    private EditText codeEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inpour_ver);
        initView();
    }

    @Override
    protected void onResume() {
        // super.onResume runs before the shared receiver is registered.
        super.onResume();
        // The shared receiver is registered on resume, so broadcasts from later pages reach
        // this screen.
        registerBaseReceiver(this);
    }

    private void initView() {
        nextButton = (Button) findViewById(R.id.bt_submit);
        codeEt = (EditText) findViewById(R.id.code);
        codeEt.addTextChangedListener(this);

        // Takes the starting seconds, the view to drive, and an active red and an inactive grey
        // colour. prepare is called before start here, in the same order getCode uses.
        countDowner = new CountDowner(Constants.RESEND_COUNT_DOWN, (TextView) findViewById(R.id.send_msg),
                ContextCompat.getColor(context, R.color.font_red),
                ContextCompat.getColor(context, R.color.font_gary));
        countDowner.prepare();
        countDowner.start();
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.bt_submit:
                submit();
                break;
            case R.id.send_msg:
                getCode();
                break;
        }
    }

    private void getCode() {
        // prepare runs before the request. The reply then decides between start on success and
        // reset on failure or error, so the countdown only runs after a code has actually been
        // sent.
        countDowner.prepare();

        RequestParams params = new RequestParams("https://server.example/app/firm/wallet/againCode");
        // The intent extra "id" is sent as rechargeId, matching the name used when submit forwards
        // it.
        params.addBodyParameter("rechargeId", getIntent().getStringExtra("id"));
        params.addBodyParameter("mp_orderid", getIntent().getStringExtra("mp_orderid"));
        HttpRequester.post(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Response response = gson.fromJson(result, Response.class);
                // The null check covers an empty body, which Gson parses to null. For this
                // endpoint, message 1 means a new code was sent.
                if(response!=null&&response.getMessage() == 1){
                    countDowner.start();
                    Toast.makeText(context,"已发送验证码,请耐心等待!",Toast.LENGTH_SHORT).show();
                }else {
                    countDowner.reset();
                    Toast.makeText(context,"获取失败，请重试!",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                countDowner.reset();
                Toast.makeText(context,"网络连接错误!",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Exactly six characters enables the button, and any other length disables it. The disable
        // branch runs only when the button is clickable, which avoids resetting the background on
        // every keystroke.
        if(s.length() == 6){
            nextButton.setClickable(true);
            nextButton.setBackgroundResource(R.drawable.selector_red_r_button);
        }else {
            if(nextButton.isClickable()){
                nextButton.setClickable(false);
                nextButton.setBackgroundResource(R.drawable.bg_red_r_press);
            }

        }
    }

    private void submit() {
        // The code length is not checked here. The button is clickable only while afterTextChanged
        // has seen exactly six characters.
        Intent intent = new Intent(context, PayPsdActivity.class);
        // ACTION_INPOUR tells the payment password page to complete the recharge using this
        // code, the recharge id and the order id.
        intent.putExtra("action",PayPsdActivity.ACTION_INPOUR);
        intent.putExtra("rechargeId",getIntent().getStringExtra("id"));
        intent.putExtra("verifyCode",codeEt.getText().toString());
        intent.putExtra("mp_orderid",getIntent().getStringExtra("mp_orderid"));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it doesn't keep driving the send_msg view after the page is gone.
        countDowner.stop();
        super.onDestroy();
    }
}
