/*
 * Shows a paged list of type "3" products with a label strip in the adapter header, inside a
 * pull-to-refresh layout. onViewCreated builds the adapter and listeners first, then getData loads
 * the labels and the first list page. Refresh sets the page back to 1 and reloads both. Load-more
 * raises the shared pageNum and fetches only the list. The list callback replaces the list on page
 * 1, appends on later pages, and allows load-more only while pages remain. Event-bus messages
 * about login state or a home refresh reload page 1 of the list.
 */
package com.selbelor.cookbook.ui.fg04

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.gyf.immersionbar.ImmersionBar
import com.selbelor.cookbook.Beans.LableListM
import com.selbelor.cookbook.Beans.MyIconModel
import com.selbelor.cookbook.Beans.ProductListM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseFgMent
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.GetLableListRequest
import com.selbelor.cookbook.mvp.MyRequest.GetProListRequest
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.commom.adapter.Adapters_VideoFg
import com.selbelor.cookbook.ui.fg01.search.SearchList_A
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fg_video.*

/**
 * A simple [Fragment] subclass.
 * Use the [FGVideo.newInstance] factory method to
 * create an instance of this fragment.
 */
class FGVideo : BaseFgMent() {
    private var mParam1: String? = null
    private var mParam2: String? = null
    var videoAdapter: Adapters_VideoFg? = null
    // This one list object is passed both to the adapter constructor and to notifyList. It is only
    // ever cleared and refilled in place, never reassigned.
    var list_data: MutableList<ProductListM.DataBean> = mutableListOf()
    // Fully rebuilt from each label response, so a repeated fetch never stacks duplicates.
    var list_LableData: MutableList<MyIconModel> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fg_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView has to run first: the callbacks reach the adapter through videoAdapter?., so
        // any response that arrives before it exists is dropped.
        initView()
        getData(true)
    }

    private fun initView() {
        lay_search_fg04.setOnClickListener(this)

        lay_refresh_fg04?.let {
            // The !! means both must already be non-null when the view is created, or this throws.
            it.setRefreshHeader(mClassicsHeader!!)
            it.setRefreshFooter(mClassicsFooter!!)

            it.setEnableLoadMore(true)
            it.setEnableRefresh(true)
            it.setOnRefreshLoadMoreListener(object: OnRefreshLoadMoreListener{
                override fun onRefresh(refreshlayout: RefreshLayout) {
                    // Resets paging before the reload, so the list callback sees page 1 and clears
                    // the old rows.
                    setPageNum(1)
                    getData()
                }

                override fun onLoadMore(refreshlayout: RefreshLayout) {
                    // The page is raised before the request because GetData reads pageNum when it
                    // is called. For example, 2 becomes 3, and onFinaly puts it back to 2 if that
                    // load fails.
                    pageNum++
                    getVideoList()
                }
            })
        }

        rlv_fg04?.let{
            videoAdapter = Adapters_VideoFg(list_data,baseContext)
            videoAdapter?.addEmptyView(R.layout.layout_empty)
            // The header layout is where notifyLable's label data is shown alongside the list
            // rows.
            videoAdapter?.addHeaderView(R.layout.layout_video_head)

            it.layoutManager =  LinearLayoutManager(baseContext)
            it.adapter = videoAdapter
        }

        lay_search_fg04.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when(v?.id){
            R.id.lay_search_fg04->{
                SearchList_A.EnterThis(baseContext, type = 3) //搜索按钮
                baseContext.overridePendingTransition(
                        R.anim.liar_animation,
                        R.anim.liar_animation
                )
            }
        }
    }

    private fun getData(isload: Boolean = false){
        getLable()
        getVideoList(isload)
    }

    /**
     * 获取视频列表
     */
    private fun getVideoList(isload: Boolean = false){
        // page = pageNum is read once when the request is built, so it captures the page number
        // current at that moment.
        GetProListRequest(baseContext).GetData(
                type = "3",
                isLoad = isload,
                callBack = object :MvpCallBack<ProductListM>{
                    override fun onSuccess(result: ProductListM?) {
                        result?.let {
                            // On page 1 the old rows are replaced. On page 3 the new rows are
                            // appended after those from pages 1 and 2.
                            if(pageNum == 1){
                                list_data.clear()
                            }
                            list_data.addAll(it.data)
                            videoAdapter?.notifyList(list_data)

                            //还有下一页时，才可以加载更多
                            lay_refresh_fg04?.setEnableLoadMore(pageNum < it.last_page)
                        }
                    }
                    override fun onFilure(code: String?, fail: String?) {

                    }

                    // Both finish calls run on success and failure alike, because either the
                    // refresh or the load-more spinner may be the one waiting, and this callback
                    // cannot tell which. The layout is null once the fragment's view is gone.
                    override fun onFinaly(isSuccess: Boolean, result: String?) {
                        lay_refresh_fg04?.finishRefresh(isSuccess)
                        lay_refresh_fg04?.finishLoadMore(isSuccess)
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if (!isSuccess && pageNum > 1) pageNum--
                    }
                }, page = pageNum
        )
    }

    /**
     * 获取标签
     */
    private fun getLable(){
        GetLableListRequest(baseContext).GetData(
                type = 3,
                callBack = object : MvpCallBack<LableListM> {
                    override fun onSuccess(result: LableListM?) {
                        result?.let { it ->
                            list_LableData.clear()
                            // Each label becomes a MyIconModel built from its title, logo and id.
                            list_LableData.addAll(it.data.map{MyIconModel(it.title,it.logo,it.id,baseContext)})
                            videoAdapter?.notifyLable(list_LableData)
                        }
                    }
                    override fun onFilure(code: String?, fail: String?) {
                    }

                    override fun onFinaly(isSuccess: Boolean, result: String?) {
                    }
                }
        )
    }

    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment FGVideo.
         */
        fun newInstance(param1: String, param2: String) =
            FGVideo().apply {
                // These values are read back into mParam1 and mParam2 in onCreate.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
                .titleBar(lay_top_fg04)
                .statusBarDarkFont(true,0.2f)
                .statusBarColor(R.color.StatusColor0)
                .init()  //必须调用方可应用以上所配置的参数
    }

     override fun onEventBus(message: MessageEvent) {
        super.onEventBus(message)
        when(message.name){
            "EB_RefreshHomeStatus",
            "EB_ExitLogin",
            "EB_LoginSuccess"->{
                // Only the list is reloaded here, not the labels. Resetting to page 1 makes the
                // callback clear the old rows first.
                setPageNum(1)
                getVideoList()
            }
        }
    }
}
