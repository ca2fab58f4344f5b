/*
 * Builds the settings screen: on creation it shows the installed version and the image cache size,
 * then quietly asks the server for the latest version and marks the version row if an update
 * exists. Clicks lead to the password screen, a confirmed clearing of all caches once storage
 * permission is granted, an explicit update check, or a confirmed logout to the login screen. The
 * four version fields are filled by the server callback and then passed to the update dialog.
 */
package com.selbelor.cookbook.ui.fg05.set

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.luck.picture.lib.tools.PictureFileUtils
import com.selbelor.cookbook.Beans.VersionInfoM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.VersionRequest
import com.selbelor.cookbook.share.Const
import com.selbelor.cookbook.ui.TestA
import com.selbelor.cookbook.ui.commom.dialog.VersionAlartDialog
import com.selbelor.cookbook.ui.guide.LoginPW_A
import com.selbelor.cookbook.utils.GlideCacheUtil
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.utils.RetrofitUtils.cache.CacheManager
import com.selbelor.cookbook.utils.VersionUtils
import com.selbelor.cookbook.utils.permission.PermissionActivity

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_setting.*

class Setting_A: BaseMain() {

    // Overwritten on every non-null version response; isForce is true only when is_force is the
    // string "1", and strVersionNumS keeps "1.0.0" until a response arrives.
    private var isForce = false
    private var strUrl = ""
    private var strVersionNumS = "1.0.0"
    private var strNote = ""

    companion object {
        /**
         * Passes the title and time as the extras "Title" and "Time", defaulting to an empty
         * string and 0.
         */
        fun EnterThis(context: Context, string: String = "", i: Int = 0) {
            val intent = Intent(context, Setting_A::class.java)
            intent.putExtra("Title", string)
            intent.putExtra("Time", i)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        initView()
        // Runs after initView so that img_tag_set already exists when the callback may reveal it.
        getData()
    }

    private fun getData() {
        getAppVersion(0)
    }

    private fun initView() {
        initTitle(getString(R.string.Ti_Setting))
        val strversion = LUtils.getVersion(baseContext)
        tv_version_set.text = getString(R.string.CurrentVersion)+strversion
        // Read only once here; afterwards the label changes only when clearing the cache sets it
        // to "0.0B".
        tv_cache_set.text = GlideCacheUtil.getInstance().getCacheSize(this)
    }


    /**
     * type 0: 有新版本时显示标记    1: 有新版本时弹框显示，已是最新时提示
     * */
    private fun getAppVersion(type: Int = 1){
        // With type 0 only the marker can appear, and the up-to-date toast is skipped; with type 1
        // a newer version opens the dialog and any other result shows the toast.
        val request = VersionRequest(baseContext)
        request.GetData(callBack = object : MvpCallBack<VersionInfoM>{
            override fun onSuccess(data: VersionInfoM?) {
                if (data != null){
                    strUrl = data.url
                    strVersionNumS = data.device_version
                    isForce = TextUtils.equals(data.is_force, 1.toString())
                    strNote = data.content



                    // Only a result of exactly 1 counts as an available update; every other result
                    // goes to the else branch.
                    val resultType = VersionUtils.compareVersions(LUtils.getVersion(baseContext), strVersionNumS)
                    if (resultType == 1){
                        if (type == 0){
                            img_tag_set.visibility = View.VISIBLE
                        }else{
                            val versionDialog = VersionAlartDialog(baseContext, isForce, strNote,strUrl)
                            versionDialog.show()
                        }
                    }else{
                        if (type == 1){
                            LUtils.showToask(baseContext, getString(R.string.VersionEmpty))
                        }
                    }
                }
            }

            // Both end callbacks are empty, so a failed request changes nothing on screen for
            // either type.
            override fun onFinaly(isSuccess: Boolean, msg: String?) {

            }

            override fun onFilure(error: String?, message: String?) {
            }
        })
    }

    // Calls super first so the base class can handle its own views before these ids are matched.
    override fun onClick(v: View?) {
        super.onClick(v)
        when(v?.id) {
        //修改密码
            R.id.lay_changepw_set ->{
                ResetPW_A.EnterThis(baseContext)
            }
        //清理缓存
            R.id.lay_cache_set ->{
                // The confirmation dialog is built only inside superPermission, after write access
                // to external storage has been granted.
                checkPermission(object : PermissionActivity.CheckPermListener{
                    override fun superPermission() {
                        val dialog = NormalDialog(baseContext)
                                .content(getString(R.string.AlartClearCache))
                        dialog.style(NormalDialog.STYLE_TWO)
                                .title(getString(R.string.DialogTitle)).titleTextColor(Color.parseColor("#1a88f7"))
                                .widthScale(0.8f).showAnim(getDialogIn()).dismissAnim(getDialogOut())
                                .btnText(getString(R.string.ignoreNote), getString(R.string.sure))
                                .showAnim(getDialogIn()).dismissAnim(getDialogOut())
                                .show()
                        // The first button only closes the dialog, because its debug branch is
                        // empty; the second button does the clearing.
                        dialog.setOnBtnClickL(OnBtnClickL { if (Const.ISDebug) { }; dialog.dismiss() },
                        OnBtnClickL {
                            showDialog(true, getString(R.string.clearing))
                            try {
                                //清除所有图片缓存
                                GlideCacheUtil.getInstance().clearImageAllCache(baseContext)
                                //清除拍照缓存
                                PictureFileUtils.deleteCacheDirFile(baseContext)
                                //清除所有其他缺存
                                CacheManager.getInstance().ClearAllCache()

                                // Sets the label directly instead of measuring the cache again.
                                tv_cache_set.text = "0.0B"

                                // Keeps the progress dialog up for at least one second. The timer
                                // emits off the main thread by default, so hiding goes through
                                // runOnUiThread.
                                Observable.timer(1000, TimeUnit.MILLISECONDS).subscribe {
                                    runOnUiThread { hideDialog() }
                                }
                            }catch (e : Exception){
                                // On an exception the progress dialog is hidden at once. The
                                // finally block still closes the confirmation dialog.
                                e.printStackTrace()
                                hideDialog()
                            } finally {
                                dialog.dismiss();
                            }



                        })
                    }
                }, R.string.sd, Manifest.permission.WRITE_EXTERNAL_STORAGE)



            }
        //检查更新
            R.id.lay_version_set ->{
                // Uses the default type 1, so the user always gets either the update dialog or a
                // toast.
                getAppVersion()
            }
        //退出账号
            R.id.tv_exit_set ->{

                val dialog = NormalDialog(baseContext)
                        .content(getString(R.string.AlartExitLogin))
                dialog.style(NormalDialog.STYLE_TWO)
                        .title(getString(R.string.DialogTitle))
                        .titleTextColor(Color.parseColor("#1a88f7"))
                        .widthScale(0.8f)
                        .showAnim(getDialogIn())
                        .dismissAnim(getDialogOut())
                        .btnText(getString(R.string.ignoreNote), getString(R.string.sure))
                        .showAnim(getDialogIn())
                        .dismissAnim(getDialogOut())
                        .show()
                // The first button cancels; in debug builds it also opens TestA.
                dialog.setOnBtnClickL(OnBtnClickL {dialog.dismiss(); if (Const.ISDebug) {TestA.EnterThis(baseContext)} },
                        OnBtnClickL {
                            dialog.dismiss()

                            // Opens the login screen with i = 2, then finishes this activity so
                            // that pressing back cannot return to the settings screen.
                            LoginPW_A.EnterThis(baseContext, i = 2)
                            finish()
                        })
            }
        }
    }
}
