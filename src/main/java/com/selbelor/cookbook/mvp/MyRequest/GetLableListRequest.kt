/*
 * Fetches a label list for a type and a parent id, with caching always on, and forwards the parsed
 * LableListM to an MvpCallBack. Both arguments go into a string map for API_LabelList.
 * EnhancedCall is set up with the caller's isLoad and with LableListM as the data class before it
 * is enqueued on the Activity.
 */
package com.selbelor.cookbook.mvp.MyRequest

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.selbelor.cookbook.Beans.HttpResult
import com.selbelor.cookbook.Beans.LableListM
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack
import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils
import java.util.HashMap

class GetLableListRequest(private val baseContext: Activity) {
    private val handler = Handler(Looper.getMainLooper())


    /**
     * parent_id defaults to "0" rather than to an empty string, and type defaults to 1, which is
     * sent as "1".
     */
    fun GetData(
            type:Int = 1,
            parent_id:String = "0",
            isLoad:Boolean= false,
            callBack: MvpCallBack<LableListM>){


        val smsMap = HashMap<String, String>()
        smsMap.put("type",type.toString())
        smsMap.put("parent_id",parent_id)

        val call = RetrofitUtils
                .getApiService(baseContext,true)
                .API_LabelList(smsMap)
        var enhancedCall = EnhancedCall(call)

        enhancedCall
                .useCache(true)
                .setShowLoading(isLoad)
                .dataClassName(LableListM::class.java)
                .enqueue(baseContext, object : MyCallBack<HttpResult<LableListM>> {
                    override fun onResponse(dataM: HttpResult<LableListM>?, strJson: String?, isCache: Boolean) {
                        // With a null HttpResult nothing reaches onSuccess, so callers cannot
                        // count on it for every response.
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
