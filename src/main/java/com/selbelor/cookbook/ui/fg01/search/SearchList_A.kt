/*
 * Runs a search screen that lists topic, recipe, video or cook results for the text typed into a
 * search field, with the kind of result picked by the integer "Type" intent extra. Pressing Enter
 * or tapping the search control starts the refresh layout's auto refresh. Its refresh and
 * load-more callbacks set the page number and call getData, which sends either the cook-list or
 * the product-list request depending on showType. Responses are cleared into or appended onto one
 * of two shared mutable lists, and then the RecyclerView's adapter is notified. initEmpty then
 * switches between the results, an empty-result message and the initial blank layout, and a Timer
 * posting to the Handler opens the keyboard 300 ms after creation.
 */
package com.selbelor.cookbook.ui.fg01.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import com.selbelor.cookbook.Beans.CookerListM
import com.selbelor.cookbook.Beans.ProductListM
import com.selbelor.cookbook.CallBack.OnJDSelectCallback
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.GetCookerListRequest
import com.selbelor.cookbook.mvp.MyRequest.GetProListRequest
import com.selbelor.cookbook.mvp.MyRequest.PutSearchNoteRequest
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.commom.adapter.Adapter_CookerList
import com.selbelor.cookbook.ui.commom.adapter.Adapter_RecipeList
import com.selbelor.cookbook.ui.commom.adapter.Adapter_TxtList
import com.selbelor.cookbook.ui.commom.adapter.Adapter_VideoList
import com.selbelor.cookbook.utils.CookUtils
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.widget.GridSpacingItemDecoration
import com.selbelor.cookbook.widget.WrapContentLinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_search_list.*

import java.util.Timer
import java.util.TimerTask

class SearchList_A : BaseMain() {

    /**
     * showType picks the hint texts, the adapter, the layout manager and the request in getData.
     * Values outside 1–4 fall back to the topic setup in initSearchType and initView. getData only
     * tests for 4, so any other value goes to the product request with showType sent as the type
     * string.
     */
    private var showType = 1     // 1:话题列表 2：菜谱列表 3:视频列表 4:厨师列表

    /**
     * Only the adapter matching showType is created, in initSearchType; the other three stay null
     * for the life of the screen.
     */
    private var adapterCookers: Adapter_CookerList? = null
    private var adapterCooks: Adapter_RecipeList? = null
    private var adapterTxts: Adapter_TxtList? = null
    private var adapterVideos: Adapter_VideoList? = null
    /**
     * The topic, recipe and video adapters are all built over list_data, and the cook adapter over
     * list_dataCookers. getData clears and appends to these lists in place and then notifies the
     * RecyclerView's adapter.
     */
    private var list_data: MutableList<ProductListM.DataBean> = mutableListOf()
    private var list_dataCookers: MutableList<CookerListM.DataBean> = mutableListOf()

    /**
     * These three IDs are filled from the first three entries returned by the address dialog in
     * onClick and are sent by SubmitNote. They stay empty strings until a choice is made.
     */
    private var strPid = ""
    private var strCid = ""
    private var strDid = ""

    /**
     * 设置是否第一次加载
     */
    private var isFirstLoad = true

    /**
     * Opens the keyboard once, 300 ms after creation; finish cancels it, which also ends its thread.
     */
    private val timer = Timer()

    /**
     * Any message, whatever its what value, opens the keyboard. getHandle exposes this same
     * Handler so other code can post to it.
     */
    private val handle = object : Handler() {
        override fun handleMessage(msg: Message?) {
            showKeyboard()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_list)
        // When the extra is missing, showType falls back to 1, the topic search.
        showType = intent.getIntExtra("Type", 1)
        initView()
    }

    private fun initView() {

        SetToolBarVisiabale(false)

        mImmersionBar?.apply {
            titleBar(status_bar_view)
                    ?.statusBarDarkFont(true, 0.2f)
                    ?.statusBarColor(R.color.StatusColor0)
                    ?.keyboardEnable(true)
                    ?.init()
        }

        // Must run before the RecyclerView block below, because that block assigns the adapter
        // field, and the field is null until initSearchType creates it.
        initSearchType()

        //                  搜索对象
        et_search_sl?.apply {
            setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                    // Only the Enter key's ACTION_DOWN starts a search, so one key press gives one
                    // search. Blank or whitespace-only text is ignored. Returning false lets the
                    // EditText still handle the key itself.
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        when (event.getAction()) {
                            KeyEvent.ACTION_DOWN -> {
                                val s = et_search_sl.text.toString()
                                if (!TextUtils.isEmpty(s.trim())) {
                                    hideSoftInput(baseContext, et_search_sl)
                                    // autoRefresh does not call getData directly. It plays the
                                    // refresh animation, which fires onRefresh, and onRefresh
                                    // resets the page to 1 before loading.
                                    lay_refresh_sl?.autoRefresh()
                                }
                            }
                        }
                    }
                    return false
                }
            })

            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Inside apply the receiver is the EditText, so a non-empty field gives the
                    // clear icon the search field's own visibility, and an empty field hides it.
                    img_clear_sl?.visibility = if (TextUtils.isEmpty(s)) View.GONE else visibility
                }

            })
        }

        //                  实例刷新高度
        lay_refresh_sl?.apply {
            // Both !! assertions throw if the base class has not set the header and footer before
            // initView runs.
            setRefreshHeader(mClassicsHeader!!)
            setRefreshFooter(mClassicsFooter!!)
            setEnableLoadMore(true)
            setEnableRefresh(true)
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Page 1 makes the success handler clear the list before adding, so a refresh
                    // replaces the results rather than adding to them.
                    setPageNum(1)

                    getData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Load more raises the page, for example from 2 to 3, before the request, and
                    // the success handler then appends that page's rows.
                    setPageNum(getPageNum() + 1)

                    getData()
                }

            })
        }

        //                  列表对象
        rlv_sl?.apply {
            itemAnimator = DefaultItemAnimator()
            when (showType) {
                1 -> {
                    layoutManager = WrapContentLinearLayoutManager(baseContext)
                    adapter = adapterTxts
                }
                2 -> {
                    // Recipe results get 14 dp side margins and a two-column grid with spacing,
                    // while the other types use a single-column list.
                    val nParam = layoutParams as ViewGroup.MarginLayoutParams
                    nParam.leftMargin = LUtils.dp2px(baseContext, 14f)
                    nParam.rightMargin = LUtils.dp2px(baseContext, 14f)
                    rlv_sl.layoutParams = nParam

                    layoutManager = GridLayoutManager(baseContext, 2)
                    addItemDecoration(GridSpacingItemDecoration(baseContext, 2, 14))
                    adapter = adapterCooks
                }
                3 -> {
                    layoutManager = WrapContentLinearLayoutManager(baseContext)
                    adapter = adapterVideos
                }
                4 -> {
                    layoutManager = WrapContentLinearLayoutManager(baseContext)
                    adapter = adapterCookers
                }
                else -> {
                    layoutManager = WrapContentLinearLayoutManager(baseContext)
                    adapter = adapterTxts
                }
            }


        }

        // 延迟弹出软键盘
        timer.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask.run executes on the Timer's background thread, so it posts to the
                // Handler instead of touching the EditText directly.
                handle.sendEmptyMessage(1)
            }
        }, 300)

        // Before the first response the result area stays hidden and the blank placeholder is
        // shown; initEmpty swaps them once a request finishes.
        lay_info_sl?.visibility = View.GONE
        lay_total_empty?.visibility = View.VISIBLE
    }

    /*
           初始化搜索类型
     */
    private fun initSearchType() {
        // Resets the tip's size and color because initEmpty changes them to the error style.
        // initEmpty calls this again whenever results are found.
        tv_tip_sl?.textSize = 16f
        tv_tip_sl?.setTextColor(ContextCompat.getColor(baseContext, R.color.black))

        when (showType) {
            1 -> {  // 话题
                et_search_sl?.hint = getString(R.string.HintSearchTxt)
                tv_tip_sl?.text = getString(R.string.Related_Txt)
                // The null check keeps repeated calls from initEmpty from building a new adapter
                // that the RecyclerView would never receive.
                if (adapterTxts == null) {
                    adapterTxts = Adapter_TxtList(baseContext, R.layout.item_txt_collect, list_data)
                }
            }
            2 -> {  // 菜谱
                et_search_sl?.hint = getString(R.string.HintSearchCooks)
                tv_tip_sl?.text = getString(R.string.Related_Cooks)
                if (adapterCooks == null) {
                    adapterCooks = Adapter_RecipeList(baseContext, R.layout.item_recipe_collect, list_data)
                }
            }
            3 -> {  // 视频
                et_search_sl?.hint = getString(R.string.HintSearchVideo)
                tv_tip_sl?.text = getString(R.string.Related_video)
                if (adapterVideos == null) {
                    adapterVideos = Adapter_VideoList(baseContext, R.layout.item_video_collect, list_data)
                }
            }
            4 -> {  // 厨师
                et_search_sl?.hint = getString(R.string.HintSearchCookers)
                tv_tip_sl?.text = getString(R.string.Related_Cookers)
                if (adapterCookers == null) {
                    adapterCookers = Adapter_CookerList(baseContext, R.layout.item_cookers, list_dataCookers)
                }
            }
            else -> {
                et_search_sl?.hint = getString(R.string.HintSearchTxt)
                tv_tip_sl?.text = getString(R.string.Related_Txt)
                if (adapterTxts == null) {
                    adapterTxts = Adapter_TxtList(baseContext, R.layout.item_txt_collect, list_data)
                }
            }
        }
    }

    fun getHandle(): Handler {
        return handle
    }

    fun showKeyboard() {
        et_search_sl?.apply {
            // The field is made focusable before requestFocus, and showSoftInput then targets this
            // focused view.
            isFocusable = true
            isFocusableInTouchMode = true
            et_search_sl.requestFocus()
            val inputManager = et_search_sl.getContext().getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(et_search_sl, 0)
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.img_back_sl -> {
                finish()
            }
            R.id.img_clear_sl -> {
                // Setting empty text fires onTextChanged, which hides the clear icon again.
                et_search_sl?.setText("")
            }
            R.id.btn_sl -> {
                SubmitNote()
            }
            // Starts the same search as the Enter key, including the blank-text check.
            R.id.lay_cancle_sl -> {     // 执行搜索
                val s = et_search_sl.text.toString()
                if (!TextUtils.isEmpty(s.trim())) {
                    hideSoftInput(baseContext, et_search_sl)
                    lay_refresh_sl?.autoRefresh()
                }
            }

            R.id.tv_ads_sl -> { // 点击地址弹出框
                CookUtils.ShowJDAdsDialog(baseContext, object : OnJDSelectCallback {
                    override fun OnItemClickCallbackListener(strIDs: Array<String>, strName: String, strValue: String) {
                        tv_ads_sl.text = strName
                        // The dialog callback's ID array must hold at least three entries, indexed
                        // 0 to 2.
                        strPid = strIDs[0]
                        strCid = strIDs[1]
                        strDid = strIDs[2]
                    }
                })
            }
        }
    }

    private fun SubmitNote() {

        val request = PutSearchNoteRequest(baseContext)
        // Sends the trimmed name text, the three address IDs and the trimmed et_pro_sl text.
        request.GetData(et_name_sl.text.toString().trim(), strPid, strCid, strDid, et_pro_sl.text.toString().trim(),
                object : MvpCallBack<String> {
                    override fun onSuccess(result: String?) {

                    }

                    override fun onFilure(code: String?, fail: String?) {
                    }

                    // The returned message is shown as a toast whether or not the call succeeded,
                    // and the screen closes only on success.
                    override fun onFinaly(isSuccess: Boolean, fail: String?) {
                        LUtils.showExitToask(baseContext, fail)
                        if (isSuccess) {
                            finish()
                        }
                    }

                })
    }

    /**
     * 获取列表信息
     * @param isLoad 是否进入页面初始化加载
     */
    private fun getData(isLoad: Boolean = false) {

        // Cook searches send the trimmed search text to the cook-list request. Every other
        // showType goes to the product-list request with showType as its type string.
        if (showType == 4) {
            val request = GetCookerListRequest(baseContext)
            request.GetData("", et_search_sl.text.toString().trim(), "", getPageNum(), isFirstLoad,
                    object : MvpCallBack<CookerListM> {
                        override fun onSuccess(result: CookerListM?) {
                            result?.apply {
                                if (getPageNum() == 1) {
                                    list_dataCookers.clear()
                                }
                                list_dataCookers.addAll(data)
                                rlv_sl?.adapter?.notifyDataSetChanged()
                                // Load more is turned off once the current page reaches last_page;
                                // for example, page 3 with last_page 3 stops further loads.
                                lay_refresh_sl.setEnableLoadMore(getPageNum() < last_page)
                            }

                        }

                        override fun onFilure(code: String?, fail: String?) {
                        }

                        override fun onFinaly(isSuccess: Boolean, fail: String?) {
                            // Both finish calls run whichever gesture started the request, so the
                            // header or footer animation ends either way.
                            lay_refresh_sl.finishRefresh(isSuccess)
                            lay_refresh_sl.finishLoadMore(isSuccess)
                            // A failed load-more gives its page back, so the next one asks for it again.
                            if (!isSuccess && getPageNum() > 1) setPageNum(getPageNum() - 1)

                            // Emptiness is judged on the whole collected list, not on the latest
                            // page. A failed load-more after earlier results still shows those
                            // earlier rows, and a failed search shows no "nothing found" message.
                            initEmpty(isSuccess && list_dataCookers.size <= 0)
                        }

                    })

        } else {

            val request = GetProListRequest(baseContext)
            request.GetData(showType.toString(), "", "", et_search_sl.text.toString().trim(), "", "", "",
                    getPageNum(), "", isFirstLoad, object : MvpCallBack<ProductListM> {
                override fun onSuccess(result: ProductListM?) {
                    result?.apply {
                        if (getPageNum() == 1) {
                            list_data.clear()
                        }
                        list_data.addAll(data)
                        rlv_sl?.adapter?.notifyDataSetChanged()
                        lay_refresh_sl.setEnableLoadMore(getPageNum() < last_page)
                    }

                }

                override fun onFilure(code: String?, fail: String?) {
                }

                override fun onFinaly(isSuccess: Boolean, fail: String?) {
                    lay_refresh_sl.finishRefresh(isSuccess)
                    lay_refresh_sl.finishLoadMore(isSuccess)
                    if (!isSuccess && getPageNum() > 1) setPageNum(getPageNum() - 1)

                    initEmpty(isSuccess && list_data.size <= 0)
                }

            })
        }

        // Runs right after the request is sent, before any response arrives, so only the very
        // first request of the screen passes isFirstLoad as true.
        isFirstLoad = false
    }

    /**
     * 初始化空布局
     */
    private fun initEmpty(isEmpty: Boolean) {

        // After any finished request the result area stays visible and the initial blank
        // placeholder is hidden from then on.
        lay_info_sl?.visibility = View.VISIBLE
        lay_total_empty?.visibility = View.GONE

        if (isEmpty) {  // 没有数据
            // With no results the refresh layout itself is hidden, and the tip shows the
            // search-error text at 14sp in the text6 color.
            lay_refresh_sl?.visibility = View.GONE
            lay_error_sl?.visibility = View.VISIBLE

            tv_tip_sl?.text = getString(R.string.SearchError)
            tv_tip_sl?.textSize = 14f
            tv_tip_sl?.setTextColor(ContextCompat.getColor(baseContext, R.color.text6))
        } else {    //  有数据

            lay_refresh_sl?.visibility = View.VISIBLE
            lay_error_sl?.visibility = View.GONE

            // Puts back the hint, the "related" tip text and its 16sp black style that the empty
            // case replaced.
            initSearchType()
        }

    }

    override fun onResume() {
        super.onResume()
        // Turns keyboard handling back on for the immersion bar each time the screen returns to
        // the foreground.
        mImmersionBar?.apply {
            keyboardEnable(true)
                    ?.init()
        }
    }

    override fun finish() {
        super.finish()
        timer.cancel()
        // Applies the same animation resource to both the entering and the exiting screen when
        // this one closes.
        overridePendingTransition(R.anim.liar_animation, R.anim.liar_animation)
    }

    /*
                    绑定跳转
             */
    companion object {
        fun EnterThis(context: Context, string: String = "", type: Int = 1) {
            val intent = Intent(context, SearchList_A()::class.java)
            intent.putExtra("Title", string)
            // onCreate reads "Type" as showType, with 1 as the default here and there.
            intent.putExtra("Type", type)
            context.startActivity(intent)
        }
    }

    override fun onEventBus(message: MessageEvent) {
        super.onEventBus(message)
        when (message.name) {
            "EB_RefreshHomeStatus", "EB_RefreshCooklist", "EB_LoginSuccess", "EB_ExitLogin", "EB_RefreshCookerHome" -> {
                // These events re-run the current search from page 1 through the refresh layout's
                // onRefresh.
                lay_refresh_sl.autoRefresh()
            }
        }
    }
}
