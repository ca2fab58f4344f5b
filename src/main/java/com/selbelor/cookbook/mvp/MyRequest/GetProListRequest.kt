/*
 * Fetches one page of a product list and hands the result to an MvpCallBack. GetData copies every
 * filter argument into a string map and builds the product-list call through RetrofitUtils. It
 * wraps the call in EnhancedCall with caching switched on, lets isLoad decide whether loading is
 * shown, and enqueues it against the Activity. The anonymous MyCallBack forwards the unwrapped
 * data when a response arrives, and logs and forwards the success flag and message when it
 * finishes.
 */
package com.selbelor.cookbook.mvp.MyRequest

import android.app.Activity
import android.os.Handler
import android.os.Looper

import com.selbelor.cookbook.Beans.HttpResult
import com.selbelor.cookbook.Beans.ProductListM
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack

import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils

import java.util.HashMap

class GetProListRequest(private val baseContext: Activity) {

    private val handler = Handler(Looper.getMainLooper())

    fun GetData(type: String = "",
                label_id: String = "",
                user_id: String = "",
                title: String = "",
                is_recommend_index: String = "",
                record_flag: String = "",
                related_id: String = "",
                page: Int = 1,
                per_page: String = "",
                isLoad: Boolean = false,
                callBack: MvpCallBack<ProductListM>) {

        // Every key is always present, so arguments left at their default go out as empty strings
        // rather than being left out.
        var smsMap = HashMap<String, String>()
        smsMap["type"] = type
        smsMap["label_id"] = label_id
        smsMap["user_id"] = user_id
        smsMap["title"] = title
        smsMap["is_recommend_index"] = is_recommend_index
        smsMap["record_flag"] = record_flag
        smsMap["related_id"] = related_id
        // The page number is sent as text, so page = 2 becomes "2".
        smsMap["page"] = page.toString()
        smsMap["per_page"] = per_page

        val call = RetrofitUtils.getApiService(baseContext, true).API_ProductList(smsMap)

        EnhancedCall(call).useCache(true)
                .setShowLoading(isLoad)
                .dataClassName(ProductListM::class.java)
                .enqueue(baseContext, object : MyCallBack<HttpResult<ProductListM>> {

                    override fun onResponse(dataM: HttpResult<ProductListM>?, strJson: String?, isCache: Boolean) {
                        // A null envelope is dropped here, so onSuccess is skipped for that
                        // response.
                        if (dataM != null) {
                            callBack.onSuccess(dataM.data)
                        }
                    }

                    override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {

                        LgU.d(msg)
                        callBack.onFinaly(isSuccess, msg)

                    }
                })
    }

}
