package com.github.jdsjlzx.interfaces;

import com.github.jdsjlzx.swipe.SwipeMenu;

@SuppressWarnings("unused")
public interface SwipeMenuCreator {

    /**
     * Add item the left or right menu in the viewType of the current Item.
     *
     * @param leftMenu  leftMenu.
     * @param rightMenu rightMenu.
     * @param viewType  viewType.
     */
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
