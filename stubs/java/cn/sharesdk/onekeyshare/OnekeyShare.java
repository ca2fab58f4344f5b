// Stands in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare: sends an ordinary Android share intent and reports the result
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {
    private String platform;
    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String imagePath;
    private String url;
    private String comment;
    private String siteUrl;
    private PlatformActionListener callback;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Empty here; ShareSDK's method turns off single sign-on during authorization.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, url == null ? text : text + "\n" + url);
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Platform target = platform == null ? null : ShareSDK.getPlatform(platform);
        try {
            context.startActivity(chooser);
            // Reports success as soon as the chooser starts, while ShareSDK reports after the
            // platform answers. Image, comment and site fields are ignored here.
            if (callback != null) callback.onComplete(target, 9, new HashMap<String, Object>());
        } catch (RuntimeException e) {
            if (callback != null) callback.onError(target, 9, e);
        }
    }
}
