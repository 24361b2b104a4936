// Stand-in for the SuperTextView library (com.allen.library), written for this app from its call
// sites: a horizontal row whose left text is the layout's android:text and whose right text, at the
// end of the row, is set by code.
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SuperTextView extends LinearLayout {

    private final TextView leftTopTextView;
    private final TextView rightTextView;

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray attributes = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        leftTopTextView = new TextView(context);
        leftTopTextView.setText(attributes.getText(0));
        attributes.recycle();
        rightTextView = new TextView(context);
        rightTextView.setGravity(Gravity.END);
        addView(leftTopTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getLeftTopTextView() {
        return leftTopTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }
}
