/*
 * Shows a dialog whose only content is the given tips text on a half-transparent black background.
 * Because it cannot be cancelled, it stays on screen until code calls dismiss().
 */
package com.briralin.salarybarcompany.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briralin.salarybarcompany.R;

/**
 * Description:不可取消的提示文字对话框
 */
public class TipsDialog extends Dialog {

    public TipsDialog(Context context, String tips) {
        super(context, R.style.tips_dialog);
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setBackgroundColor(Color.parseColor("#80000000"));
        textView.setPadding(30, 20, 30, 20);
        textView.setTextColor(ContextCompat.getColor(context, R.color.font_white));
        textView.setGravity(Gravity.CENTER);
        textView.setText(tips);

        // Blocks both the back key and touches outside the window from closing the dialog.
        setCancelable(false);
        setContentView(textView);
    }
}
