package com.github.jdsjlzx.interfaces;

@SuppressWarnings("unused")
public interface OnSwipeMenuItemClickListener {

    /**
     * Click menu on the item on the menu.
     *
     * @param closeable       closeable.
     * @param adapterPosition adapterPosition.
     * @param menuPosition    menuPosition.
     * @param direction       direction.
     */
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
