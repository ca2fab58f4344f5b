/*
 * Validates a phone number for the calling Activity and, if it passes, posts it with a numeric
 * type to the sms endpoint through EnhancedCall. The reply is read as raw JSON text with org.json.
 * Only a matching result code reaches the caller's onSuccess, while onFinish hands the finishing
 * message and success flag to onFinaly.
 */
package com.selbelor.cookbook.mvp.Model

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.selbelor.cookbook.share.HttpIp
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack
import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils
import okhttp3.ResponseBody
import org.json.JSONObject

class GetCheckNumModel(private val baseContext: Activity) {
    private val handler: Handler
    init {
        handler= Handler(Looper.getMainLooper())
    }

    /**
     * An empty or malformed number only shows a toast and returns, so callBack gets no call at all
     * in that case.
     */
    fun GetCheckNums(checkType:Int,str_tel:String,callBack: MvpCallBack<String>){
        if (TextUtils.isEmpty(str_tel)) {
            LUtils.showToask(baseContext, "请输入手机号！")
        } else if (!LUtils.isMobileNumber(str_tel)) {
            LUtils.showToask(baseContext, "请输入合法的手机号！")
        } else {
            val smsMap = HashMap<String, String>()
            // checkType is sent as its decimal text, e.g. 3 becomes "3".
            smsMap.put("type", checkType.toString()+"")
            smsMap.put("user_tel", str_tel )
            val call = RetrofitUtils.getApiService(baseContext).API_sms(smsMap)
            val enhancedCall = EnhancedCall<ResponseBody>(call)
            enhancedCall.useGson(false).dataClassName(String.javaClass).enqueue(baseContext,object : MyCallBack<ResponseBody> {
                override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {
                    LgU.d(msg)
                    callBack.onFinaly(isSuccess, msg)
                }

                override fun onResponse(dataM: ResponseBody?, strJson: String?, isCache: Boolean) {
                    if (strJson!=null){
                        val jsonObject = JSONObject(strJson!!)
                        val code = jsonObject.getInt("code")
                        val strMsg = jsonObject.getString("msg")
                        // Any other code produces no onSuccess call from this handler.
                        if (code == HttpIp.ResultCodeOK) {
                            callBack.onSuccess(strMsg)
                        }
                    }
                }
            })
        }
    }

}
