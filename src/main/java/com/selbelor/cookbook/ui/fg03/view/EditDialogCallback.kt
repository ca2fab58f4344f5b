package com.selbelor.cookbook.ui.fg03.view

import android.app.Activity
import android.text.TextUtils
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.AddCommentRequest
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.utils.LUtils
import iam.lfc.myretrofitcache.CallBack.OnItemClickCallback
import org.greenrobot.eventbus.EventBus

/**
 * Sends the text typed in a detail screen's comment dialog as a comment of the given type (1
 * article, 2 recipe, 3 video) on that item; an added comment posts EB_RefreshComment so the
 * comment lists reload.
 */
class EditDialogCallback(private val activity: Activity, private val type: Int, private val sourceId: String) : OnItemClickCallback {
    constructor(activity: RecipeDetail_A) : this(activity, 2, activity.StrDetailID)

    override fun OnItemClickCallbackListener(index: Int, value: String) {
        AddCommentRequest(activity).GetData(type, sourceId, "", value, object : MvpCallBack<String> {
            override fun onSuccess(`object`: String?) {
                if (TextUtils.equals(`object`, 1.toString())) {
                    EventBus.getDefault().post(MessageEvent("EB_RefreshComment", type = 1))
                }
            }

            override fun onFilure(code: String?, fail: String?) {
            }

            override fun onFinaly(isSuccess: Boolean, result: String?) {
                LUtils.showLongToask(activity, result)
            }
        })
    }
}
