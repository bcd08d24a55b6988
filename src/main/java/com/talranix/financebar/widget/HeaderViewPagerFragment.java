package com.talranix.financebar.widget;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * HeaderViewPager中ViewPager的页面：提供自身可滚动的View，头部收起后由它继续滚动
 */
public abstract class HeaderViewPagerFragment extends Fragment implements HeaderViewPager.ScrollableContainer {

    /**
     * @return 页面中可滚动的View（ListView、ScrollView、WebView...），没有时返回null
     */
    public abstract View getScrollableView();
}
