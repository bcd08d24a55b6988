package com.github.jdsjlzx.swipe;

/**
 * Menu of one side of a swiped item; only named by SwipeMenuCreator.
 */
@SuppressWarnings("unused")
public class SwipeMenu {
}
