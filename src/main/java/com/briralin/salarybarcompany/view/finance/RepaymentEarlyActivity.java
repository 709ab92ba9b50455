/*
 * Early-repayment screen: the back button closes it, and the next button opens
 * WalletManagerActivity without passing any data in the intent.
 */
package com.briralin.salarybarcompany.view.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.view.wallet.WalletManagerActivity;

/**
 * 功能描述：提前还款
 */
public class RepaymentEarlyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repayment_early);
        initView();
    }

    private void initView() {

    }

    /**
     * Shared onClick handler for the layout's buttons; clicks on any view other than back and next
     * are ignored.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.repayment_early_bt_back:
                finish();
                break;
            case R.id.repayment_early_bt_next:
                Intent intent = new Intent(context, WalletManagerActivity.class);
                startActivity(intent);
                break;
        }
    }
}
