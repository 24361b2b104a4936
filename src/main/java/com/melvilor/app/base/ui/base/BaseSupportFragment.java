/*
 * Fragment counterpart of BaseAppCompatActivity. It inflates the layout from getLayoutId when that
 * is non-zero, and looks for loading_view inside its own view, not the activity's. Dialog and
 * toast requests are not handled here but forwarded to the host context when it implements
 * PromptDelegate. The cached loading view is cleared in onDestroyView, so a recreated view is
 * searched again and its reload listener is registered again.
 */
package com.melvilor.app.base.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melvilor.app.R;
import com.melvilor.app.base.ui.view.loading.LoadingView;
import com.melvilor.app.base.ui.view.loading.PromptDelegate;
import com.melvilor.app.base.ui.view.loading.ReloadableLoadingView;

public class BaseSupportFragment extends Fragment implements PromptDelegate, ReloadableLoadingView.OnReloadListener {
    /**
     * Returning 0 means no layout of its own; onCreateView then returns what the superclass
     * produced.
     */
    @LayoutRes
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        @LayoutRes int layoutId = getLayoutId();
        if (layoutId != 0) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            return inflater.inflate(layoutId, container, false);
        }
        return view;
    }

    private LoadingView loadingView;

    @Override
    public LoadingView getLoadingView() {
        // Returns null before onCreateView has produced a view. Once found, the loading view stays
        // in the field until that view is destroyed, and the reload listener is set only at that
        // moment.
        View contentView = getView();
        if (contentView == null) return null;

        if (loadingView == null) {
            loadingView = contentView.findViewById(R.id.loading_view);
            if (loadingView instanceof ReloadableLoadingView) {
                ((ReloadableLoadingView) loadingView).setOnReloadListener(this);
            }
        }

        return loadingView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view has a loading view of its own.
        loadingView = null;
    }

    @Override
    public void showLoadingDialog(CharSequence msg) {
        // getContext is null when the fragment is not attached, and a host that is not a
        // PromptDelegate ignores the request; in both cases nothing is shown.
        Context context = getContext();
        if (context instanceof PromptDelegate) {
            ((PromptDelegate) context).showLoadingDialog(msg);
        }
    }

    @Override
    public void dismissLoadingDialog() {
        Context context = getContext();
        if (context instanceof PromptDelegate) {
            ((PromptDelegate) context).dismissLoadingDialog();
        }
    }

    @Override
    public void toastShort(CharSequence charSequence) {
        // The empty-text check is left to the host's implementation.
        Context context = getContext();
        if (context instanceof PromptDelegate) {
            ((PromptDelegate) context).toastShort(charSequence);
        }
    }

    @Override
    public void toastLong(CharSequence charSequence) {
        Context context = getContext();
        if (context instanceof PromptDelegate) {
            ((PromptDelegate) context).toastLong(charSequence);
        }
    }

    @Override
    public void showLoadingView(int style, Object data) {
        trySetLoadingProgressView(style, data);
    }

    @Override
    public void hideLoadingView() {
        LoadingView loadingView = getLoadingView();
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    @Override
    public void showLoadingViewForLoading(Object data) {
        showLoadingView(LoadingView.LOADING_STATUS_LOADING, data);
    }

    @Override
    public void showLoadingViewForError(Object data) {
        showLoadingView(LoadingView.LOADING_STATUS_ERROR, data);
    }

    @Override
    public void showLoadingViewForEmpty(Object data) {
        showLoadingView(LoadingView.LOADING_STATUS_EMPTY, data);
    }

    /**
     * Empty by default; subclasses override it to reload when the loading view asks for it.
     */
    @Override
    public void onReload(LoadingView loadingView) {

    }

    protected void trySetLoadingProgressView(int showStyle, Object data) {
        View contentView = getView();
        // Before onCreateView or after onDestroyView there is no view, so the request is dropped.
        if (contentView == null) return;
        LoadingView loadingView = getLoadingView();
        if (loadingView == null) return;
        loadingView.show(showStyle, data);
    }
}
