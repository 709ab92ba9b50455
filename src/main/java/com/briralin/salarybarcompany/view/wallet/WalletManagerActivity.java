/*
 * Serves both recharge and withdrawal, chosen by the "action" extra. On create it loads the
 * default bank card. onReceive can reload that card or swap in another one. The amount watcher
 * enables the submit button only for amounts of at least 0.01. Submitting needs a bound card:
 * recharge posts to the server and, on success, opens InpourVerActivity, while withdrawal passes
 * the card id and amount to PayPsdActivity. changeViewState locks the button and card row during a
 * recharge request and unlocks them in both callbacks.
 */
package com.briralin.salarybarcompany.view.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.BankCardInfo;
import com.briralin.salarybarcompany.bean.Response;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.google.gson.Gson;

import org.xutils.http.RequestParams;

public class WalletManagerActivity extends BaseActivity implements TextWatcher {
    /**
     * Values expected in the launching intent's "action" extra. They are also compared in
     * initView, submit and changeViewState.
     */
    public static final int ACTION_INPOUR = 1;// 充值
    public static final int ACTION_OUTPOUR = 2;// 提现

    private View selectCar;
    private TextView textView1, textView2;
    private EditText money;
    private Button button;
    private ProgressBar progressBar;
    private BankCardInfo bankCardInfo;
    /**
     * Set only by initData. It decides where chooseCard goes and whether submit goes ahead.
     * Whenever it is true, bankCardInfo is non-null.
     */
    private boolean hasCard;// 是否绑定了银行卡

    /**
     * Read once in initView. Any value other than ACTION_INPOUR, including -1 when the extra is
     * missing, is treated as withdrawal.
     */
    private int action;
    /**
     * Colour from R.color.font_gary, resolved once in initView and reused for the arrival-time
     * tip.
     */
    private int gary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_manager);
        initView();
        initData();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // Examples: "12.5" enables the button, "0.005" disables it, and "" or "." throw
            // NumberFormatException and also disable it. The isClickable checks keep the
            // background from being reset when the state already matches.
            float num = Float.parseFloat(money.getText().toString());
            if (num >= 0.01F && !button.isClickable()) {
                button.setClickable(true);
                button.setBackgroundResource(R.drawable.selector_red_r_button);
            } else if (num < 0.01F && button.isClickable()) {
                button.setClickable(false);
                button.setBackgroundResource(R.drawable.bg_red_r_press);
            }
        } catch (NumberFormatException e) {
            if (button.isClickable()) {
                button.setClickable(false);
                button.setBackgroundResource(R.drawable.bg_red_r_press);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerBaseReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base handling runs first. Then "refresh" wins over "bean", so an intent carrying
        // both only reloads the default card.
        super.onReceive(context, intent);
        if (intent != null) {
            if (intent.getBooleanExtra("refresh", false)) {
                initData();
            } else if (intent.getSerializableExtra("bean") != null) {
                bankCardInfo = (BankCardInfo) intent
                        .getSerializableExtra("bean");
                // Shows the bank name followed by the last four characters of the card number. A
                // number ending in 1234 shows as "(1234)".
                textView1.setText(bankCardInfo.getbBankName()
                        + "("
                        + bankCardInfo.getbCardNum().substring(
                        bankCardInfo.getbCardNum().length() - 4,
                        bankCardInfo.getbCardNum().length()) + ")");
                textView2.setText("当天24点到账");
                textView2.setTextColor(gary);
            }
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        String tile;
        // Drives the title and button label here, and later the choice between inpour and outpour.
        action = getIntent().getIntExtra("action", -1);
        if (action == ACTION_INPOUR) {
            tile = "充值";
        } else {
            tile = "提现";
        }
        ((TextView) findViewById(R.id.inpour_title)).setText(tile);
        selectCar = findViewById(R.id.inpour_card_card);
        button = (Button) findViewById(R.id.inpour_bt_next);
        button.setText(tile);
        textView1 = (TextView) findViewById(R.id.inpour_card_name);
        textView2 = (TextView) findViewById(R.id.inpour_card_tips);
        money = (EditText) findViewById(R.id.ipour_editText);
        // Restricts the keyboard to digits plus a decimal point, matching the Float parsing in
        // afterTextChanged.
        money.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        money.addTextChangedListener(this);
        progressBar = (ProgressBar) findViewById(R.id.ipour_progressbar);
        gary = ContextCompat.getColor(context, R.color.font_gary);
    }

    /**
     * 加载默认银行卡
     */
    private void initData() {
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams(
                "https://www.wallet-api.example/app/firm/bankCard/getDefBankCard");
        params.addBodyParameter("tokenContent", TOKEN);
        HttpRequester.get(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                progressBar.setVisibility(View.GONE);
                BankCardInfo card = new Gson()
                        .fromJson(result, BankCardInfo.class);
                // A message of 2 with a card means a card is bound. Any other outcome, including
                // isLogin rejecting the message, clears the card and shows the prompt to bind one.
                if (card != null && isLogin(context, card.getMessage())
                        && card.getMessage() == 2 && card.getBankCard() != null) {// 加载成功并已绑卡
                    bankCardInfo = card.getBankCard();
                    hasCard = true;
                    textView1.setText(bankCardInfo.getbBankName()
                            + "("
                            + bankCardInfo.getbCardNum().substring(
                            bankCardInfo.getbCardNum().length() - 4,
                            bankCardInfo.getbCardNum().length()) + ")");
                    textView2.setText("当天24点到账");
                    textView2.setTextColor(gary);

                } else {// 未绑卡或加载失败
                    hasCard = false;
                    bankCardInfo = null;
                    textView1.setText("您尚未绑定银行卡");
                    textView2.setText("立即绑定>>");
                    textView2.setTextColor(ContextCompat.getColor(context, R.color.font_red));
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure leaves hasCard and the displayed card as they were.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void click(View view) {
        // Dispatches on view id. Ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.inpour_back:
                finish();
                break;
            case R.id.inpour_card_card:
                chooseCard();
                break;
            case R.id.inpour_bt_next:
                submit();
                break;
        }
    }

    /**
     * 选择银行卡
     */
    private void chooseCard() {
        Intent intent = new Intent();
        // With a card, opens the card list in selection mode. Without one, opens the first binding
        // step with "action" naming this screen.
        if (hasCard) {
            intent.setClass(this, BankCardActivity.class);
            intent.putExtra("isSelect", true);
        } else {
            intent.setClass(this, BindCardOneActivity.class);
            intent.putExtra("action", "WalletManagerActivity");
        }
        startActivity(intent);
    }

    /**
     * 提交
     */
    private void submit() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for the amount field before going on.
        imm.hideSoftInputFromWindow(money.getWindowToken(), 0);
        if (hasCard) {
            if (action == ACTION_INPOUR) {
                inpour();
            } else {
                outpour();
            }
        } else {
            Toast.makeText(this, "请先绑定银行卡!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 充值
     */
    private void inpour() {
        // Locks the button and the card row so a second tap can't start another recharge while
        // this request is running.
        changeViewState(false);
        RequestParams params = new RequestParams(
                "https://www.wallet-api.example/app/firm/wallet/recharge");
        params.addBodyParameter("tokenContent", TOKEN);
        // bankCardInfo is non-null here because submit calls inpour only when hasCard is true.
        params.addBodyParameter("bankCardId", bankCardInfo.getbId());
        params.addBodyParameter("reMoney", money.getText().toString());
        HttpRequester.post(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                changeViewState(true);
                Response response = new Gson().fromJson(result, Response.class);
                // Only a message of 2 opens the verification screen. It passes the recharge id and
                // mp_orderid from the response.
                if (response != null && response.getMessage() == 2) {
                    Intent intent = new Intent(context, InpourVerActivity.class);
                    intent.putExtra("id", response.getRechargeId());
                    intent.putExtra("mp_orderid", response.getMp_orderid());
                    startActivity(intent);
                } else {
                    Toast.makeText(WalletManagerActivity.this, "未知原因,操作失败!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                changeViewState(true);
                Toast.makeText(WalletManagerActivity.this, "网络连接错误!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 提取
     */
    private void outpour() {
        // No request is made here. The card id and the raw amount text go to PayPsdActivity with
        // ACTION_OUTPOUR.
        Intent intent = new Intent(context, PayPsdActivity.class);
        intent.putExtra("action", PayPsdActivity.ACTION_OUTPOUR);
        intent.putExtra("wdBId", bankCardInfo.getbId());
        intent.putExtra("wdMoney", money.getText().toString());
        startActivity(intent);
    }

    /**
     * 改变页面状态
     */
    private void changeViewState(boolean isFinish) {
        // True restores the label chosen by action and unlocks the controls. False shows "操作中...",
        // greys out the button and shows the progress bar.
        if (isFinish) {
            button.setText(action == ACTION_INPOUR ? "充值" : "提现");
            button.setClickable(true);
            button.setBackgroundResource(R.drawable.selector_red_r_button);
            selectCar.setClickable(true);
            progressBar.setVisibility(View.GONE);
        } else {
            button.setClickable(false);
            button.setText("操作中...");
            button.setBackgroundResource(R.drawable.bg_red_r_press);
            selectCar.setClickable(false);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

}
