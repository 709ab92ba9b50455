/*
 * Shows the firm's credit level and loan figures in one GET to getFirmInfo, started in onCreate.
 * The spinner is shown before the request and hidden in both callbacks. On code 2, when the
 * response has both the firm record and its info record, it loads the logo and fills the name,
 * credit text and eight counters, each with a unit suffix. Other codes, or a missing record, leave
 * the views unfilled.
 */
package com.briralin.salarybarcompany.view.firm;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.Firm;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.utils.ImageUtils;
import com.briralin.salarybarcompany.widget.RoundImageView;
import com.google.gson.Gson;

import org.xutils.http.RequestParams;

public class LeverActivity extends BaseActivity {

    private View progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lever);
        progressBar = findViewById(R.id.lever_progressBar);
        getCompanyInfo();
    }


    /**
     * Every view wired to this handler just closes the screen.
     */
    public void click(View view) {
        finish();
    }


    private void getCompanyInfo() {
        // Hidden again in both onSuccess and onError, so it never stays up after the request ends.
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams("https://www.host.example/app/common/firmInfo/getFirmInfo");
        params.addBodyParameter("tokenContent", TOKEN);
        HttpRequester.get(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                progressBar.setVisibility(View.GONE);
                Firm respone = new Gson().fromJson(result, Firm.class);
                if (respone != null && isLogin(context, respone.getMessage())) {
                    switch (respone.getMessage()) {
                        case 2:
                            // The response object carries two nested Firm objects: info holds the
                            // counts and amounts, firm holds logo, name and credit.
                            Firm info = respone.getFirmInfo();
                            Firm firm = respone.getFirm();
                            if (info != null && firm != null) {


                                // The logo path is relative and gets the host prefix; the last
                                // three arguments match the other image loads in these files.
                                ImageUtils.loadNetWorkImage("https://www.host.example/" + firm.getfLogo(), (RoundImageView) findViewById(R.id.lever_img), true, 120, 120);
                                ((TextView) findViewById(R.id.lever_name)).setText(firm.getfName());
                                ((TextView) findViewById(R.id.lever_tv_lever_text)).setText(firm.getfCredit());
                                ((TextView) findViewById(R.id.lever_tv1)).setText(info.getBorrowNum() + " 笔");
                                ((TextView) findViewById(R.id.lever_tv2)).setText(info.getBorrowMoney() + " 元");
                                ((TextView) findViewById(R.id.lever_tv3)).setText(info.getRefundNum() + " 笔");
                                ((TextView) findViewById(R.id.lever_tv4)).setText(info.getRefundMoney() + " 元");
                                ((TextView) findViewById(R.id.lever_tv5)).setText(info.getWaitNum() + " 笔");
                                ((TextView) findViewById(R.id.lever_tv6)).setText(info.getWaitMoney() + " 元");
                                ((TextView) findViewById(R.id.lever_tv7)).setText(info.getPastNum() + " 次");
                                ((TextView) findViewById(R.id.lever_tv8)).setText(info.getPastMoney() + " 元");
                            }
                            // No other code has a case, so they show nothing and give no error
                            // toast.
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressBar.setVisibility(View.GONE);
                // Only network failures show a message; a parsed response with an unexpected code
                // stays silent.
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
