// Stand-in for the AppUpdate library (com.azhon.appupdate), written for this app from its call sites:
// the update dialog's progress bar, a plain horizontal ProgressBar.
package com.azhon.appupdate.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class NumberProgressBar extends ProgressBar {

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
