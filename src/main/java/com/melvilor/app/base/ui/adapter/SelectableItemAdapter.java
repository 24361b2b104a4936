/*
 * List adapter that tracks selected positions and shows them through each item view's selected
 * state. When attached to a RecyclerView it registers itself with a click helper, so taps toggle
 * selection; in single-choice mode, selecting one item first clears every other selected item.
 * Each selection change is reported to an optional listener with the affected ViewHolder, but only
 * for holders that are currently laid out. Selection is keyed by adapter position.
 */
package com.melvilor.app.base.ui.adapter;

import android.util.SparseBooleanArray;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableItemAdapter<T, V extends  RecyclerView.ViewHolder> extends SimpleListAdapter<T, V> implements RecyclerViewItemClickHelper.OnItemClickListener {

    //true 可以多个item被选中，false 只能一个item被选中
    private boolean isMultiChoiceMode;

    /**
     * Maps a position to its selected flag; positions that are absent read as false.
     */
    private final SparseBooleanArray indicator = new SparseBooleanArray();

    /**
     * While false, tapping an already selected item keeps it selected and only reports it again.
     */
    private boolean cancelable = false;

    private RecyclerViewItemClickHelper clickHelper;

    private RecyclerView recyclerView;

    private OnItemSelectedListener onItemSelectedListener;

    @Override
    @CallSuper
    public void onBindViewHolder(@NonNull V holder, int position) {
        // Subclasses must call super so the item view's selected state matches the indicator, e.g.
        // for state-list backgrounds.
        boolean isSelected = isSelected(position);
        holder.itemView.setSelected(isSelected);
    }

    public void setSelected(int position, boolean isSelected){
        // Out-of-range positions are ignored without notice.
        if(position < 0 || position >= getItemCount()){
            return;//nothing to do
        }
        //强制单选(先对老的选中项进行操作)
        if(!isMultiChoiceMode()){//单选模式
            int itemCount = getItemCount();
            for(int i = 0;i < itemCount; i ++){
                boolean oldValue = indicator.get(i);
                // Each other selected item is cleared, redrawn and reported as unselected before
                // the new position is handled.
                if(oldValue && i != position){
                    indicator.put(i, false);
                    notifyItemChanged(i);
                    //通知老的数据项被取消选择了
                    notifyOnItemUnselected(i);
                }
            }
        }
        //新的选择项没有改变
        if(indicator.get(position) == isSelected){
            // No redraw or callback when the state already matches, e.g. selecting an item that is
            // already selected in single mode only clears the others.
            return ;
        }else {
            indicator.put(position, isSelected);
            notifyItemChanged(position);
            //通知新的数据项被设置成 选中/未选中
            if (isSelected) {
                notifyOnItemSelected(position);
            } else {
                notifyOnItemUnselected(position);
            }
        }
    }

    /**
     * 查询某项是否被选中
     * @param position item位置
     */
    public boolean isSelected(int position){
        return indicator.get(position);
    }

    public boolean isMultiChoiceMode(){
        return isMultiChoiceMode;
    }

    /**
     * Scans positions 0 to itemCount-1, so stale flags beyond the current count are skipped.
     */
    public List<Integer> getSelectedPosition(){
        List<Integer> result = new ArrayList<>();
        int itemCount = getItemCount();
        for(int i = 0;i < itemCount; i++){
            if(isSelected(i)){
                result.add(i);
            }
        }
        return result;
    }

    public void setMultiChoiceMode(boolean multiChoiceMode){
        this.isMultiChoiceMode = multiChoiceMode;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // Only clicks are routed here; no long-click listener is passed.
        this.clickHelper = new RecyclerViewItemClickHelper(this, null);
        this.clickHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // Detaching drops the helper along with the listeners it set on the children; a later
        // attach creates a new one.
        this.clickHelper.destroy();
        this.clickHelper = null;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder) {
        // Example in single mode with item 2 selected: tapping item 5 clears item 2, reports it as
        // unselected, then selects and reports item 5; tapping 5 again only re-reports it as
        // selected. A position of -1 while layout is pending reads as unselected and is then
        // ignored by setSelected.
        if(isSelected(viewHolder.getAdapterPosition()) && !cancelable){
            notifyOnItemSelected(viewHolder.getAdapterPosition());
            return;
        }else{
            setSelected(viewHolder.getAdapterPosition(), !isSelected(viewHolder.getAdapterPosition()));
        }
    }

    private void notifyOnItemUnselected(int position) {
        if(onItemSelectedListener == null) return;
        // Only holders that are laid out get a callback; positions off screen change silently.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if(viewHolder != null){
            onItemSelectedListener.onItemUnselected(viewHolder);
        }
    }

    private void notifyOnItemSelected(int position) {
        if(onItemSelectedListener == null) return;
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if(viewHolder != null) {
            onItemSelectedListener.onItemSelected(viewHolder);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener{
        void onItemSelected(RecyclerView.ViewHolder viewHolder);
        void onItemUnselected(RecyclerView.ViewHolder viewHolder);
    }

}
