package com.selbelor.cookbook.widget;

import android.support.design.widget.AppBarLayout;

/**
 * Turns AppBarLayout offsets into states: EXPANDED and COLLAPSED are reported once when reached,
 * every offset in between is reported as IDLE with the offset.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (offset == 0) {
            if (currentState != State.EXPANDED) onStateChanged(appBarLayout, State.EXPANDED, offset);
            currentState = State.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != State.COLLAPSED) onStateChanged(appBarLayout, State.COLLAPSED, offset);
            currentState = State.COLLAPSED;
        } else {
            onStateChanged(appBarLayout, State.IDLE, offset);
            currentState = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state, int offset);
}
