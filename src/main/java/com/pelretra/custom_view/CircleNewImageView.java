/*
 * A circular image view that adds no behaviour of its own to CircleImageView; both constructors
 * only pass their arguments on to it.
 */
package com.pelretra.custom_view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片，同 CircleImageView
 */
public class CircleNewImageView extends CircleImageView {

    public CircleNewImageView(Context context) {
        super(context);
    }

    public CircleNewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
