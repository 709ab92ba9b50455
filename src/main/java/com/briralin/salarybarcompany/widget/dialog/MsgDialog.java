/*
 * Shows a confirm/cancel message dialog with an optional title, configured through setters that
 * return this so they can be chained before showDialog. A button tap reports its choice to the
 * listener and clears the listener before dismissing. Any other dismissal reports false through
 * onDismiss, so each closing reports at most once.
 */
package com.briralin.salarybarcompany.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.briralin.salarybarcompany.R;

/**
 * 说明 提示的对话框
 */
public class MsgDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private MsgDialogClick click;
    private Activity context;
    private View view;
    private TextView contentTextView;
    /**
     * When true, both buttons report true.
     */
    private boolean isAllSureClick;

    @SuppressLint("InflateParams")
    public MsgDialog(Activity context, String content) {
        super(context, R.style.msg_dialog);

        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.layout_msg_dialog, null);
        contentTextView = (TextView) view.findViewById(R.id.msg_dialog_content);
        contentTextView.setText(content);

        view.findViewById(R.id.msg_dialog_sure).setOnClickListener(this);
        view.findViewById(R.id.msg_dialog_cancel).setOnClickListener(this);
        setOnDismissListener(this);
        setContentView(view);
    }

    /**
     * The title view is made visible only when a title is set.
     */
    public MsgDialog setTitle(String title) {
        TextView textView = (TextView) view.findViewById(R.id.msg_dialog_title);
        textView.setVisibility(View.VISIBLE);
        textView.setText(title);
        return this;
    }

    public MsgDialog setclickListener(MsgDialogClick click) {
        this.click = click;
        return this;
    }



    @Override
    public void onDismiss(DialogInterface dialog) {
        // A dismissal without a button, such as back press or outside touch, reports false to the listener.
        if (click != null) {
            click.buttonClick(false);
        }
    }

    public MsgDialog setContentGravity(int gravity) {
        contentTextView.setGravity(gravity);
        return this;
    }

    public MsgDialog isAllSureClick(boolean isAllSureClick) {
        this.isAllSureClick = isAllSureClick;
        return this;
    }

    public void showDialog() {
        show();
        WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth() - 100; //设置宽度
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        if (click != null) {
            // With isAllSureClick set, tapping cancel still reports true.
            click.buttonClick(isAllSureClick || v.getId() == R.id.msg_dialog_sure);
        }
        // The button has reported; the dismiss below must not report again.
        click = null;
        dismiss();
    }

    public interface MsgDialogClick {
        void buttonClick(boolean isSure);
    }

}
