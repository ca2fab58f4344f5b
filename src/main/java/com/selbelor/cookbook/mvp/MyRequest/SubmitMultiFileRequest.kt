/*
 * Uploads several image files in one multipart request and passes the decoded response data to an
 * MvpCallBack. UpdataFile turns each path into a File, and filesToMultipartBodyParts wraps those
 * files as parts. A description part holding "image" goes with the parts to the multiple-upload
 * API through EnhancedCall. The callback forwards non-null data when a response arrives, and logs
 * and forwards the success flag and message when it finishes.
 */
package com.selbelor.cookbook.mvp.MyRequest

import android.app.Activity
import android.os.Handler
import android.os.Looper

import com.selbelor.cookbook.Beans.HttpResult
import com.selbelor.cookbook.Beans.UpdataFileMultiM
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

class SubmitMultiFileRequest(private val baseContext: Activity) {

    private val handler = Handler(Looper.getMainLooper())

    /**
     * 具体的请求接口  在P层中调用的  ,参数列表自定
     */
    fun UpdataFile(strPaths: ArrayList<String>,
                   callBack: MvpCallBack<UpdataFileMultiM>) {

        val fileList = ArrayList<File>()

        // Paths keep their given order. An empty list still produces a request, with no file
        // parts.
        for (item in strPaths) {
            fileList.add(File(item))
        }

        //包装
        val partList = filesToMultipartBodyParts(fileList)

        val type: String = "image"
        val description = RequestBody.create(MediaType.parse("multipart/form-data"), type)

        val service: ApiService = RetrofitUtils.getApiService(baseContext)
        val call = service.upload_multiple(description, partList)

        val enhancedCall = EnhancedCall(call)
        enhancedCall.dataClassName(UpdataFileMultiM::class.java)
                .enqueue(baseContext, object : MyCallBack<HttpResult<UpdataFileMultiM>> {

                    override fun onResponse(dataM: HttpResult<UpdataFileMultiM>?, strJson: String?, isCache: Boolean) {
                        // A null envelope is ignored, so onSuccess is skipped for that response.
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

    /**
     * Each file becomes one image/png part whose field name and file name are both the file's own
     * name. For example, ["/x/a.jpg", "/x/b.jpg"] gives parts named a.jpg and b.jpg. Duplicate
     * paths give duplicate parts with the same name.
     */
    private fun filesToMultipartBodyParts(files: List<File>): List<MultipartBody.Part> {
        val parts = ArrayList<MultipartBody.Part>(files.size)
        for (file in files) {
            val requestBody = RequestBody.create(MediaType.parse("image/png"), file)
            val part = MultipartBody.Part.createFormData(file.name, file.name, requestBody)
            parts.add(part)
        }
        return parts
    }

}
