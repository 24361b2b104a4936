/*
 * Extends LoadingDelegate with short and long toasts and a loading dialog that is shown and
 * dismissed by separate calls.
 */
package com.melvilor.app.base.ui.view.loading;

public interface PromptDelegate extends LoadingDelegate {

    void toastShort(CharSequence msg);

    void toastLong(CharSequence msg);

    void showLoadingDialog(CharSequence text);

    void dismissLoadingDialog();
}
