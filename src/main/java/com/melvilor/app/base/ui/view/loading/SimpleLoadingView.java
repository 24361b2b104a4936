/*
 * Concrete loading overlay built from an inflated layout holding a progress bar, a text line and
 * an icon. Each status hook sets the text from loadingProgress when it is a CharSequence, or from
 * a default string, then chooses which child views are visible. A click on the view passes a
 * reload request on only while an error or empty state is showing.
 */
package com.melvilor.app.base.ui.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melvilor.app.R;

public class SimpleLoadingView extends AbstractLoadingView {

    private ProgressBar progressBar;
    private TextView loadingText;
    private ImageView loadingIcon;

    public SimpleLoadingView(@NonNull Context context) {
        super(context);
    }

    public SimpleLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views are found only here, so the hooks depend on onFinishInflate having run,
        // which happens when this view is inflated from XML.
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.layout_loading_view, this);
        progressBar = findViewById(R.id.loading_progress_bar);
        loadingText = findViewById(R.id.loading_text);
        loadingIcon = findViewById(R.id.loading_icon);
        // The status is checked when the click happens, so a click during loading does nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouldNotifyReloadEvent()){
                    notifyReloadEvent();
                }
            }
        });
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public ImageView getLoadingIcon() {
        return loadingIcon;
    }

    public TextView getLoadingText() {
        return loadingText;
    }

    @Override
    protected void error(@Nullable Object loadingProgress) {
        // Null gives the retry prompt, and a CharSequence such as an error message replaces it;
        // any other type leaves the previous text in place.
        if (loadingProgress == null){
            loadingText.setText(getContext().getString(R.string.loading_error_and_retry));
        } else if (loadingProgress instanceof CharSequence){
            loadingText.setText(String.valueOf(loadingProgress));
        }

        loadingIcon.setImageTintList(ContextCompat.getColorStateList(getContext(), R.color.colorAccent));
        loadingText.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        loadingIcon.setVisibility(VISIBLE);
    }

    @Override
    protected void loading(@Nullable Object loadingProgress) {
        // Any value that is not a CharSequence, null included, clears the text; LoadingObserver
        // passes "Loading..." here when no data has been loaded yet.
        if (loadingProgress instanceof CharSequence){
            loadingText.setText(String.valueOf(loadingProgress));
        } else {
            loadingText.setText(null);
        }

        loadingIcon.setImageResource(R.drawable.ic_error_black_24dp);
        loadingText.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        loadingIcon.setVisibility(GONE);
    }

    @Override
    protected void empty(@Nullable Object loadingProgress) {
        if (loadingProgress == null){
            // This setText overload takes a resource id and resolves the string itself, while
            // error resolves the string first.
            loadingText.setText(R.string.loading_empty_and_retry);
        } else if (loadingProgress instanceof CharSequence){
            loadingText.setText(String.valueOf(loadingProgress));
        }

        // Tinted with the primary colour, while error uses the accent colour.
        loadingIcon.setImageTintList(ContextCompat.getColorStateList(getContext(), R.color.colorPrimary));
        loadingIcon.setImageResource(R.drawable.ic_info_black_24dp);
        loadingText.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        loadingIcon.setVisibility(VISIBLE);
    }

}
