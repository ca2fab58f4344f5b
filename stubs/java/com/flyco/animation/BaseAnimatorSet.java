// Stands in for FlycoAnimation's com.flyco.animation.BaseAnimatorSet: a view animation played on a dialog's content
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {
    protected abstract Animator[] animators(View view);

    public void playOn(View view, AnimatorListenerAdapter listener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators(view));
        set.setDuration(500);
        if (listener != null) set.addListener(listener);
        set.start();
    }
}
