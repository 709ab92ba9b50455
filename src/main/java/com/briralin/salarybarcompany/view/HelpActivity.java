/*
 * Shows the static help layout; click closes the screen.
 */
package com.briralin.salarybarcompany.view;

import android.os.Bundle;
import android.view.View;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;

/**
 * 类描述：帮助
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }

    /**
     * Public, with a single View parameter, so a layout onClick attribute can call it; any click
     * just finishes the activity.
     */
    public void click(View v) {
        finish();
    }
}
