package com.selbelor.cookbook.utils.permission

import android.support.v7.app.AppCompatActivity
import com.selbelor.cookbook.R

/** Activity base that asks for runtime permissions and runs a listener once they are all granted. */
open class PermissionActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {
    private val RC_PERM = 123
    private var mListener: CheckPermListener? = null

    interface CheckPermListener {
        //权限通过后的回调方法
        fun superPermission()
    }

    /** Runs listener now if every permission is held, else asks (resString = the rationale) and runs it once all are granted. */
    fun checkPermission(listener: CheckPermListener, resString: Int, vararg mPerms: String) {
        mListener = listener
        if (EasyPermissions.hasPermissions(this, *mPerms)) {
            mListener?.superPermission()
        } else {
            EasyPermissions.requestPermissions(this, getString(resString), RC_PERM, *mPerms)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>?) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.perm_tip), R.string.setting, R.string.cancel, null, perms)
    }

    override fun onPermissionsAllGranted() {
        mListener?.superPermission()
    }
}
