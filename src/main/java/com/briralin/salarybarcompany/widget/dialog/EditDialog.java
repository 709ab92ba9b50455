/*
 * Shows a dialog with a text field prefilled with the given content and cancel and confirm
 * buttons. Either button reports to the callback whether confirm was pressed, along with the
 * field's current text, and then dismisses the dialog. showDialog must be used for display: it
 * calls show() first and then widens the window to the display width minus 100 px.
 */
package com.briralin.salarybarcompany.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.briralin.salarybarcompany.R;

/**
 * Class description：输入框对话框
 */
public class EditDialog extends Dialog implements View.OnClickListener {
    private EditDialogClick click;
    private Activity context;
    private EditText editText;

    @SuppressLint("InflateParams")
    public EditDialog(Activity context, String content, EditDialogClick click) {
        super(context, R.style.msg_dialog);
        this.context = context;
        this.click = click;
        // The layout is inflated without a parent, which is what the InflateParams suppression
        // covers.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_edit_dialog, null);

        editText = (EditText) view.findViewById(R.id.edit_dialog_content);
        editText.setText(content);

        view.findViewById(R.id.edit_dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.edit_dialog_sure).setOnClickListener(this);
        setContentView(view);
    }

    public void setHint(String text) {
        editText.setHint(text);
    }
    public void setInputType(int type){
        editText.setInputType(type);
    }

    public interface EditDialogClick {
        void buttonClick(boolean isSure, String content);
    }

    public void showDialog() {
        show();
        WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // On a 1080 px wide display, this makes the dialog 980 px wide.
        lp.width = display.getWidth() - 100; //设置宽度
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        if (click != null) {
            // Cancel also passes the typed text; only isSure tells the two buttons apart.
            click.buttonClick(v.getId() == R.id.edit_dialog_sure, editText.getText().toString());
        }
        dismiss();
    }

}
