/*
 * Checks and submits a search note made of a user name, region ids and content, then returns the
 * server's message text to an MvpCallBack. GetData checks the required fields in turn and stops at
 * the first empty one with a toast. When all are present it builds a string map and enqueues the
 * booking call through EnhancedCall with Gson turned off. It then reads the code and msg fields
 * from the raw JSON itself before calling onSuccess, while onFinish logs and forwards the outcome.
 */
package com.selbelor.cookbook.mvp.MyRequest

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.selbelor.cookbook.R
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack

import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils

import java.util.HashMap

import okhttp3.ResponseBody

import org.json.JSONObject

class PutSearchNoteRequest(private val baseContext: Activity) {

    private val handler = Handler(Looper.getMainLooper())

    fun GetData(user_name: String = "",
                province_id: String = "",
                city_id: String = "",
                area_id: String = "",
                content: String = "",
                callBack: MvpCallBack<String>) {

        // The checks run in the order user_name, province_id, content, and only the first failure
        // is toasted. city_id and area_id are not checked. On any failure no request is made and
        // callBack is never invoked.
        if (TextUtils.isEmpty(user_name)) {
            LUtils.showToask(baseContext, baseContext.getString(R.string.Toast_ErrorNameHint))
        } else if (TextUtils.isEmpty(province_id)) {
            LUtils.showToask(baseContext, baseContext.getString(R.string.Toast_ErrorAdsHint))
        } else if (TextUtils.isEmpty(content)) {
            LUtils.showToask(baseContext, baseContext.getString(R.string.Toast_ErrorProsHint))
        } else {
            var smsMap = HashMap<String, String>()
            smsMap["user_name"] = user_name
            smsMap["province_id"] = province_id
            smsMap["city_id"] = city_id
            smsMap["area_id"] = area_id
            smsMap["content"] = content

            val call = RetrofitUtils.getApiService(baseContext, true).API_Booking(smsMap)
            EnhancedCall<ResponseBody>(call)
                    .useGson(false)
                    .dataClassName(String::class.java)
                    .enqueue(baseContext, object : MyCallBack<ResponseBody> {
                override fun onResponse(dataM: ResponseBody?, strJson: String?, isCache: Boolean) {

                    if (strJson != null) {
                        try {
                            val jsonObject = JSONObject(strJson)
                            // The code value is read only to require it: a missing or non-integer
                            // code throws, so onSuccess is not reached.
                            jsonObject.getInt("code")
                            val strMsg = jsonObject.getString("msg")
                            callBack.onSuccess(strMsg)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }

                override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {
                    LgU.d(msg)
                    callBack.onFinaly(isSuccess, msg)
                }
            })
        }
    }

}
