// Stands in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer: a player view holding its URL and play/pause/position state (decodes no video)
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public class StandardGSYVideoPlayer extends FrameLayout {
    public static final int FULLSCREEN_ID = View.generateViewId();
    private static final int NORMAL = 0, PLAYING = 1, PAUSED = 2;
    private final FrameLayout thumb;
    private final ImageView start;
    private final ImageView back;
    private final ImageView fullscreen;
    private final ImageView lock;
    private String url;
    private String title;
    private boolean needLockFull;
    private boolean locked;
    private VideoAllCallBack callBack;
    private LockClickListener lockClickListener;
    private int enlargeRes = android.R.drawable.ic_menu_zoom;
    private int shrinkRes = android.R.drawable.ic_menu_zoom;
    private int state = NORMAL;
    private long position;
    private long startedAt;
    private long seekOnStart;
    private StandardGSYVideoPlayer full;
    private StandardGSYVideoPlayer normal;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        thumb = new FrameLayout(context);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        start = icon(Gravity.CENTER);
        start.setOnClickListener(v -> {
            if (state == NORMAL) startPlayLogic();
            else if (state == PLAYING) onVideoPause();
            else onVideoResume(false);
        });
        back = icon(Gravity.TOP | Gravity.START);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        back.setOnClickListener(v -> exitFullscreen());
        fullscreen = icon(Gravity.BOTTOM | Gravity.END);
        fullscreen.setOnClickListener(v -> {
            if (normal != null) exitFullscreen();
            else startWindowFullscreen(getContext(), true, true);
        });
        lock = icon(Gravity.CENTER_VERTICAL | Gravity.START);
        lock.setImageResource(android.R.drawable.ic_lock_lock);
        lock.setOnClickListener(v -> {
            locked = !locked;
            int visibility = locked ? GONE : VISIBLE;
            start.setVisibility(visibility);
            back.setVisibility(visibility);
            fullscreen.setVisibility(visibility);
            if (lockClickListener != null) lockClickListener.onClick(v, locked);
        });
        update();
    }

    public void setUp(String url, String title, View thumbImageView, boolean needLockFull,
                      VideoAllCallBack callBack, LockClickListener lockClickListener) {
        if (!TextUtils.equals(url, this.url)) release();
        this.url = url;
        this.title = title;
        this.needLockFull = needLockFull;
        this.callBack = callBack;
        this.lockClickListener = lockClickListener;
        thumb.removeAllViews();
        if (thumbImageView != null) thumb.addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        update();
    }

    public void startPlayLogic() {
        if (TextUtils.isEmpty(url)) return;
        state = PLAYING;
        position = seekOnStart;
        seekOnStart = 0;
        startedAt = SystemClock.uptimeMillis();
        update();
        if (callBack != null) callBack.onPrepared(url, title, this);
    }

    public long getCurrentPositionWhenPlaying() {
        // Position is counted on the uptime clock from the last start or resume, not read from a
        // decoder: starting with seekOnStart 5000 and asking 2000 ms later gives 7000.
        if (state == PLAYING) return position + SystemClock.uptimeMillis() - startedAt;
        return state == PAUSED ? position : 0;
    }

    public void onVideoPause() {
        if (state != PLAYING) return;
        position = getCurrentPositionWhenPlaying();
        state = PAUSED;
        update();
    }

    /**
     * The seek argument is ignored in this stub; the library seeks back to the saved position when
     * it is true.
     */
    public void onVideoResume(boolean seek) {
        if (state != PAUSED) return;
        state = PLAYING;
        startedAt = SystemClock.uptimeMillis();
        update();
    }

    /**
     * Only resets the counters and icons, whereas the library stops and frees its media player.
     */
    public void release() {
        state = NORMAL;
        position = 0;
        update();
    }

    public void setSeekOnStart(long seekOnStart) {
        this.seekOnStart = seekOnStart;
    }

    public long getSeekOnStart() {
        return seekOnStart;
    }

    public StandardGSYVideoPlayer getCurrentPlayer() {
        return full != null ? full : this;
    }

    public ImageView getBackButton() {
        return back;
    }

    public ImageView getFullscreenButton() {
        return fullscreen;
    }

    public void setEnlargeImageRes(int res) {
        enlargeRes = res;
        update();
    }

    public void setShrinkImageRes(int res) {
        shrinkRes = res;
        update();
    }

    /**
     * Context, actionBar and statusBar are ignored: no bars are hidden and the copy is simply
     * added to the root content frame, whereas the library hides the action and status bars when
     * these flags ask for it.
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (full != null) return full;
        full = new StandardGSYVideoPlayer(getContext());
        full.setId(FULLSCREEN_ID);
        full.normal = this;
        full.setUp(url, title, null, needLockFull, callBack, lockClickListener);
        full.enlargeRes = enlargeRes;
        full.shrinkRes = shrinkRes;
        full.takeState(this);
        ((ViewGroup) getRootView().findViewById(android.R.id.content))
                .addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return full;
    }

    public void exitFullscreen() {
        if (normal == null) return;
        normal.takeState(this);
        normal.full = null;
        ((ViewGroup) getParent()).removeView(this);
        if (callBack != null) callBack.onQuitFullscreen(url, title, normal);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startWindowFullscreen(activity, hideActionBar, hideStatusBar);
        } else if (full != null) {
            full.exitFullscreen();
        }
    }

    private void takeState(StandardGSYVideoPlayer other) {
        position = other.getCurrentPositionWhenPlaying();
        state = other.state;
        seekOnStart = other.seekOnStart;
        startedAt = SystemClock.uptimeMillis();
        update();
    }

    private void update() {
        start.setImageResource(state == PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        thumb.setVisibility(state == NORMAL ? VISIBLE : GONE);
        fullscreen.setImageResource(normal != null ? shrinkRes : enlargeRes);
        lock.setVisibility(normal != null && needLockFull ? VISIBLE : GONE);
    }

    private ImageView icon(int gravity) {
        ImageView view = new ImageView(getContext());
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(view, new LayoutParams(size, size, gravity));
        return view;
    }
}
