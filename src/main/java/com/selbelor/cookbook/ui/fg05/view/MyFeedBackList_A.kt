/*
 * Shows the user's feedback entries as a paged list with pull-to-refresh and load-more. The
 * refresh listener in initView sets pageNum and calls getData, which sends a cached request for
 * that page. The response either replaces or extends list_data, which the adapter shares, and
 * onFinish ends the refresh animations and switches to the empty layout when nothing is loaded.
 * Event-bus messages trigger autoRefresh, which takes the same onRefresh path.
 */
package com.selbelor.cookbook.ui.fg05.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.view.View

import com.selbelor.cookbook.Beans.FeedBackListM
import com.selbelor.cookbook.Beans.HttpResult
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.commom.adapter.Adapter_FeedbackList
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack
import com.selbelor.cookbook.widget.WrapContentLinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils

import kotlinx.android.synthetic.main.activity_my_feed_back_list.*

class MyFeedBackList_A : BaseMain() {

    // This same list object is passed to the adapter in initView, so getData changes it in place
    // and then calls RefreshAll rather than building a new list.
    private var list_data: MutableList<FeedBackListM.DataBean> = mutableListOf()
    // initView must run before getData, because the callbacks of getData use lay_refresh_fl and
    // adapterFL.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_feed_back_list)
        initView()
        getData()

    }
    // Stays null until initView builds it; onResponse reaches it through ?. only.
    private var adapterFL: Adapter_FeedbackList? = null
    private fun initView() {
        initTitle(getString(R.string.MyFeedBack))

        // The !! on the header and footer throws if the base class has not set them.
        lay_refresh_fl?.let { refreshLayout ->
            refreshLayout.setRefreshHeader(mClassicsHeader!!)
            refreshLayout.setRefreshFooter(mClassicsFooter!!)
            refreshLayout.setEnableLoadMore(true)
            refreshLayout.setEnableRefresh(true)
            refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Asks for the next page, for example page 2 after the first load; its items
                    // are then appended.
                    pageNum += 1
                    getData()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Going back to page 1 makes onResponse clear list_data before adding, so a
                    // refresh replaces the list instead of duplicating it.
                    pageNum = 1
                    getData()
                }
            })
        }

        this@MyFeedBackList_A.rlv_base_fl?.let { RLV ->
            val wllm = WrapContentLinearLayoutManager(baseContext_2)
            RLV.layoutManager = wllm
            RLV.itemAnimator = DefaultItemAnimator()
            adapterFL = Adapter_FeedbackList(baseContext_2, R.layout.item_feedbacklist, list_data)
            RLV.adapter = adapterFL

        }
    }

    private fun getData() {
        val call = RetrofitUtils.getApiService(baseContext_2, true).API_FeedbackList(pageNum.toString())
        val enhancedCall = EnhancedCall(call)
        // The call is told to use the cache, with FeedBackListM given as the data class for it.
        enhancedCall.useCache(true).dataClassName(FeedBackListM::class.java).enqueue(baseContext_2, object : MyCallBack<HttpResult<FeedBackListM>> {
            override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {
                LgU.d(msg)
                // A failed load-more gives its page back, so the next one asks for it again.
                if (!isSuccess && pageNum > 1) pageNum--
                // Refresh and load-more share this callback, so both animations are ended with the
                // same success flag.
                lay_refresh_fl.finishRefresh(isSuccess)
                lay_refresh_fl.finishLoadMore(isSuccess)
                // The empty layout depends on the whole accumulated list, so a failed load-more
                // still shows the items already loaded.
                initEmpty(list_data.size <= 0)
            }

            override fun onResponse(dataM: HttpResult<FeedBackListM>?, strJson: String?, isCache: Boolean) {
                dataM?.let { mData ->
                    if (pageNum == 1)
                        list_data.clear()

                    val data = mData.data.data
                    list_data.addAll(data)
                    adapterFL?.RefreshAll(list_data)

                    // Load-more stays on only while pages remain: on page 2 of 3 it stays enabled,
                    // and on page 3 of 3 it is turned off.
                    lay_refresh_fl.setEnableLoadMore(mData.data.current_page < mData.data.last_page)

                }

            }
        })
    }

    // Shows either the list or the empty layout, never both at once.
    private fun initEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            rlv_base_fl.visibility = View.GONE
            lay_total_empty.visibility = View.VISIBLE

        } else {
            rlv_base_fl.visibility = View.VISIBLE
            lay_total_empty.visibility = View.GONE

        }
    }


    // Any of these three messages starts autoRefresh, which goes through onRefresh and reloads
    // from page 1.
    override fun onEventBus(message: MessageEvent) {
        super.onEventBus(message)
        when (message.name) {
            "EB_ExitLogin", "EB_LoginSuccess", "EB_RefreshFeedBack" -> {
                lay_refresh_fl.autoRefresh()
            }
        }
    }

    companion object {
        /**
         * Puts the Title and Time extras into the intent (defaults "" and 0); this class never
         * reads them.
         */
        fun EnterThis(context: Context, string: String = "", i: Int = 0) {
            val intent = Intent(context, MyFeedBackList_A::class.java)
            intent.putExtra("Title", string)
            intent.putExtra("Time", i)
            context.startActivity(intent)
        }
    }
}
