// Stands in for FlycoDialog's com.flyco.dialog.widget.MaterialDialog: an alert with left-aligned text and buttons at the end
package com.flyco.dialog.widget;

import android.content.Context;
import android.view.Gravity;

import com.flyco.dialog.widget.internal.BaseAlertDialog;

public class MaterialDialog extends BaseAlertDialog<MaterialDialog> {
    public MaterialDialog(Context context) {
        super(context);
        mTextGravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mButtonsFill = false;
        widthScale(0.88f);
    }
}
