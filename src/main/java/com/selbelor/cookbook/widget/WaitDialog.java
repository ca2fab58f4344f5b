/*
 * Builds the loading panel in code and puts it on a transparent, titleless dialog window. The
 * constructor is private, so instances come only from setDialog, which attaches the cancel
 * listener. The dialog is returned unshown.
 */
package com.selbelor.cookbook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading dialog: a spinner above a short message on a dark rounded panel.
 */
public class WaitDialog extends Dialog {

    private WaitDialog(Context context, String message) {
        super(context);
        // Window features have to be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        int pad = (int) (20 * d);
        panel.setPadding(pad, pad, pad, pad);
        panel.setMinimumWidth((int) (120 * d));
        GradientDrawable bg = new GradientDrawable();
        // An alpha of 0xCC (204 of 255) makes a mostly opaque black panel.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * d);
        panel.setBackground(bg);
        panel.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(14);
        text.setPadding(0, (int) (10 * d), 0, 0);
        text.setText(message);
        panel.addView(text);
        setContentView(panel);
        // A transparent window background means only the rounded panel is drawn, with no default
        // dialog frame around it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside do not close it, but the dialog stays cancelable, so the back key
        // cancels it and runs the cancel listener.
        setCanceledOnTouchOutside(false);
    }

    /**
     * The caller calls show(). The cancel listener runs only on cancel, not on a plain dismiss().
     */
    public static WaitDialog setDialog(Context context, String message, DialogInterface.OnCancelListener cancelListener) {
        WaitDialog dialog = new WaitDialog(context, message);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
