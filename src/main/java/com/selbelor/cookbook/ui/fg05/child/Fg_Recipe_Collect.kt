/*
 * Shows a two-column grid of recipe entries loaded page by page with GetProListRequest, and lets
 * the user select all or some rows and delete them with DelSourceRequest after a confirm dialog.
 * The showType argument chooses the request filter, the empty-view image and whether pull refresh
 * and load more are enabled. Loads and refreshes all write into list_data, which the adapter
 * redraws, while pageNum, isAllSelect and eventType carry paging, select-all and edit-mode state
 * between callbacks. Sticky EventBus messages switch edit mode, trigger reloads or clear history.
 * Arguments are read in onCreate, then views are built before the first request is sent.
 */
package com.selbelor.cookbook.ui.fg05.child

import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.selbelor.cookbook.Beans.ProductListM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseFgMent
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.DelSourceRequest
import com.selbelor.cookbook.mvp.MyRequest.GetProListRequest
import com.selbelor.cookbook.share.Const
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.commom.adapter.Adapter_RecipeCollect
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.widget.GridSpacingItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import iam.lfc.myretrofitcache.CallBack.OnItemClickCallback

import org.greenrobot.eventbus.Subscribe

/**
 * 我的菜谱数据Fragment
 * showType-0,1,2：收藏，历史，搜索历史
 */
class Fg_Recipe_Collect : BaseFgMent() {
    /**
     * Chooses the list filter, the empty image and paging: 2 and 3 turn off refresh and load more,
     * and -100 uses the same request filter as 0.
     */
    private var showType = 0
    /**
     * Sent as the second argument of every GetProListRequest.
     */
    private var pointID = ""

    /**
     * Arguments written by newInstance are read here, before onViewCreated uses them; without
     * arguments showType stays 0 and pointID stays empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            showType = it.getInt(Const.ARG_PARAM1)
            pointID = it.getString(Const.ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fg_recipe_collect, container, false)
    }

    /**
     * initView runs first so the adapter exists when onSuccess refreshes it; only this first load
     * passes isload true, while refresh and load more pass false.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        getData(true)
    }

    private fun initView() {
        //---->界面
        getView()?.apply {
            initImmerBar()

            //初始化---->刷新
            findViewById<SmartRefreshLayout>(R.id.lay_refresh_frc)?.let {
                it.setRefreshHeader(getMClassicsHeader()!!)
                it.setRefreshFooter(getMClassicsFooter()!!)
                // Types 2 and 3 show one fixed page, so neither gesture is offered.
                if (showType == 2 || showType == 3) {
                    it.setEnableLoadMore(false)
                    it.setEnableRefresh(false)
                } else {
                    it.setEnableLoadMore(true)   //设置是否启用上拉加载更多
                    it.setEnableRefresh(true)   //设置是否启用下拉刷新
                }
                it.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                    override fun onLoadMore(refreshLayout: RefreshLayout) {
                        // pageNum is advanced before the request; onFinaly steps it back when the
                        // request fails, so the next attempt asks for the same page again.
                        pageNum++
                        getData(false)
                    }

                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        // Resetting to page 1 makes onSuccess clear list_data before adding, so a
                        // refresh replaces rows instead of appending them.
                        pageNum = 1
                        getData(false)
                    }
                })
            }

            //---->列表
            findViewById<RecyclerView>(R.id.rlv_frc)?.apply {
                //列表－－－－样式
                val wllm = GridLayoutManager(getBaseContext(), 2)
                layoutManager = wllm
                itemAnimator = DefaultItemAnimator()
                // The span of 2 matches the grid's column count so spacing is spread over both
                // columns.
                addItemDecoration(GridSpacingItemDecoration(getBaseContext(), 2, 14))

                //列表－－－－数据
                adapterRC = Adapter_RecipeCollect(
                    getBaseContext(),
                    R.layout.item_recipe_collect,
                    list_data,
                    0,
                    object : OnItemClickCallback {
                        override fun OnItemClickCallbackListener(index: Int, value: String) {
                            // Index 1 from the adapter means every row is now selected; only the
                            // header icon is updated, the rows keep their own flags.
                            isAllSelect = index == 1
                            initSelect()
                        }
                    })
                adapter = adapterRC
            }

            //---->清空视图
            when (showType) {
                // The else branch covers every type other than 0 and 1 and leaves tv_empty with
                // the text set in the layout.
                0 -> {//收藏
                    findViewById<ImageView>(R.id.img_empty).setImageDrawable(
                        ContextCompat.getDrawable(
                            getBaseContext(),
                            R.mipmap.img_empty_collect
                        )
                    )
                    findViewById<TextView>(R.id.tv_empty).text = getString(R.string.empty_collect)
                }
                1 -> {//历史
                    findViewById<ImageView>(R.id.img_empty).setImageDrawable(
                        ContextCompat.getDrawable(
                            getBaseContext(),
                            R.mipmap.img_empty_his
                        )
                    )
                    findViewById<TextView>(R.id.tv_empty).text = getString(R.string.empty_his)
                }

                else -> {//搜索
                    findViewById<ImageView>(R.id.img_empty).setImageDrawable(
                        ContextCompat.getDrawable(
                            getBaseContext(),
                            R.mipmap.img_empty_common
                        )
                    )
                }
            }

            //---->点击
            findViewById<LinearLayout>(R.id.lay_select_frc)?.setOnClickListener(this@Fg_Recipe_Collect)
            // Both clicks are handled in onClick, keyed by view id.
            findViewById<TextView>(R.id.tv_del_frc)?.setOnClickListener(this@Fg_Recipe_Collect)
        }
    }

    private fun initSelect() {
        getView()?.apply {
            // Changes only the select-all icon; row flags are set in onClick.
            findViewById<ImageView>(R.id.img_select_frc)?.setImageResource(if (isAllSelect) R.mipmap.img_all_ed else R.mipmap.img_all_un)
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.lay_select_frc -> {
                // Toggling flips the header, then writes the same flag into every row before the
                // adapter redraws.
                isAllSelect = !isAllSelect
                initSelect()

                list_data.forEach {
                    it.isSelect = isAllSelect
                }
                adapterRC?.RefreshAll(list_data)
            }

            R.id.tv_del_frc -> {
                // An empty or null id string from the adapter means nothing is selected, so a
                // toast is shown and no dialog opens.
                val strids = adapterRC?.getSelectIDs()
                if (TextUtils.isEmpty(strids)) {
                    LUtils.showToask(getBaseContext(), getBaseContext()?.getString(R.string.Toast_DelEmpty))
                } else {
                    LgU.d(strids)
                    // Only the confirm button sets isOver, and the request is sent from the
                    // dismiss listener, so cancelling or closing the dialog any other way deletes
                    // nothing.
                    var isOver = false
                    val dialog =
                        NormalDialog(getBaseContext()).content(getBaseContext()?.getString(R.string.AlartClearPoint))
                    dialog.style(NormalDialog.STYLE_TWO).title(getString(R.string.DialogTitle))
                        .titleTextColor(Color.parseColor("#1a88f7"))
                        .widthScale(0.8f)
                        .showAnim(Const.DialogIn)
                        .dismissAnim(Const.DialogOut)
                        .btnText(
                            getBaseContext()?.getString(R.string.ignoreNote),
                            getBaseContext()?.getString(R.string.sure)
                        ).showAnim(Const.DialogIn)
                        .dismissAnim(Const.DialogOut)
                        .show()
                    dialog.setOnBtnClickL(
                        OnBtnClickL { dialog.dismiss() },
                        OnBtnClickL {
                            isOver = true
                            dialog.dismiss()
                        })

                    dialog.setOnDismissListener {
                        if (isOver) {
                            // Uses the same leading code "2" that getData sends, with the selected
                            // ids from the adapter.
                            DelSourceRequest(getBaseContext()).GetData(
                                2.toString(),
                                strids!!,
                                "",
                                object : MvpCallBack<String> {
                                    override fun onSuccess(t: String?) {}

                                    override fun onFilure(code: String?, fail: String?) {}

                                    override fun onFinaly(isSuccess: Boolean, t: String?) {
                                        // The server message is shown either way; on success
                                        // autoRefresh goes through onRefresh, so the list reloads
                                        // from page 1.
                                        LUtils.showToask(getBaseContext(), t)
                                        if (isSuccess) {
                                            getView()?.apply {
                                                findViewById<SmartRefreshLayout>(R.id.lay_refresh_frc)?.let {
                                                    it.autoRefresh()
                                                }
                                            }
                                        }
                                    }
                                })
                        }
                    }
                }
            }
        }
    }


    /**
     * Created in initView, so calls before that go through the null-safe operator and do nothing.
     */
    private var adapterRC: Adapter_RecipeCollect? = null
    /**
     * The same list object is given to the adapter and refreshed in place, never reassigned after
     * initView.
     */
    private var list_data: MutableList<ProductListM.DataBean> = mutableListOf()
    private var isAllSelect = false
    /**
     * 0 means edit mode is off; EB_EditNoticy sets it and reloads read it to restore the edit bar.
     */
    private var eventType = 0

    /**
     * The sixth argument filters by type: showType 0 or -100 sends "2", 1 sends "1002", any other
     * sends "". For example a history fragment (showType 1) sends "1002" with pageNum and pointID.
     */
    private fun getData(isload: Boolean = false) {
        GetProListRequest(getBaseContext()).GetData(
            2.toString(),
            pointID,
            "",
            "",
            "",
            if (showType == 0 || showType == -100) 2.toString() else if (showType == 1) 1002.toString() else "",
            "",
            pageNum,
            "",
            isload,
            object : MvpCallBack<ProductListM> {
                override fun onSuccess(t: ProductListM?) {
                    t?.apply {
                        // Page 1 replaces the rows; any later page appends after the existing
                        // ones.
                        if (pageNum == 1) {
                            list_data.clear()
                        }
                        list_data.addAll(t.data)
                        adapterRC?.RefreshAll(list_data)
                        // Load more stays enabled only while more pages exist, and never on types 2
                        // and 3. For example, with pageNum 3 and last_page 3 it is turned off.
                        getView()?.findViewById<SmartRefreshLayout>(R.id.lay_refresh_frc)?.setEnableLoadMore(showType != 2 && showType != 3 && pageNum < t.last_page)

                        // Each successful load puts the select-all icon back to unselected.
                        isAllSelect = false
                        initSelect()
                    }
                }

                override fun onFilure(code: String?, fail: String?) {}

                override fun onFinaly(isSuccess: Boolean, fail: String?) {
                    // Pairs with the increment in onLoadMore; page 1 is never stepped below 1.
                    if (!isSuccess && pageNum > 1) pageNum--
                    getView()?.findViewById<SmartRefreshLayout>(R.id.lay_refresh_frc)
                        ?.finishRefresh(isSuccess)
                    // Both spinners are closed with the same success flag, whichever gesture
                    // started the request.
                    getView()?.findViewById<SmartRefreshLayout>(R.id.lay_refresh_frc)
                        ?.finishLoadMore(isSuccess)
                    // Runs on failure too, so the empty view reflects whatever rows are left after
                    // a failed request.
                    initEmpty(list_data.size <= 0)

                    // The edit bar is restored after a reload on the collection and history lists
                    // while edit mode is on, and only when there are rows to edit.
                    if (eventType == 1 && (showType == 0 || showType == 1)) {
                        if (list_data.size > 0) {
                            initEidtView()
                        }
                    }
                }
            })
    }

    private fun initEmpty(isEmpty: Boolean) {
        // An empty list also hides the edit bar; a non-empty one does not show it again, which is
        // left to initEidtView.
        if (isEmpty) {
            getView()?.findViewById<RecyclerView>(R.id.rlv_frc)?.visibility = View.GONE
            getView()?.findViewById<LinearLayout>(R.id.lay_total_empty)?.visibility =
                View.VISIBLE
            getView()?.findViewById<LinearLayout>(R.id.lay_bottom_frc)?.visibility = View.GONE
        } else {
            getView()?.findViewById<RecyclerView>(R.id.rlv_frc)?.visibility = View.VISIBLE
            getView()?.findViewById<LinearLayout>(R.id.lay_total_empty)?.visibility = View.GONE
        }
    }

    /**
     * 监听--->主页事件
     */
    @Subscribe(sticky = true)
    fun onMyEventBus(message: MessageEvent) {
        //处理自己的事件
        when (message.name) {
            "EB_EditNoticy" -> {
                // Edit mode applies only to collection and history; eventType is stored so later
                // reloads can restore the edit bar.
                if (showType == 0 || showType == 1) {
                    eventType = message.type
                    initEidtView()
                }
            }

            "EB_LoginSuccess", "EB_ExitLogin" -> {//更新列表
                // autoRefresh runs onRefresh, so login changes reload from page 1.
                getView()?.apply {
                    findViewById<SmartRefreshLayout>(R.id.lay_refresh_frc)?.autoRefresh()
                }
            }

            "EB_ClearHis" -> {//清空历史
                // Only the history fragment reacts, and only when typeValue is 1; the delete uses
                // the code "1002" that getData sends for history.
                if (showType == 1 && message.typeValue == 1)
                    DelSourceRequest(getBaseContext()).GetData(
                        1002.toString(),
                        "",
                        1.toString(),
                        object : MvpCallBack<String> {
                            override fun onSuccess(t: String?) {}

                            override fun onFilure(code: String?, fail: String?) {}

                            override fun onFinaly(isSuccess: Boolean, t: String?) {
                                LUtils.showToask(getBaseContext(), t)
                                if (isSuccess) {
                                    // The count is taken before clearing so the removal range is
                                    // right, for example 6 rows give the range (0, 6).
                                    val size = list_data.size
                                    list_data.clear()
                                    adapterRC?.notifyItemRangeRemoved(0, size)
                                    initEmpty(list_data.size <= 0)
                                }
                            }
                        })
            }

            "EB_RefreshHomeStatus" -> {//刷新列表
                getView()?.apply {
                    findViewById<SmartRefreshLayout>(R.id.lay_refresh_frc)?.autoRefresh()
                }
            }
        }
    }

    private fun initEidtView() {
        getView()?.apply {
            findViewById<LinearLayout>(R.id.lay_bottom_frc)?.let {
                // The bar shows only when edit mode is on and rows exist; eventType 1 with no rows
                // keeps it hidden.
                if (eventType == 0 || list_data.size <= 0) {
                    it.visibility = View.GONE
                } else {
                    it.visibility = View.VISIBLE
                }
            }

            // The adapter is given the edit state and fully redrawn so every row picks it up.
            adapterRC?.setSelectState(eventType)
            adapterRC?.notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * param1 becomes showType and param2 becomes pointID, both read back in onCreate.
         */
        fun newInstance(param1: Int, param2: String) =
            Fg_Recipe_Collect().apply {
                arguments = Bundle().apply {
                    putInt(Const.ARG_PARAM1, param1)
                    putString(Const.ARG_PARAM2, param2)
                }
            }
    }
}
