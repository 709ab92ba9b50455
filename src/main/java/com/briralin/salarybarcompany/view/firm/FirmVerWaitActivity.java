/*
 * Shows the message passed in the "text" extra, and any tapped view wired to click closes the
 * screen.
 */
package com.briralin.salarybarcompany.view.firm;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;

public class FirmVerWaitActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firm_ver_wait);
        ((TextView) findViewById(R.id.firm_ver_wait_text)).setText(getIntent().getStringExtra("text"));
    }

    public void click(View v) {
        finish();
    }


}
