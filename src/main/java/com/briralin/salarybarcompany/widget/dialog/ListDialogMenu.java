/*
 * Builds a list dialog in code: a vertical layout of tappable text rows separated by 1 px grey
 * lines. setItem appends the rows, giving each row its item index as its view id. A tap dismisses
 * the dialog and then reports that id and the row's text to the listener. showDialog shows the
 * window and then sets its width to the display width minus 100 px.
 */
package com.briralin.salarybarcompany.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralin.salarybarcompany.R;

/**
 * Description:列表Dialog
 */

public class ListDialogMenu extends Dialog implements View.OnClickListener {
    private OnListMenuClick onListMenuClick;
    private Activity context;
    private LinearLayout contentView;
    /**
     * Row text colour and divider colour, resolved once in initView.
     */
    private int black, grey;

    public ListDialogMenu(Activity context) {
        super(context, R.style.msg_dialog);
        this.context = context;
        initView(context);
    }

    private void initView(Activity context) {
        contentView = new LinearLayout(context);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.setOrientation(LinearLayout.VERTICAL);
        setContentView(contentView);

        black = ContextCompat.getColor(context, R.color.font_black);
        grey = ContextCompat.getColor(context, R.color.line);
    }

    /**
     * The row's id is the caller's index, not a generated id. The padding is 20 px above and
     * below, and the text size of 18 is in sp.
     */
    private TextView createTextView(int id, String text) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setBackgroundResource(R.drawable.selector_no_bg_press);
        textView.setPadding(0, 20, 0, 20);
        textView.setTextColor(black);
        textView.setTextSize(18);
        textView.setText(text);
        textView.setId(id);
        textView.setOnClickListener(this);
        return textView;
    }

    private View createdLine() {
        View line = new View(getContext());
        // A full-width divider 1 px high.
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(grey);
        return line;
    }

    public void setOnListMenuClick(OnListMenuClick onListMenuClick) {
        this.onListMenuClick = onListMenuClick;
    }

    /**
     * Appends rows without clearing earlier ones, so a second call repeats ids from 0. Null or
     * empty input adds nothing. Three items give row 0, line, row 1, line, row 2.
     */
    public void setItem(String[] items) {
        if (items != null && items.length != 0) {
            for (int i = 0; i < items.length; i++) {
                contentView.addView(createTextView(i, items[i]));
                if (i != items.length - 1) {
                    contentView.addView(createdLine());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the listener runs.
        dismiss();
        if (onListMenuClick != null) {
            // The cast holds because only rows made by createTextView register this listener.
            onListMenuClick.onListMenuClick(v.getId(), ((TextView) v).getText().toString());
        }
    }

    public void showDialog() {
        show();
        WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth() - 100; //设置宽度
        getWindow().setAttributes(lp);
    }

    public interface OnListMenuClick {
        void onListMenuClick(int id, String text);
    }

}
