// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout), written for this app
// from its call sites: told when the user pulls the list down to refresh or up to load more.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener {
    void onRefresh(RefreshLayout refreshLayout);

    void onLoadMore(RefreshLayout refreshLayout);
}
