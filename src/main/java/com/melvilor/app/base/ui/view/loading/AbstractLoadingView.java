/*
 * Base FrameLayout for a loading overlay that records the requested status and routes each show
 * call to a per-status hook that subclasses override. show stores the status, then onShow picks
 * the hook and makes the view visible; hide stores LOADING_STATUS_HIDE and onHide sets it GONE.
 * Subclasses call shouldNotifyReloadEvent and then notifyReloadEvent to pass a retry to the reload
 * listener, but only while an error or empty state is showing.
 */
package com.melvilor.app.base.ui.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public abstract class AbstractLoadingView extends FrameLayout implements ReloadableLoadingView {

    public AbstractLoadingView(@NonNull Context context) {
        super(context);
    }

    public AbstractLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AbstractLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Held weakly, so the view does not keep its listener alive, and once nothing else refers to
     * it notifyReloadEvent does nothing. Each call replaces the previous listener.
     */
    private WeakReference<OnReloadListener> reloadListenerRef;
    @Override
    public void setOnReloadListener(OnReloadListener onReloadListener) {
        reloadListenerRef = new WeakReference<>(onReloadListener);
    }

    /**
     * Starts at 0, which equals LOADING_STATUS_LOADING, until show or hide is first called.
     */
    private int status;

    @Override
    public int getStatus() {
        return this.status;
    }

    /**
     * Per-status hooks, empty by default; onShow calls at most one of them per show call, passing
     * the same loadingProgress.
     */
    protected void error(@Nullable Object loadingProgress){}

    protected void loading(@Nullable Object loadingProgress){}

    protected void empty(@Nullable Object loadingProgress){}

    protected void success(@Nullable Object loadingProgress){}

    protected void cancel(@Nullable Object loadingProgress){}

    @CallSuper
    @Override
    public final void show(@Status int status, @Nullable Object loadingProgress) {
        this.status = status;
        onShow(status, loadingProgress);
    }

    @CallSuper
    @Override
    public final void hide() {
        this.status = LoadingView.LOADING_STATUS_HIDE;
        onHide();
    }

    @CallSuper
    protected void onShow(@Status int status, @Nullable Object loadingProgress){
        // A status with no case here, such as LOADING_STATUS_HIDE passed to show, runs no hook but
        // still leaves the view visible.
        switch (status){
            case LoadingView.LOADING_STATUS_ERROR: error(loadingProgress);break;
            case LoadingView.LOADING_STATUS_EMPTY: empty(loadingProgress);break;
            case LoadingView.LOADING_STATUS_LOADING: loading(loadingProgress);break;
            case LoadingView.LOADING_STATUS_SUCCESS: success(loadingProgress);break;
            case LoadingView.LOADING_STATUS_CANCEL: cancel(loadingProgress);break;
        }
        setVisibility(VISIBLE);
    }

    @CallSuper
    protected void onHide(){
        setVisibility(GONE);
    }


    /**
     * Only error and empty states ask for a retry; during loading, success or cancel the request
     * is not forwarded.
     */
    protected boolean shouldNotifyReloadEvent(){
        return getStatus() == LoadingView.LOADING_STATUS_ERROR || getStatus() == LoadingView.LOADING_STATUS_EMPTY;
    }

    protected void notifyReloadEvent(){
        WeakReference<OnReloadListener> reloadListenerRef = this.reloadListenerRef;
        // Null until setOnReloadListener is first called.
        if (reloadListenerRef == null) return;
        OnReloadListener listener = reloadListenerRef.get();
        if (listener != null) {
            listener.onReload(this);
        }
    }
}
