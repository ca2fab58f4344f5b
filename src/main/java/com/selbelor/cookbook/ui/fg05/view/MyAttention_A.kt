/*
 * Shows a paged list fetched through GetCookerListRequest in a pull-to-refresh RecyclerView, with
 * an empty-state layout swapped in when nothing is loaded. Pull-to-refresh sets pageNum to 1 and
 * load-more increments it, and both then call getData. On success getData clears list_data on page
 * 1 or appends to it otherwise, and the adapter shares that list. Load-more stays enabled only
 * while pageNum is below last_page. Event-bus messages can trigger a fresh pull-to-refresh or
 * force the empty view.
 */
package com.selbelor.cookbook.ui.fg05.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.view.View
import android.widget.LinearLayout

import com.selbelor.cookbook.Beans.CookerListM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.GetCookerListRequest
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.commom.adapter.Adapter_MyAttention
import com.selbelor.cookbook.widget.WrapContentLinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_my_attention.*

class MyAttention_A : BaseMain() {

    // Created in initView and null until then, which is why getData reaches it with a safe call.
    private var adapterMA: Adapter_MyAttention? = null
    // Handed to the adapter at construction and passed back through RefreshAll, so it is the
    // single backing list for the adapter.
    private var list_data = mutableListOf<CookerListM.DataBean>()

    companion object {
        // Starts this screen with a "Title" extra defaulting to an empty string and a "Time" extra
        // defaulting to 0.
        fun EnterThis(context: Context, string: String = "", i: Int = 0) {
            val intent = Intent(context, MyAttention_A::class.java)
            intent.putExtra("Title", string)
            intent.putExtra("Time", i)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_attention)
        initView()
        // The first load passes isload = true, while refresh and load-more calls use the default
        // false.
        getData(true)
    }

    private fun initView() {
        initTitle(getString(R.string.MyAttention))
        lay_refresh_ma?.let {
            it.setRefreshHeader(mClassicsHeader!!)
            it.setRefreshFooter(mClassicsFooter!!)
            it.setEnableLoadMore(true)
            it.setEnableRefresh(true)
            it.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The page is advanced before fetching, so onSuccess appends because pageNum
                    // is no longer 1.
                    pageNum++
                    getData()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Resetting to 1 makes onSuccess clear the old rows before adding the new
                    // page.
                    pageNum = 1
                    getData()
                }
            })
        }
        rlv_base_ma?.let {
            val wllm = WrapContentLinearLayoutManager(baseContext_2)
            rlv_base_ma.layoutManager = wllm
            rlv_base_ma.itemAnimator = DefaultItemAnimator()
            adapterMA = Adapter_MyAttention(baseContext_2, R.layout.item_my_attention, list_data)
            rlv_base_ma.adapter = adapterMA
        }
    }


    private fun getData(isload: Boolean = false) {
        val request = GetCookerListRequest(baseContext_2)
        // The record_flag "4" (followed cooks) is sent, and page comes from the shared pageNum.
        request.GetData(record_flag = 4.toString(), page = pageNum, isLoad = isload, callBack = object : MvpCallBack<CookerListM> {
            override fun onSuccess(result: CookerListM?) {
                result?.let {
                    // With pageNum = 1 the list is replaced. With pageNum = 2 the new rows are
                    // appended after the first page.
                    if (pageNum == 1) {
                        list_data.clear()
                    }
                    list_data.addAll(it.data!!)
                    adapterMA?.RefreshAll(list_data)
                    // For example, with last_page = 3, load-more stays on after pages 1 and 2 and
                    // turns off after page 3.
                    lay_refresh_ma.setEnableLoadMore(pageNum < it.last_page)
                }
            }

            override fun onFilure(code: String?, fail: String?) {

            }

            override fun onFinaly(isSuccess: Boolean, fail: String?) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (!isSuccess && pageNum > 1) pageNum--
                // Both finish calls run on every request, so whichever of refresh or load-more is
                // active stops, success or failure.
                lay_refresh_ma.finishRefresh(isSuccess)
                lay_refresh_ma.finishLoadMore(isSuccess)
                // The empty view is re-evaluated after every request, so a failed first load with
                // no rows shows the empty layout.
                initEmpty(list_data.size <= 0)
            }
        })
    }

    private fun initEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            this.rlv_base_ma.visibility = View.GONE
            findViewById<LinearLayout>(R.id.lay_total_empty).visibility = View.VISIBLE
        } else {
            this.rlv_base_ma.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lay_total_empty).visibility = View.GONE
        }
    }

    override fun onEventBus(message: MessageEvent) {
        super.onEventBus(message)
        when (message.name) {
            "EB_LoginSuccess", "EB_ExitLogin", "EB_RefreshCookerHome" -> {
                // autoRefresh goes through onRefresh, so the list reloads from page 1.
                lay_refresh_ma.autoRefresh()
            }
            "EB_EmptyData" -> {
                // Only an EB_EmptyData event whose type is 4 hides the list.
                if (message.type == 4) {
                    initEmpty(true)
                }
            }
        }
    }

}
