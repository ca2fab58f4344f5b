package com.selbelor.cookbook.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.TextWidthColorBar;

/**
 * The tab underline of the app's tab strips: as wide as the selected tab's text, with round ends.
 */
public class MyTextWidthColorBar extends TextWidthColorBar {

    public MyTextWidthColorBar(Context context, ScrollIndicatorView indicator, int color, int height) {
        super(context, indicator, color, height);
        GradientDrawable bar = new GradientDrawable();
        bar.setColor(color);
        bar.setCornerRadius(height / 2f);
        view.setBackground(bar);
    }
}
