// Stands in for ViewPagerIndicator's com.shizhefei.view.indicator.Indicator: a strip of tabs with a selected item
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public interface Indicator {
    void setAdapter(IndicatorAdapter adapter);

    void setOnTransitionListener(OnTransitionListener listener);

    OnTransitionListener getOnTransitionListener();

    void setScrollBar(ScrollBar scrollBar);

    void setCurrentItem(int item);

    int getCurrentItem();

    View getItemView(int item);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    abstract class IndicatorAdapter {
        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);
    }

    interface OnTransitionListener {
        void onTransition(View view, int position, float selectPercent);
    }

    interface OnIndicatorItemClickListener {
        boolean onItemClick(View clickItemView, int position);
    }

    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }
}
