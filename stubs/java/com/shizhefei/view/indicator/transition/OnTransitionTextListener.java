// Stands in for ViewPagerIndicator's com.shizhefei.view.indicator.transition.OnTransitionTextListener: blends tab text colour and size
package com.shizhefei.view.indicator.transition;

import android.support.v4.graphics.ColorUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

public class OnTransitionTextListener implements Indicator.OnTransitionListener {
    private int selectColor;
    private int unSelectColor;
    private float selectSize;
    private float unSelectSize;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    @Override
    public void onTransition(View view, int position, float selectPercent) {
        if (!(view instanceof TextView)) return;
        TextView text = (TextView) view;
        if (selectColor != unSelectColor) text.setTextColor(ColorUtils.blendARGB(unSelectColor, selectColor, selectPercent));
        if (selectSize > 0) text.setTextSize(TypedValue.COMPLEX_UNIT_SP, unSelectSize + (selectSize - unSelectSize) * selectPercent);
    }
}
