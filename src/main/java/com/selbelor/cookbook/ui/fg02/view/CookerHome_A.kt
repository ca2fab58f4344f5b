/*
 * Shows one cook's profile page: header details, a follow toggle, and two paged lists (recipes in
 * a two-column grid, videos in a single column) that share one RecyclerView and one refresh
 * layout. onCreate reads the cook id from the launching intent, and initView wires the tab strip,
 * refresh layout, app-bar listener and both adapters. getData then loads the profile through
 * getCookInfo and the current tab's page through getProList. Each tab keeps its own page number,
 * backing list and more-pages flag, and switching tabs swaps the layout manager, decoration,
 * margins and adapter on the same view. Pull-to-refresh, load-more and EventBus messages all lead
 * back into getData or getCookInfo.
 */
package com.selbelor.cookbook.ui.fg02.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.ColorUtils
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.selbelor.cookbook.Beans.CookInfoM
import com.selbelor.cookbook.Beans.HttpResult
import com.selbelor.cookbook.Beans.ProductListM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.ChangeStatusRequest
import com.selbelor.cookbook.mvp.MyRequest.GetProListRequest
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.commom.adapter.Adapter_RecipeCollect
import com.selbelor.cookbook.ui.commom.adapter.Adapter_VideoCollect
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack
import com.selbelor.cookbook.widget.AppBarStateChangeListener
import com.selbelor.cookbook.widget.GridSpacingItemDecoration
import com.selbelor.cookbook.widget.WrapContentLinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.shizhefei.view.indicator.Indicator
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.slidebar.ColorBar
import com.shizhefei.view.indicator.transition.OnTransitionTextListener

import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils

import kotlinx.android.synthetic.main.activity_cooker_home.*

import org.greenrobot.eventbus.EventBus

class CookerHome_A : BaseMain() {

    /**
     * Tab titles, filled in initView; MyAdapter reads them by position to label each tab.
     */
    private  var mTitles: Array<String>?=null
    private var SelectTextColor: Int = 0
    private var unSelectTextColor: Int = 0
    private var indicatorViewPager: IndicatorViewPager?=null
    private var mList_Fragments = ArrayList<Fragment>()


    /**
     * Current page of the recipe tab (index 0); the value 1 makes onSuccess clear list_data1
     * before appending, so page 1 always replaces the list.
     */
    private var pageNum1 = 1
    /**
     * Current page of the video tab (index 1), following the same rule as pageNum1.
     */
    private var pageNum2 = 1
    private var adapterCooks1: Adapter_RecipeCollect?=null
    private var adapterCooks2: Adapter_VideoCollect?=null
    /**
     * These lists are handed to the adapters at construction and again through RefreshAll after
     * every change, so the adapters always show their contents.
     */
    private var list_data1 :MutableList<ProductListM.DataBean> = ArrayList()
    private var list_data2 :MutableList<ProductListM.DataBean> = ArrayList()
    /**
     * Cook id taken from the intent extra and sent with the profile, list and follow requests.
     */
    private var StrCookID=""
    /**
     * Passed as the isload flag the first time the video tab is opened with an empty list, then
     * cleared so later fetches for that tab pass false.
     */
    private var isFirstLoad=true
    /**
     * Whether the recipe tab has another page; kept per tab because both tabs share one refresh
     * layout and the flag must be restored on each switch. Example: pageNum1 = 2 with last_page 3
     * gives true; pageNum1 = 3 gives false.
     */
    private var isLoadMore1=true
    private var isLoadMore2=true

    /**
     * Assigned in initView before tab_ch receives it.
     */
    private lateinit var tabAdapter: MyAdapter

    /**
     * Follower count kept locally so the shown number can change by one on each toggle without
     * refetching; seeded from collect_num in ShowData.
     */
    private var attentionNums=0
    private var ShowIndex=0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cooker_home)
        // The cook id arrives under the "Title" key, as written by EnterThis.
        StrCookID= intent!!.getStringExtra("Title")
        initView()
        // The first list request passes true as isload; later reloads use the default false.
        getData(true)

    }

    private fun initView() {

        // One decoration instance is kept so the video tab can remove the same object the grid
        // layout added.
        val decoration = GridSpacingItemDecoration(baseContext_2,2,14)

        SetToolBarVisiabale(false)
        mImmersionBar?.titleBar(status_bar_view)?.statusBarDarkFont(false,0.2f)?.statusBarColor(R.color.StatusColor0)?.keyboardEnable(true)?.init()

        unSelectTextColor = Color.BLACK

        mTitles = arrayOf(getString(R.string.Menu), getString(R.string.Video))
        // Selected tabs use the given color at 17.5 × 0.9 = 15.75 text size; unselected tabs are
        // black at 15.
        tab_ch.setOnTransitionListener(OnTransitionTextListener().setColor(Color.parseColor("#C9AE68"), unSelectTextColor).setSize(17.5f * 0.9f, 15f))
        tab_ch.setScrollBar(ColorBar(baseContext_2, ContextCompat.getColor(baseContext_2, R.color.main), LUtils.dp2px(baseContext_2, 2f)))

        tabAdapter = MyAdapter(mTitles!!.size)
        tab_ch.setAdapter(tabAdapter)
        tab_ch.setOnIndicatorItemClickListener(object : Indicator.OnIndicatorItemClickListener{
            override fun onItemClick(clickItemView: View?, position: Int): Boolean {
                // Tab 0 restores the grid: 14dp side margins, two columns with spacing, the recipe
                // adapter, its empty state and its own load-more flag.
                when (position) {
                    0 -> {
                        initMarginParams(14f)
                        val wllm = GridLayoutManager(baseContext_2, 2)
                        rlv_ch.layoutManager = wllm
                        // Removed first, so a tap on the tab already shown does not add it twice.
                        rlv_ch.removeItemDecoration(decoration)
                        rlv_ch.addItemDecoration(decoration)
                        rlv_ch.adapter = adapterCooks1
                        adapterCooks1?.RefreshAll(list_data1)
                        initEmpty(list_data1.size <= 0,position)
                        lay_refresh_ch.setEnableLoadMore(isLoadMore1)

                    }
                    1 -> {

                        // The video list is fetched lazily the first time its tab opens empty;
                        // type 3 is passed directly so the request does not depend on currentItem.
                        if(list_data2.size==0){
                            getProList(isFirstLoad,3)
                            isFirstLoad=false
                        }
                        // The video tab uses no side margins and drops the grid spacing, then
                        // shows list_data2 with its own empty state and load-more flag.
                        initMarginParams(0f)
                        val wllm = WrapContentLinearLayoutManager(baseContext_2)
                        rlv_ch.layoutManager = wllm
                        rlv_ch.itemAnimator = DefaultItemAnimator()
                        rlv_ch.removeItemDecoration(decoration)
                        rlv_ch.adapter = adapterCooks2
                        adapterCooks2?.RefreshAll(list_data2)
                        initEmpty(list_data2.size <= 0,position)
                        lay_refresh_ch.setEnableLoadMore(isLoadMore2)

                    }
                }
                return false
            }
        })

        lay_refresh_ch?.apply {
            val mclassicsHeader = ClassicsHeader(baseContext_2)
            mclassicsHeader.setBackgroundColor(ContextCompat.getColor(baseContext_2, R.color.black))
            mclassicsHeader.setPrimaryColor(ContextCompat.getColor(baseContext_2, R.color.black))
            mclassicsHeader.setSpinnerStyle(SpinnerStyle.Translate)
            mclassicsHeader.setAccentColor(ContextCompat.getColor(baseContext_2, R.color.white))
            mclassicsHeader.setEnableLastTime(false)
            this.setRefreshHeader(mclassicsHeader)
            this.setRefreshFooter(mClassicsFooter!!) //设置 Footer 为 球脉冲
            this.setEnableLoadMore(true)
            this.setEnableRefresh(true)
            this.setOnRefreshLoadMoreListener(object:OnRefreshLoadMoreListener{
                // Load-more advances only the visible tab's page; getData then also refetches the
                // cook profile.
                override fun onLoadMore(refreshLayout: RefreshLayout) {

                    if(tab_ch.currentItem==0){
                        pageNum1++
                    }else{
                        pageNum2++
                    }

                    getData()
                }
                // Refresh resets only the visible tab to page 1, so onSuccess clears that tab's
                // list before adding the new data.
                override fun onRefresh(refreshLayout: RefreshLayout) {

                    if(tab_ch.currentItem==0){
                        pageNum1=1
                    }else{
                        pageNum2=1
                    }

                    getData()
                }
            })
        }

        // Recolors the toolbar, status bar, back icon and title as the header expands, collapses
        // or sits in between.
        mAppBarLayout?.addOnOffsetChangedListener(object :  AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?, i: Int) {
                LgU.d("mAppBarLayout "+i)
            if (state == State.EXPANDED) {
                mImmersionBar?.statusBarDarkFont(false,0.2f)?.init()
                toolbar_ch.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(baseContext_2, R.color.white), 0f))
                img_back_ch.setImageResource(R.mipmap.img_back_white)
                tv_title_ch.setTextColor(ContextCompat.getColor(baseContext_2, R.color.white))
                //展开状态
                 status_bar_view.setBackgroundColor(ContextCompat.getColor(baseContext_2, R.color.black))
                 lay_line.visibility=View.VISIBLE

            } else if (state == State.COLLAPSED) {
                mImmersionBar?.statusBarDarkFont(true,0.2f)?.init()
                //折叠状态
                toolbar_ch.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(baseContext_2, R.color.white), 1f))
                img_back_ch.setImageResource(R.mipmap.ico_mfxx_16)
                tv_title_ch.setTextColor(ContextCompat.getColor(baseContext_2, R.color.black))
                 status_bar_view.setBackgroundColor(ContextCompat.getColor(baseContext_2, R.color.white))
                 lay_line.visibility=View.GONE
            } else {
                //中间状态
                val height =LUtils.dp2px(baseContext_2,185f)
                // rate is the scrolled distance as a fraction of 185dp. Example: at a density of 3
                // the height is 555px, so an offset of -277 gives a rate of about 0.5, blending
                // the toolbar halfway from transparent to white and the status bar halfway toward
                // black.
                val rate = Math.abs(i.toFloat() / height)
                LgU.d("height "+height +" rate: "+rate)

                // A rate of 1 or more means the offset passed 185dp while the listener still
                // reports an intermediate state, so the fully blended colors are used.
                if (rate < 1) {
                    toolbar_ch.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(baseContext_2, R.color.white), rate))
                    status_bar_view.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(baseContext_2, R.color.black), 1 - rate))
                    img_back_ch.setImageResource(R.mipmap.img_back_white)
                    tv_title_ch.setTextColor(ContextCompat.getColor(baseContext_2, R.color.black))
                }else{
                    toolbar_ch.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(baseContext_2, R.color.white),  1f))
                    status_bar_view.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(baseContext_2, R.color.white), 1f))
                    img_back_ch.setImageResource(R.mipmap.ico_mfxx_16)
                    tv_title_ch.setTextColor(ContextCompat.getColor(baseContext_2, R.color.black))
                }
                lay_line.visibility=View.VISIBLE
            }


            }
        })

        // Initial setup matches tab 0: grid layout, 14dp margins and the recipe adapter.
        rlv_ch?.apply {

            initMarginParams(14f)
            val wllm = GridLayoutManager(baseContext_2, 2)
            layoutManager=wllm
            itemAnimator= DefaultItemAnimator()
            addItemDecoration(decoration)

            // Both adapters are created up front over the same list objects that getProList fills,
            // so each tab switch only needs to reattach one.
            adapterCooks1= Adapter_RecipeCollect(baseContext_2,R.layout.item_recipe_collect, list_data1,0)
            adapterCooks2= Adapter_VideoCollect(baseContext_2,R.layout.item_video_collect, list_data2,0)

            adapter=adapterCooks1
        }


    }

    /**
     * Converts the dp margin to pixels and writes it to both sides; the cast requires rlv_ch to
     * sit inside a FrameLayout.
     */
    private fun initMarginParams(margin:Float) {
        val lp=rlv_ch.layoutParams as FrameLayout.LayoutParams
        lp.leftMargin = LUtils.dp2px(baseContext_2,margin)
        lp.rightMargin = LUtils.dp2px(baseContext_2,margin)
        // Assigning layoutParams back makes the view lay out again with the new margins.
        rlv_ch.layoutParams=lp
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when(v?.id){
            R.id.img_back->{
                finish()
            }

            R.id.lay_attendtion_ch->{

                // The server's reply tells the new follow state, so the UI below is driven by the
                // result rather than by the previous state.
                ChangeStatusRequest(baseContext_2).GetData(
                    4,
                    StrCookID,
                    object : MvpCallBack<String> {
                        override fun onSuccess(obj: String?) {
                            // "1" means now followed: the count goes up by one and the icon is
                            // hidden; any other reply, including null, counts as unfollowed and
                            // the count goes down by one.
                            if (TextUtils.equals(obj,1.toString())){
                                attentionNums += 1
                                tv_attendtion_ch.text=getString(R.string.Attention_ed)
                                img_attendtion_ch.visibility=View.GONE
                            }else{
                                attentionNums -= 1
                                tv_attendtion_ch.text=getString(R.string.Attention_un)
                                img_attendtion_ch.visibility=View.VISIBLE
                            }
                            tv_attendtions_ch.text=attentionNums.toString()
                        }
                        override fun onFilure(code: String?, fail: String?) {

                        }

                        override fun onFinaly(isSuccess: Boolean, fail: String?) {
                            // The message toast is shown whether the request succeeded or failed.
                            LUtils.showToask(baseContext_2,fail)
                            if(isSuccess){
                                // When delivered to onEventBus below, this event reloads the cook
                                // profile so the counts come from the server.
                                EventBus.getDefault().post(MessageEvent("EB_RefreshCookerHome"))
                            }
                        }
                    })


            }
        }
    }

    /**
     * Always reloads both the profile and the current tab's list; isload is passed through to the
     * list request only.
     */
    private fun getData(isload: Boolean = false) {
        getCookInfo()
        getProList(isload)
    }

    // Type 2 means "use the currently selected tab" (tab index + 2)
    private fun getProList(isload: Boolean, Type: Int = 2) {


        // The page number sent below and the list that the answer fills follow index, the type
        // asked for (2 recipes, 3 videos), not the tab current when the answer arrives.
        var index = Type
        if(index==2){
            index = tab_ch.currentItem + 2
        }
        GetProListRequest(baseContext_2).GetData(index.toString()
            ,"",StrCookID,"","","","",
            if (index == 2) pageNum1 else pageNum2
            ,"",isload,object : MvpCallBack<ProductListM> {
                override fun onSuccess(obj: ProductListM?) {

                    if(obj!=null){
                        if (index == 2) {

                            if (pageNum1 == 1) {
                                list_data1.clear()
                            }
                            list_data1.addAll(obj.data)
                            adapterCooks1?.RefreshAll(list_data1)

                            // More pages exist while the requested page is below last_page; the
                            // result also sets the shared refresh layout's load-more switch while
                            // its tab is shown.
                            isLoadMore1 = pageNum1 < obj.last_page
                            if (tab_ch.currentItem == 0) lay_refresh_ch.setEnableLoadMore(isLoadMore1)
                        } else {

                            if (pageNum2 == 1) {
                                list_data2.clear()
                            }
                            list_data2.addAll(obj.data)
                            adapterCooks2?.RefreshAll(list_data2)

                            isLoadMore2 = pageNum2 < obj.last_page
                            if (tab_ch.currentItem == 1) lay_refresh_ch.setEnableLoadMore(isLoadMore2)


                        }
                    }

                }


                override fun onFilure(code: String?, fail: String?) {


                }

                override fun onFinaly(isSuccess: Boolean, fail: String?) {
                    // Both finish calls run every time, so whichever of refresh or load-more was
                    // in progress ends; isSuccess false ends it in the failed state.
                    lay_refresh_ch.finishRefresh(isSuccess)
                    lay_refresh_ch.finishLoadMore(isSuccess)
                    // A failed load-more gives its tab's page back, so the next one asks for it again.
                    if (!isSuccess && index == 2 && pageNum1 > 1) pageNum1--
                    if (!isSuccess && index == 3 && pageNum2 > 1) pageNum2--

                    // The empty placeholder is decided by the list of the tab current at
                    // completion.
                    initEmpty((if (tab_ch.currentItem == 0)list_data1.size else list_data2.size) <= 0)

                }


            })

    }


    private fun getCookInfo() {

        val apiservice = RetrofitUtils.getApiService(baseContext_2, true)
        val call = apiservice.API_CookInfo(StrCookID)
        val enhancedCall = EnhancedCall(call)
        // Cached data is allowed; onResponse receives an isCache flag, and this code shows cached
        // and fresh data alike through ShowData.
        enhancedCall.useCache(true)
                .dataClassName(CookInfoM::class.java)
                .enqueue(baseContext_2, object : MyCallBack<HttpResult<CookInfoM>> {
                    override fun onResponse(dataM: HttpResult<CookInfoM>?, strJson: String?, isCache: Boolean) {
                        if (dataM != null) {
                            ShowData(dataM.data)
                        }

                    }

                    override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {
                       LgU.d(msg)
                    }
                })
    }

    /**
     * Fills the header from the profile; a null profile leaves the header unchanged.
     */
    private fun ShowData(dataM: CookInfoM?) {

        if(dataM!=null){
            LUtils.ShowImgHead(baseContext_2, img_head_ch, dataM.logo)

            tv_name_ch.text=dataM.nickname
            if(dataM.collect_num!=null){
                // collect_num must be numeric text here, since Integer.parseInt throws
                // NumberFormatException otherwise; a null value keeps the previous count.
                attentionNums= Integer.parseInt(dataM.collect_num)
            }

            tv_attendtions_ch.text=dataM.collect_num
            tv_zans_ch.text=dataM.like_num
            tv_note_ch.text=dataM.content

            // is_collect "1" shows the followed label and hides the icon; any other value shows
            // the follow prompt.
            if (TextUtils.equals(dataM.is_collect, 1.toString())){
                tv_attendtion_ch.text=getString(R.string.Attention_ed)
                img_attendtion_ch.visibility=View.GONE
            }else{
                tv_attendtion_ch.text=getString(R.string.Attention_un)
                img_attendtion_ch.visibility=View.VISIBLE
            }
        }


    }

    /**
     * Shows either the list or the empty placeholder, never both.
     */
    private fun initEmpty(isEmpty: Boolean, position: Int=0) {

        if (isEmpty) {
            rlv_ch.visibility = View.GONE
            lay_total_empty.visibility = View.VISIBLE

        } else {
            rlv_ch.visibility = View.VISIBLE
            lay_total_empty.visibility = View.GONE
        }

    }


    /**
     * Builds each tab as a 50dp-wide TextView labelled from mTitles, reusing convertView when
     * given; the cast requires the root of tab_top to be a TextView.
     */
    inner class MyAdapter(private val count: Int) : Indicator.IndicatorAdapter() {
        override fun getCount(): Int {
            return count
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.tab_top, parent, false)
            }
            val textView = convertView as TextView?
            textView!!.width = LUtils.dp2px(applicationContext, 50f)
            textView.text = mTitles?.get(position)
            return convertView!!
        }
    }
    companion object {
        /**
         * The string becomes the cook id that onCreate reads back from "Title"; the "Time" extra
         * is stored as well.
         */
        fun EnterThis(context: Context, string: String="",time :Int=0) {
            val intent = Intent(context, CookerHome_A().javaClass)
            intent.putExtra("Title", string)
            intent.putExtra("Time", time)
            context.startActivity(intent)
        }
    }

    /**
     * EB_RefreshCookerHome reloads only the profile; EB_RefreshHomeStatus starts a visible
     * refresh, which runs onRefresh and resets the current tab's page; login and logout reload
     * both the profile and the current list.
     */
    override fun onEventBus(message: MessageEvent) {
        super.onEventBus(message)
        when(message.name){
            "EB_RefreshCookerHome" -> {
                getCookInfo()
            }
            "EB_RefreshHomeStatus" -> {
                lay_refresh_ch.autoRefresh()
            }
            "EB_LoginSuccess","EB_ExitLogin"-> {
                getData()
            }
        }
    }


}
