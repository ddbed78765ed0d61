package com.lorrelix.softkeyboard.view;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;

/**
 * A drag listener that remembers whether the dragged row changed place, so the end of a drag can
 * tell a real move from a drag dropped where it began.
 */
public abstract class ItemDragListener implements OnItemDragListener {
    private int startPos = RecyclerView.NO_POSITION;
    private int endPos = RecyclerView.NO_POSITION;

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
        if (startPos == RecyclerView.NO_POSITION) {
            startPos = from;
        }
        endPos = to;
    }

    /** Whether the drag that just ended left its row in another place; resets for the next drag. */
    public boolean hasMoved() {
        boolean moved = startPos != RecyclerView.NO_POSITION && startPos != endPos;
        startPos = RecyclerView.NO_POSITION;
        endPos = RecyclerView.NO_POSITION;
        return moved;
    }
}
