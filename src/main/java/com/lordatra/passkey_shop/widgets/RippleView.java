/*
 * A RelativeLayout that is clickable from construction and, when no background was given, takes
 * the theme's selectable item background for press feedback.
 */
package com.lordatra.passkey_shop.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 可点击的容器（可放置文字等子View），按下时显示系统默认的点击反馈
 */
public class RippleView extends RelativeLayout {

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        if (getBackground() == null) {
            // The TypedArray is recycled right after the drawable is read, and a background
            // already set in XML is kept.
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            setBackground(a.getDrawable(0));
            a.recycle();
        }
    }
}
