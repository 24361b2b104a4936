/*
 * Shows a throwable's message as a short toast through the utilcode library.
 */
package com.melvilor.app.core.view.toast

object ToastUtils {


    fun throwableHandler(throwable: Throwable) {
        com.blankj.utilcode.util.ToastUtils.showShort(throwable.message)
    }
}
