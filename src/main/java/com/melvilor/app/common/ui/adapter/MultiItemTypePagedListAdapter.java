/*
 * A paged list whose rows can have different layouts, each drawn by an ItemViewDelegate.
 * getItemViewType asks the delegates for the first that accepts the item and returns its key.
 * onCreateViewHolder inflates that delegate's layout and wires the row clicks. onBindViewHolder
 * hands the item to the delegate under the holder's view type. getItemViewType throws when no
 * delegate accepts an item, so every kind of item needs a delegate before the list is shown.
 */
package com.melvilor.app.common.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * A paged list whose rows are drawn by the first registered delegate that accepts the item, with
 * one click listener for all rows.
 */
public class MultiItemTypePagedListAdapter<T> extends PagedListAdapter<T, ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    private final Context context;
    private final SparseArray<ItemViewDelegate<T>> delegates = new SparseArray<>();
    private OnItemClickListener onItemClickListener;

    public MultiItemTypePagedListAdapter(Context context, DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
        this.context = context;
    }

    /**
     * Registers the delegate under the next free view type.
     */
    public void addItemViewDelegate(ItemViewDelegate<T> delegate) {
        // The key is the number of delegates so far, so delegates added this way get 0, 1, 2 and
        // so on. A put under a key already in use replaces the delegate registered there.
        addItemViewDelegate(delegates.size(), delegate);
    }

    public void addItemViewDelegate(int viewType, ItemViewDelegate<T> delegate) {
        delegates.put(viewType, delegate);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * This goes through getItem, so it also asks the paged list to load around position. It can
     * return null where a placeholder is not loaded yet.
     */
    public T getItemByPosition(int position) {
        return getItem(position);
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        // SparseArray walks keys in ascending order, so when two delegates accept the same item,
        // the one with the smaller view type wins, whatever order they were added in.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate accepts the item at position " + position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ViewHolder holder = ViewHolder.createViewHolder(
                context, parent, delegates.get(viewType).getItemViewLayoutId());
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at click time rather than captured at bind, so it follows
                // inserts and moves. It is NO_POSITION (-1) while the row is being removed.
                onItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
            }
        });
        // With no listener this returns false, so the long press is not consumed.
        holder.itemView.setOnLongClickListener(v -> onItemClickListener != null
                && onItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The delegate is found by the holder's view type instead of asking the delegates again,
        // so the same delegate that chose the layout binds the row.
        delegates.get(holder.getItemViewType()).convert(holder, getItem(position), position);
    }
}
