/*
 * Observer that turns Resource updates into loading-view states through a weakly held
 * LoadingDelegate. SimpleObserver routes each update here by status, and every handler returns
 * early once the delegate is gone. Success with null data or an empty Collection or Map shows the
 * empty state, and any other data hides the view. After a loading update that already carries
 * data, later errors hide the view so that data stays visible.
 */
package com.melvilor.app.base.ui.view.loading;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvilor.app.base.repository.Resource;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;

public class LoadingObserver<T> extends SimpleObserver<T> {

    private final WeakReference<LoadingDelegate> delegateRef;

    public LoadingObserver(@NonNull LoadingDelegate delegate){
        this.delegateRef = new WeakReference<>(delegate);
    }

    protected LoadingDelegate getDelegate(){
        return this.delegateRef.get();
    }

    @Override
    protected void onSuccess(Resource<T> resource) {
        LoadingDelegate delegate = delegateRef.get();
        if (delegate == null) return;
        // For example, a successful empty list shows EMPTY with a null message, so the view uses
        // its default text; a list of three items hides the view.
        if (resource.data == null){
            delegate.showLoadingView(LoadingView.LOADING_STATUS_EMPTY, null);
        } else if (resource.data instanceof Collection
                && ((Collection) resource.data).isEmpty()){
            delegate.showLoadingView(LoadingView.LOADING_STATUS_EMPTY, null);
        } else if (resource.data instanceof Map
                && ((Map) resource.data).isEmpty()){
            delegate.showLoadingView(LoadingView.LOADING_STATUS_EMPTY, null);
        }  else {
            delegate.hideLoadingView();
        }
    }

    @Override
    protected void onCancel(Resource<T> resource) {
        LoadingDelegate delegate = delegateRef.get();
        if (delegate == null) return;
        delegate.showLoadingView(LoadingView.LOADING_STATUS_CANCEL, resource.msg);
    }

    @Override
    protected void onLoading(Resource<T> resource) {
        LoadingDelegate delegate = delegateRef.get();
        if (delegate == null) return;
        if (resource.data == null){
            delegate.showLoadingView(LoadingView.LOADING_STATUS_LOADING, "Loading...");
        } else {
            isHistoryData = true;
            delegate.hideLoadingView();
        }
    }

    /**
     * Set when a loading update already carries data; once true it stays true for this observer,
     * and onError then hides the view rather than showing an error.
     */
    private boolean isHistoryData;
    @Override
    protected void onError(Resource<T> resource) {
        LoadingDelegate delegate = delegateRef.get();
        if (delegate == null) return;
        CharSequence msg = null;
        // A null or empty message stays null, so the view shows its default error text.
        if (!TextUtils.isEmpty(resource.msg)) msg = resource.msg;
        if (!isHistoryData){
            delegate.showLoadingView(LoadingView.LOADING_STATUS_ERROR, msg);
        } else {
            delegate.hideLoadingView();
        }
    }

}
