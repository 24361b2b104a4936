/*
 * RecyclerView adapter base that keeps its own list of items and pairs each change with the
 * matching notify call, so the RecyclerView animates or refreshes. Callers only ever receive
 * copies of the list, so they cannot change the items without going through these methods and
 * their notifications.
 */
package com.melvilor.app.base.ui.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class SimpleListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final List<T> data ;


    public SimpleListAdapter(@Nullable Collection<T> items) {
        // Items are copied into a private list; the caller's collection is not kept.
        this.data = new ArrayList<>();
        if(items != null){
            this.data.addAll(items);
        }
    }

    public SimpleListAdapter(){
        this(null);
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    public List<T> getData(){
        // A copy, so edits to the result do not reach the adapter.
        return new ArrayList<>(this.data);
    }

    public T getItemForPosition(int position){
        return position < 0 || position >= data.size() ? null : data.get(position);
    }

    protected Iterator<T> iterator(){
        // Iterates over a snapshot, so the adapter can be modified during iteration without
        // ConcurrentModificationException.
        List<T> tmp = new ArrayList<>(data);
        return tmp.iterator();
    }

    public void addItems(@Nullable Collection<T> items){
        addItems(data.size(), items);
    }

    public void addItems(int index, @Nullable Collection<T> items){
        // An index equal to size appends; a negative index passes this check and makes
        // ArrayList.addAll throw.
        if(index > this.data.size()){
            throw new IndexOutOfBoundsException("index: " + index);
        }
        // Null or empty input returns before any notification is sent.
        if(items == null || items.isEmpty()) return;
        this.data.addAll(index, items);
        notifyItemRangeInserted(index, items.size());
    }

    public void addItem(T item){
        addItem(data.size(), item);
    }

    public void setItems(@Nullable List<T> items){
        this.data.clear();
        if(items != null){
            this.data.addAll(items);
        }
        // Full refresh, because the old and new contents are not compared.
        notifyDataSetChanged();
    }

    public T removeItem(int index){
        if(index < 0 || index >= this.data.size()){
            throw new IndexOutOfBoundsException("index: " + index);
        }
        T item = this.data.remove(index);
        // Notified after the removal so the RecyclerView sees the shrunken count.
        notifyItemRemoved(index);
        return item;
    }

    public void addItem(int index, T item){
        if(index > this.data.size()){
            throw new IndexOutOfBoundsException("index: " + index);
        }
        this.data.add(index, item);
        notifyItemInserted(index);
    }

    public void clear(){
        this.data.clear();
        notifyDataSetChanged();
    }
}
