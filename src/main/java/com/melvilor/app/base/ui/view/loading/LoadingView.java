/*
 * Contract for a view that shows one of the Status states, hides itself and reports its current
 * status.
 */
package com.melvilor.app.base.ui.view.loading;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface LoadingView {
    int LOADING_STATUS_LOADING = 0x00;//正在加载
    int LOADING_STATUS_ERROR = 0x02;//加载错误
    int LOADING_STATUS_EMPTY = 0x01;//加载完成 = 空数据
    int LOADING_STATUS_SUCCESS = 0x03;//加载完成
    int LOADING_STATUS_CANCEL = 0x04;//加载已取消
    int LOADING_STATUS_HIDE = 0x05;//加载视图不可见

    /**
     * Lint uses this annotation to flag ints that are not one of these six constants; RUNTIME
     * retention also keeps it visible to reflection.
     */
    @IntDef({LOADING_STATUS_LOADING, LOADING_STATUS_ERROR, LOADING_STATUS_EMPTY,
            LOADING_STATUS_SUCCESS, LOADING_STATUS_CANCEL, LOADING_STATUS_HIDE})
    @Retention(RetentionPolicy.RUNTIME)
    @interface Status {}

    int getStatus();

    /**
     * 展示加载视图
     * @param status 需要展示的加载视图状态
     * @param loadingProgress 恢复当前加载视图需要的数据
     * */
    void show(@Status int status,
              @Nullable Object loadingProgress);

    void hide();
}
