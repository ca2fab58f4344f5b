/*
 * Splits permission handling into steps that the host drives. requestPermissions asks the system,
 * possibly after a rationale dialog. The host forwards its onRequestPermissionsResult here, where
 * the results are sorted into granted and denied lists for the PermissionCallbacks. After a
 * denial, the host can call checkDeniedPermissionsNeverAskAgain to send the user to the app
 * settings. Each private helper checks whether the object is an Activity and otherwise casts it to
 * a support Fragment, so any other type ends in a ClassCastException.
 */
package com.selbelor.cookbook.utils.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runtime permissions for an Activity or support Fragment (the "object") that implements PermissionCallbacks. */
public class EasyPermissions {
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);

        void onPermissionsAllGranted();
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // Stops at the first permission not granted; with no perms given, it returns true.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for perms; when the system advises it, the rationale is shown first and a refusal there counts as denial. */
    public static void requestPermissions(final Object object, String rationale, final int requestCode, final String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            // The |= makes a single permission that needs a rationale enough to show the dialog
            // for the whole group.
            showRationale |= shouldShowRationale(object, perm);
        }
        if (!showRationale) {
            executeRequest(object, requestCode, perms);
            return;
        }
        // For a Fragment host, the dialog is built on the Fragment's Activity.
        new AlertDialog.Builder(getActivity(object))
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> executeRequest(object, requestCode, perms))
                .setNegativeButton(android.R.string.cancel, (dialog, which) ->
                        ((PermissionCallbacks) object).onPermissionsDenied(requestCode, Arrays.asList(perms)))
                .show();
    }

    /** Hands a permission result on to the object's callbacks. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object object) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // grantResults is read index by index in step with permissions.
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        PermissionCallbacks callbacks = (PermissionCallbacks) object;
        // One result can report both lists: the granted permissions first, then the denied ones.
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }
        // onPermissionsAllGranted runs only when nothing was denied and something was granted. An
        // empty result, which the system can send when a request is interrupted, calls no callback
        // at all.
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        } else if (!granted.isEmpty()) {
            callbacks.onPermissionsAllGranted();
        }
    }

    /**
     * If a denied permission may no longer be asked for, shows the rationale with a button to the app's system
     * settings and returns true.
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(Object object, String rationale, int positiveButton, int negativeButton,
                                                              DialogInterface.OnClickListener negativeListener, List<String> deniedPerms) {
        for (String perm : deniedPerms) {
            // After a denial, a false rationale flag means the user chose not to be asked again,
            // so only the settings screen can grant the permission. The first such permission
            // opens the dialog and ends the loop.
            if (!shouldShowRationale(object, perm)) {
                final Activity activity = getActivity(object);
                new AlertDialog.Builder(activity)
                        .setMessage(rationale)
                        .setPositiveButton(positiveButton, (dialog, which) -> activity.startActivity(
                                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null))))
                        .setNegativeButton(negativeButton, negativeListener)
                        .show();
                // true tells the caller that the settings dialog is now showing.
                return true;
            }
        }
        return false;
    }

    private static boolean shouldShowRationale(Object object, String perm) {
        return object instanceof Activity ? ActivityCompat.shouldShowRequestPermissionRationale((Activity) object, perm)
                : ((Fragment) object).shouldShowRequestPermissionRationale(perm);
    }

    private static void executeRequest(Object object, int requestCode, String... perms) {
        // A Fragment makes the request through its own method, so the result comes back to that
        // Fragment's onRequestPermissionsResult.
        if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, perms, requestCode);
        } else {
            ((Fragment) object).requestPermissions(perms, requestCode);
        }
    }

    private static Activity getActivity(Object object) {
        return object instanceof Activity ? (Activity) object : ((Fragment) object).getActivity();
    }
}
