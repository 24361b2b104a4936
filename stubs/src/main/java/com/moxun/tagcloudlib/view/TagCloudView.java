// Stand-in for the TagCloudView library (com.moxun.tagcloudlib), written for this app from its call
// sites: a flat cloud rather than a rotating sphere. It adds one view per tag of its adapter, scales
// each by the tag's popularity and lays them out on a spiral from the centre outwards. getAdapter is
// here because one caller sets the adapter with property syntax.
package com.moxun.tagcloudlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TagCloudView extends ViewGroup {

    private static final double GOLDEN_ANGLE = Math.PI * (3 - Math.sqrt(5));

    private TagsAdapter adapter;

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagsAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TagsAdapter adapter) {
        this.adapter = adapter;
        adapter.cloud = this;
        rebuild();
    }

    void rebuild() {
        removeAllViews();
        int maxPopularity = 1;
        for (int i = 0; i < adapter.getCount(); i++) {
            maxPopularity = Math.max(maxPopularity, adapter.getPopularity(i));
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(getContext(), i, this);
            float scale = 0.7f + 0.3f * adapter.getPopularity(i) / maxPopularity;
            tag.setScaleX(scale);
            tag.setScaleY(scale);
            addView(tag);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = (int) (300 * getResources().getDisplayMetrics().density);
        int width = resolveSize(defaultSize, widthMeasureSpec);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View tag = getChildAt(i);
            int tagWidth = tag.getMeasuredWidth();
            int tagHeight = tag.getMeasuredHeight();
            double distance = Math.sqrt((i + 0.5) / count);
            double angle = i * GOLDEN_ANGLE;
            int x = width / 2 + (int) (Math.cos(angle) * distance * Math.max(width - tagWidth, 0) / 2);
            int y = height / 2 + (int) (Math.sin(angle) * distance * Math.max(height - tagHeight, 0) / 2);
            tag.layout(x - tagWidth / 2, y - tagHeight / 2, x - tagWidth / 2 + tagWidth, y - tagHeight / 2 + tagHeight);
        }
    }
}
