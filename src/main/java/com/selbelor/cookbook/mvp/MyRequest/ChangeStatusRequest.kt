/*
 * Toggles a resource's state for a logged-in user. type and source_id are posted as a form map to
 * the source-toggle endpoint, built with isLogin = true, and the raw JSON reply is read by hand.
 * Its data.flag string is what the caller gets from onSuccess, while onFinaly receives the
 * finishing message and success flag.
 */
package com.selbelor.cookbook.mvp.MyRequest

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack
import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 *  切换资源状态  返回 flag
 * */
class ChangeStatusRequest(private val baseContext: Activity) {
    private val handler: Handler
    init {
        handler = Handler(Looper.getMainLooper())
    }

    fun GetData(type: Int, source_id: String = "", callBack: MvpCallBack<String>) {
        // A false IsUserLogin result ends the call with no request and no callback.
        if (LUtils.IsUserLogin(baseContext)) {
            val smsMap = HashMap<String, String>()
            smsMap.put("type", type.toString() + "")
            smsMap.put("source_id", source_id )
            val call = RetrofitUtils.getApiService(baseContext,isLogin = true).API_SourceToggle(smsMap)
            val enhancedCall = EnhancedCall<ResponseBody>(call)
            // Unlike the comment request, setShowLoading(true) is set on this call.
            enhancedCall.setShowLoading(true).useGson(false).dataClassName(String.javaClass).enqueue(baseContext, object : MyCallBack<ResponseBody> {
                override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {
                    LgU.d(msg)
                    callBack.onFinaly(isSuccess, msg)
                }

                // The "code" value is read but does not gate the result: EnhancedCall hands only
                // successful answers to onResponse, and data.flag is passed on through onSuccess.
                override fun onResponse(dataM: ResponseBody?, strJson: String?, isCache: Boolean) {
                    if (strJson != null) {
                        try {
                            val jsonObject = JSONObject(strJson)
                            val code = jsonObject.getInt("code")
                            val strMsg = jsonObject.getString("msg")
                            // For data {"flag":"1"} onSuccess receives "1"; a reply missing data
                            // or flag throws from getJSONObject or getString and ends in the
                            // catch.
                            val jsonChild = jsonObject.getJSONObject("data")
                            var sta:String? = null
                            if(jsonChild!=null){
                                sta = jsonChild!!.getString("flag")
                            }
                            callBack.onSuccess(sta)
                        } catch (e: Exception) {
                            // On any parse error the exception is only printed and onSuccess is
                            // skipped.
                            e.printStackTrace()
                        }
                    }
                }
            })
        }
    }
}
