/*
 * Shows one feedback entry handed in through the launching intent: its text and creation date, its
 * images in a three-column grid and, once answered, the reply. EnterThis stores the bean under the
 * "Data" extra, and onCreate reads it back before running initView, initData and getData in that
 * order. initView runs first so the adapter exists when initData fills listimgs and notifies it.
 * getData then tells the server an answered entry has been read and posts an event so other
 * screens can refresh.
 */
package com.selbelor.cookbook.ui.fg05.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.selbelor.cookbook.Beans.FeedBackListM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.commom.adapter.Adapter_Photo
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack

import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils
import iam.lfc.myretrofitcache.api.ApiService

import java.io.Serializable

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus

class FeedBackDetail_A : BaseMain() {
    /**
     * Null when the "Data" extra is missing; initData and getData then return early and the layout
     * keeps its defaults.
     */
    var feedbackData: FeedBackListM.DataBean? = null
    var adapter_imgs: Adapter_Photo? = null
    /**
     * The same list instance is given to Adapter_Photo, so adding to it and calling
     * notifyDataSetChanged updates the grid without a new adapter.
     */
    var listimgs = ArrayList<String>()
    private var StrID = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_back_detail)
        // A missing extra becomes null through the nullable cast; an extra of another type makes
        // the cast throw ClassCastException.
        feedbackData = intent!!.getSerializableExtra("Data") as FeedBackListM.DataBean?
        initView()
        initData()
        getData()
    }

    private fun initView() {
        initTitle(getString(R.string.Ti_FanKuiXQ))
        val rlv: RecyclerView? = findViewById(R.id.rlv_fbd)
        // If the layout has no rlv_fbd, adapter_imgs stays null and the safe call in initData
        // skips the refresh.
        if (rlv != null) {
            val gridLayoutManager2 = GridLayoutManager(baseContext, 3)
            rlv.setLayoutManager(gridLayoutManager2)
            rlv.setItemAnimator(DefaultItemAnimator())
            adapter_imgs = Adapter_Photo(baseContext, R.layout.item_orderphoto, listimgs)
            rlv.setAdapter(adapter_imgs)
        }
    }

    private fun initData() {
        if (feedbackData == null) {
            return
        }
        // Each smeta entry adds its url, so three entries fill exactly one grid row.
        listimgs.addAll(feedbackData!!.smeta.map { it.url })
        adapter_imgs?.notifyDataSetChanged()
        findViewById<TextView>(R.id.tv_date1_fbd).text = feedbackData!!.create_time
        findViewById<TextView>(R.id.tv_note1_fbd).text = feedbackData!!.content
        // Status "2" means the feedback has been answered
        if (TextUtils.equals(feedbackData!!.status, "2")) {
            findViewById<LinearLayout>(R.id.lay_repley_fbd).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_date2_fbd).text = feedbackData!!.reply_time
            findViewById<TextView>(R.id.tv_note2_fdb).text = feedbackData!!.reply_content
        } else {
            // Any other status, including null, keeps the reply block hidden.
            findViewById<LinearLayout>(R.id.lay_repley_fbd).visibility = View.GONE
        }
    }

    private fun getData() {
        if (feedbackData == null) {
            return
        }
        // Marks an answered, unread feedback as read
        if (TextUtils.equals(feedbackData?.status, "2") && TextUtils.equals(feedbackData?.read_status, "1")) {
            val service: ApiService = RetrofitUtils.getApiService(baseContext)
            // Throws if the bean's id is null.
            val call = service.API_SetReadStatus(feedbackData?.id!!)
            // Takes the raw body without Gson parsing and shows no loading indicator; the response
            // content itself is never read.
            EnhancedCall(call).useGson(false).setShowLoading(false)
                    .dataClassName(String.javaClass)
                    .enqueue(baseContext, object : MyCallBack<ResponseBody?> {
                        override fun onResponse(dataM: ResponseBody?, strJson: String?, isCache: Boolean) {
                            // Posted only when a response arrives, so subscribers to
                            // "EB_RefreshFeedBack" reload only after the server has been reached.
                            EventBus.getDefault().post(MessageEvent("EB_RefreshFeedBack", type = 1))
                        }

                        override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {
                            // Only logs, so a failed call leaves the entry unread on the server
                            // without telling the user.
                            LgU.d(msg)
                        }
                    })
        }
    }

    companion object {
        fun EnterThis(context: Context, feedbackData: FeedBackListM.DataBean) {
            val IntentThis = Intent(context, FeedBackDetail_A::class.java)
            // The key must match the "Data" key read in onCreate, and the cast throws if the bean
            // is not Serializable.
            IntentThis.putExtra("Data", feedbackData as Serializable)
            context.startActivity(IntentThis)
        }
    }
}
