/*
 * Uploads one image file as a multipart request and delivers the decoded response data to an
 * MvpCallBack. UpdataFile turns the path into a file part plus a description part holding the text
 * "image". It passes both to the single-upload API and enqueues the call through EnhancedCall. Its
 * MyCallBack forwards non-null data when a response arrives, and logs and forwards the success
 * flag and message when it finishes.
 */
package com.selbelor.cookbook.mvp.MyRequest

import android.app.Activity
import android.os.Handler
import android.os.Looper

import com.selbelor.cookbook.Beans.HttpResult
import com.selbelor.cookbook.Beans.UpdataFileSingleM
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack

import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils
import iam.lfc.myretrofitcache.api.ApiService

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class SubmitFileRequest(private val baseContext: Activity) {

    private val handler = Handler(Looper.getMainLooper())

    /**
     * 具体的请求接口  在P层中调用的  ,参数列表自定
     */
    fun UpdataFile(strPath: String,
                   callBack: MvpCallBack<UpdataFileSingleM>) {

        val file = File(strPath)
        // The body is always typed image/jpg, whatever the file's extension.
        val requestFile = RequestBody.create(MediaType.parse("image/jpg"), file)
        // The form field is named file and the upload keeps the file's own name, so
        // "/sdcard/a.png" is sent as a.png.
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)

        val type: String = "image"
        val description = RequestBody.create(MediaType.parse("multipart/form-data"), type)

        val service: ApiService = RetrofitUtils.getApiService(baseContext)
        val call = service.upload_single(description,body)

        val enhancedCall = EnhancedCall(call)
        enhancedCall.dataClassName(UpdataFileSingleM::class.java)
                .enqueue(baseContext, object : MyCallBack<HttpResult<UpdataFileSingleM>> {

                    override fun onResponse(dataM: HttpResult<UpdataFileSingleM>?, strJson: String?, isCache: Boolean) {
                        // A null envelope is ignored, so onSuccess only receives the data of a
                        // response that was parsed.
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


    private fun toRequestBody(value: String): RequestBody {
        val requestBody = RequestBody.create(MediaType.parse("text/plain"), value)
        return requestBody
    }

}
