/*
 * Shows a paged, pull-to-refresh list of cookers that GetCookerListRequest fetches for the parent
 * id passed in as param2. pageNum drives the paging: refresh sets it to 1, load-more adds one, and
 * onFinaly steps it back when a request fails. A page-1 result replaces list_data, later pages are
 * appended to it, and load-more is turned off once the last page is reached. After every request,
 * initEmpty shows either the list or the empty layout. Several event-bus names trigger
 * autoRefresh, but only while the fragment is not hidden.
 */
package com.selbelor.cookbook.ui.fg02.child

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.selbelor.cookbook.Beans.CookerListM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseFgMent
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.GetCookerListRequest
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.commom.adapter.Adapter_CookerList
import com.selbelor.cookbook.widget.WrapContentLinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class Fg_CookerList : BaseFgMent() {

    private var mParam1: Int = 0
    private var strParentID: String = ""
    private var list_data : MutableList<CookerListM.DataBean> = mutableListOf()


    private var adapterCookers : Adapter_CookerList?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Once arguments is non-null, getInt returns 0 for a missing key rather than null, so
            // the !! does not throw here.
            mParam1 = arguments?.getInt("param1")!!
            // If param2 is absent, toString on the null String? yields the text "null", and that
            // text is sent as the parent id.
            strParentID = arguments?.getString("param2").toString()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fg_cookers_list, container, false)
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Only the first load passes true for isLoad; refresh and load-more calls use the
        // default false.
        getData(true)
    }

    private fun initView() {
        initImmerBar()
        val refresh = view!!.findViewById<SmartRefreshLayout>(R.id.lay_refresh_fgcl)
        if (refresh != null){
            // The header and footer come from the base class, and !! throws if either is still
            // null at this point.
            refresh.setRefreshHeader(mClassicsHeader!!)
            refresh.setRefreshFooter(mClassicsFooter!!)
            refresh.setEnableLoadMore(true)
            refresh.setEnableRefresh(true)
            refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The page is advanced before the request, and onFinaly steps it back if the
                    // request fails.
                    pageNum += 1
                    getData()
                }
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Resetting to page 1 makes onSuccess clear list_data and replace it, rather
                    // than append to it.
                    pageNum = 1
                    getData()
                }
            })
        }

        val rlv : RecyclerView? = view!!.findViewById(R.id.rlv_fgcl)
        if (rlv != null) {
            rlv.layoutManager = WrapContentLinearLayoutManager(baseContext)
            rlv.itemAnimator =DefaultItemAnimator()
            adapterCookers = Adapter_CookerList(baseContext,R.layout.item_cookers,list_data)
            rlv.adapter = adapterCookers
        }

    }

    private fun getData(isLoad : Boolean = false) {
        // The parent id and the current pageNum are sent with each request. isLoad is true only
        // for the first load in onViewCreated.
        GetCookerListRequest(baseContext).GetData(strParentID, "", "", pageNum, isLoad, object : MvpCallBack<CookerListM>{
            override fun onSuccess(result: CookerListM?) {
                if (result != null){
                    // Example: page 1 replaces the rows; pages 2 and 3 append their rows after the
                    // ones already shown.
                    if (pageNum == 1) list_data.clear()
                    list_data.addAll(result.data)
                    adapterCookers?.RefreshAll(list_data)
                    // Example: with last_page 3, loading pages 1 and 2 leaves load-more on, and
                    // loading page 3 turns it off.
                    view?.findViewById<SmartRefreshLayout>(R.id.lay_refresh_fgcl)
                        ?.setEnableLoadMore(pageNum < result.last_page)
                }
            }
            // Nothing happens here, because onFinaly performs all the cleanup after a failure.
            override fun onFilure(code: String?, fail: String?) {
            }
            // Both spinners are stopped whether the call was a refresh or a load-more, so
            // whichever one is running ends; the view is null once the fragment's view is gone.
            override fun onFinaly(isSuccess: Boolean, fail: String?) {
                view?.findViewById<SmartRefreshLayout>(R.id.lay_refresh_fgcl)
                    ?.finishRefresh(isSuccess)
                view?.findViewById<SmartRefreshLayout>(R.id.lay_refresh_fgcl)
                    ?.finishLoadMore(isSuccess)
                // Example: if page 3 fails, pageNum drops back to 2, so the next load-more asks
                // for page 3 again. Page 1 never drops to 0.
                if (!isSuccess && pageNum > 1) pageNum -= 1
                // This runs after every call, including a failed first load, so an empty list
                // swaps in the empty layout.
                initEmpty(list_data.size<=0)
            }
        })
    }

    private fun initEmpty(isEmpty: Boolean) {
        if(isEmpty){
            view?.findViewById<RecyclerView>(R.id.rlv_fgcl)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.lay_total_empty)?.visibility = View.VISIBLE
        }else{
            view?.findViewById<RecyclerView>(R.id.rlv_fgcl)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.lay_total_empty)?.visibility = View.GONE
        }
    }

    private var ishidden = false
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The new hidden state is only recorded in ishidden; the check in onEventBus reads
        // Fragment's isHidden instead.
        ishidden = hidden
    }
    override fun onEventBus(message: MessageEvent) {
        super.onEventBus(message)
        when(message.name){
            "EB_RefreshCookerHome",
            "EB_RefreshCooklist",
            "EB_LoginSuccess",
            "EB_ExitLogin",
            "EB_RefreshHomeStatus" -> {
                // autoRefresh fires onRefresh, which resets pageNum to 1 and reloads the list.
                // view!! throws if the fragment's view no longer exists.
                if (!isHidden)
                view!!.findViewById<SmartRefreshLayout>(R.id.lay_refresh_fgcl).autoRefresh()
            }
        }
    }

    companion object {
        /**
         * These keys match the ones onCreate reads, so param1 becomes mParam1 and param2 becomes
         * strParentID.
         */
        fun newInstance(param1: Int, param2: String) =
            Fg_CookerList().apply {
                arguments = Bundle().apply {
                    putInt("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
