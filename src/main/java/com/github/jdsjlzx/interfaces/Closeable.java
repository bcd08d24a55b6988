package com.github.jdsjlzx.interfaces;

public interface Closeable {

    /**
     * Close current open the menu.
     */
    void smoothCloseMenu();

    /**
     * Close current open the menu.
     */
    void smoothCloseLeftMenu();

    /**
     * Close current open the menu.
     */
    void smoothCloseRightMenu();

    void smoothCloseMenu(int duration);
}
