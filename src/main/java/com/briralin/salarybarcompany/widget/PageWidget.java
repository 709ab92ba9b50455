/*
 * A bare View built in code; it has no constructor for layout XML.
 */
package com.briralin.salarybarcompany.widget;

import android.content.Context;
import android.view.View;

/**
 * Class description：翻页效果的页面, 由TextPager创建
 */
public class PageWidget extends View {

    public PageWidget(Context context) {
        super(context);
    }
}
