package com.github.jdsjlzx.swipe.touch;

import android.support.v7.widget.RecyclerView;

public interface OnItemMovementListener {
    int LEFT = 1 << 2;
    int RIGHT = 1 << 3;
    int UP = 1 << 0;
    int DOWN = 1 << 1;
    int INVALID = 0;

    /**
     * Sets the Flags of the drag.
     *
     * @param viewHolder viewHolder.
     * @return {@link #UP},{@link #DOWN},{@link #LEFT},{@link #RIGHT},{@link #INVALID}.
     */
    int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    /**
     * Sets the Flags of the slide.
     *
     * @param viewHolder viewHolder.
     * @return {@link #UP},{@link #DOWN},{@link #LEFT},{@link #RIGHT},{@link #INVALID}.
     */
    int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

}
