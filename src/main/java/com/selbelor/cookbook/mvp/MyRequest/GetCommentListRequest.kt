/*
 * Loads a page of comments by packing the query parameters into a string map, sending it through
 * the API service wrapped in EnhancedCall with caching always on, and relaying the parsed
 * CommentListM to an MvpCallBack. Only the loading indicator is left to the caller, through
 * isLoad. The response's data goes to onSuccess, and the finishing status and message go to
 * onFinaly after the message is logged.
 */
package com.selbelor.cookbook.mvp.MyRequest

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.selbelor.cookbook.Beans.CommentListM
import com.selbelor.cookbook.Beans.HttpResult
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack
import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils
import java.util.HashMap

class GetCommentListRequest(private val baseContext: Activity) {
    private val handler = Handler(Looper.getMainLooper())


    fun GetData(type:Int = 1,
                source_id:String = "",
                parent_id:String = "",
                page:Int = 1,
                sub_per_page:String = "",
                isLoad:Boolean= false,
                per_page:String = "",
                callBack: MvpCallBack<CommentListM>){

        // Every key is put even when its value is the default empty string, so the server
        // receives, for example, per_page with an empty value rather than no key at all; numbers
        // are turned into text, so page = 2 becomes "2".
        val smsMap = HashMap<String, String>()
        smsMap.put("type",type.toString())
        smsMap.put("source_id",source_id)
        smsMap.put("parent_id",parent_id)
        smsMap.put("page",page.toString())
        smsMap.put("per_page",per_page)
        smsMap.put("sub_per_page",sub_per_page)



        val call = RetrofitUtils
                .getApiService(baseContext,true)
                .API_CommentList(smsMap)
        var enhancedCall = EnhancedCall(call)

        enhancedCall
                .useCache(true)
                .setShowLoading(isLoad)
                .dataClassName(CommentListM::class.java)
                .enqueue(baseContext, object : MyCallBack<HttpResult<CommentListM>> {
                    override fun onResponse(dataM: HttpResult<CommentListM>?, strJson: String?, isCache: Boolean) {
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
