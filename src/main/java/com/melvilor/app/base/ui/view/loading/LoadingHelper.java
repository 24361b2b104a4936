/*
 * Default LoadingDelegate that forwards show and hide calls to a weakly held LoadingView and drops
 * them once the view has been collected or was null. Each shortcut passes a fixed status to
 * showLoadingView, which reaches the view through trySetLoadingProgressView.
 */
package com.melvilor.app.base.ui.view.loading;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class LoadingHelper implements LoadingDelegate {

    private final WeakReference<LoadingView> loadingViewRef;

    public LoadingHelper(@Nullable LoadingView loadingView,
                         @Nullable Runnable reload){
        this.loadingViewRef = new WeakReference<>(loadingView);
        // Retry wiring happens only when the view supports reloading and a callback is given; the
        // listener ignores its view argument and just runs reload.
        if (loadingView instanceof ReloadableLoadingView && reload != null){
            ReloadableLoadingView reloadableLoadingView = (ReloadableLoadingView)loadingView;
            reloadableLoadingView.setOnReloadListener((view)->reload.run());
        }
    }

    /**
     * Passes no reload callback, so this helper sets no reload listener on the view.
     */
    public LoadingHelper(@Nullable LoadingView loadingView) {
        this(loadingView, null);
    }

    @Override
    public LoadingView getLoadingView() {
        return loadingViewRef.get();
    }

    @Override
    public void showLoadingView(@LoadingView.Status int status, @Nullable Object loadingProgress) {
        trySetLoadingProgressView(status, loadingProgress);
    }

    @Override
    public void hideLoadingView() {
        LoadingView loadingView = getLoadingView();
        if (loadingView != null){
            loadingView.hide();
        }
    }

    @Override
    public void showLoadingViewForLoading(@Nullable Object loadingProgress) {
        showLoadingView(LoadingView.LOADING_STATUS_LOADING, loadingProgress);
    }

    @Override
    public void showLoadingViewForError(@Nullable Object loadingProgress) {
        showLoadingView(LoadingView.LOADING_STATUS_ERROR, loadingProgress);
    }

    @Override
    public void showLoadingViewForEmpty(@Nullable Object loadingProgress) {
        showLoadingView(LoadingView.LOADING_STATUS_EMPTY, loadingProgress);
    }

    /**
     * Returns without effect when the reference is empty, so callers need not check for a missing
     * view.
     */
    private void trySetLoadingProgressView(@LoadingView.Status int status, @Nullable Object loadingProgress) {
        LoadingView loadingView = getLoadingView();
        if (loadingView == null) return;
        loadingView.show(status, loadingProgress);
    }
}
