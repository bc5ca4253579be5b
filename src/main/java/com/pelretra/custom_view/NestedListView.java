/*
 * Measures a ListView to the height of all its rows by passing AT_MOST with the largest size a
 * MeasureSpec can hold, so that a scrolling parent does the scrolling.
 */
package com.pelretra.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌套在滚动布局中的 ListView：按全部内容的高度测量，自身不滚动
 */
public class NestedListView extends ListView {

    public NestedListView(Context context) {
        super(context);
    }

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
