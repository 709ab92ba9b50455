/*
 * A six-digit payment password field built from two layers in a FrameLayout: a row of six bordered
 * boxes, with a full-size EditText on top whose text, background and cursor are invisible. After
 * every change, afterTextChanged puts a dot in one box per digit and reports the digits once six
 * are in.
 */
package com.briralin.salarybarcompany.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralin.salarybarcompany.R;

/**
 * Class description：6位数字支付密码输入框
 * 一个透明的数字输入框盖在6个方格上, 方格里显示圆点
 */
public class SecurityPasswordEditText extends FrameLayout implements TextWatcher {
    /**
     * The box count, the EditText length cap and the completion length all come from this one
     * value.
     */
    private static final int LENGTH = 6;

    private EditText editText;
    private TextView[] boxes = new TextView[LENGTH];
    private SecurityEditCompleListener listener;

    /**
     * The only constructor takes an AttributeSet, so the view is meant to be inflated from XML.
     */
    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        int line = getResources().getColor(R.color.line);
        int black = getResources().getColor(R.color.font_black);
        int white = getResources().getColor(R.color.fg_color);

        LinearLayout boxLayout = new LinearLayout(context);
        boxLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < LENGTH; i++) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(white);
            bg.setStroke(1, line);
            boxes[i] = new TextView(context);
            boxes[i].setBackgroundDrawable(bg);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextColor(black);
            boxes[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            // Zero width with weight 1 gives each box an equal share of the row.
            boxLayout.addView(boxes[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // The box row is added first, so the EditText added after it sits on top and takes the
        // taps.
        addView(boxLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Takes the typing; its own text is not shown
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter caps input at six characters. The digits listener, used here as a
        // filter, strips anything but 0-9, including from pasted text.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH), DigitsKeyListener.getInstance("0123456789")});
        editText.setTextColor(Color.TRANSPARENT);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.addTextChangedListener(this);
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The digits typed so far, "" when none.
     */
    public String getPassword() {
        return editText.getText().toString();
    }

    public void setSecurityEditCompleListener(SecurityEditCompleListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        for (int i = 0; i < LENGTH; i++) {
            // Example: with three digits typed, boxes 0 to 2 show a dot and boxes 3 to 5 are
            // cleared, which also blanks boxes after a deletion.
            boxes[i].setText(i < s.length() ? "●" : "");
        }
        // The listener fires each time the length reaches six, so deleting one digit and typing it
        // again reports a second time.
        if (s.length() == LENGTH && listener != null) {
            listener.onNumCompleted(s.toString());
        }
    }

    /**
     * 输入满6位时回调
     */
    public interface SecurityEditCompleListener {
        void onNumCompleted(String num);
    }
}
