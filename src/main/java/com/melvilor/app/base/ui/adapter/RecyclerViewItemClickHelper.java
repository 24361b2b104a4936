/*
 * Routes taps and long presses on RecyclerView children to item-level listeners that receive the
 * ViewHolder. Once attached, it installs itself as the click and long-click listener on each child
 * as that child joins the window, and clears both listeners as the child leaves. Each click is
 * posted to the RecyclerView and resolved to its ViewHolder only when the runnable runs, so the
 * listener is called after the current touch event finishes. destroy undoes the attachment and
 * must follow attachToRecyclerView, because it reads the stored RecyclerView.
 */
package com.melvilor.app.base.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewItemClickHelper implements RecyclerView.OnChildAttachStateChangeListener, View.OnClickListener, View.OnLongClickListener {

    /**
     * Set by attachToRecyclerView and nulled by destroy; the posted runnables check it, so work
     * queued before destroy is skipped.
     */
    private RecyclerView recyclerView;

    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public RecyclerViewItemClickHelper(
            @Nullable OnItemClickListener clickListener,
            @Nullable OnItemLongClickListener longClickListener
    ){
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    public void attachToRecyclerView(RecyclerView recyclerView){
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(this);
        //子视图可能已经存在，需要手动为它们绑定监听器
        if(recyclerView.isAttachedToWindow()){
            int childCount = recyclerView.getChildCount();
            for(int i = 0;i < childCount; i ++){
                View child = recyclerView.getChildAt(i);
                // A null listener leaves whatever click handler the child already has.
                if(clickListener != null){
                    child.setOnClickListener(this);
                }
                if(longClickListener != null){
                    child.setOnLongClickListener(this);
                }
            }
        }
    }

    /**
     * Throws NullPointerException if called before attachToRecyclerView or called twice, since
     * recyclerView is dereferenced without a check.
     */
    public void destroy(){
        int childCount = recyclerView.getChildCount();
        for(int i = 0;i < childCount; i ++){
            View child = recyclerView.getChildAt(i);
            child.setOnClickListener(null);
            child.setOnLongClickListener(null);
        }
        recyclerView.removeOnChildAttachStateChangeListener(this);
        recyclerView = null;
        this.clickListener = null;
        this.longClickListener = null;
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        if(clickListener != null){
            view.setOnClickListener(this);
        }
        if(longClickListener != null){
            view.setOnLongClickListener(this);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        // Detached views may be recycled elsewhere, so clearing stops them from calling back into
        // this helper.
        view.setOnClickListener(null);
        view.setOnLongClickListener(null);
    }

    @Override
    public void onClick(View v) {
        if(recyclerView == null) return;
        // Deferred by a post, so the item listener runs on a later main-loop pass after the click.
        recyclerView.post(new PerformClick(v));
    }

    @Override
    public boolean onLongClick(View v) {
        if(recyclerView == null) return false;
        // Returns whether the post was queued, which tells the view that the long press was
        // consumed; the listener's own outcome is never consulted.
        return recyclerView.post(new PerformLongClick(v));
    }

    public interface OnItemClickListener{
        void onItemClick(RecyclerView.ViewHolder viewHolder);
    }

    public interface OnItemLongClickListener{
        void onItemLongClick(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * One-shot runnable that clears its view reference when it runs and rechecks the helper state,
     * because destroy may have happened between posting and running.
     */
    private class PerformClick implements Runnable{

        private View clickedChildView;

        public PerformClick(View clickedChildView){
            this.clickedChildView = clickedChildView;
        }

        @Override
        public void run() {
            View childView = this.clickedChildView;
            this.clickedChildView = null;
            if(recyclerView == null || childView == null) return;
            // The holder is looked up at run time, since the view may have been rebound to another
            // position after the click.
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
            if(viewHolder == null) return;
            if(clickListener != null){
                clickListener.onItemClick(viewHolder);
            }
        }
    }

    /**
     * Mirrors PerformClick for long presses and calls longClickListener instead.
     */
    private class PerformLongClick implements Runnable{

        private View clickedChildView;

        public PerformLongClick(View childView) {
            this.clickedChildView = childView;
        }

        @Override
        public void run() {
            View childView = this.clickedChildView;
            this.clickedChildView = null;
            if(recyclerView == null || childView == null) return;
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
            if(viewHolder == null) return;
            if(longClickListener != null){
                longClickListener.onItemLongClick(viewHolder);
            }
        }
    }

}
