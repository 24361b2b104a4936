/*
 * LoadingView that also accepts a listener to be told when a reload is requested, along with the
 * view that requested it.
 */
package com.melvilor.app.base.ui.view.loading;

public interface ReloadableLoadingView extends LoadingView {

    interface OnReloadListener{
        void onReload(LoadingView loadingView);
    }

    void setOnReloadListener(OnReloadListener onReloadListener);
}
