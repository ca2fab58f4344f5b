// Stands in for FlycoDialog's com.flyco.dialog.widget.NormalDialog: an alert with title, content and equal-width buttons
package com.flyco.dialog.widget;

import android.content.Context;
import android.view.Gravity;

import com.flyco.dialog.widget.internal.BaseAlertDialog;

public class NormalDialog extends BaseAlertDialog<NormalDialog> {
    public static final int STYLE_TWO = 1;

    public NormalDialog(Context context) {
        super(context);
        mTextGravity = Gravity.START | Gravity.CENTER_VERTICAL;
    }

    public NormalDialog style(int style) {
        mTextGravity = style == STYLE_TWO ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL;
        return this;
    }
}
