/*
 * Posts a comment for a logged-in user: the content is checked locally, then type, source, reply
 * target and text go to the add-comment endpoint as one form map. The reply is read as raw JSON,
 * and its data.status picks onSuccess or onFilure on the caller's MvpCallBack. onFinaly carries
 * the finishing message and success flag.
 */
package com.selbelor.cookbook.mvp.MyRequest

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.selbelor.cookbook.R
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack
import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 *  发布评论
 * */
class AddCommentRequest(private val baseContext: Activity) {
    private val handler: Handler

    init {
        handler = Handler(Looper.getMainLooper())
    }

    fun GetData(type: Int, source_id: String = "", reply_comment_id: String = "", content: String = "", callBack: MvpCallBack<String>) {
        // When IsUserLogin returns false the method ends without a request or any callback.
        if (LUtils.IsUserLogin(baseContext)) {
            // Empty content shows the string-resource toast instead, again with no callback.
            if (TextUtils.isEmpty(content)) {
                LUtils.showToask(baseContext, baseContext.getString(R.string.Toast_CommentEmpty))
            } else {
                val smsMap = HashMap<String, String>()
                // All four keys are put on every call, so a parameter left at its default is still
                // sent under its key.
                smsMap.put("type", type.toString() + "")
                smsMap.put("source_id", source_id )
                smsMap.put("reply_comment_id", reply_comment_id )
                smsMap.put("content", content )
                val call = RetrofitUtils.getApiService(baseContext).API_AddComment(smsMap)
                val enhancedCall = EnhancedCall<ResponseBody>(call)
                enhancedCall.useGson(false).dataClassName(String.javaClass).enqueue(baseContext, object : MyCallBack<ResponseBody> {
                    override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {
                        LgU.d(msg)
                        callBack.onFinaly(isSuccess, msg)
                    }

                    // dataM is not used; the reply is read from strJson with org.json.
                    override fun onResponse(dataM: ResponseBody?, strJson: String?, isCache: Boolean) {
                        if (strJson != null) {
                            try {
                                val jsonObject = JSONObject(strJson!!)
                                val code = jsonObject.getInt("code")
                                val strMsg = jsonObject.getString("msg")
                                // getJSONObject and getString throw when a field is missing, so a
                                // reply without data.status lands in the catch below.
                                val jsonChild = jsonObject.getJSONObject("data")
                                var sta: String? = null
                                if(jsonChild!=null){
                                    sta = jsonChild!!.getString("status")
                                }
                                // A status of "2" reaches the caller only as onFilure with the
                                // response code and message; any other status goes to onSuccess.
                                if (TextUtils.equals(sta,2.toString()+"")){
                                    callBack.onFilure(code.toString(),strMsg)
                                } else {
                                    callBack.onSuccess(sta)
                                }
                            } catch (e: Exception) {
                                // A parse failure is only printed; neither onSuccess nor onFilure
                                // is called for that reply.
                                e.printStackTrace()
                            }

                        }
                    }
                })
            }
        }
    }

}
