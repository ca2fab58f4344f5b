/*
 * Shows a list of help articles that is loaded from the server page by page, and tapping an
 * article opens its content in a web screen. onCreate first sets up the refresh layout and the
 * recycler, then requests the first page. Pull-to-refresh resets pageNum to 1 and load-more
 * advances it, and both then call getData. Each response updates list_data, which the adapter
 * reads directly, so the callbacks change that list and then notify the adapter. onFinaly always
 * stops the spinners and switches between the list and the empty view.
 */
package com.selbelor.cookbook.ui.fg05.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.view.View

import com.selbelor.cookbook.Beans.ArticleListM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.GetMsgListRequest
import com.selbelor.cookbook.ui.commom.CommonWebCopy_A
import com.selbelor.cookbook.widget.WrapContentLinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_help_center.*

// 帮助中心 列表
class HelpCenter_A : BaseMain() {

    // The adapter holds this same list object, so rows are changed in place and never replaced.
    // The list is cleared only when page 1 arrives; other pages are appended.
    private var list_data: MutableList<ArticleListM.DataBean> = mutableListOf()
    private var adapterL: AdapterHelpCenter? = null

    companion object {
        // 外部跳转
        fun EnterThis(context: Context, string: String = "", Time: Int = 0) {
            val intent = Intent(context, HelpCenter_A::class.java)
            // The extras "Title" and "Time" get the defaults "" and 0 when the caller omits them.
            intent.putExtra("Title", string)
            intent.putExtra("Time", Time)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_center)
        initView()
        // Only this first load passes true for isload; refresh and load-more pass false.
        getData(true)
    }


    private fun initView() {
        initTitle(getString(R.string.HelpCenter))
        lay_refresh_hc?.let {
            it.setRefreshHeader(mClassicsHeader!!)
            it.setRefreshFooter(mClassicsFooter!!)
            // Load-more stays off until a successful response turns it on.
            it.setEnableLoadMore(false)
            it.setEnableRefresh(true)
            it.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    pageNum += 1
                    getData(false)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Setting pageNum back to 1 is what makes onSuccess clear the old rows instead
                    // of appending to them.
                    pageNum = 1
                    getData(false)
                }
            })
        }

        rlv_hc?.let {
            val wllm = WrapContentLinearLayoutManager(baseContext_2)
            it.layoutManager = wllm
            it.itemAnimator = DefaultItemAnimator()
            adapterL = AdapterHelpCenter(baseContext_2, R.layout.item_helpcenter, list_data)
            it.adapter = adapterL
        }
    }

    // 联网获取数据
    private fun getData(isload: Boolean = false) {
        var mrequest = GetMsgListRequest(baseContext_2)
        mrequest.GetData(1, pageNum, isload, object : MvpCallBack<ArticleListM> {

            override fun onSuccess(t: ArticleListM?) {
                t?.also {
                    // A refresh after three pages have loaded sets pageNum to 1, so all three
                    // pages of rows are dropped and replaced by the new first page.
                    if (pageNum == 1) { list_data.clear() }
                    list_data.addAll(it.data)
                    adapterL?.notifyDataSetChanged()

                    // 是否允许加载更多
                    lay_refresh_hc.setEnableLoadMore(if (pageNum >= it.last_page) false else true)

                }
            }

            // A failure changes nothing here, and onFinaly still runs afterwards.
            override fun onFilure(code: String?, fail: String?) {
            }

            // 不管什么情况都执行这里
            override fun onFinaly(isSuccess: Boolean, fail: String?) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (!isSuccess && pageNum > 1) pageNum--
                // Both finish calls run on every response, whichever gesture started the request,
                // and both receive the same success flag.
                lay_refresh_hc.finishRefresh(isSuccess)
                lay_refresh_hc.finishLoadMore(isSuccess)

                // 无数据
                initEmpty(list_data.size <= 0)
            }
        })

    }

    // 无数据 显示
    private fun initEmpty(isEmpty: Boolean) {
        // Exactly one of the list and the empty layout is visible at any time.
        if (isEmpty) {
            rlv_hc.visibility = View.GONE
            lay_total_empty.visibility = View.VISIBLE
        } else {
            rlv_hc.visibility = View.VISIBLE
            lay_total_empty.visibility = View.GONE
        }
    }

    // This is an inner class so that the click handler can reach baseContext_2 and getString of
    // the enclosing activity.
    inner class AdapterHelpCenter : CommonAdapter<ArticleListM.DataBean> {

        constructor(context: Context?, layoutId: Int, datas: List<ArticleListM.DataBean>?) : super(context, layoutId, datas)

        override fun convert(holder: ViewHolder?, lInfo: ArticleListM.DataBean?, position: Int) {
            lInfo?.also {
                // 填充数据
                holder?.setText(R.id.tv_name_itemhc, it.title)

                holder?.itemView?.setOnClickListener {
                    // Opens CommonWebCopy_A with the fixed code 102, the help-center title and the
                    // tapped article's id.
                    CommonWebCopy_A.EnterThis(baseContext_2, 102, getString(R.string.HelpCenter), lInfo.id)

                }

            }
        }

    }
}
