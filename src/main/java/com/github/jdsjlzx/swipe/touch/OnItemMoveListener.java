package com.github.jdsjlzx.swipe.touch;

public interface OnItemMoveListener {
    /**
     * When drag release, callback this method.
     *
     * @param fromPosition pick up position.
     * @param toPosition   drag release position.
     * @return Swap, return true.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * When slide to "Delete" and release, callback this method.
     *
     * @param position delete position.
     */
    void onItemDismiss(int position);
}
