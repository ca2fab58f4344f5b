/*
 * Fetches banner data for a given type through the Retrofit API service wrapped in EnhancedCall,
 * and reports back through an MvpCallBack. The same isCache flag goes both to getApiService and to
 * useCache, so the caller's choice reaches both layers. Messages and the loading indicator are
 * switched off for this request. The response's data goes to onSuccess, and the finishing status
 * and message go to onFinaly.
 */
package com.selbelor.cookbook.mvp.MyRequest

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.selbelor.cookbook.Beans.BannerDataM
import com.selbelor.cookbook.Beans.HttpResult
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack
import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils

class GetBannerRequest(private val baseContext: Activity) {
    private val handler = Handler(Looper.getMainLooper())


    /**
     * isCache defaults to true, so a caller that passes only callBack takes the cached path with
     * an empty type.
     */
    fun GetData(type:String = "",  isCache:Boolean= true, callBack: MvpCallBack<BannerDataM>){

        val call = RetrofitUtils
                .getApiService(baseContext,isCache)
                .API_Banner(type)
        var enhancedCall = EnhancedCall(call)

        enhancedCall
                .useCache(isCache)
                .setShowMsg(false)
                .setShowLoading(false)
                .dataClassName(BannerDataM::class.java)
                .enqueue(baseContext, object : MyCallBack<HttpResult<BannerDataM>> {
                    override fun onResponse(dataM: HttpResult<BannerDataM>?, strJson: String?, isCache: Boolean) {
                        // A null HttpResult skips onSuccess entirely, so callers must not expect
                        // onSuccess on every response.
                        dataM?.apply {
                            callBack.onSuccess(data)
                        }
                    }

                    override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {
                        LgU.d(msg)
                        callBack.onFinaly(isSuccess,msg)
                    }





                })

    }

}
