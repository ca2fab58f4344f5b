/*
 * Requests a page of the cooker list, filtered by label, nickname and record flag, always with
 * caching enabled, and hands the parsed CookerListM to an MvpCallBack. The filters and the page
 * become a string map for the API service. EnhancedCall gets the caller's isLoad and CookerListM
 * as the data class before the call is enqueued on the given Activity.
 */
package com.selbelor.cookbook.mvp.MyRequest

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.selbelor.cookbook.Beans.CookerListM
import com.selbelor.cookbook.Beans.HttpResult
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack
import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils
import java.util.HashMap

class GetCookerListRequest(private val baseContext: Activity) {
    private val handler = Handler(Looper.getMainLooper())


    fun GetData(
        label_id: String = "",
        nickname: String = "",
        record_flag: String = "",
        page: Int = 1,
        isLoad:Boolean= false,
        callBack: MvpCallBack<CookerListM>
    ) {

        // Empty-string defaults are still sent as keys, and page is converted to text, so page = 3
        // goes out as "3".
        val smsMap = HashMap<String, String>()
        smsMap.put("label_id",label_id)
        smsMap.put("nickname",nickname)
        smsMap.put("record_flag",record_flag)
        smsMap.put("page",page.toString())
        val call = RetrofitUtils
                .getApiService(baseContext,true)
                .API_CookerList(smsMap)
        var enhancedCall = EnhancedCall(call)
        enhancedCall
                .useCache(true)
                .setShowLoading(isLoad)
                .dataClassName(CookerListM::class.java)
                .enqueue(baseContext, object : MyCallBack<HttpResult<CookerListM>> {
                    override fun onResponse(
                        dataM: HttpResult<CookerListM>?,
                        strJson: String?,
                        isCache: Boolean
                    ) {
                        dataM?.apply {
                            callBack.onSuccess(data)
                        }
                    }

                    // The status code is dropped here; only isSuccess and the message reach
                    // onFinaly, after the message is logged.
                    override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {
                        LgU.d(msg)
                        callBack.onFinaly(isSuccess, msg)
                    }


                })

    }

}
