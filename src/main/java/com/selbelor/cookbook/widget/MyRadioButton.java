package com.selbelor.cookbook.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

/**
 * A bottom-tab radio button: its compound drawables (the tab icon above the label) are scaled to
 * one fixed size, whatever the size of the images.
 */
public class MyRadioButton extends AppCompatRadioButton {
    private static final int ICON_DP = 24;

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        int size = (int) (ICON_DP * getResources().getDisplayMetrics().density + 0.5f);
        for (Drawable d : new Drawable[]{left, top, right, bottom}) {
            if (d != null) d.setBounds(0, 0, size, size);
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }
}
