// Stand-in for the TagCloudView library (com.moxun.tagcloudlib), written for this app from its call
// sites: supplies the tag views of a TagCloudView; notifyDataSetChanged rebuilds the cloud it is set on.
package com.moxun.tagcloudlib.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class TagsAdapter {

    /** The cloud this adapter is set on, if any. */
    TagCloudView cloud;

    public abstract int getCount();

    public abstract View getView(Context context, int position, ViewGroup parent);

    public abstract Object getItem(int position);

    /** A higher popularity draws the tag larger. */
    public abstract int getPopularity(int position);

    public abstract void onThemeColorChanged(View view, int themeColor);

    public final void notifyDataSetChanged() {
        if (cloud != null) {
            cloud.rebuild();
        }
    }
}
