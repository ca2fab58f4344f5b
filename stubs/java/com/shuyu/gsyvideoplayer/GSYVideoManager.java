// Stands in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.GSYVideoManager: leaves a full-window player
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    public static boolean backFromWindowFull(Context context) {
        // This throws for a non-Activity context; the library unwraps context wrappers first.
        View full = ((Activity) context).findViewById(StandardGSYVideoPlayer.FULLSCREEN_ID);
        if (!(full instanceof StandardGSYVideoPlayer)) return false;
        ((StandardGSYVideoPlayer) full).exitFullscreen();
        return true;
    }
}
