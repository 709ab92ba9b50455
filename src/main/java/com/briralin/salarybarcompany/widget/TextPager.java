/*
 * Hosts a single PageWidget, created in code and added as the layout's only child.
 */
package com.briralin.salarybarcompany.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Class description：翻页效果页面
 */
public class TextPager extends RelativeLayout {
    private PageWidget pageWidget;
    public TextPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageWidget=new PageWidget(context);
        addView(pageWidget);
    }

}
