/*
 * RecyclerView decoration that adds the same space above and below each item.
 */
package com.melvilor.app.base.ui.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int spaceBetweenItemTopAndBottom;

    public VerticalSpaceItemDecoration(int spaceBetweenItemTopAndBottom){
        this.spaceBetweenItemTopAndBottom = spaceBetweenItemTopAndBottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int spaceBetweenItemTopAndBottom = this.spaceBetweenItemTopAndBottom;
        // Each item gets the space on both sides, so neighbours are separated by twice the value,
        // e.g. 10 px gives 20 px between items and 10 px at the list ends.
        outRect.set(0, spaceBetweenItemTopAndBottom, 0, spaceBetweenItemTopAndBottom );
    }
}
