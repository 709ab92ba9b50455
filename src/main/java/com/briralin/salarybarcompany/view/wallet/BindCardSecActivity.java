/*
 * Second step of binding a bank card: it asks the server to send a verification code to the
 * reserved phone number passed in the intent as "bPhone", checks the typed code, and then submits
 * the card details carried in the launching intent. The next button runs verCode until the server
 * accepts the code. After that, isSubmit makes the button call submit directly, so a failed
 * submission can be retried without checking the code again. countRunnable, posted on
 * countHandler, throttles resends with a visible countdown, and onDestroy removes it. When the
 * server reports success or that the card limit is reached, broadcasts tell the earlier wallet
 * pages to close or refresh.
 */
package com.briralin.salarybarcompany.view.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.google.gson.Gson;

import org.xutils.http.RequestParams;

/**
 * 绑定银行卡--验证码
 */
public class BindCardSecActivity extends BaseActivity implements TextWatcher {

    private Button next;
    private TextView getCodeBt;
    private EditText code;

    /**
     * Created in initView and used only to post countRunnable. onDestroy also relies on it, so
     * initView must run before the activity can be destroyed.
     */
    private Handler countHandler;
    /**
     * Seconds left before a resend is allowed. It is reset to RESEND_COUNT_DOWN when the countdown
     * ends and when a send request fails.
     */
    private int count = Constants.RESEND_COUNT_DOWN;
    /**
     * Set to true only when the server confirms the code (message 3). From then on the next button
     * skips verification and submits straight away.
     */
    private boolean isSubmit;
    /**
     * This is a one-second countdown that is posted on countHandler. Each tick lowers count by one
     * and shows the number of seconds left. When count reaches 0 it is reset to RESEND_COUNT_DOWN
     * and the resend button is enabled again, so a resend that starts later also counts from
     * RESEND_COUNT_DOWN.
     */
    private Runnable countRunnable = new Runnable() {
        @Override
        public void run() {
            // The count is lowered before it is shown, and sendCode posts the first tick with no
            // delay. So with a start value of 60, the button shows "59秒后重发" at once and reaches
            // "重新发送" after 59 more one-second ticks.
            count--;
            if (count > 0) {
                getCodeBt.setText(count + "秒后重发");
                // The runnable reschedules itself only while time is left, so it stops without
                // outside help. onDestroy removes any pending tick.
                countHandler.postDelayed(countRunnable, 1000);
            } else {
                count = Constants.RESEND_COUNT_DOWN;
                getCodeBt.setText("重新发送");
                getCodeBt.setClickable(true);
                getCodeBt.setTextColor(getResources().getColor(R.color.font_red));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_card_sec);
        // All views and the handler are looked up here, before any click or text callback can use
        // them.
        initView();
    }

    private void initView() {
        // A plain Handler created here, so countRunnable runs on the thread that runs onCreate.
        countHandler = new Handler();
        next = (Button) findViewById(R.id.bind_thr_bt_next);
        getCodeBt = (TextView) findViewById(R.id.bind_thr_bt_send_code);
        code = (EditText) findViewById(R.id.bind_thr_code);
        // The activity itself listens for typing, so afterTextChanged decides when the next button
        // becomes usable.
        code.addTextChangedListener(this);

        TextView tip = (TextView) findViewById(R.id.bind_thr_tips);
        // Replaces the "X" placeholder in the layout's tip text with the phone number from the
        // intent, so the launching intent must carry "bPhone".
        tip.setText(tip.getText().toString().replace("X", getIntent().getStringExtra("bPhone")));
    }


    /**
     * Dispatches taps by view id. The next button has two roles: verify the code while isSubmit is
     * false, and submit the card once it is true.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.bind_thr_back:
                finish();
                break;
            case R.id.bind_thr_bt_send_code:
                sendCode();
                break;
            case R.id.bind_thr_bt_next:
                if (isSubmit) {
                    submit();
                } else {
                    verCode();
                }

                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the EditText's length, not the Editable. Exactly six characters enables the
        // button, and this listener does not disable it again when the text gets shorter.
        if (code.length() == 6) {
            next.setBackgroundResource(R.drawable.selector_red_r_button);
            next.setClickable(true);
        }
    }

    /*
        获取验证码
    */
    public void sendCode() {
        // The phone number is sent as a body parameter through HttpRequester.get. For this
        // endpoint, message 2 means the code was sent.
        RequestParams params = new RequestParams("https://server.example/app/firm/bankCard/getBankCardCode");
        params.addBodyParameter("phone", getIntent().getStringExtra("bPhone"));
        HttpRequester.get(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Response response = gson.fromJson(result, Response.class);
                if (response.getMessage() == 2) {
                    Toast.makeText(context, "已发送验证码,请耐心等待!", Toast.LENGTH_SHORT).show();
                    // Locks the resend button and greys it before the countdown starts, so it
                    // can't be tapped again until countRunnable ends the countdown.
                    getCodeBt.setClickable(false);
                    getCodeBt.setTextColor(getResources().getColor(R.color.font_black));
                    getCodeBt.setBackgroundResource(R.drawable.bg_gary);
                    // post rather than postDelayed, so the first tick runs right away.
                    countHandler.post(countRunnable);
                } else {
                    Toast.makeText(context, "获取验证码失败!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network error the resend button is put back into its clickable red state
                // and the count is restored, so the next attempt counts down from the start.
                count = Constants.RESEND_COUNT_DOWN;
                getCodeBt.setText("重新发送");
                getCodeBt.setClickable(true);
                getCodeBt.setTextColor(getResources().getColor(R.color.font_red));
                getCodeBt.setBackgroundResource(R.drawable.selector_no_bg_press);

                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /*
        验证验证码
     */
    private void verCode() {
        // Disables the next button while the check is in flight, which keeps repeated taps from
        // sending duplicate requests.
        changeViewState(false, "正在验证...");

        RequestParams params = new RequestParams("https://server.example/app/firm/bankCard/verifyBankCardCode");
        params.addBodyParameter("phone", getIntent().getStringExtra("bPhone"));
        params.addBodyParameter("code", code.getText().toString());

        HttpRequester.post(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // The button is re-enabled before the reply is parsed, so it is usable again
                // whatever the server answers.
                changeViewState(true, "下一步");

                Gson gson = new Gson();
                Response response = gson.fromJson(result, Response.class);

                // 1 means the code is wrong, 2 means it has expired and 3 means it is correct. Any
                // other value only re-enables the button.
                switch (response.getMessage()) {
                    case 1:
                        Toast.makeText(context, "验证码错误!", Toast.LENGTH_SHORT).show();
                        break;
                    case 2://验证码过期
                        Toast.makeText(context, "验证码过期!", Toast.LENGTH_SHORT).show();
                        break;
                    case 3://验证正确

                        // The flag is set before submit is called. If the submission then fails,
                        // the next tap goes straight to submit instead of checking the code again.
                        isSubmit = true;
                        submit();

                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                changeViewState(true, "下一步");
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
        提交
     */
    private void submit() {
        changeViewState(false, "正在提交...");

        Intent intent = getIntent();
        RequestParams params = new RequestParams("https://server.example/app/firm/bankCard/addBankCard");
        // TOKEN comes from BaseActivity. The card fields are read from the extras that the
        // previous binding step put in the launching intent.
        params.addBodyParameter("tokenContent", TOKEN);
        params.addBodyParameter("bCardNum", intent.getStringExtra("bCardNum"));//银行卡号
        params.addBodyParameter("bPersonName", intent.getStringExtra("bPersonName"));//持有人
        params.addBodyParameter("bBankName", intent.getStringExtra("bBankName"));//开户银行
        params.addBodyParameter("bBankInfo", intent.getStringExtra("bBankInfo"));//开户行支行
        params.addBodyParameter("bPhone", intent.getStringExtra("bPhone"));//预留手机号
        params.addBodyParameter("bType", intent.getStringExtra("bType"));//银行卡类型
        params.addBodyParameter("bIdcard", intent.getStringExtra("bIdcard"));//持有人身份证号

        HttpRequester.post(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                changeViewState(true, "提交");

                Gson gson = new Gson();
                Response response = gson.fromJson(result, Response.class);
                int msg = response.getMessage();
                // The reply is handled only when isLogin accepts the message. Otherwise nothing
                // more happens here, and the button stays enabled with the label "提交".
                if (isLogin(context, msg)) {
                    switch (msg) {
                        case 1:
                            Toast.makeText(context, "银行卡数量已超过限制!", Toast.LENGTH_SHORT).show();
                            // Reaching the card limit also notifies the earlier pages, just as a
                            // successful add does.
                            sendFinishBoardcast();
                            break;
                        case 2:
                            Toast.makeText(context, "您已添加该银行卡，不能重复添加!", Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                            Toast.makeText(context, "添加失败，可能是因为资料有误!", Toast.LENGTH_SHORT).show();
                            break;
                        case 4:
                            Toast.makeText(context, "添加银行卡成功!", Toast.LENGTH_SHORT).show();
                            sendFinishBoardcast();
                            break;
                    }

                    // The page closes after any reply that isLogin accepts, including
                    // duplicate-card and failed-add replies and codes not listed above.
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // After a network error isSubmit stays true, so tapping the relabelled button
                // resubmits without checking the code again.
                changeViewState(true, "重新提交");
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * isFinish true means a request has ended: the button becomes red and clickable. False shows
     * the pressed look and blocks taps. The label is set in both cases.
     */
    private void changeViewState(boolean isFinish, String text) {
        if (isFinish) {
            next.setBackgroundResource(R.drawable.selector_red_r_button);
            next.setClickable(true);
        } else {
            next.setBackgroundResource(R.drawable.bg_red_r_press);
            next.setClickable(false);
        }
        next.setText(text);
    }

    //通知前面的页面关闭并刷新
    private void sendFinishBoardcast() {
        // Each action is the simple class name of the page it targets. BindCardOneActivity gets
        // finish=true, and the three wallet pages get refresh=true, which makes MyWalletActivity's
        // onReceive reload its data.
        Intent bindCard = new Intent(BindCardOneActivity.class.getSimpleName());
        bindCard.putExtra("finish", true);
        Intent wallet = new Intent(MyWalletActivity.class.getSimpleName());
        wallet.putExtra("refresh", true);
        Intent card = new Intent(BankCardActivity.class.getSimpleName());
        card.putExtra("refresh", true);
        Intent manager = new Intent(WalletManagerActivity.class.getSimpleName());
        manager.putExtra("refresh", true);

        sendBroadcast(bindCard);
        sendBroadcast(wallet);
        sendBroadcast(card);
        sendBroadcast(manager);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so countRunnable can't update views after the activity
        // is destroyed.
        countHandler.removeCallbacks(countRunnable);
        super.onDestroy();
    }
}
