/*
 * Shows the user's message list with pull-to-refresh and paging, and gives the empty view a
 * message-specific image and text. Each request for page pageNum writes its results into
 * list_data, which the adapter shares; page 1 clears the list first. After each successful load it
 * stores a timestamp in preferences under Time_MsgCounts. The final callback closes the spinners
 * and toggles the empty view.
 */
package com.selbelor.cookbook.ui.fg01.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DefaultItemAnimator
import android.view.View
import com.selbelor.cookbook.Beans.ArticleListM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.GetMsgListRequest
import com.selbelor.cookbook.ui.commom.adapter.Adapter_Msg
import com.selbelor.cookbook.utils.PreferencesUtils
import com.selbelor.cookbook.widget.WrapContentLinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_msg_list.*

/**
 *    desc   : 消息列表
 */
class MsgList_A : BaseMain() {

    private var adapterMsg: Adapter_Msg? = null

    private var list_data: MutableList<ArticleListM.DataBean> = mutableListOf()

    companion object {
        /**
         * 启动本页面，Title 与 Time 作为参数传入
         */
        fun EnterThis(context: Context, string: String = "", Time: Int = 0) {
            val mIntent = Intent(context, MsgList_A().javaClass)
            mIntent.putExtra("Title", string)
            mIntent.putExtra("Time", Time)
            context.startActivity(mIntent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_msg_list)
        initView()
        // true is passed only here; refresh and load-more pass false.
        getData(true)
    }

    private fun initView() {
        initTitle(getString(R.string.Ti_Msg))
        // 下拉刷新
        lay_refresh_msg?.let {
            it.setRefreshHeader(mClassicsHeader!!)
            it.setRefreshFooter(mClassicsFooter!!)
            it.setEnableLoadMore(true)
            it.setEnableRefresh(true)
            it.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Refresh restarts paging, and the success branch then clears the old items.
                    pageNum = 1
                    getData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    pageNum++
                    getData()
                }
            })
        }

        rlv_msg?.let {
            var wllm = WrapContentLinearLayoutManager(getBaseContext())
            it.layoutManager = wllm
            it.itemAnimator = DefaultItemAnimator()
            adapterMsg = Adapter_Msg(baseContext, R.layout.item_msg, list_data)
            it.adapter = adapterMsg
        }

        // Set once here, because lay_total_empty only appears when the list is empty.
        img_empty.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.mipmap.img_empty_msg))
        tv_empty.setText(getString(R.string.empty_msg))
    }

    // ……………………………………………………………………………………………请求数据……………………………………………………………………………………………

    private fun getData(isLoad: Boolean = false) {
        // The request receives the fixed 2, the current pageNum, and isLoad as given.
        GetMsgListRequest(baseContext).GetData(2, pageNum, isLoad, object : MvpCallBack<ArticleListM> {
            override fun onSuccess(`object`: ArticleListM?) {
                if (`object` != null) {
                    // 第一页时清空旧数据
                    if (pageNum == 1) {
                        // Cleared only on page 1, so load-more pages append instead of replacing.
                        list_data.clear()
                    }
                    list_data.addAll(`object`.data)
                    // Load-more stays on while pageNum is below last_page. Page 2 of 5 keeps it,
                    // and page 5 of 5 turns it off.
                    adapterMsg?.RefreshAll(list_data)
                    // 操作加载更多的显示逻辑
                    lay_refresh_msg.setEnableLoadMore(pageNum < `object`.last_page)

                    // 记录本次刷新消息列表的时间（秒）
                    val Time_now = SystemClock.elapsedRealtime() / 1000
                    // Time_now is whole seconds since boot from SystemClock.elapsedRealtime,
                    // truncated, so 125,400 ms gives 125. The stored timedis value is added to it.
                    val time_dis = PreferencesUtils.getLong(getBaseContext(), "timedis")
                    val Time_S_now = Time_now + time_dis
                    // For example, 125 plus a timedis of 1,000 stores 1,125. It is written only on
                    // success, so a failed load keeps the previous value.
                    PreferencesUtils.putLong(getBaseContext(), "Time_MsgCounts", Time_S_now)
                }
            }

            override fun onFilure(code: String?, fail: String?) {
            }

            override fun onFinaly(isSuccess: Boolean, fail: String?) {
                // Both indicators are closed, since one callback serves refresh and load-more.
                lay_refresh_msg.finishRefresh(isSuccess)
                lay_refresh_msg.finishLoadMore(isSuccess)
                // A failed load-more gives its page back, so the next one asks for it again.
                if (!isSuccess && pageNum > 1) pageNum--
                // Runs on success and failure alike, so an empty result or a failed first page
                // shows the empty view.
                initEmpty(list_data.size <= 0)
            }
        })
    }

    private fun initEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            rlv_msg.setVisibility(View.GONE)
            lay_total_empty.setVisibility(View.VISIBLE)
        } else {
            rlv_msg.setVisibility(View.VISIBLE)
            lay_total_empty.setVisibility(View.GONE)
        }
    }

}
