/*
 * Wallet home page. It loads the balance and the bank card count from the server on create, and
 * again whenever a received broadcast carries refresh=true, such as the ones BindCardSecActivity
 * sends. Taps on its entries open the recharge, withdraw, transaction record, bank card and
 * pay-password pages. The shared receiver is registered through BaseActivity on each resume.
 */
package com.briralin.salarybarcompany.view.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.Wallet;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.view.user.MobileVerActivity;
import com.google.gson.Gson;

import org.xutils.http.RequestParams;

/*
     我的钱包
 */
public class MyWalletActivity extends BaseActivity {

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initView();
        initData();
    }

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.my_money_progressbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerBaseReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent != null && intent.getBooleanExtra("refresh", false)) {
            initData();
        }
    }

    //初始化数据
    private void initData() {
        // The progress bar is shown for each load and hidden on both success and error.
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams("https://server.example/app/firm/wallet/getWallet");
        params.addBodyParameter("tokenContent", TOKEN);
        HttpRequester.get(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Wallet wallet = gson.fromJson(result, Wallet.class);
                if (wallet != null) {
                    // The balance is updated only when the nested wallet object is present. The
                    // card count is set whenever the reply parses, so a count of 2 shows "2 张".
                    if (wallet.getWallet() != null) {
                        ((TextView) findViewById(R.id.my_money_money_text)).setText(wallet.getWallet().getwBalance() + " 元");
                    }
                    ((TextView) findViewById(R.id.my_money_my_money_my_card_count)).setText(wallet.getBankCardCount() + " 张");
                }
                // Hidden even when the reply parsed to null, so a failed parse doesn't leave the
                // spinner running.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(MyWalletActivity.this, "网络连接错误!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void click(View view) {
        // The empty intent is filled in per case. cls stays null for back, for the balance item
        // and for unknown ids, so those taps start nothing.
        Intent intent = new Intent();
        Class<?> cls = null;
        switch (view.getId()) {
            case R.id.my_money_back:
                finish();
                break;
            case R.id.my_money_money:
                break;
            case R.id.my_money_chongzhi://充值
                // Recharge and withdraw open the same WalletManagerActivity and differ only in the
                // "action" extra.
                intent.putExtra("action", WalletManagerActivity.ACTION_INPOUR);
                cls = WalletManagerActivity.class;
                break;
            case R.id.my_money_tixian://提现
                intent.putExtra("action", WalletManagerActivity.ACTION_OUTPOUR);
                cls = WalletManagerActivity.class;
                break;
            case R.id.my_money_rec://交易记录
                cls = TransationRecActivity.class;
                break;
            case R.id.my_money_my_card://我的银行卡
                cls = BankCardActivity.class;
                break;
            case R.id.my_money_set_password://设置支付密码
                cls = MobileVerActivity.class;
                intent.putExtra("action", MobileVerActivity.ACTION_SET_PAY_PSD);
                break;

        }
        // Starts the chosen page only when a case picked a class. The extras already set on the
        // intent go with it.
        if (cls != null) {
            intent.setClass(context, cls);
            startActivity(intent);
        }
    }


}
