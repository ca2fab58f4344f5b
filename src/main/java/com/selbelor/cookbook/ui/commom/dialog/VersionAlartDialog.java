/*
 * Update prompt that shows release notes and, on confirmation, downloads a new APK. The
 * constructor stores the force flag, note and download URL and builds the enter and exit
 * animations. When the update is forced, outside taps and back are disabled and onCreateView hides
 * the cancel button. onCreateView inflates the layout and renders the note twice, as HTML in a web
 * view and as plain text, while setUiBeforShow attaches the click handlers; dismiss also tears
 * down the web view.
 */
package com.selbelor.cookbook.ui.commom.dialog;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.flyco.animation.BounceEnter.BounceEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.base.MyBaseDialog;
import com.selbelor.cookbook.utils.LUtils;
import com.selbelor.cookbook.utils.LgU;
import com.selbelor.cookbook.utils.download.DownLoadUtil;
import com.selbelor.cookbook.view.ProgressWebView;

public class VersionAlartDialog extends MyBaseDialog {
    private final BounceEnter DialogIn;
    private final SlideBottomExit DialogOut;


    private boolean isForce = false;
    private String str_note = "";
    private String str_url = "";

    public VersionAlartDialog(Activity context, boolean isForce, String note, String url) {
        super(context);
        baseContext = context;
        this.isForce = isForce;
        str_note = note;
        str_url = url;

        DialogIn = new BounceEnter();
        DialogOut = new SlideBottomExit();

        // Both follow isForce, so a forced update can only be left through the update button.
        setCanceledOnTouchOutside(!isForce);
        setCancelable(!isForce);
    }

    private ProgressWebView mWebDialog;
    private TextView tv_note_vdialog;
    private TextView mTvCancleDialog;
    private TextView mTvUpdataDialog;
    Activity baseContext;


    @Override
    public View onCreateView() {
        widthScale(0.85f);
        showAnim(DialogIn);
        dismissAnim(DialogOut);
        View mView = View.inflate(baseContext, R.layout.dialog_updata, null);
        mWebDialog = (ProgressWebView) mView.findViewById(R.id.web_vdialog);
        tv_note_vdialog = (TextView) mView.findViewById(R.id.tv_note_vdialog);
        mTvCancleDialog = (TextView) mView.findViewById(R.id.tv_cancle_vdialog);
        mTvUpdataDialog = (TextView) mView.findViewById(R.id.tv_updata_vdialog);

        // Notes are treated as static HTML: JavaScript, DOM storage and all zoom controls are off,
        // and the height is capped at 150 dp converted to pixels.
        mWebDialog.getSettings().setLoadWithOverviewMode(true);
        WebSettings webSettings = mWebDialog.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDomStorageEnabled(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        mWebDialog.setMaxHeight(LUtils.dp2px(baseContext, 150f));
        // Links tapped inside the notes load into the same web view instead of leaving the dialog.
        WebViewClient mWebClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        };

        mWebDialog.setWebViewClient(mWebClient);
        // The note string is loaded as UTF-8 HTML against a fixed base URL; the same raw string
        // goes into the TextView below, where any markup shows as plain text.
        mWebDialog.loadDataWithBaseURL("http://app.cookbook.example", str_note, "text/html", "utf-8", "");

        tv_note_vdialog.setText(str_note);

        if (isForce) {
            mTvCancleDialog.setVisibility(View.GONE);
        } else {
            mTvCancleDialog.setVisibility(View.VISIBLE);
        }

        return mView;
    }

    @Override
    public void setUiBeforShow() {
        mTvCancleDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        mTvUpdataDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The download of cookBooks.apk only starts from the callback given to
                // checkPermission with the storage write permission; the dialog is dismissed right
                // after the request either way.
                checkPermission(new CheckPermListener() {
                    @Override
                    public void superPermission() {
                        DownLoadUtil downLoadUtil = new DownLoadUtil(
                                baseContext, "cookBooks.apk", str_url, false);
                        downLoadUtil.start();
                    }
                }, R.string.sd, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                dismiss();
            }
        });
    }

    /**
     * Closes first, then destroys the web view; the null check covers a dismiss before
     * onCreateView ran, and teardown exceptions are logged instead of thrown.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        try {
            if (mWebDialog != null) {
                mWebDialog.removeAllViews();
                mWebDialog.destroy();
            }
        } catch (Exception e) {
            LgU.e(e.toString());
        }
    }
}
