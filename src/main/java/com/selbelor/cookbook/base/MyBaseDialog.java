package com.selbelor.cookbook.base;

import android.app.Activity;

import com.flyco.dialog.widget.base.BaseDialog;
import com.selbelor.cookbook.utils.permission.PermissionActivity;

/** A Flyco dialog for app screens that can also ask its screen for runtime permissions. */
public abstract class MyBaseDialog extends BaseDialog<MyBaseDialog> {
    private final Activity mActivity;

    public MyBaseDialog(Activity context) {
        super(context);
        mActivity = context;
    }

    public interface CheckPermListener {
        //权限通过后的回调方法
        void superPermission();
    }

    /** Asks through the owning PermissionActivity, so the grant still reaches listener after the dialog is gone. */
    public void checkPermission(CheckPermListener listener, int resString, String... perms) {
        ((PermissionActivity) mActivity).checkPermission(listener::superPermission, resString, perms);
    }
}
