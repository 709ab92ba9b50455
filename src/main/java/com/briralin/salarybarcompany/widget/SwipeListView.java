/*
 * A slide-menu list measured at its full content height.
 */
package com.briralin.salarybarcompany.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.yydcdut.sdlv.SlideAndDragListView;

/**
 * Class description：可侧滑出菜单的列表, 放在ScrollView里, 高度展开显示全部行
 */
public class SwipeListView extends SlideAndDragListView {

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size must fit below the two mode bits of a MeasureSpec, hence the shift; AT_MOST
        // then lets the list grow to show all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
