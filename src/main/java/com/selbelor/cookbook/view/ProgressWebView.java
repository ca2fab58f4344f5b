/*
 * Shows page-load progress in a thin horizontal bar laid over the top of the web view, and can cap
 * the view's measured height. The bar is a child view that the WebChromeClient set in the
 * constructor updates on each progress change. setMaxHeight stores the cap and asks for a new
 * layout, and onMeasure then narrows the height spec to it.
 */
package com.selbelor.cookbook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin loading bar along its top edge and an optional height cap.
 */
public class ProgressWebView extends WebView {
    private final ProgressBar progressBar;
    private int maxHeight;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar is 3 dp tall in pixels, truncated; for example, density 2.0 gives 6 px.
        int h = (int) (3 * context.getResources().getDisplayMetrics().density);
        // WebView is an AbsoluteLayout, so these params are width, height, x and y, which pins the
        // bar to the top-left corner.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, h, 0, 0));
        // Any later setWebChromeClient call replaces this client, and the bar then stops updating.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides at 100 and shows again on the next load's first progress below
                // 100.
                progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A cap of 0, the default, leaves measuring unchanged.
        if (maxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            // The size of an UNSPECIFIED spec carries no limit, so the cap is used as it is.
            // Otherwise the smaller value wins: an 800 px limit with a 500 px cap gives AT_MOST
            // 500.
            int limit = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
