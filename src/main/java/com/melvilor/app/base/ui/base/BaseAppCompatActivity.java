/*
 * Activity base that implements the prompt and loading-view contract for its subclasses. Toasts go
 * straight to Toast, while the loading-dialog methods do nothing here. Every status call (loading,
 * error, empty) goes through showLoadingView to trySetLoadingProgressView, which finds the view
 * with id loading_view the first time and keeps it. When that view is a ReloadableLoadingView, the
 * activity registers itself as its reload listener. The toolbar home button finishes the activity
 * unless onNavigationClick returns true.
 */
package com.melvilor.app.base.ui.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melvilor.app.R;
import com.melvilor.app.base.ui.view.loading.LoadingView;
import com.melvilor.app.base.ui.view.loading.PromptDelegate;
import com.melvilor.app.base.ui.view.loading.ReloadableLoadingView;

public class BaseAppCompatActivity extends AppCompatActivity implements PromptDelegate, ReloadableLoadingView.OnReloadListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (onNavigationClick()) {
                return true;
            } else {
                // After finish() the item still goes on to super.onOptionsItemSelected, whose
                // result is returned.
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 此方法用于处理toolbar的Navigation点击事件,
     * 在默认状态下设置了Toolbar的Navigation后,
     * 点击navigation的回退按钮会直接finish当前Activity
     *
     * @return true: 该事件由你处理, 不做finish()处理,
     * false: 需要回退控制交还系统处理
     */
    protected boolean onNavigationClick() {
        return false;
    }

    /**
     * Empty here; BaseSupportFragment forwards its dialog requests to a host that implements
     * PromptDelegate.
     */
    @Override
    public void showLoadingDialog(CharSequence msg) {

    }

    @Override
    public void dismissLoadingDialog() {

    }

    /**
     * A lookup that finds nothing leaves this null, so getLoadingView searches again on every call
     * until the layout has a loading_view.
     */
    private LoadingView loadingView;

    @Override
    public LoadingView getLoadingView() {
        if (loadingView == null) {
            loadingView = findViewById(R.id.loading_view);
            if (loadingView instanceof ReloadableLoadingView) {
                ((ReloadableLoadingView) loadingView).setOnReloadListener(this);
            }
        }
        return loadingView;
    }

    @Override
    public void toastShort(CharSequence charSequence) {
        // Null or empty text shows no toast.
        if (TextUtils.isEmpty(charSequence)) return;
        Toast.makeText(this, charSequence, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void toastLong(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) return;
        Toast.makeText(this, charSequence, Toast.LENGTH_LONG).show();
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
        // LoadingView.show decides how each status is drawn.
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
     * Called by a ReloadableLoadingView this activity was registered on; subclasses override it to
     * retry their request.
     */
    @Override
    public void onReload(LoadingView loadingView) {

    }

    protected void trySetLoadingProgressView(int showStyle, Object data) {
        LoadingView loadingView = getLoadingView();
        // A layout without loading_view makes every show call a silent no-op.
        if (loadingView == null) return;
        loadingView.show(showStyle, data);
    }
}
