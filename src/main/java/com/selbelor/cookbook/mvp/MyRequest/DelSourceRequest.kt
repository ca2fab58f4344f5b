/*
 * Deletes resource records for a logged-in user by posting type, record_ids and is_all in one form
 * map to the delete-source endpoint. All three are caller-supplied strings. The raw JSON reply is
 * parsed by hand: its msg goes to onSuccess, and onFinaly gets the finishing message and success
 * flag.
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
 *  删除资源  根据id
 *  type  删除资源的分类
record_ids  需要删的id
is_all  是否全部删除
 * */
class DelSourceRequest(private val baseContext: Activity) {
    private val handler: Handler
    init {
        handler = Handler(Looper.getMainLooper())
    }

    fun GetData(type: String = "", record_ids: String = "", is_all:String = "", callBack: MvpCallBack<String>) {
        // A false IsUserLogin result returns at once, with no request and no callback.
        if (LUtils.IsUserLogin(baseContext)) {

            // Each value is put unchanged, so a parameter left at its default is still sent under
            // its key.
            val smsMap = HashMap<String, String>()
            smsMap.put("type", type)
            smsMap.put("record_ids", record_ids)
            smsMap.put("is_all", is_all)

            // true is passed positionally as getApiService's second argument, and no loading flag
            // is set on this call.
            val call = RetrofitUtils.getApiService(baseContext,true).API_DelSource(smsMap)
            val enhancedCall = EnhancedCall<ResponseBody>(call)
            enhancedCall.useGson(false).dataClassName(String.javaClass).enqueue(baseContext, object : MyCallBack<ResponseBody> {
                override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {
                    LgU.d(msg)
                    callBack.onFinaly(isSuccess, msg)
                }

                override fun onResponse(dataM: ResponseBody?, strJson: String?, isCache: Boolean) {
                    if (strJson != null) {
                        try {
                            val jsonObject = JSONObject(strJson)
                            // code is read but not compared: any reply that parses reaches
                            // onSuccess with its msg.
                            val code = jsonObject.getInt("code")
                            val strMsg = jsonObject.getString("msg")
                            callBack.onSuccess(strMsg)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            })
        }
    }
}
