package com.github.jdsjlzx.interfaces;

public interface Openable {

    /**
     * Open the left menu of the current item.
     */
    void smoothOpenLeftMenu();

    /**
     * Open the left menu of the current item.
     */
    void smoothOpenLeftMenu(int duration);

    /**
     * Open the right menu of the current item.
     */
    void smoothOpenRightMenu();

    /**
     * Open the right menu of the current item.
     */
    void smoothOpenRightMenu(int duration);

    /**
     * Open menu on the current item.
     */
    void smoothOpenMenu();

    boolean isMenuOpen();

    boolean isMenuOpenNotEqual();

    boolean isLeftMenuOpen();

    boolean isLeftMenuOpenNotEqual();

    boolean isRightMenuOpen();

    boolean isRightMenuOpenNotEqual();
}
