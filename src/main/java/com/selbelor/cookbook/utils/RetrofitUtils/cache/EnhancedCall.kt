package com.selbelor.cookbook.utils.RetrofitUtils.cache

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.selbelor.cookbook.Beans.HttpResult
import com.selbelor.cookbook.R
import com.selbelor.cookbook.share.HttpIp
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.widget.WaitDialog
import okhttp3.ResponseBody
import okio.Buffer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Runs a Retrofit call for a screen: the loading dialog while it runs, an answer with the success
 * code handed to onResponse parsed as HttpResult of the data class together with its JSON text (only the text
 * with useGson(false)), a toast of the message when it fails, and onFinish after every call.
 * With useCache the last good answer of the same request is kept and, when the network fails,
 * handed on with isCache = true.
 */
class EnhancedCall<T>(private val call: Call<T>) {
    private var gson = true
    private var cache = false
    private var showLoading = true
    private var showMsg = true
    private var dataClass: Class<*> = Any::class.java

    fun useGson(b: Boolean) = apply { gson = b }

    fun useCache(b: Boolean) = apply { cache = b }

    fun setShowLoading(b: Boolean) = apply { showLoading = b }

    fun setShowMsg(b: Boolean) = apply { showMsg = b }

    fun dataClassName(c: Class<*>) = apply { dataClass = c }

    fun <D> enqueue(org: Context, callback: MyCallBack<D>) {
        val cacheManager = CacheManager.getInstance().apply { init(org) }
        val key = if (cache) call.request().let { it.url().toString() + Buffer().apply { it.body()?.writeTo(this) }.readUtf8() } else ""
        val dialog = if (showLoading) WaitDialog.setDialog(org, org.getString(R.string.loadingmess), null).apply { show() } else null
        call.enqueue(object : Callback<T> {
            override fun onResponse(c: Call<T>, response: Response<T>) {
                dialog?.dismiss()
                val body = response.body()
                val json = if (body is ResponseBody) body.string() else body?.let { GSON.toJson(it) }
                val result = json?.let { parse(it) }
                if (json == null || result == null) {
                    fail(response.message(), response.code())
                    return
                }
                val ok = result.code == HttpIp.ResultCodeOK
                if (cache && ok) cacheManager.put(key, json)
                deliver(json, result, false)
                finish(result.msg, result.code, ok)
            }

            override fun onFailure(c: Call<T>, t: Throwable) {
                dialog?.dismiss()
                fail(t.message, -1)
            }

            private fun fail(msg: String?, code: Int) {
                if (cache) cacheManager.get(key)?.let { json -> parse(json)?.let { result -> deliver(json, result, true) } }
                finish(msg, code, false)
            }

            @Suppress("UNCHECKED_CAST")
            private fun deliver(json: String, result: HttpResult<Any>, isCache: Boolean) {
                if (result.code == HttpIp.ResultCodeOK) callback.onResponse(if (gson) result as D else null, json, isCache)
            }

            private fun finish(msg: String?, code: Int, isSuccess: Boolean) {
                if (showMsg && !isSuccess) LUtils.showToask(org, msg)
                callback.onFinish(msg, code, isSuccess)
            }
        })
    }

    private fun parse(json: String): HttpResult<Any>? = try {
        GSON.fromJson(json, TypeToken.getParameterized(HttpResult::class.java, if (gson) dataClass else Any::class.java).type)
    } catch (e: JsonParseException) {
        null
    }

    companion object {
        private val GSON = Gson()
    }
}
