// Stands in for ViewPagerIndicator's com.shizhefei.view.indicator.slidebar.TextWidthColorBar: a coloured bar as wide as the tab's text
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

public class TextWidthColorBar extends ColorBar {
    private final Indicator indicator;
    private int position;
    private float offset;

    public TextWidthColorBar(Context context, Indicator indicator, int color, int height) {
        super(context, color, height);
        this.indicator = indicator;
    }

    @Override
    public int getWidth(int tabWidth) {
        int width = textWidth(position, tabWidth);
        return width + (int) ((textWidth(position + 1, width) - width) * offset);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        offset = positionOffset;
    }

    private int textWidth(int item, int fallback) {
        View tab = indicator.getItemView(item);
        if (!(tab instanceof TextView)) return fallback;
        TextView text = (TextView) tab;
        return (int) text.getPaint().measureText(text.getText().toString());
    }
}
