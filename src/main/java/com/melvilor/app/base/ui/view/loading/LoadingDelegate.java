/*
 * Contract for an object that owns a loading view and drives it, with status-specific shortcuts
 * for loading, error and empty alongside the general show and hide calls.
 */
package com.melvilor.app.base.ui.view.loading;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

public interface LoadingDelegate {

    LoadingView getLoadingView();

    @CallSuper
    void showLoadingView(@LoadingView.Status int status, @Nullable Object loadingProgress);

    @CallSuper
    void hideLoadingView();

    void showLoadingViewForLoading(@Nullable Object loadingProgress);

    void showLoadingViewForError(@Nullable Object loadingProgress);

    void showLoadingViewForEmpty(@Nullable Object loadingProgress);

}
