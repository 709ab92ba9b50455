package com.briralin.salarybarcompany.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Class description：放在ScrollView里的列表用, 列表本身不竖向滚动, 由外层ScrollView滚动
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Vertical by default. With scrolling off, the outer ScrollView handles every drag.
     */
    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    // The outer ScrollView scrolls, not the list
    public boolean canScrollVertically() {
        return false;
    }
}
