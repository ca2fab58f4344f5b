/*
 * Loads the info record for one id and forwards the parsed ProInfoM to an MvpCallBack. Unlike the
 * list requests, this one passes the id straight to API_ProInfo instead of building a map. It
 * always asks EnhancedCall for caching and for the loading indicator, and the caller has no switch
 * for either.
 */
package com.selbelor.cookbook.mvp.MyRequest

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.selbelor.cookbook.Beans.HttpResult
import com.selbelor.cookbook.Beans.ProInfoM
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack
import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils

class GetProInfoRequest(private val baseContext: Activity) {
    private val handler = Handler(Looper.getMainLooper())


    /**
     * id defaults to an empty string, which is passed to API_ProInfo unchanged.
     */
    fun GetData( id:String="",

                 callBack: MvpCallBack<ProInfoM>){

        val call = RetrofitUtils
                .getApiService(baseContext,true)
                .API_ProInfo(id)
        var enhancedCall = EnhancedCall(call)

        enhancedCall
                .useCache(true)
                .setShowLoading(true)
                .dataClassName(ProInfoM::class.java)
                .enqueue(baseContext, object : MyCallBack<HttpResult<ProInfoM>> {
                    override fun onResponse(dataM: HttpResult<ProInfoM>?, strJson: String?, isCache: Boolean) {
                        dataM?.apply {
                            callBack.onSuccess(data)
                        }
                    }

                    // Logs the message and hands only isSuccess and the message to onFinaly; Code
                    // is not forwarded.
                    override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {
                        LgU.d(msg)
                        callBack.onFinaly(isSuccess,msg)
                    }





                })

    }

}
