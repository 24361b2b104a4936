// Stand-in for the ShadowLayout library (com.lijiankun24.shadowlayout), written for this app from its
// call sites: a FrameLayout that holds its children (the app only finds it and sets its visibility).
package com.lijiankun24.shadowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
