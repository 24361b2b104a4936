// Stand-in for the zhy baseAdapter library (com.zhy.adapter.recyclerview), written for this app from
// its call sites: one row type of a multi-type adapter, with its layout and the items it binds.
package com.zhy.adapter.recyclerview.base;

public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
