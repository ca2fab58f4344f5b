/*
 * A fragment that shows recipe products in a two-column grid with pull-to-refresh and paging, a
 * paged grid of label icons, and a search entry. onViewCreated sets up the views, then requests
 * the labels and the first product page. Refresh resets the page counter to 1 and reloads both
 * requests, while load-more advances it and fetches products only. Every product response writes
 * into list_data, the same list the adapter holds, and the counter pageNum from BaseFgMent decides
 * whether that response replaces or extends the list. Login, logout and status-refresh events
 * reload page 1 of products.
 */
package com.selbelor.cookbook.ui.fg03

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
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
import com.selbelor.cookbook.ui.commom.adapter.Adapter_RecipeList
import com.selbelor.cookbook.ui.fg01.search.SearchList_A
import com.selbelor.cookbook.ui.fg03.view.RecipeLableList_A
import com.selbelor.cookbook.widget.GridSpacingItemDecoration
import com.selbelor.cookbook.widget.pageRlv.PageGridView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fg_recipe.*

class FGRecipe : BaseFgMent() {
    private var mParam1: String? = null
    private var mParam2: String? = null
    // The adapter is built on this same list object, so the list is changed in place and then
    // handed to RefreshAll.
    var list_data: MutableList<ProductListM.DataBean> = ArrayList() // 列表数据
    var recipeAdapter: Adapter_RecipeList? = null
    // Click positions from the label grid index into this list; every label response clears and
    // refills it.
    var list_LableData: MutableList<MyIconModel> = ArrayList() // 列表数据


    companion object {
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"

        // The two strings go into the arguments bundle under ARG_PARAM1 and ARG_PARAM2, and
        // onCreate reads them back.
        fun newInstance(param1: String, param2: String) =
            FGRecipe().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments, such as when the fragment is built by its constructor directly, both
        // params stay null.
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }

    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fg_recipe, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Only this first load passes true for isload; refresh and event reloads use the default
        // false, which getList hands on to the request.
        getData(true)
    }


    private fun initView() {

        lay_refresh_fg03?.run {
            // The header and footer are forced non-null here, so a null one fails at once.
            setRefreshHeader(mClassicsHeader!!)
            setRefreshFooter(mClassicsFooter!!)
            setEnableLoadMore(true)
            setEnableRefresh(true)
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Resetting to 1 makes onSuccess clear the list before it adds the new page.
                    pageNum=1
                    getData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The counter is raised before the request, so onSuccess appends this page;
                    // labels are not reloaded here.
                    pageNum++
                    getList()
                }

            })
        }
        rlv_fg03?.run {
            val wllm = GridLayoutManager(baseContext,2)
            layoutManager=wllm
            itemAnimator= DefaultItemAnimator()
            addItemDecoration(GridSpacingItemDecoration(baseContext,2,14))
            recipeAdapter= Adapter_RecipeList(baseContext, R.layout.item_recipe_collect, list_data)
            adapter=recipeAdapter
        }


        page_fg03?.run {
            // This runs before the labels arrive, so the list is usually empty here; getLable
            // calls setDatas again once the list is filled.
            setDatas(list_LableData)
            setOnItemClickListener(object : PageGridView.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // The position indexes list_LableData, so it must match the order given to
                    // setDatas.
                    RecipeLableList_A.EnterThis(baseContext,list_LableData[position].name,list_LableData[position].iconId)
                }

            })
        }
        lay_search_fg03.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.lay_search_fg03 -> {
                // Opens search with an empty string and 2, then applies the same animation for
                // enter and exit.
                SearchList_A.EnterThis(baseContext, "", 2)
                baseContext.overridePendingTransition(R.anim.liar_animation, R.anim.liar_animation)
            }
        }
    }

    // 获取所有数据
    private fun getData(isload: Boolean = false) {
        // Both requests are asynchronous, so their results may arrive in any order.
        getLable()
        getList(isload)
    }

    // 请求列表数据
    private fun getList(isload:Boolean=false) {
        GetProListRequest(baseContext).GetData(
                2.toString(),
                "",
                "",
                "",
                "",
                "",
                "",
                pageNum,
                "",isload,
                object : MvpCallBack<ProductListM> {
                    override fun onSuccess(`object`: ProductListM?) {
                        if (`object` != null) {
                            // Page 1 replaces the list, and any later page, such as page 3, is
                            // appended after the pages already shown.
                            if (pageNum == 1) {
                                list_data.clear() // 刷新先清除列表
                            }
                            list_data.addAll(`object`.data)
                            recipeAdapter?.RefreshAll(list_data)
                            // Load-more stays on only while pages remain; with pageNum 3 and
                            // last_page 3, 3 < 3 is false and load-more is turned off.
                            lay_refresh_fg03?.setEnableLoadMore(pageNum < `object`.last_page)
                        }

                    }

                    // Failures do nothing here; onFinaly ends the refresh state and updates the
                    // empty view.
                    override fun onFilure(code: String?, msg: String?) {

                    }

                    override fun onFinaly(isSuccess: Boolean, msg: String?) {
                        // Both finish calls run on every result because the same request serves
                        // refresh and load-more, and only one of them is in progress. The views
                        // are null once the fragment's view is gone.
                        lay_refresh_fg03?.finishRefresh(isSuccess)
                        lay_refresh_fg03?.finishLoadMore(isSuccess)
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if (!isSuccess && pageNum > 1) pageNum--
                        initEmpty(list_data.size <= 0)
                    }

                }
        )
    }

    /***
     * 显示列表空状态
     */
    private fun initEmpty(isEmpty: Boolean) {
        // The grid and the empty layout are always shown one at a time.
        if (isEmpty) {
            rlv_fg03?.visibility=View.GONE
            lay_total_empty?.visibility = View.VISIBLE
        } else {
            rlv_fg03?.visibility=View.VISIBLE
            lay_total_empty?.visibility = View.GONE
        }
    }

    //获取标签
    private fun getLable() {
        GetLableListRequest(baseContext).GetData(
                2,"0",false,
                object : MvpCallBack<LableListM> {
                    override fun onSuccess(`object`: LableListM?) {

                        if (`object` != null) {
                            // Clearing first keeps repeated refreshes from duplicating labels.
                            list_LableData.clear() // 刷新先清除列表
                            val list = `object`.data.map {
                                MyIconModel( it.title, it.logo,it.id,baseContext)
                            }
                            list_LableData.addAll(list)
                            // Going through view? means a response that arrives after the view is
                            // destroyed updates nothing.
                            view?.findViewById<PageGridView<*>>( R.id.page_fg03)?.setDatas(list_LableData)
                        }
                    }

                    override fun onFilure(code: String?, msg: String?) {

                    }

                    override fun onFinaly(isSuccess: Boolean, msg: String?) {

                    }
                }
        )

    }

    // 开启状态栏
    override fun initImmersionBar() {
        super.initImmersionBar()
        // The top layout is passed as the title bar so it is laid out clear of the status bar.
        ImmersionBar.with(this@FGRecipe)
            .titleBar(lay_top_fg03)
            .statusBarDarkFont(true, 0.2f) // 原理：如果当前设备支持状态栏字体变色，会设置状态字体为深色，如果不支持则会设置状态栏透明度（设置纯黑和纯白之间的颜色）
            .statusBarColor(R.color.StatusColor0)     //状态栏颜色，不写默认透明色
            .init()
    }
    /***
     * 监听EventBus返回的消息
     */
    override fun onEventBus(message: MessageEvent) {
        super.onEventBus(message)
        // Each of the three event names reloads only the product list from page 1; the labels are
        // left as they are.
        when (message.name) {
            "EB_LoginSuccess", "EB_ExitLogin","EB_RefreshHomeStatus"->
                            {
                            // 刷新第一页
                            pageNum=1
                            getList()
                            }

        }
    }
}
