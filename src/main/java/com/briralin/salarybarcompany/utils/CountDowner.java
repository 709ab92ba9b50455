/*
 * Runs a resend countdown on a TextView through a Handler that reposts this Runnable once a
 * second. Call prepare before start: prepare disables clicks, sets the counting color and loads
 * tempCount from count. Each run then decrements, shows the seconds left and reposts, until the
 * count reaches zero and reset restores the label, color and clickability.
 */
package com.briralin.salarybarcompany.utils;

import android.os.Handler;
import android.widget.TextView;

/**
 * 验证码倒计时
 */
public class CountDowner implements Runnable {
    private int count;
    private int tempCount;
    private TextView textView;
    private int commentColor;
    private int counttingColor;
    private Handler countHandler;

    public CountDowner(int count, TextView textView, int commentColor,
                       int counttingColor) {
        this.count = count;
        this.commentColor = commentColor;
        this.counttingColor = counttingColor;
        this.textView = textView;

        // The no-argument Handler binds to the constructing thread's Looper, so the object must be
        // built on the UI thread that owns textView.
        this.countHandler = new Handler();
    }

    /**
     * 开始倒计时
     */
    public void start() {
        countHandler.post(this);
    }

    /**
     * 准备倒计时
     */
    public void prepare() {
        textView.setClickable(false);
        textView.setTextColor(counttingColor);
        tempCount = count;
    }

    /**
     * 重新发送
     */
    public void reset() {
        textView.setText("重新发送");
        textView.setClickable(true);
        textView.setTextColor(commentColor);
        tempCount = count;
    }

    /**
     * 停止倒计时
     */
    public void stop() {
        countHandler.removeCallbacks(this);
    }

    @Override
    public void run() {
        tempCount--;
        if (tempCount > 0) {
            textView.setText(tempCount + "秒后重发");
            // With count 60, the first run shows 59 at once, the label last shows 1 about 58
            // seconds later, and reset runs about 59 seconds after start.
            countHandler.postDelayed(this, 1000);
        } else {
            reset();
        }
    }
}
