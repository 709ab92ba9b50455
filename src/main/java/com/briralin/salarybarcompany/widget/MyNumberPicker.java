/*
 * A NumberPicker that only passes its constructors through.
 */
package com.briralin.salarybarcompany.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Class description：滚轮选择器, WheelWindows的一列
 */
public class MyNumberPicker extends NumberPicker {

    public MyNumberPicker(Context context) {
        super(context);
    }

    /**
     * This is the constructor that layout inflation uses.
     */
    public MyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
