/*
 * Receives EnhancedCall results: the data and its JSON, then a final status.
 */
package com.selbelor.cookbook.utils.RetrofitUtils.cache

interface MyCallBack<T> {
    fun onResponse(dataM: T?, strJson: String?, isCache: Boolean)

    fun onFinish(msg: String?, code: Int, isSuccess: Boolean)
}
