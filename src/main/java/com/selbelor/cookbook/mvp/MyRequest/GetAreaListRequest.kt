/*
 * Fetches the area list under a parent id with useCache(true) and setShowLoading(false), letting
 * EnhancedCall map the reply into HttpResult<AreaListM>. Only its data part is handed to
 * onSuccess, and onFinaly carries the finishing message and success flag.
 */
package com.selbelor.cookbook.mvp.MyRequest

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.selbelor.cookbook.Beans.AreaListM
import com.selbelor.cookbook.Beans.HttpResult
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack
import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils

/**
 *  获取 地址  省 市  区
 * */
class GetAreaListRequest(private val baseContext: Activity) {
    private val handler: Handler

    init {
        handler = Handler(Looper.getMainLooper())
    }

    /**
     * Unlike the other requests, no IsUserLogin check is made here, so the call goes out for any
     * user.
     */
    fun GetData(parent_id: String = "", callBack: MvpCallBack<AreaListM>) {
            val call = RetrofitUtils.getApiService(baseContext,isLogin = true).API_Area(parent_id )
            val enhancedCall = EnhancedCall<HttpResult<AreaListM>>(call)
            enhancedCall.useCache(true).setShowLoading(false).dataClassName(AreaListM::class.java).enqueue(baseContext, object : MyCallBack<HttpResult<AreaListM>> {
                override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {
                    LgU.d(msg)
                    callBack.onFinaly(isSuccess, msg)
                }

                override fun onResponse(dataM: HttpResult<AreaListM>?, strJson: String?, isCache: Boolean) {
                    // isCache is not checked, so a cached answer reaches onSuccess the same way as
                    // a fresh one.
                    if (dataM != null) {
                        callBack.onSuccess(dataM!!.data)
                    }
                }
            })
    }
}
