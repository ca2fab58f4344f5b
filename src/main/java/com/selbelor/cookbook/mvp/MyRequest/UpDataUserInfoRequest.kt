/*
 * Sends a partial update of the user profile and passes the returned ChangeUserInfoM to an
 * MvpCallBack. GetData puts only the non-empty arguments into the request map, so a field left at
 * its empty default is not sent at all. It then enqueues the set-info call through EnhancedCall.
 * The callback forwards non-null data when a response arrives, and logs and forwards the success
 * flag and message when it finishes.
 */
package com.selbelor.cookbook.mvp.MyRequest

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.selbelor.cookbook.Beans.ChangeUserInfoM
import com.selbelor.cookbook.Beans.HttpResult
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack

import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils

import java.util.HashMap

class UpDataUserInfoRequest(private val baseContext: Activity) {

    private val handler = Handler(Looper.getMainLooper())

    fun GetData(nickname: String = "",
                logo: String = "",
                sex: String = "",
                province_id: String = "",
                city_id: String = "",
                area_id: String = "",
                user_pass: String = "",
                user_pass_old: String = "",
                callBack: MvpCallBack<ChangeUserInfoM>) {

        // Only non-empty values become keys. Calling with nickname = "Tom" alone yields a
        // one-entry map. With every argument empty the map is empty, but the call is still made.
        var smsMap = HashMap<String, String>()
        if (!TextUtils.isEmpty(nickname)) smsMap["nickname"] = nickname
        if (!TextUtils.isEmpty(logo)) smsMap["logo"] = logo
        if (!TextUtils.isEmpty(sex)) smsMap["sex"] = sex
        if (!TextUtils.isEmpty(province_id)) smsMap["province_id"] = province_id
        if (!TextUtils.isEmpty(city_id)) smsMap["city_id"] = city_id
        if (!TextUtils.isEmpty(area_id)) smsMap["area_id"] = area_id
        // The new password and the old one are each added on their own; nothing here requires both
        // to be present together.
        if (!TextUtils.isEmpty(user_pass)) smsMap["user_pass"] = user_pass
        if (!TextUtils.isEmpty(user_pass_old)) smsMap["user_pass_old"] = user_pass_old

        val call = RetrofitUtils.getApiService(baseContext).API_SetInfo(smsMap)

        val enhancedCall = EnhancedCall(call)
        enhancedCall.dataClassName(ChangeUserInfoM::class.java)
                .enqueue(baseContext, object : MyCallBack<HttpResult<ChangeUserInfoM>> {

                    override fun onResponse(dataM: HttpResult<ChangeUserInfoM>?, strJson: String?, isCache: Boolean) {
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

}
