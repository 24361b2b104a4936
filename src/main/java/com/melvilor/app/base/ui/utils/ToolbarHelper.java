/*
 * Makes the view with id tool_bar the activity's support action bar and sets its home-as-up
 * button, title and optional up indicator. If the toolbar also contains a view with id tv_title,
 * the title is shown there and the action bar's own title is hidden. It must be called after the
 * content view is set, or the toolbar lookup throws.
 */
package com.melvilor.app.base.ui.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melvilor.app.R;

public final class ToolbarHelper {

    public static void initToolbar(AppCompatActivity compatActivity, CharSequence titleString, boolean displayHomeAsUp, Drawable homeAsUpIndicator) {
        //region 初始化toolbar
        //注意toolbar的id, 必须需要设置id为@id/tool_bar
        Toolbar toolbar = compatActivity.findViewById(R.id.tool_bar);
        if (toolbar == null) {
            // Throws IllegalStateException when the layout has no toolbar with id tool_bar.
            throw new IllegalStateException("Not found Toolbar with id #2131296843");
        }
        compatActivity.setSupportActionBar(toolbar);
        // Not null here, because setSupportActionBar was just given a toolbar.
        ActionBar actionBar = compatActivity.getSupportActionBar();
        //设置是否显示返回按钮
        actionBar.setDisplayHomeAsUpEnabled(displayHomeAsUp);
        if (!TextUtils.isEmpty(titleString)) {
            // An empty or null title keeps the activity's current title.
            compatActivity.setTitle(titleString);
        }
        // A custom indicator is applied only when the up button is shown.
        if (displayHomeAsUp && homeAsUpIndicator != null) {
            actionBar.setHomeAsUpIndicator(homeAsUpIndicator);
        }
        //endregion

        //region 自定义中间的title
        TextView tvTitle = toolbar.findViewById(R.id.tv_title);
        if (tvTitle != null) {//如果自定义了R.id.tv_title, 则用它显示title并隐藏默认title
            // Example: titleString null, so tv_title shows compatActivity.getTitle(), which is
            // usually the activity label.
            tvTitle.setText(!TextUtils.isEmpty(titleString) ? titleString : compatActivity.getTitle());
            actionBar.setDisplayShowTitleEnabled(false);
        }
        //endregion
    }
}
