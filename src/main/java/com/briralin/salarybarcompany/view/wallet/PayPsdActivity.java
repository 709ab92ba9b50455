/*
 * Collects a six-digit payment password, then either sets a new password in two steps or checks
 * the password and runs one wallet operation. The "action" intent extra chooses which. To set a
 * password, a first instance passes the typed value to a second instance, which compares the two
 * and posts the result. Every other action goes through verPay; when the server confirms the
 * password, verAction sends the request for that action, using ids and amounts from the launching
 * intent. Results show as toasts or MsgDialogs, and some send broadcasts whose actions are screen
 * class names, with finish or refresh flags. changeViewState locks and unlocks the submit button
 * around each request.
 */
package com.briralin.salarybarcompany.view.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.Response;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.view.finance.RepaymentRecActivity;
import com.briralin.salarybarcompany.widget.SecurityPasswordEditText;
import com.briralin.salarybarcompany.widget.dialog.MsgDialog;
import com.google.gson.Gson;

import org.xutils.http.RequestParams;

/**
 * 设置支付密码
 *
 */
public class PayPsdActivity extends BaseActivity implements SecurityPasswordEditText.SecurityEditCompleListener {

    /**
     * Values of the "action" extra. Codes 1 and 2 are the first and second steps of setting a
     * password. Codes 3 to 8 first need the server to verify the password, and verAction then maps
     * each to its request.
     */
    public static final int ACTION_SET_PAY_PSD_ONE = 1;
    public static final int ACTION_SET_PAY_PSD_SEC = 2;
    public static final int ACTION_SEND_SALARY = 3;
    public static final int ACTION_REPAYMENT = 4;
    public static final int ACTION_INPOUR = 5;
    public static final int ACTION_OUTPOUR = 6;
    public static final int ACTION_AGREEN_REPAYMENT_APPLY = 7;
    public static final int ACTION_DELETE_BANK_CARD = 8;

    /**
     * Read once in initView, and -1 when the extra is missing. submit sends -1 to verPay like any
     * other non-setting code, and verAction then does nothing for it.
     */
    private int action;//标记,当前是那个操作

    private SecurityPasswordEditText editText;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_psd);

        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first-step instance registers the base receiver. The second step sends an
        // action "PayPsdActivity" broadcast with a finish flag after a successful save.
        if (action == ACTION_SET_PAY_PSD_ONE)
            super.registerBaseReceiver(this);
    }

    private void initView() {

        // This value also picks the title text: "set password" for codes 1 and 2, "verify
        // password" for everything else, including -1.
        action = getIntent().getIntExtra("action", -1);

        nextButton = (Button) findViewById(R.id.pay_psd_bt_submit);
        editText = (SecurityPasswordEditText) findViewById(R.id.pay_psd_psd);
        // The widget calls onNumCompleted when it reports the entry is complete.
        editText.setSecurityEditCompleListener(this);

        ((TextView) findViewById(R.id.pay_psd_title)).setText(action == ACTION_SET_PAY_PSD_ONE || action == ACTION_SET_PAY_PSD_SEC
                ? "设置支付密码" : "验证支付密码");

    }

    @Override
    public void onNumCompleted(String num) {
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard instead of hiding it, so the result depends on whether the
        // keyboard is showing at that moment.
        inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void click(View v) {
        // Dispatches on view id; ids other than back and submit are ignored.
        switch (v.getId()) {
            case R.id.pay_psd_bt_back:
                finish();
                break;
            case R.id.pay_psd_bt_submit:
                submit();
                break;
        }
    }

    private void submit() {


        // Any entry that is null or not exactly six characters long stops here with a toast and
        // sends no request. For example, five digits never reach the network.
        if (editText.getPassword() == null || editText.getPassword().length() != 6)
            Toast.makeText(context, "请输入6位密码!", Toast.LENGTH_SHORT).show();
        else {

            // The first step makes no request and only opens the next screen, so its button goes
            // straight back to idle. Every other path locks the button until a callback unlocks
            // it.
            if (action != ACTION_SET_PAY_PSD_ONE)
                changeViewState(false, "正在提交...");
            else
                changeViewState(true, "提交");

            // Codes 1 and 2 are handled locally. Every other code, including -1, must pass server
            // verification first.
            switch (action) {
                case ACTION_SET_PAY_PSD_ONE:
                    setPayPsdOne();
                    break;
                case ACTION_SET_PAY_PSD_SEC:
                    setPayPsdSec();
                    break;
                default:
                    verPay();
                    break;
            }
        }

    }

    /**
     * 请求后台 验证支付密码
     */
    private void verPay() {


        // Sends the session token and the typed password; the reply's message code drives the rest
        // of the flow.
        String url = "https://api.company.example/app/firm/wallet/verifyFirmPayPassword";
        RequestParams params = new RequestParams(url);

        params.addBodyParameter("tokenContent", TOKEN);
        params.addBodyParameter("payPassword", editText.getPassword());

        HttpRequester.post(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // Unlocks the button as soon as the server answers. On a code 3 reply, verAction
                // locks it again with its own busy label.
                nextButton.setClickable(true);
                nextButton.setText("提交");
                nextButton.setBackgroundResource(R.drawable.selector_red_r_button);

                Gson gson = new Gson();
                Response response = gson.fromJson(result, Response.class);
                // A reply that cannot be parsed ends the flow silently, with the button already
                // unlocked.
                if (response == null)
                    return;
                // If isLogin returns false for this code, nothing more is handled here.
                if (!isLogin(context, response.getMessage()))
                    return;
                // Code 1 means no password is set, 2 means the password is wrong, and 3 means it
                // matched. Any other code gives no feedback.
                switch (response.getMessage()) {
                    case 1:
                        Toast.makeText(context, "未设置支付密码!", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(context, "支付密码错误!", Toast.LENGTH_SHORT).show();
                        break;
                    case 3://验证密码成功
                        verAction();
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
                changeViewState(true, "提交");
            }
        });
    }

    /**
     * 验证密码成功后 执行对应操作
     */
    private void verAction() {
        // Only codes 3 to 8 have handlers; codes 1, 2 and -1 fall through with no effect.
        switch (action) {
            case ACTION_SEND_SALARY:
                sendSalary();
                break;
            case ACTION_REPAYMENT:
                repayment();
                break;
            case ACTION_INPOUR:
                inpour();
                break;
            case ACTION_OUTPOUR:
                outpout();
                break;
            case ACTION_AGREEN_REPAYMENT_APPLY:
                agreenRepaymentApply();
                break;
            case ACTION_DELETE_BANK_CARD:
                deleteBankCard();
                break;
        }
    }

    /**
     * 提现
     */
    private void outpout() {

        // Locks the button before the withdrawal request so it cannot be sent twice.
        changeViewState(false, "操作中...");

        String url = "https://api.company.example/app/firm/wallet/withdraw";
        RequestParams params = new RequestParams(url);

        params.addBodyParameter("tokenContent", TOKEN);
        // Bank card id and amount are passed to the server unchanged, as strings from the
        // launching intent.
        params.addBodyParameter("wdBId", getIntent().getStringExtra("wdBId"));
        params.addBodyParameter("wdMoney", getIntent().getStringExtra("wdMoney"));

        HttpRequester.post(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                changeViewState(true, "提交");

                Gson gson = new Gson();
                Response response = gson.fromJson(result, Response.class);
                if (response == null)
                    return;
                if (!isLogin(context, response.getMessage()))
                    return;

                final int message = response.getMessage();
                // The message code is a one-based index into this array: code 1 is success, 2 is
                // an unknown error, 3 is insufficient balance. The server is expected to return
                // only 1 to 3.
                String msg[] = {
                        "提现成功，预计在24小时内到账，可在账单中查看本记录！",
                        "发生未知错误，提现失败！",
                        "钱包余额不足，提现失败！"
                };

                new MsgDialog(context, msg[message - 1]).setclickListener(new MsgDialog.MsgDialogClick() {
                    @Override
                    public void buttonClick(boolean bt) {

                        // Only success sends the broadcasts: finish to the wallet manager screen
                        // and refresh to the wallet screen. Closing the dialog finishes this
                        // screen for every code.
                        if (message == 1) {
                            Intent intent = new Intent(WalletManagerActivity.class.getSimpleName());
                            intent.putExtra("finish", true);

                            Intent intent2 = new Intent(MyWalletActivity.class.getSimpleName());
                            intent2.putExtra("refresh", true);

                            sendBroadcast(intent);
                            sendBroadcast(intent2);
                        }

                        finish();
                    }
                }).showDialog();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                changeViewState(true, "提交");
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * 删除银行卡
     */
    private void deleteBankCard() {
        // Locks the button while the delete request is in flight; the card id comes from the "id"
        // extra.
        changeViewState(false, "操作中...");

        String url = "https://api.company.example/app/firm/bankCard/deleteBnakCard";
        RequestParams params = new RequestParams(url);

        params.addBodyParameter("tokenContent", TOKEN);
        params.addBodyParameter("bankCardId", getIntent().getStringExtra("id"));
        HttpRequester.post(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                changeViewState(true, "提交");

                Gson gson = new Gson();
                Response response = gson.fromJson(result, Response.class);

                // The checks run in order: null first, so getMessage is never called on a missing
                // reply; then isLogin; then success code 1. A failure at any step shows the
                // "unknown error" toast.
                if (response != null && isLogin(context, response.getMessage()) && response.getMessage() == 1) {


                    // Three refresh broadcasts go to the bank card, wallet and wallet manager
                    // screen names.
                    Intent intent = new Intent(BankCardActivity.class.getSimpleName());
                    intent.putExtra("refresh", true);

                    Intent intent2 = new Intent(MyWalletActivity.class.getSimpleName());
                    intent2.putExtra("refresh", true);

                    Intent intent3 = new Intent(WalletManagerActivity.class.getSimpleName());
                    intent3.putExtra("refresh", true);

                    context.sendBroadcast(intent);
                    context.sendBroadcast(intent2);
                    context.sendBroadcast(intent3);

                    Toast.makeText(context, "已删除该卡!", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(context, "未知错误!", Toast.LENGTH_SHORT).show();

                // The screen finishes after any parsed reply, success or not. Only a network error
                // leaves it open for a retry.
                finish();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                changeViewState(true, "提交");
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 充值
     */
    private void inpour() {
        // Confirms a recharge using the recharge id, the verification code and the order id
        // carried in from the previous screen.
        changeViewState(false, "验证中...");

        Intent intent = getIntent();

        String url = "https://api.company.example/app/firm/wallet/affirmRecharge";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("tokenContent", TOKEN);
        params.addBodyParameter("rechargeId", intent.getStringExtra("rechargeId"));
        params.addBodyParameter("verifyCode", intent.getStringExtra("verifyCode"));
        params.addBodyParameter("mp_orderid", intent.getStringExtra("mp_orderid"));

        HttpRequester.post(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                changeViewState(true, "提交");

                Gson gson = new Gson();
                Response response = gson.fromJson(result, Response.class);
                if (response == null)
                    return;
                if (!isLogin(context, response.getMessage()))
                    return;

                final int message = response.getMessage();
                // One-based like the withdrawal messages: codes 1 to 4 map to success, wrong code,
                // insufficient balance and internal error, in that order.
                String msg[] = {
                        "充值成功，可在账单中查看本记录！",
                        "验证码错误！",
                        "余额不足，充值失败！",
                        "系统发生内部错误，充值失败！"
                };

                //提示框点击事件回调
                MsgDialog msgDialog = new MsgDialog(context, msg[message - 1]).setclickListener(new MsgDialog.MsgDialogClick() {
                    @Override
                    public void buttonClick(boolean bt) {
                        // Codes 1 and 3 both send the success broadcasts. Every code closes this
                        // screen when the dialog button is pressed.
                        switch (message) {
                            case 1:
                                onSuccessInpour();
                                break;
                            case 3:
                                onSuccessInpour();
                                break;
                            default:
                                break;
                        }

                        finish();
                    }
                });

                msgDialog.showDialog();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                changeViewState(true, "提交");
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 充值成功 发送广播
     */
    private void onSuccessInpour() {

        // Sends finish to the recharge verification screen and the wallet manager screen, and
        // refresh to the wallet screen.
        Intent intent0 = new Intent(InpourVerActivity.class.getSimpleName());
        intent0.putExtra("finish", true);

        Intent intent = new Intent(WalletManagerActivity.class.getSimpleName());
        intent.putExtra("finish", true);

        Intent intent2 = new Intent(MyWalletActivity.class.getSimpleName());
        intent2.putExtra("refresh", true);

        sendBroadcast(intent0);
        sendBroadcast(intent);
        sendBroadcast(intent2);

    }

    /**
     * 同意还款申请
     */
    private void agreenRepaymentApply() {

        // Approves a settlement whose id is the "id" extra.
        changeViewState(false, "操作中...");

        String url = "https://api.company.example/app/firm/settle/agreeSettle";
        RequestParams params = new RequestParams(url);

        params.addBodyParameter("tokenContent", TOKEN);
        params.addBodyParameter("settleId", getIntent().getStringExtra("id"));

        HttpRequester.post(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                changeViewState(true, "提交");
                Gson gson = new Gson();
                Response response = gson.fromJson(result, Response.class);
                if (response == null)
                    return;
                if (!isLogin(context, response.getMessage()))
                    return;

                int message = response.getMessage();
                // Code 3 is success here. The broadcast carries the "index" extra through, or -1
                // if it is missing, and the screen closes from the dialog.
                if (message == 3) {
                    //操作成功，发送广播通知已刷新
                    Intent intent = new Intent(RepaymentRecActivity.class.getSimpleName());
                    intent.putExtra("index", getIntent().getIntExtra("index", -1));
                    sendBroadcast(intent);

                    new MsgDialog(context, "操作成功，您已成功支付该申请!").setclickListener(new MsgDialog.MsgDialogClick() {
                        @Override
                        public void buttonClick(boolean bt) {
                            finish();
                        }
                    }).showDialog();

                } else if (message == 1) {
                    // Code 1, no permission, closes the screen at once. Any other code leaves it
                    // open with the button unlocked.
                    Toast.makeText(context, "您没有该操作权限!", Toast.LENGTH_SHORT).show();
                    finish();
                } else
                    Toast.makeText(context, "发生未知错误,操作失败!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                changeViewState(true, "提交");
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 还款
     */
    private void repayment() {
        // Pays the refund record given by the "id" extra.
        changeViewState(false, "正在付款...");

        String url = "https://api.company.example/app/firm/refundRecord/refund";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("tokenContent", TOKEN);
        params.addBodyParameter("refundRecordId", getIntent().getStringExtra("id"));
        HttpRequester.post(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                changeViewState(true, "提交");

                Gson gson = new Gson();
                Response response = gson.fromJson(result, Response.class);
                if (response == null)
                    return;
                if (!isLogin(context, response.getMessage()))
                    return;

                // Codes 1 and 2 show a toast and keep the screen open for a retry. Code 3 sends a
                // broadcast and closes after the dialog. Other codes do nothing.
                switch (response.getMessage()) {
                    case 1:
                        Toast.makeText(context, "您没有该权限!", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(context, "余额不足,支付失败!", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        // This broadcast uses the literal action "RepaymentActivity", not a class
                        // name, along with the passed-through index.
                        Intent intent = new Intent("RepaymentActivity");
                        intent.putExtra("index", getIntent().getIntExtra("index", -1));
                        sendBroadcast(intent);

                        new MsgDialog(context, "您成功已支付该期还款!").setclickListener(new MsgDialog.MsgDialogClick() {
                            @Override
                            public void buttonClick(boolean bt) {
                                finish();
                            }
                        }).showDialog();
                        break;
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
                changeViewState(true, "提交");
            }
        });
    }

    /**
     * 验证成功 发送工资
     */
    private void sendSalary() {

        // Reached only after a successful verification, so the toast confirms the password before
        // the payoff request starts.
        Toast.makeText(context, "验证成功!", Toast.LENGTH_SHORT).show();
        changeViewState(false, "正在发放工资...");

        String url = "https://api.company.example/app/firm/wallet/payoff";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("tokenContent", TOKEN);
        params.addBodyParameter("salaryInfoId", getIntent().getStringExtra("id"));
        HttpRequester.post(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                changeViewState(true, "提交");


                Gson gson = new Gson();
                Response response = gson.fromJson(result, Response.class);
                // Unlike the other handlers, this one shows a failure toast even when isLogin
                // rejects the code.
                if (response == null || !isLogin(context, response.getMessage())) {
                    Toast.makeText(context, "操作失败,未知错误!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // For this request the success code is 2. Every other code is reported as
                // insufficient balance, and both branches finish the screen.
                if (response.getMessage() == 2) {
                    Toast.makeText(context, "已发放工资!", Toast.LENGTH_SHORT).show();

                    // This local variable hides the field of the same name. It holds a broadcast
                    // action supplied by the caller, and no broadcast is sent when the extra is
                    // absent.
                    String action = getIntent().getStringExtra("action_refresh");

                    if (action != null) {
                        Intent intent = new Intent(action);
                        intent.putExtra("index", getIntent().getIntExtra("index", -1));
                        sendBroadcast(intent);
                    }
                } else
                    Toast.makeText(context, "余额不足,发放失败!", Toast.LENGTH_SHORT).show();

                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
                changeViewState(true, "提交");
            }
        });

    }

    //输入密码的第一次操作
    private void setPayPsdOne() {
        // Opens a second instance in the confirm step and passes the first entry as "psd". This
        // instance stays open until the second step's finish broadcast.
        Intent intent = new Intent(context, PayPsdActivity.class);
        intent.putExtra("action", ACTION_SET_PAY_PSD_SEC);
        intent.putExtra("psd", editText.getPassword());
        startActivity(intent);
    }

    //输入密码第二次 操作
    private void setPayPsdSec() {

        // submit has already ruled out null, so this only repeats the length rule.
        if (editText.getPassword().length() != 6) {
            Toast.makeText(context, "请输入6位密码!", Toast.LENGTH_SHORT).show();
            return;
        }


        // Compares against the first entry. If "psd" is missing, equals(null) is false and this is
        // reported as a mismatch.
        if (editText.getPassword().equals(getIntent().getStringExtra("psd"))) {
            changeViewState(false, "正在提交...");
            //发送网络请求
            String url = "https://api.company.example/app/firm/wallet/setPayPassword";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("tokenContent", TOKEN);
            params.addBodyParameter("payPassword", editText.getPassword());

            HttpRequester.post(params, new HttpRequester.HttpCallback() {
                @Override
                public void onSuccess(String result) {

                    // A successful save returns code 2; any other outcome unlocks the button and
                    // reports failure.
                    Gson gson = new Gson();
                    Response responseData = gson.fromJson(result, Response.class);

                    if (responseData != null && isLogin(context, responseData.getMessage())
                            && responseData.getMessage() == 2) {
                        //发送广播关闭上一个界面
                        Intent intent = new Intent("PayPsdActivity");
                        // Finish broadcasts go to both the first-step screen and the mobile
                        // verification screen before this one closes.
                        intent.putExtra("finish", true);
                        Intent intent2 = new Intent("MobileVerActivity");
                        intent2.putExtra("finish", true);
                        sendBroadcast(intent);
                        sendBroadcast(intent2);

                        Toast.makeText(context, "设置成功!", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        changeViewState(true, "提交");
                        Toast.makeText(context, "设置失败!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    changeViewState(true, "提交");
                    Toast.makeText(context, "网络连接错误,设置失败!", Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            changeViewState(true, "提交");
            Toast.makeText(context, "两次输入不一致!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * true sets the idle look, clickable with the normal selector. false sets the busy look, not
     * clickable with the pressed background. The label becomes tips in both cases.
     */
    private void changeViewState(boolean isFinish, String tips) {
        if (isFinish) {
            nextButton.setClickable(true);
            nextButton.setText(tips);
            nextButton.setBackgroundResource(R.drawable.selector_red_r_button);
        } else {
            nextButton.setClickable(false);
            nextButton.setText(tips);
            nextButton.setBackgroundResource(R.drawable.bg_red_r_press);
        }
    }


}
