/*
 * Builds the banner's views in code when create() is called, and create first takes down any
 * banner still up without animation. The setters configure the banner before show(). show()
 * attaches it to the window's decor view, records it in the static current field, slides it in and
 * schedules hideRunnable after the duration. dismiss() slides it out and then calls remove() after
 * ANIM_MS. remove() detaches it, clears current and tells the hide listener. The hidden flag keeps
 * dismiss from running twice.
 */
package com.selbelor.cookbook.widget.alerterTop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * A banner that slides in over the top of an activity's window: icon, title and text on a
 * coloured background. It hides itself after its duration, on hide(), or when swiped sideways.
 * Only one banner is up at a time.
 */
public final class Alerter {
    /**
     * One length is used for the slide-in, the slide-out and the wait before removal.
     */
    private static final long ANIM_MS = 300;
    /**
     * A weak reference, so this static field alone does not keep a banner, or the activity it
     * holds, from being collected.
     */
    private static WeakReference<Alerter> current;

    private final Activity activity;
    private final LinearLayout view;
    private final ImageView icon;
    private final TextView title;
    private final TextView text;
    /**
     * Read when the hide is scheduled: at show() and again after each swipe gesture ends.
     */
    private long duration = 3000;
    private OnHideAlertListener onHideListener;
    /**
     * Set by dismiss and remove and never cleared, so each instance is shown at most once.
     */
    private boolean hidden;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private Alerter(Activity activity) {
        this.activity = activity;
        float d = activity.getResources().getDisplayMetrics().density;
        view = new LinearLayout(activity);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * d);
        // The system status bar height, or 0 if the resource is not found. It is added to the top
        // padding so the text sits below the status bar.
        int statusId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBar = statusId > 0 ? activity.getResources().getDimensionPixelSize(statusId) : 0;
        view.setPadding(pad, pad + statusBar, pad, pad);
        // As a clickable view, the banner takes the touches instead of the views beneath it.
        view.setClickable(true);
        icon = new ImageView(activity);
        icon.setVisibility(View.GONE);
        LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams((int) (32 * d), (int) (32 * d));
        ilp.rightMargin = pad;
        view.addView(icon, ilp);
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setVisibility(View.GONE);
        text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setVisibility(View.GONE);
        texts.addView(title);
        texts.addView(text);
        // Zero width with weight 1 gives the text column all the width the icon leaves.
        view.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * The old banner is removed at once, and its hide listener is still called.
     */
    public static Alerter create(Activity activity) {
        Alerter old = current == null ? null : current.get();
        if (old != null) old.remove();
        return new Alerter(activity);
    }

    /**
     * Slides the current banner out. It does nothing if no banner is up.
     */
    public static void hide() {
        Alerter alerter = current == null ? null : current.get();
        if (alerter != null) alerter.dismiss();
    }

    /**
     * current is set only by show(), so a banner that is created but not shown counts as not
     * showing.
     */
    public static boolean isShowing() {
        Alerter alerter = current == null ? null : current.get();
        return alerter != null && !alerter.hidden;
    }

    /**
     * Title, text and icon start out GONE, so the parts that are never set take no space.
     */
    public Alerter setTitle(String value) {
        title.setText(value);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public Alerter setText(String value) {
        text.setText(value);
        text.setVisibility(View.VISIBLE);
        return this;
    }

    public Alerter setIcon(int drawableRes) {
        icon.setImageResource(drawableRes);
        icon.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Takes a colour resource id, not a colour value.
     */
    public Alerter setBackgroundColorRes(int colorRes) {
        view.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
        return this;
    }

    public Alerter setDuration(long millis) {
        duration = millis;
        return this;
    }

    public Alerter setOnClickListener(View.OnClickListener listener) {
        view.setOnClickListener(listener);
        return this;
    }

    public Alerter setOnHideListener(OnHideAlertListener listener) {
        onHideListener = listener;
        return this;
    }

    @SuppressLint("ClickableViewAccessibility")
    public Alerter enableSwipeToDismiss() {
        // Drags shorter than the system touch slop count as taps.
        final int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Worked out before the switch. On ACTION_DOWN it is meaningless, and downX is
                // reset there.
                float dx = e.getRawX() - downX;
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = e.getRawX();
                        // The timed hide is paused while a finger is down.
                        removeCallbacks();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        v.setTranslationX(dx);
                        // Fades as the banner moves, so a 150 px drag on a 600 px banner gives
                        // alpha 0.75. max(1, width) avoids dividing by zero before layout.
                        v.setAlpha(1f - Math.min(1f, Math.abs(dx) / Math.max(1, v.getWidth())));
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A release more than a third of the width away (over 200 px on 600)
                        // removes the banner at once, with no slide-out.
                        if (Math.abs(dx) > v.getWidth() / 3f) {
                            remove();
                            return true;
                        }
                        if (Math.abs(dx) < slop) v.performClick();
                        // fall through: a short drag or a tap puts the banner back
                    case MotionEvent.ACTION_CANCEL:
                        v.setTranslationX(0);
                        v.setAlpha(1f);
                        // The full duration starts over, unless the banner was dismissed during
                        // the touch.
                        if (!hidden) view.postDelayed(hideRunnable, duration);
                        return true;
                }
                return false;
            }
        });
        return this;
    }

    public void show() {
        // Full width, gravity TOP and wrap-content height put the banner over the top of the
        // window content.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        current = new WeakReference<>(this);
        // Offsets are fractions of the banner's own height, so -1 starts it just above its final
        // spot.
        view.startAnimation(slide(-1f, 0f));
        view.postDelayed(hideRunnable, duration);
    }

    private void removeCallbacks() {
        view.removeCallbacks(hideRunnable);
    }

    /**
     * hidden is set while the slide-out is still running, so isShowing turns false at once and a
     * second dismiss does nothing.
     */
    private void dismiss() {
        if (hidden) return;
        removeCallbacks();
        view.startAnimation(slide(0f, -1f));
        // Removal waits for the slide-out to end. fillAfter keeps the banner off screen until
        // then.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                remove();
            }
        }, ANIM_MS);
        hidden = true;
    }

    private void remove() {
        removeCallbacks();
        view.clearAnimation();
        ViewGroup parent = (ViewGroup) view.getParent();
        // If the banner is already detached, this returns early, so a delayed removal after a
        // swipe removal does not call the listener a second time.
        if (parent == null) return;
        parent.removeView(view);
        hidden = true;
        // A newer banner recorded in current is left in place.
        if (current != null && current.get() == this) current = null;
        if (onHideListener != null) onHideListener.onHide();
    }

    /**
     * Only the Y offset moves, in units of the view's own height. fillAfter holds the end
     * position.
     */
    private static Animation slide(float fromY, float toY) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        a.setDuration(ANIM_MS);
        a.setFillAfter(true);
        return a;
    }
}
