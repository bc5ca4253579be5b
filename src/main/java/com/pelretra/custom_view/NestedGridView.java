/*
 * A MyGridView under another name: it inherits the measuring to full content height and does not
 * scroll by itself.
 */
package com.pelretra.custom_view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 嵌套在滚动布局中的 GridView，同 MyGridView
 */
public class NestedGridView extends MyGridView {

    public NestedGridView(Context context) {
        super(context);
    }

    public NestedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
