/*
 * Requests one page of articles of a given type and passes the parsed ArticleListM to an
 * MvpCallBack. Type and page are sent as text in a string map to API_ArticleList. The call is
 * wrapped in EnhancedCall, with caching forced on and the loading indicator left to isLoad.
 */
package com.selbelor.cookbook.mvp.MyRequest

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.selbelor.cookbook.Beans.ArticleListM
import com.selbelor.cookbook.Beans.HttpResult
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack
import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils
import java.util.HashMap

class GetMsgListRequest(private val baseContext: Activity) {
    private val handler = Handler(Looper.getMainLooper())


    fun GetData(type:Int = 1,
                page:Int = 1,
                isLoad:Boolean= false,
                callBack: MvpCallBack<ArticleListM>){

        // Both integers are turned into strings, so type = 1 and page = 2 are sent as "1" and "2";
        // no per-page value is sent here.
        val smsMap = HashMap<String, String>()
        smsMap.put("type",type.toString())
        smsMap.put("page",page.toString())

        val call = RetrofitUtils
                .getApiService(baseContext,true)
                .API_ArticleList(smsMap)
        var enhancedCall = EnhancedCall(call)

        enhancedCall
                .useCache(true)
                .setShowLoading(isLoad)
                .dataClassName(ArticleListM::class.java)
                .enqueue(baseContext, object : MyCallBack<HttpResult<ArticleListM>> {
                    override fun onResponse(dataM: HttpResult<ArticleListM>?, strJson: String?, isCache: Boolean) {
                        dataM?.apply {
                            callBack.onSuccess(data)
                        }
                    }

                    // The numeric Code is discarded: the caller only learns isSuccess and the
                    // message, which is logged first.
                    override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {
                        LgU.d(msg)
                        callBack.onFinaly(isSuccess,msg)
                    }





                })

    }

}
