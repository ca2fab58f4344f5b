package com.selbelor.cookbook.utils.RetrofitUtils.cache

import android.content.Context
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest

/**
 * The last good answer of each cached request, one file per request in the app's cache folder.
 * The folder is known once any request has been enqueued.
 */
class CacheManager private constructor() {
    private var dir: File? = null

    fun init(context: Context) {
        if (dir == null) dir = File(context.applicationContext.cacheDir, "http_cache")
    }

    fun put(key: String, json: String) {
        dir?.run {
            mkdirs()
            fileOf(key).writeText(json)
        }
    }

    fun get(key: String): String? = dir?.run { fileOf(key).takeIf { it.exists() }?.readText() }

    fun ClearAllCache() {
        dir?.deleteRecursively()
    }

    private fun File.fileOf(key: String) =
        File(this, BigInteger(1, MessageDigest.getInstance("MD5").digest(key.toByteArray())).toString(16))

    companion object {
        private val instance = CacheManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
