// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout), written for this app
// from its call sites: the layout handed to OnRefreshLoadMoreListener (the app calls nothing on it).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
