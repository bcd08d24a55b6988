package com.talranix.financebar.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 发现页（旧）的下拉刷新布局
 */
public class ImprovedSwipeLayout extends SwipeRefreshLayout {

    public ImprovedSwipeLayout(Context context) {
        super(context);
    }

    public ImprovedSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
