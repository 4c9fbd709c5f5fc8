/*
 * Drives drag-to-reorder for an adapter's rows through ItemTouchHelper. A row can move in all four
 * directions only when its holder implements DraggableHolder and isDraggable returns true. Swiping
 * is always off. Each move step reorders the adapter's backing list and notifies the move, and
 * holders get onDragStart and onDragEnd around the gesture.
 */
package com.midenia.choiassociatedpress.rolling.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;

import java.util.List;

public class DragSortCallback extends ItemTouchHelper.Callback {
    private MultiTypeAdapter<?> adapter;

    public DragSortCallback(MultiTypeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        if (viewHolder instanceof DraggableHolder) {
            // A holder that does not implement DraggableHolder gets zero flags and cannot be
            // picked up.
            dragFlags = ((DraggableHolder) viewHolder).isDraggable() ? ItemTouchHelper.START | ItemTouchHelper.END | ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
        if (viewHolder instanceof DraggableHolder && viewHolder1 instanceof DraggableHolder) {
            DraggableHolder fromHolder = (DraggableHolder) viewHolder;
            DraggableHolder toHolder = (DraggableHolder) viewHolder1;
            // Both rows must be draggable, so a dragged row can never take the slot of a
            // non-draggable one, and that move returns false.
            if (fromHolder.isDraggable() && toHolder.isDraggable()) {
                int fromPos = viewHolder.getAdapterPosition();
                int toPos = viewHolder1.getAdapterPosition();
                List<?> items = adapter.getItems();
                Object data = items.remove(fromPos);
                ((List) items).add(toPos, data);
                adapter.notifyItemMoved(fromPos, toPos);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // With swiping off, any non-idle state here is a drag.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof DraggableHolder) {
                DraggableHolder holder = (DraggableHolder) viewHolder;
                holder.onDragStart();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if(viewHolder instanceof DraggableHolder) {
            DraggableHolder holder = (DraggableHolder) viewHolder;
            // ItemTouchHelper calls this when the interaction ends, which pairs it with
            // onDragStart.
            holder.onDragEnd();
        }
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    public interface DraggableHolder {
        boolean isDraggable();
        void onDragStart();
        void onDragEnd();
    }
}
