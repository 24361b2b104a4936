/*
 * RecyclerView decoration that adds fixed horizontal padding to each item.
 */
package com.melvilor.app.base.ui.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int spaceOfStart;
    private final int spaceOfEnd;

    public HorizontalSpaceItemDecoration(int spaceOfStart, int spaceOfEnd) {
        this.spaceOfStart = spaceOfStart;
        this.spaceOfEnd = spaceOfEnd;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Offsets are in pixels and apply to every child alike, so neighbours are separated by
        // spaceOfEnd plus spaceOfStart, e.g. 8 and 8 give a 16 px gap; top and bottom stay 0.
        outRect.set(spaceOfStart, 0, spaceOfEnd, 0);
    }
}
