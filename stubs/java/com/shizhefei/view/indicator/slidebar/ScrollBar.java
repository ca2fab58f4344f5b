// Stands in for ViewPagerIndicator's com.shizhefei.view.indicator.slidebar.ScrollBar: the bar drawn under the selected tab
package com.shizhefei.view.indicator.slidebar;

import android.view.View;

public interface ScrollBar {
    View getSlideView();

    int getWidth(int tabWidth);

    int getHeight(int tabHeight);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
