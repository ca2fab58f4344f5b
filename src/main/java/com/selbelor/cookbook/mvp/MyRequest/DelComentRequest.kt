/*
 * Deletes one comment by its id for a logged-in user, passing the id straight to the
 * delete-comment endpoint rather than in a form map. The raw JSON reply is parsed by hand, and its
 * msg text is what the caller receives through onSuccess. onFinaly gets the finishing message and
 * success flag.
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
 *  删除评论  根据id
 * */
class DelComentRequest(private val baseContext: Activity) {
    private val handler: Handler
    init {
        handler = Handler(Looper.getMainLooper())
    }

    fun GetData(id: String = "", callBack: MvpCallBack<String>) {
        // If IsUserLogin is false nothing is sent and callBack is never called.
        if (LUtils.IsUserLogin(baseContext)) {

            val call = RetrofitUtils.getApiService(baseContext,isLogin = true).API_DelComent(id)
            val enhancedCall = EnhancedCall<ResponseBody>(call)
            // setShowLoading(true) and isLogin = true are set here, as in ChangeStatusRequest.
            enhancedCall.setShowLoading(true).useGson(false).dataClassName(String.javaClass).enqueue(baseContext, object : MyCallBack<ResponseBody> {
                override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {
                    LgU.d(msg)
                    callBack.onFinaly(isSuccess, msg)
                }

                // The code is not compared here: EnhancedCall hands only successful answers to
                // onResponse, and a refusal reaches onFinaly with its message.
                override fun onResponse(dataM: ResponseBody?, strJson: String?, isCache: Boolean) {
                    if (strJson != null) {
                        try {
                            val jsonObject = JSONObject(strJson)
                            // getInt still throws when code is absent, so such a reply falls into
                            // the catch and onSuccess is skipped.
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
