/*
 * Bottom dialog offering four share targets; it hands the chosen one to ShareSDK's one-key share
 * screen, along with a title, text, image and link fixed at construction. The constructor stores
 * those strings and stretches the window to screen width. onCreateView inflates the layout, and
 * initView looks up the Platform objects and wires the clicks. Each target click runs showShare
 * with that platform's name and then dismisses; showShare reports the result with a toast. The
 * close icon only dismisses.
 */
package com.selbelor.cookbook.ui.commom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.share.Const;
import com.selbelor.cookbook.utils.LUtils;
import com.selbelor.cookbook.utils.LgU;
import com.selbelor.cookbook.utils.PreferencesUtils;

import java.io.File;
import java.util.HashMap;

public class ShareDialog extends BottomBaseDialog<ShareDialog> {

    public ShareDialog(Context context) {
        // Defaults: the app name as title, a fixed promotional line as text, the image URL read
        // from the "PA_HD_Logo" preference, and a fixed link.
        this(context, context.getString(R.string.app_name), "这个APP很好用，快来试试吧！", PreferencesUtils.getString(context, "PA_HD_Logo"), "http://www.baidu.com");
    }

    /**
     * Share payload read by showShare; the constructor overwrites these defaults.
     */
    private String strTitle = "";
    private String strContent = "";
    private String strImgUrl = "";
    private String strPointUrl = "";

    public ShareDialog(Context context, String title, String content, String imgUrl, String pointUrl) {
        super(context);

        Window window = getWindow();
        // Without a window all layout tweaks are skipped; zeroed decor padding lets lp.width, set
        // to the screen width, span the full screen.
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = LUtils.getScreenWidth(context);
            window.setAttributes(lp);
            window.setGravity(Gravity.CENTER);

        }
        baseContext = context;
        strTitle = title;
        strContent = content;
        strImgUrl = imgUrl;
        strPointUrl = pointUrl;
    }

    private LinearLayout mLayRootAreacode;
    private ImageView mImgCloseDs;
    private LinearLayout mLayWxDs;
    private LinearLayout mLayQQDs;
    private LinearLayout mLayWxFriendDs;
    private LinearLayout mLayQqZoneDs;
    private Context baseContext;

    @Override
    public View onCreateView() {
        View mView = View.inflate(mContext, R.layout.dialog_share, null);
        initView(mView);
        return mView;
    }

    /**
     * Nothing to prepare here; all wiring is done in initView during onCreateView.
     */
    @Override
    public void setUiBeforShow() {

    }

    private void initView(View mView) {
        mLayRootAreacode = (LinearLayout) mView.findViewById(R.id.lay_root_areacode);
        mImgCloseDs = (ImageView) mView.findViewById(R.id.img_close_ds);
        mLayWxDs = (LinearLayout) mView.findViewById(R.id.lay_wx_ds);
        mLayQQDs = (LinearLayout) mView.findViewById(R.id.lay_QQ_ds);
        //分享中添加一个朋友圈
        mLayWxFriendDs = (LinearLayout) mView.findViewById(R.id.lay_wxFriend_ds);
        mLayQqZoneDs = (LinearLayout) mView.findViewById(R.id.lay_qqZone_ds);


        // The plat_ fields are only set here, so they stay null until the view exists; only the
        // click handlers below read them.
        plat_qq = ShareSDK.getPlatform(QQ.NAME);
        plat_qzone = ShareSDK.getPlatform(QZone.NAME);
        plat_wx = ShareSDK.getPlatform(Wechat.NAME);
        plat_wxfriend = ShareSDK.getPlatform(WechatMoments.NAME);


        mImgCloseDs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Each target starts its share and then closes this dialog; the share screen is opened
        // with baseContext, not inside this dialog.
        mLayQQDs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(plat_qq.getName());
                dismiss();
            }
        });
        mLayWxDs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(plat_wx.getName());
                dismiss();
            }
        });

        mLayWxFriendDs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(plat_wxfriend.getName());
                dismiss();
            }
        });
        mLayQqZoneDs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(plat_qzone.getName());
                dismiss();
            }
        });

    }

    Platform plat_qq;
    Platform plat_qzone;
    Platform plat_wx;
    Platform plat_wxfriend;

    /**
     * Builds a one-key share request from the stored strings; a non-null platform name sends it
     * directly to that platform, and the click handlers always pass one.
     */
    private void showShare(String platform) {
        OnekeyShare oks = new OnekeyShare();
        if (platform != null) {
            oks.setPlatform(platform);
        }
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
        oks.setTitle(strTitle);
        // titleUrl是标题的网络链接，仅在Linked-in,QQ和QQ空间使用
        oks.setTitleUrl(strPointUrl);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(strContent);
        // The image URL is always set; when it is empty, the local logophoto.png under
        // Const.Data_FileDirPath is added as the image path, for example when the logo preference
        // was empty.
        oks.setImageUrl(strImgUrl);
        if (TextUtils.isEmpty(strImgUrl))
            oks.setImagePath(Const.Data_FileDirPath + File.separator + "logophoto.png");

        // The link is reused as content URL, title URL and site URL, and the text is reused as the
        // comment.
        oks.setUrl(strPointUrl);
        oks.setComment(strContent);
        //QQ空间使用
        oks.setSiteUrl(strPointUrl);

        // Every outcome shows a toast; errors also log the throwable's message.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                LUtils.showToask(baseContext, baseContext.getString(R.string.shareSuccess));
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                LUtils.showToask(baseContext, baseContext.getString(R.string.shareFail));
                LgU.d("onError: " + throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                LUtils.showToask(baseContext, baseContext.getString(R.string.shareCancle));
            }
        });
        oks.show(baseContext);
    }
}
