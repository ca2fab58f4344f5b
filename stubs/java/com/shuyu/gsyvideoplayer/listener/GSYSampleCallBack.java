// Stands in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack: an empty VideoAllCallBack to override
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack implements VideoAllCallBack {
    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }
}
