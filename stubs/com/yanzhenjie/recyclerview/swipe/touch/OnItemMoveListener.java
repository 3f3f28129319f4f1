/*
 * Stand-in for com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener (recyclerview-swipe
 * 1.0.x): told of a dragged row's move and of a swiped-away row.
 */
package com.yanzhenjie.recyclerview.swipe.touch;

public interface OnItemMoveListener {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
