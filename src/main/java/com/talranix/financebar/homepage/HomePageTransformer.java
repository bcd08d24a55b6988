/*
 * Scales and fades each ViewPager page by its distance from the centre: a page at position 0 is
 * drawn at full size and full opacity, and a page one page width or more away is drawn at 0.9
 * scale and 0.3 alpha, with a linear blend between.
 */
package com.talranix.financebar.homepage;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class HomePageTransformer implements ViewPager.PageTransformer {

    public static final float MIN_SCALE = 0.9f; //页面缩放的最小比例
    public static final float MAX_SCALE = 1f; //页面缩放的最大比例
    public static final float MIN_ALPHA = 0.3f; //页面透明度最小比例



    @Override
    public void transformPage(View page, float position) {
        float direction = 0; //页面滑动方向 负数左 正数右
        float interpolation = 0; //插值

        // Clamping to -1..1 keeps interpolation within 0..1, so scale never leaves 0.9–1 and alpha
        // never leaves 0.3–1.
        if (position < -1) { //在左侧屏幕外
            position = -1;
        } else if (position > 1) { //在右侧屏幕外
            position = 1;
        }
        // Example: position -0.5 gives interpolation 0.5, scale 0.9 + 0.5 × 0.1 = 0.95 and alpha
        // 0.3 + 0.5 × 0.7 = 0.65.
        if (position < direction)  interpolation = (1 + position); //直接为page的0.x
        else  interpolation = (1 - position); //0.x
        //缩放区间0.9f-1f
        final float scaleValue = MIN_SCALE + interpolation * (MAX_SCALE - MIN_SCALE);
        //透明度区间0.3f-1f
        final float alphaValue = MIN_ALPHA + interpolation * (MAX_SCALE - MIN_ALPHA);
        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);
        page.setAlpha(alphaValue);
        if (Build.VERSION.SDK_INT < 19) {
            page.getParent().requestLayout();
        }
    }
}
