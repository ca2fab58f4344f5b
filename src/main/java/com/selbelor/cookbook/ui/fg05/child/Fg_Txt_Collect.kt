/*
 * Shows a paged server list for one of two tabs, chosen by the integer passed to newInstance, and
 * lets the user select rows and delete them. onCreate reads the arguments before any view exists.
 * onViewCreated wires the refresh layout, the recycler adapter and the empty placeholder, then
 * loads the first page. Pull-to-refresh and load-more both go through getData and share pageNum.
 * Bus events can clear history, force a reload or switch edit mode, and getData reapplies edit
 * mode after each load.
 */
package com.selbelor.cookbook.ui.fg05.child

import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DefaultItemAnimator
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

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
import com.selbelor.cookbook.ui.commom.adapter.Adapter_TxtCollect
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.widget.WrapContentLinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import iam.lfc.myretrofitcache.CallBack.OnItemClickCallback

import kotlinx.android.synthetic.main.fg_txt_collect.*

import org.greenrobot.eventbus.Subscribe

class Fg_Txt_Collect : BaseFgMent() {
    companion object {
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"

        /**
         * newInstance writes both values under ARG_PARAM1 and ARG_PARAM2, and onCreate reads them
         * back with the same keys, so the keys must stay in step.
         */
        fun newInstance(param1: Int, param2: String) =
                Fg_Txt_Collect().apply {
                    arguments = Bundle().apply {
                        putInt(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }

    /**
     * showType also sets the list kind sent to the server: 0 sends "1", and any other value sends
     * "1001".
     */
    private var showType = 0//0:我的收藏 1：浏览历史
    private var mParam2: String? = null
    private var list_data = mutableListOf<ProductListM.DataBean>()
    private var adapterTxt: Adapter_TxtCollect? = null
    private var isAllSelect = false
    /**
     * Holds the type from the last EB_EditNoticy event; 0 hides the bottom bar, and getData
     * reapplies edit mode only when it is 1.
     */
    private var eventType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            showType = it.getInt(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fg_txt_collect, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Only this first load passes true for isload; refresh and load-more use the default
        // false.
        getData(true)
    }

    private fun initView() {
        initImmerBar()
        lay_refresh_ftc?.run {
            setRefreshHeader(mClassicsHeader!!)
            setRefreshFooter(mClassicsFooter!!)
            setEnableLoadMore(true)
            setEnableRefresh(true)
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Resetting to page 1 makes the success handler clear list_data before adding
                    // rows, so a refresh replaces the list instead of appending to it.
                    pageNum = 1
                    getData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // If this page fails, onFinaly steps pageNum back by one.
                    pageNum += 1
                    getData()
                }
            })
        }
        rlv_ftc?.run {
            val wllm = WrapContentLinearLayoutManager(baseContext)
            layoutManager = wllm
            itemAnimator = DefaultItemAnimator()
            // The adapter is handed list_data, and each later change to the list is pushed to it
            // through RefreshAll or a notify call.
            adapterTxt = Adapter_TxtCollect(baseContext, R.layout.item_txt_collect, list_data, 0)
            adapterTxt?.setOnitemCallback(object : OnItemClickCallback {
                override fun OnItemClickCallbackListener(index: Int, value: String) {
                    // Index 1 turns the select-all icon on, any other index turns it off, and the
                    // value string is not used.
                    isAllSelect = index == 1
                    initSelect()
                }
            })
            adapter = adapterTxt
        }
        // The placeholder is chosen once per view; a showType other than 0 or 1 gets the common
        // image and keeps the layout's default text.
        when (showType) {
            0 -> {
                img_empty.setImageDrawable(ContextCompat.getDrawable(baseContext, R.mipmap.img_empty_collect))
                tv_empty.text = getString(R.string.empty_collect)
            }
            1 -> {
                img_empty.setImageDrawable(ContextCompat.getDrawable(baseContext, R.mipmap.img_empty_his))
                tv_empty.text = getString(R.string.empty_his)
            }
            else -> {
                img_empty.setImageDrawable(ContextCompat.getDrawable(baseContext, R.mipmap.img_empty_common))
            }
        }
        lay_select_ftc.setOnClickListener(this)
        tv_del_ftc.setOnClickListener(this)
    }

    private fun initSelect() {
        img_select_ftc.setImageResource(if (isAllSelect) R.mipmap.img_all_ed else R.mipmap.img_all_un)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.lay_select_ftc -> {
                // Select-all flips the flag, copies it into every row's isSelect, then refreshes
                // the adapter so the rows match the icon.
                isAllSelect = !isAllSelect
                initSelect()
                list_data.forEach {
                    it.isSelect = isAllSelect
                }
                adapterTxt?.RefreshAll(list_data)
            }
            R.id.tv_del_ftc -> {//删除数据
                // The adapter supplies the selected IDs as one string; if it is null or empty,
                // only a toast is shown and no dialog opens.
                val strids = adapterTxt?.getSelectIDs()
                if (TextUtils.isEmpty(strids)) {
                    LUtils.showToask(baseContext, baseContext?.getString(R.string.Toast_DelEmpty))
                } else {
                    LgU.d(strids)
                    // The listeners capture isOver, and only the second button sets it, so any
                    // other way of dismissing the dialog skips the delete.
                    var isOver = false
                    val dialog = NormalDialog(baseContext)
                    dialog.content(baseContext?.getString(R.string.AlartClearPoint))
                            .style(NormalDialog.STYLE_TWO)
                            .title(getString(R.string.DialogTitle))
                            .titleTextColor(Color.parseColor("#1a88f7"))
                            .widthScale(0.8f)
                            .showAnim(Const.DialogIn)
                            .dismissAnim(Const.DialogOut)
                            .btnText(baseContext?.getString(R.string.ignoreNote), baseContext?.getString(R.string.sure))
                            .showAnim(Const.DialogIn)
                            .dismissAnim(Const.DialogOut)
                            .show()
                    dialog.setOnBtnClickL(object : OnBtnClickL {
                        override fun onBtnClick() {
                            dialog.dismiss()
                        }
                    }, object : OnBtnClickL {
                        override fun onBtnClick() {
                            isOver = true
                            dialog.dismiss()
                        }
                    })
                    // The delete runs after the dialog has closed and uses the IDs read before it
                    // opened.
                    dialog.setOnDismissListener {
                        if (isOver) {
                            DelSourceRequest(baseContext).GetData(1.toString(), strids!!, "", object : MvpCallBack<String> {
                                override fun onSuccess(result: String?) {
                                }

                                override fun onFilure(code: String?, fail: String?) {

                                }

                                override fun onFinaly(isSuccess: Boolean, result: String?) {
                                    LUtils.showToask(baseContext, result)
                                    if (isSuccess) {
                                        // autoRefresh goes through onRefresh, so a successful
                                        // delete reloads from page 1.
                                        lay_refresh_ftc.autoRefresh()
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
     * 获取浏览历史、我的收藏
     */
    private fun getData(isload: Boolean = false) {
        // The list kind comes from showType and the page from pageNum; the other arguments are
        // fixed.
        GetProListRequest(baseContext).GetData(
                1.toString(), "", "", "", "",
                if (showType == 0) 1.toString() else 1001.toString(),
                "", pageNum, "", isload, object : MvpCallBack<ProductListM> {
            override fun onSuccess(productList: ProductListM?) {
                // An answer that comes after the view is gone (the user left) is dropped.
                if (productList != null && view != null) {
                    if (pageNum == 1) {
                        list_data.clear()
                    }
                    list_data.addAll(productList.data)
                    adapterTxt?.RefreshAll(list_data)
                    // Load-more stays on while pages remain: with last_page 3, page 2 leaves it on
                    // and page 3 turns it off.
                    lay_refresh_ftc.setEnableLoadMore(pageNum < productList.last_page)
                    // After each successful load, the select-all icon is reset to unselected,
                    // whatever its state was before.
                    isAllSelect = false
                    initSelect()
                }
            }

            override fun onFilure(code: String?, fail: String?) {

            }

            override fun onFinaly(isSuccess: Boolean, fail: String?) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (!isSuccess && pageNum > 1) pageNum--
                if (view == null) return
                // Both finish calls are made whichever gesture started the load, and they report
                // the request's outcome.
                lay_refresh_ftc.finishRefresh(isSuccess)
                lay_refresh_ftc.finishLoadMore(isSuccess)
                initEmpty(list_data.size <= 0)
                // An edit mode requested before the data arrived is reapplied once the list has
                // rows.
                if (eventType == 1 && (showType == 0 || showType == 1) && list_data.size > 0) {
                    initEidtView()
                }
            }
        })
    }

    /**
     * An empty list also hides the bottom bar; a list with rows leaves the bar to initEidtView.
     */
    private fun initEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            rlv_ftc.visibility = View.GONE
            lay_total_empty.visibility = View.VISIBLE
            lay_bottom_ftc?.visibility = View.GONE
        } else {
            rlv_ftc.visibility = View.VISIBLE
            lay_total_empty.visibility = View.GONE
        }
    }

    /**
     * With sticky set, EventBus delivers the last posted MessageEvent when the subscriber
     * registers, so an event sent before this fragment existed still reaches it.
     */
    @Subscribe(sticky = true)
    fun onMyEventBus(message: MessageEvent) {
        when (message.name) {
            "EB_ClearHis" -> {
                // Only the history tab (showType 1) reacts, and only when typeValue is 0; the
                // server call clears all of it, not just the selected rows.
                if (showType == 1 && message.typeValue == 0) {
                    DelSourceRequest(baseContext).GetData(
                            1001.toString(), "", 1.toString(), object : MvpCallBack<String> {
                        override fun onSuccess(result: String?) {
                        }

                        override fun onFilure(code: String?, fail: String?) {

                        }

                        override fun onFinaly(isSuccess: Boolean, result: String?) {
                            LUtils.showToask(baseContext, result)
                            if (isSuccess) {
                                // The size is read before clear: with 12 rows, the adapter is told
                                // that rows 0 to 11 were removed.
                                val allSize = list_data.size
                                list_data.clear()
                                adapterTxt?.notifyItemRangeRemoved(0, allSize)
                                initEmpty(list_data.size <= 0)
                            }
                        }
                    })
                }
            }
            "EB_RefreshHomeStatus", "EB_LoginSuccess", "EB_ExitLogin" -> {
                // Each of these three events reloads the list from page 1 through onRefresh.
                lay_refresh_ftc.autoRefresh()
            }
            "EB_EditNoticy" -> {
                // Edit mode applies to both tabs, and both reapply it after a reload.
                if (showType == 0 || showType == 1) {
                    eventType = message.type
                    initEidtView()
                }
            }
        }
    }

    private fun initEidtView() {
        // The bar shows only when edit type is non-zero and rows exist: type 1 with 5 rows shows
        // it, and type 1 with 0 rows hides it.
        lay_bottom_ftc?.visibility = if (eventType == 0 || list_data.size <= 0) View.GONE else View.VISIBLE
        adapterTxt?.setSelectState(eventType)
        adapterTxt?.notifyDataSetChanged()
    }

}
