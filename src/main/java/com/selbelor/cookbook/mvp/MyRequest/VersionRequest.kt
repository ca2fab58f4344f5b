/*
 * Fetches the app's version information from the API and reports it through an MvpCallBack.
 * GetData gets the call from RetrofitUtils and wraps it in EnhancedCall, which is set with the
 * loading flag and the VersionInfoM payload class before enqueue. Parsed results go to onSuccess,
 * and the end of every request goes to onFinaly.
 */
package com.selbelor.cookbook.mvp.MyRequest

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.selbelor.cookbook.Beans.HttpResult
import com.selbelor.cookbook.Beans.VersionInfoM
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack
import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils

class VersionRequest(private val baseContext: Activity) {
    private val handler = Handler(Looper.getMainLooper())


    /**
     * isload defaults to true and goes straight to setShowLoading, so callers pass false to
     * request silently.
     */
    fun GetData(isload: Boolean = true,  callBack: MvpCallBack<VersionInfoM>) {
        val call  = RetrofitUtils.getApiService(baseContext)
                .API_Version()

        val enhancedCall = EnhancedCall(call)
        enhancedCall.setShowLoading(isload)
                .dataClassName(VersionInfoM::class.java)
                .enqueue(baseContext, object : MyCallBack<HttpResult<VersionInfoM>> {

                    // A null dataM skips onSuccess, so the caller hears only from onFinaly;
                    // strJson and isCache are ignored, so cached and fresh results are handled
                    // alike.
                    override fun onResponse(dataM: HttpResult<VersionInfoM>?, strJson: String?, isCache: Boolean) {
                        if (dataM != null) {
                            callBack.onSuccess(dataM.data)
                        }}

                    // The message is logged, then passed on with the success flag, which makes
                    // onFinaly the place for callers to clean up after both success and failure.
                    override fun onFinish(msg: String?, code: Int, isSuccess: Boolean) {
                        LgU.d(msg)
                        callBack.onFinaly(isSuccess, msg)
                    }
                })
    }





}
