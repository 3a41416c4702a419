/*
 * Callbacks a drag grid uses to report drag start, item moves and drag end.
 */
package com.zallarix.widget.DragGridView;

public interface DragAdapter {
   public void onItemMoved(int fromPosition, int toPosition);
   public void onDragStart(int position);
   public void onDragEnd();
}
