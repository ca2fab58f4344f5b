// Stands in for ViewPagerIndicator's com.shizhefei.view.indicator.ScrollIndicatorView: a scrolling tab strip with a slide bar
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {
    private final LinearLayout mTabs;
    private IndicatorAdapter mAdapter;
    private OnTransitionListener mTransitionListener;
    private OnIndicatorItemClickListener mClickListener;
    private OnItemSelectedListener mSelectListener;
    private ScrollBar mScrollBar;
    private int mCurrent;
    private int mPosition;
    private float mOffset;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        mAdapter = adapter;
        mTabs.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tab = adapter.getView(i, null, mTabs);
            tab.setOnClickListener(v -> {
                if (mClickListener == null || !mClickListener.onItemClick(v, position)) setCurrentItem(position);
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        if (mCurrent >= adapter.getCount()) mCurrent = 0;
        mPosition = mCurrent;
        mOffset = 0;
        updateTabs();
        requestLayout();
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        mTransitionListener = listener;
        updateTabs();
    }

    @Override
    public OnTransitionListener getOnTransitionListener() {
        return mTransitionListener;
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        mScrollBar = scrollBar;
        updateTabs();
    }

    public void setSplitAuto(boolean splitAuto) {
        setFillViewport(splitAuto);
    }

    public void setOnIndicatorItemClickListener(OnIndicatorItemClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        mSelectListener = listener;
    }

    @Override
    public void setCurrentItem(int item) {
        int previous = mCurrent;
        mCurrent = item;
        mPosition = item;
        mOffset = 0;
        updateTabs();
        View tab = getItemView(item);
        if (tab != null) smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        if (mSelectListener != null && previous != item) mSelectListener.onItemSelected(tab, item, previous);
    }

    @Override
    public int getCurrentItem() {
        return mCurrent;
    }

    @Override
    public View getItemView(int item) {
        return mTabs.getChildAt(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        updateTabs();
    }

    private void updateTabs() {
        if (mScrollBar != null) mScrollBar.onPageScrolled(mPosition, mOffset, 0);
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            View tab = mTabs.getChildAt(i);
            tab.setSelected(i == mCurrent);
            float percent = i == mPosition ? 1 - mOffset : i == mPosition + 1 ? mOffset : 0;
            if (mTransitionListener != null) mTransitionListener.onTransition(tab, i, percent);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getItemView(mPosition);
        if (mScrollBar == null || tab == null) return;
        View next = getItemView(mPosition + 1);
        float center = tab.getLeft() + tab.getWidth() / 2f;
        int tabWidth = tab.getWidth();
        if (next != null) {
            center += (next.getLeft() + next.getWidth() / 2f - center) * mOffset;
            tabWidth += (int) ((next.getWidth() - tabWidth) * mOffset);
        }
        int width = mScrollBar.getWidth(tabWidth);
        int height = mScrollBar.getHeight(getHeight());
        View bar = mScrollBar.getSlideView();
        bar.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        bar.layout(0, 0, width, height);
        canvas.save();
        canvas.translate(center - width / 2f, getHeight() - height);
        bar.draw(canvas);
        canvas.restore();
    }
}
