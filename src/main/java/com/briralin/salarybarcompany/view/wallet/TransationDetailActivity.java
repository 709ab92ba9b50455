/*
 * Shows one transaction record that arrives as the serializable "bean" extra: amount with a ￥
 * prefix, name, income or expense label, formatted time and record number. If the extra is missing
 * it shows an error toast and closes.
 */
package com.briralin.salarybarcompany.view.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.TransationRec;
import com.briralin.salarybarcompany.utils.DateUtils;

public class TransationDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transation_detail);
        initView();
    }

    private void initView() {
        // Read straight from the launching intent. getSerializableExtra returns null when no
        // "bean" was put, and the else branch handles that case.
        TransationRec transationRec=(TransationRec)getIntent().getSerializableExtra("bean");
        // Only a type of 1 is labelled income. Any other type value shows the expense label.
        if(transationRec!=null){
            ((TextView) findViewById(R.id.transation_detail_tv1)).setText("￥"+transationRec.getTrMoney());
            ((TextView) findViewById(R.id.transation_detail_tv2)).setText(transationRec.getTrName());
            ((TextView) findViewById(R.id.transation_detail_tv3)).setText(transationRec.getTrType()==1?"收入":"支出");
            ((TextView) findViewById(R.id.transation_detail_tv4)).setText(DateUtils.getDateTimeString(transationRec.getTrTime()));
            ((TextView) findViewById(R.id.transation_detail_tv5)).setText(transationRec.getTrNumber());
        }else{
            Toast.makeText(context, "发生未知异常!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public void click(View view){
        finish();
    }
}
