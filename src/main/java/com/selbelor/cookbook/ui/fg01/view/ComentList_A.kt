/*
 * Shows every comment for one item in a paged pull-to-refresh list. The launch extras give the
 * source id and type, which feed both the adapter and each GetCommentListRequest. pageNum drives
 * paging: refresh resets it to 1 and load-more raises it. Each success writes into list_data,
 * which the adapter also holds. The final callback closes the spinners and swaps in the empty
 * view. An EventBus message triggers a fresh reload from page 1.
 */
package com.selbelor.cookbook.ui.fg01.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.view.View
import com.selbelor.cookbook.Beans.CommentListM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.GetCommentListRequest
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.commom.adapter.Adapter_Coment
import com.selbelor.cookbook.widget.WrapContentLinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_coment_list.*

/**
 *    desc   : 评论列表
 */
class ComentList_A : BaseMain() {

    private var adapterComent: Adapter_Coment? = null

    // 数据请求参数
    private var StrSourceID = ""
    // Overwritten from the Time extra in onCreate, which yields 0 when that extra is absent, not
    // 1.
    private var Type = 1

    private var list_data: MutableList<CommentListM.DataBeanXX> = mutableListOf()

    companion object {
        /**
         * 启动本页面，Title 与 Time 作为参数传入
         */
        fun EnterThis(context: Context, string: String = "", Time: Int = 0) {
            val mIntent = Intent(context, ComentList_A().javaClass)
            mIntent.putExtra("Title", string)
            mIntent.putExtra("Time", Time)
            context.startActivity(mIntent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coment_list)
        // These must be read before initView, because the adapter is built with StrSourceID and
        // Type.
        StrSourceID = intent!!.getStringExtra("Title")
        Type = intent!!.getIntExtra("Time", 0)
        initView()
        getData(true)
    }

    private fun initView() {
        initTitle(getString(R.string.Coments_all))
        // 下拉刷新
        lay_refresh_cl?.let {
            it.setRefreshHeader(mClassicsHeader!!)
            it.setRefreshFooter(mClassicsFooter!!)
            it.setEnableLoadMore(true)
            it.setEnableRefresh(true)
            it.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    pageNum = 1
                    getData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Raised before the request, so getData fetches the next page.
                    pageNum++
                    getData()
                }
            })
        }

        rlv_cl?.let {
            var wllm = WrapContentLinearLayoutManager(getBaseContext())
            it.layoutManager = wllm
            it.itemAnimator = DefaultItemAnimator()
            // The adapter receives list_data itself, and later refreshes pass that same list back
            // in.
            adapterComent = Adapter_Coment(baseContext, R.layout.item_coment, list_data, StrSourceID, Type)
            it.adapter = adapterComent
        }
    }

    // ……………………………………………………………………………………………请求数据……………………………………………………………………………………………

    private fun getData(isload: Boolean = false) {
        // isload is true only for the first call from onCreate; refresh and load-more pass false.
        GetCommentListRequest(baseContext).GetData(Type, StrSourceID, "", pageNum, "", isload, "", object : MvpCallBack<CommentListM> {
            override fun onSuccess(`object`: CommentListM?) {
                if (`object` != null) {
                    // 第一页时清空旧数据
                    if (pageNum == 1) {
                        // Page 1 replaces the old items and later pages append, so a refresh does
                        // not duplicate comments.
                        list_data.clear()
                    }
                    list_data.addAll(`object`.data)
                    // After the adapter refresh, load-more stays enabled only while pageNum <
                    // last_page. For example, pageNum 3 with last_page 3 turns it off, and pageNum
                    // 2 keeps it on.
                    adapterComent?.RefreshAll(list_data)
                    // 操作加载更多的显示逻辑
                    lay_refresh_cl.setEnableLoadMore(pageNum < `object`.last_page)
                }
            }

            override fun onFilure(code: String?, fail: String?) {
            }

            override fun onFinaly(isSuccess: Boolean, result: String?) {
                // Both indicators are closed because this one callback serves refresh and
                // load-more alike.
                lay_refresh_cl.finishRefresh(isSuccess)
                lay_refresh_cl.finishLoadMore(isSuccess)
                // A failed load-more gives its page back, so the next one asks for it again.
                if (!isSuccess && pageNum > 1) pageNum--
                // Checked after every result, so an empty or failed first load shows the empty
                // view.
                initEmpty(list_data.size <= 0)
            }
        })
    }

    private fun initEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            rlv_cl.setVisibility(View.GONE)
            lay_total_empty.setVisibility(View.VISIBLE)
        } else {
            rlv_cl.setVisibility(View.VISIBLE)
            lay_total_empty.setVisibility(View.GONE)
        }
    }

    // ……………………………………………………………………………………………EventBus事件监听处理中心……………………………………………………………………………………………

    override fun onEventBus(message: MessageEvent) {
        super.onEventBus(message)
        // EB_RefreshComment calls autoRefresh, which fires onRefresh, resetting pageNum to 1 and
        // reloading.
        when (message.name) {
            "EB_RefreshComment" -> {
                // 刷新评论列表
                lay_refresh_cl.autoRefresh()
            }
        }
    }

}
