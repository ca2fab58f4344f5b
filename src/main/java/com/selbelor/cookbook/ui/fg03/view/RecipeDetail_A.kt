/*
 * Shows one recipe's detail screen: a banner, the cook's card, a seasoning list, cooking steps, an
 * HTML description, recent comments, related recipes and a bottom bar for like, collect, comment
 * and share. onCreate reads the recipe id from the launch intent, then initView wires every list
 * to an adapter over a field-held mutable list, and getData fires three independent requests. Each
 * request callback refills its list, refreshes the adapter and shows or hides its section. Toggle
 * taps send a status request, update local counters and labels, and post an EventBus name.
 * onEventBus reloads the affected parts when such names arrive.
 */
package com.selbelor.cookbook.ui.fg03.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.widget.FrameLayout

import com.selbelor.cookbook.Beans.CommentListM
import com.selbelor.cookbook.Beans.ProInfoM
import com.selbelor.cookbook.Beans.ProductListM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.ChangeStatusRequest
import com.selbelor.cookbook.mvp.MyRequest.GetCommentListRequest
import com.selbelor.cookbook.mvp.MyRequest.GetProInfoRequest
import com.selbelor.cookbook.mvp.MyRequest.GetProListRequest
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.MainActivity2
import com.selbelor.cookbook.ui.commom.adapter.Adapter_Coment
import com.selbelor.cookbook.ui.commom.adapter.Adapter_CookStep
import com.selbelor.cookbook.ui.commom.adapter.Adapter_RecipeList
import com.selbelor.cookbook.ui.commom.adapter.Adapter_Seasoning
import com.selbelor.cookbook.ui.commom.dialog.EditBottomDialog
import com.selbelor.cookbook.ui.commom.dialog.ShareDialog
import com.selbelor.cookbook.ui.fg01.view.ComentList_A
import com.selbelor.cookbook.ui.fg02.view.CookerHome_A
import com.selbelor.cookbook.utils.ActivityStack
import com.selbelor.cookbook.utils.CookUtils
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.widget.AppBarStateChangeListener
import com.selbelor.cookbook.widget.GridSpacingItemDecoration
import com.selbelor.cookbook.widget.WrapContentLinearLayoutManager

import kotlinx.android.synthetic.main.activity_recipe_detail.*

import org.greenrobot.eventbus.EventBus

/**
 * Description : 菜谱详情
 */
class RecipeDetail_A : BaseMain() {

    companion object {
        /**
         * The string argument is stored as the "Title" extra, and onCreate reads it back as the
         * recipe id; the Int goes into "Time".
         */
        fun EnterThis(context: Context, string: String = "", i: Int = 0) {
            // If MainActivity is not in the stack it is started first, so this screen opens on top
            // of it.
            if (!ActivityStack.isContainsActivity(MainActivity2::class.java)) {
                MainActivity2.EnterThis(context)
            }

            val intent = Intent(context, RecipeDetail_A().javaClass)
            intent.putExtra("Title", string)
            intent.putExtra("Time", i)
            context.startActivity(intent)
        }
    }

    /**
     * The adapters are created once in initView and then only refreshed. The request callbacks
     * reach them through ?. so a null adapter just skips the refresh.
     */
    private var adapterSeason: Adapter_Seasoning? = null
    private var adapterCookStep: Adapter_CookStep? = null
    private var adapterComent: Adapter_Coment? = null
    private var recipeAdapter: Adapter_RecipeList? = null
    private var editDialog: EditBottomDialog? = null

    //菜谱ID
    internal var StrDetailID: String = ""
    /**
     * Filled from the loaded detail's user_info.id. Until the detail arrives, the follow tap and
     * the cook-card tap send an empty id.
     */
    private var StrCookID: String = ""
    /**
     * Local like and collect totals. They are seeded from the detail response and then changed by
     * one on each toggle reply, so labels update without a reload.
     */
    private var zanCounts : Int = 0
    private var collectCounts : Int = 0

    /**
     * Banner height in pixels, set in initView; the app-bar listener reuses it to scale the
     * collapse offset.
     */
    private var bannerHeight : Int = 0

    //分享信息
    private var strShareTitle = ""
    private var strSharImg = ""
    private var strSharContent = ""

    /**
     * These lists are the same instances the adapters hold. Callbacks clear and refill them in
     * place, then call RefreshAll.
     */
    var list_BannerData: MutableList<ProInfoM.SmetaBean> = ArrayList()
    private var list_season: MutableList<ProInfoM.FoodListBean> = ArrayList()
    private var list_step: MutableList<ProInfoM.StepListBean> = ArrayList()
    private var list_coment: MutableList<CommentListM.DataBeanXX> = ArrayList()
    private var list_about: MutableList<ProductListM.DataBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipe_detail)

        // The recipe id must be set before initView, because the comment adapter receives
        // StrDetailID when it is built.
        StrDetailID = intent!!.getStringExtra("Title")

        // initView must run before getData, since the request callbacks refresh adapters that
        // initView creates.
        initView()
        getData()
    }

    private fun initView() {
        SetToolBarVisiabale(false)
        // The status bar starts with light icons to match the white back icon over the expanded
        // banner.
        mImmersionBar?.titleBar(tb_main)?.statusBarDarkFont(false, 0.2f)?.statusBarColor(R.color.StatusColor0)?.init()

        banner_rd?.run {
            setAdapter(BannerAdapter(banner_rd))
            var lp = layoutParams as FrameLayout.LayoutParams
            lp.width = LUtils.getPhoneWidth(baseContext)
            // The banner keeps a fixed ratio to screen width; for example, a width of 1080 px
            // gives (1080 * 0.563).toInt() = 608 px.
            bannerHeight = (lp.width * 0.563).toInt()
            lp.height = bannerHeight
            layoutParams = lp
        }
        rlv_seasoning_rd?.run {
            var wllm = WrapContentLinearLayoutManager(baseContext)
            layoutManager = wllm
            itemAnimator = DefaultItemAnimator()
            adapterSeason = Adapter_Seasoning(baseContext, R.layout.item_seasoning, list_season)
            adapter = adapterSeason
        }

        rlv_step_rd?.run {
            var wllm = WrapContentLinearLayoutManager(baseContext)
            layoutManager = wllm
            itemAnimator = DefaultItemAnimator()
            adapterCookStep = Adapter_CookStep(baseContext, R.layout.item_cookstep, list_step)
            adapter = adapterCookStep
        }

        initWeb()

        rlv_comend_rd?.run {
            var wllm = WrapContentLinearLayoutManager(baseContext)
            layoutManager = wllm
            itemAnimator = DefaultItemAnimator()
            // The comment adapter also gets the recipe id and the value 2, the same pair that
            // getCommentData and the all-comments screen use.
            adapterComent = Adapter_Coment(baseContext, R.layout.item_coment, list_coment,StrDetailID,2)
            adapter = adapterComent
        }

        rlv_about_rd?.run {
            var wllm = GridLayoutManager(baseContext, 2)
            layoutManager = wllm
            itemAnimator = DefaultItemAnimator()
            // Adds spacing of 14 between the two grid columns of related recipes.
            addItemDecoration(GridSpacingItemDecoration(baseContext, 2, 14))
            recipeAdapter = Adapter_RecipeList(baseContext, R.layout.item_recipe_collect, list_about)
            adapter = recipeAdapter
        }

        appbar_rd?.run {
            addOnOffsetChangedListener(object : AppBarStateChangeListener() {
                override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarStateChangeListener.State?, i_rate: Int) {
                    LgU.d("mAppBarLayout $i_rate")

                    // Fully expanded means the header sits over the banner, so light status icons,
                    // a white back icon and the StatusColor0 title colour are used.
                    if (state === AppBarStateChangeListener.State.EXPANDED) {
                        mImmersionBar?.statusBarDarkFont(false, 0.2f)?.init()
                        img_back_rd.setImageResource(R.mipmap.img_back_white)
                        tv_baseTitle_rd.setTextColor(baseContext.resources.getColor(R.color.StatusColor0))
                    } else if (state === AppBarStateChangeListener.State.COLLAPSED) {
                        // Fully collapsed means the toolbar shows plain, so dark status icons, the
                        // dark back icon and a black title are used.
                        mImmersionBar?.statusBarDarkFont(true, 0.2f)?.init()
                        img_back_rd.setImageResource(R.mipmap.ico_mfxx_16)
                        tv_baseTitle_rd.setTextColor(baseContext.resources.getColor(R.color.black))
                    } else {
                        // For in-between states the offset is divided by the banner height in px.
                        // With 608 and an offset of -300, rate = 0.49 and the light styling stays;
                        // it switches only when rate reaches 1.
                        val height = bannerHeight
                        var rate =  Math.abs(i_rate.toFloat()/height)
                        LgU.d("height ${height} rate: $rate")

                        if (rate < 1){
                            img_back_rd.setImageResource(R.mipmap.img_back_white)
                            tv_baseTitle_rd.setTextColor(baseContext.resources.getColor(R.color.StatusColor0))
                        }else{
                            img_back_rd.setImageResource(R.mipmap.ico_mfxx_16)
                            tv_baseTitle_rd.setTextColor(baseContext.resources.getColor(R.color.black))
                        }
                    }
                }
            })
        }
    }

    private fun initWeb() {
        web_rd?.run {
            // JavaScript, DOM storage and pinch zoom are enabled for the recipe's HTML
            // description. The zoom buttons stay hidden, and the cache is skipped so each load
            // fetches fresh content.
            settings.setLoadWithOverviewMode(true)
            val webSettings = settings
            webSettings.javaScriptEnabled = true
            webSettings.builtInZoomControls = true
            webSettings.domStorageEnabled = true
            webSettings.displayZoomControls = false
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            // Page navigation inside the description goes through RecipeWebViewClient.
            webViewClient = RecipeWebViewClient(web_rd)
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)

        when (v?.id) {
            R.id.img_back_g -> finish()
            R.id.lay_cookerInfo_rd -> {
                //厨神详情
                StrCookID?.let { CookerHome_A.EnterThis(baseContext, it, 0) }
            }
            R.id.lay_cookerAttend_rd -> {
                // 关注 取消关注
                ChangeStatusRequest(baseContext).GetData(4, StrCookID, object : MvpCallBack<String> {
                    override fun onSuccess(`object`: String?) {
                        if (TextUtils.equals(`object`, 1.toString())) {
                            tv_cookerAttend_rd.text = getString(R.string.Attention_ed)
                            img_cookerAttend_rd.visibility = View.GONE
                        } else {
                            tv_cookerAttend_rd.text = getString(R.string.Attention_un)
                            img_cookerAttend_rd.visibility = View.VISIBLE
                        }
                    }

                    override fun onFilure(code: String?, fail: String?) {
                    }

                    override fun onFinaly(isSuccess: Boolean, fail: String?) {
                        // onFinaly runs for both outcomes, so the returned message is toasted
                        // either way. The refresh event is posted only on success.
                        LUtils.showToask(baseContext, fail)
                        if (isSuccess) {
                            // Other screens showing this cook can refresh. onEventBus below also
                            // maps this name to reloading this detail.
                            EventBus.getDefault().post(MessageEvent("EB_RefreshCookerHome"))
                        }
                    }
                })
            }
            R.id.tv_allpj_rd -> {
                //所有评价
                ComentList_A.EnterThis(baseContext, StrDetailID, 2)
            }
            R.id.lay_pj_bottomRd ->
                //评论
                if (LUtils.IsUserLogin(baseContext)) {
                    // The dialog is built lazily on first use and reused, so repeated taps show
                    // the same instance.
                    if (editDialog == null) {
                        editDialog = EditBottomDialog(baseContext, "", EditDialogCallback(this))
                    }
                    editDialog?.show()
                }
            R.id.lay_zan_bottomRd -> {
                //点赞 取消点赞
                ChangeStatusRequest(baseContext).GetData(102, StrDetailID, object : MvpCallBack<String> {
                    override fun onSuccess(`object`: String?) {
                        if (TextUtils.equals(`object`, 1.toString())) {
                            zanCounts++
                            initZanStatus(`object`.toString())
                        } else {
                            zanCounts--
                            initZanStatus(`object`.toString())
                        }
                    }

                    override fun onFilure(code: String?, fail: String?) {
                    }

                    override fun onFinaly(isSuccess: Boolean, fail: String?) {
                        LUtils.showToask(baseContext, fail)
                        if (isSuccess) {
                            // onEventBus maps this name to reloading the detail and related
                            // recipes, so the counters are replaced by server values.
                            EventBus.getDefault().post(MessageEvent("EB_RefreshHomeStatus"))
                        }
                    }
                })
            }
            R.id.lay_collect_bottomRd -> {
                //收藏 取消收藏
                ChangeStatusRequest(baseContext).GetData(2, StrDetailID, object : MvpCallBack<String> {
                    override fun onSuccess(`object`: String?) {
                        if (TextUtils.equals(`object`, 1.toString())) {
                            collectCounts++
                            initCollectStatus(`object`.toString())
                        } else {
                            collectCounts--
                            initCollectStatus(`object`.toString())
                        }
                    }

                    override fun onFilure(code: String?, fail: String?) {
                    }

                    override fun onFinaly(isSuccess: Boolean, fail: String?) {
                        LUtils.showToask(baseContext, fail)
                        if (isSuccess) {
                            EventBus.getDefault().post(MessageEvent("EB_RefreshHomeStatus"))
                        }
                    }
                })
            }
            R.id.lay_share_bottomRd -> {
                //分享
                var shareDialog = ShareDialog(baseContext, strShareTitle, strSharContent, strSharImg, CookUtils.getProInfoUrl(baseContext) + StrDetailID)
                shareDialog.show()
            }
        }

    }


    //获取页面数据
    private fun getData() {
        // The three requests are independent, so their callbacks may arrive in any order; each
        // only touches its own list and views.
        getDetailData()
        getCommentData()
        getAboutProList()
    }

    //获取相关菜谱
    private fun getAboutProList() {
        // Requests up to 20 related recipes for this recipe id on page pageNum, passing "2" as the
        // first argument and leaving the filters empty.
        GetProListRequest(baseContext).GetData((2).toString(), "", "",
                "", "", "",
                StrDetailID, pageNum, (20).toString(), false,
                object : MvpCallBack<ProductListM> {
                    override fun onSuccess(`object`: ProductListM?) {
                        if (`object` != null) {
                            // Page 1 replaces the list; any other page appends to what is already
                            // shown.
                            if (pageNum == 1) {
                                list_about.clear()
                            }
                            list_about.addAll(`object`.data)
                            recipeAdapter?.RefreshAll(list_about)
                        }
                    }

                    override fun onFilure(code: String?, fail: String?) {
                    }

                    override fun onFinaly(isSuccess: Boolean, fail: String?) {
                        // onFinaly runs after success or failure, so an empty or failed load hides
                        // the whole related section.
                        lay_about_rd.visibility = if (list_about.size > 0) View.VISIBLE else View.GONE
                    }
                })
    }

    //获取评论
    private fun getCommentData() {
        // Asks for this recipe's comments, limited by the "3" argument. The response total goes to
        // the bottom-bar label even though only the returned rows are listed.
        GetCommentListRequest(baseContext).GetData(2, StrDetailID, "", 0,
                "", false, "3", object : MvpCallBack<CommentListM> {
            override fun onSuccess(`object`: CommentListM?) {
                if (`object` != null) {
                    tv_pj_bottomRd.text = getString(R.string.pingLun, `object`.total.toString())
                    // The comment list is always replaced, never appended, so a reload after
                    // posting does not duplicate rows.
                    list_coment.clear()
                    list_coment.addAll(`object`.data)
                    adapterComent?.RefreshAll(list_coment)
                }
            }

            override fun onFilure(code: String?, fail: String?) {
            }

            override fun onFinaly(isSuccess: Boolean, result: String?) {
                // The inline comment block is hidden whenever no comments came back, including
                // after a failed request.
                lay_pj_rd.visibility = if (list_coment.size > 0) View.VISIBLE else View.GONE
            }
        })
    }

    //获取详情数据
    private fun getDetailData() {
        GetProInfoRequest(baseContext).GetData(StrDetailID, object : MvpCallBack<ProInfoM> {
            override fun onSuccess(`object`: ProInfoM?) {
                if (`object` != null) {
                    // Share fields are captured first, so a later share tap uses this recipe's
                    // title, text and logo.
                    `object`.run {
                        strShareTitle = title
                        strSharContent = content
                        strSharImg = logo
                        //Banner
                        if (smeta != null && smeta.size > 0) {
                            list_BannerData.clear()
                            list_BannerData.addAll(smeta)

                            banner_rd?.run {setData(list_BannerData, null) }
                        }
                        // Stores the cook id used by the cook-card and follow taps.
                        StrCookID = user_info.id
                        tv_baseTitle_rd.text = title
                        tv_title_rd.text = title
                        tv_des_rd.text = content
                        LUtils.ShowImgHead(baseContext, img_cookerHead_rd, user_info.logo)
                        tv_cookerName_rd.text = user_info.nickname

                        tv_cookerNote_rd.text = user_info.content
                        // The cook's is_collect value drives the follow button the same way the
                        // follow-toggle reply does: "1" shows followed and hides the add icon.
                        if (TextUtils.equals(user_info.is_collect, 1.toString())) {
                            tv_cookerAttend_rd.text = getString(R.string.Attention_ed)
                            img_cookerAttend_rd.visibility = View.GONE
                        } else {
                            tv_cookerAttend_rd.text = getString(R.string.Attention_un)
                            img_cookerAttend_rd.visibility = View.VISIBLE
                        }

                        //所需调料
                        list_season.clear()
                        // Seasonings and steps are replaced in full on each detail load, and each
                        // section is hidden when its list is empty.
                        list_season.addAll(food_list)
                        adapterSeason?.RefreshAll(list_season)
                        lay_seasoning_rd.visibility = if (list_season.size > 0) View.VISIBLE else View.GONE

                        //制作步骤
                        list_step.clear()
                        list_step.addAll(step_list)
                        adapterCookStep?.RefreshAll(list_step)
                        lay_step_rd.visibility = if (list_step.size > 0) View.VISIBLE else View.GONE
                        //详细介绍
                        if (TextUtils.isEmpty(detail)) {
                            web_rd.visibility = View.GONE
                        } else {
                            web_rd.visibility = View.VISIBLE
                            web_rd.loadDataWithBaseURL("http://web.example",
                                    if (TextUtils.isEmpty(detail)) "暂无内容" else detail, "text/html", "utf-8", "")
                        }

                        //赞和收藏初始化
                        zanCounts = like_num?.toInt()!!
                        // The counters are parsed from the response strings before the status
                        // methods run, because those methods put the counts into the labels.
                        collectCounts = collect_num?.toInt()!!
                        initZanStatus(is_like)
                        initCollectStatus(is_collect)
                    }
                }
            }

            override fun onFilure(code: String?, fail: String?) {
            }

            override fun onFinaly(isSuccess: Boolean, result: String?) {

            }
        })

    }


    //初始化 收藏状态
    private fun initCollectStatus(isCollect: String) {

        // "1" shows the collected text with the count, in maintxt colour, with the filled icon.
        // Any other value, including null, shows the plain label in black.
        if (TextUtils.equals(isCollect, 1.toString())) {
            tv_collect_bottomRd.text = getString(R.string.CollectEd, collectCounts.toString())
            tv_collect_bottomRd.setTextColor(ContextCompat.getColor(baseContext, R.color.maintxt))
            img_collect_bottomRd.setImageDrawable(ContextCompat.getDrawable(baseContext, R.mipmap.img_collected_bottom))
        } else {
            tv_collect_bottomRd.text = getString(R.string.Collect, collectCounts.toString())
            tv_collect_bottomRd.setTextColor(ContextCompat.getColor(baseContext, R.color.black))
            img_collect_bottomRd.setImageDrawable(ContextCompat.getDrawable(baseContext, R.mipmap.img_collect_bottom))
        }
    }

    //初始化 点赞状态
    private fun initZanStatus(isLike: String) {

        // Same rule as collect status: "1" selects the liked text, colour and icon, and the
        // current zanCounts is put into either label.
        if (TextUtils.equals(isLike, 1.toString())) {
            tv_zan_bottomRd.text = getString(R.string.ZanEd, zanCounts.toString())
            tv_zan_bottomRd.setTextColor(ContextCompat.getColor(baseContext, R.color.maintxt))
            img_zan_bottomRd.setImageDrawable(ContextCompat.getDrawable(baseContext, R.mipmap.img_zaned_bottom))
        } else {
            tv_zan_bottomRd.text = getString(R.string.Zan, zanCounts.toString())
            tv_zan_bottomRd.setTextColor(ContextCompat.getColor(baseContext, R.color.black))
            img_zan_bottomRd.setImageDrawable(ContextCompat.getDrawable(baseContext, R.mipmap.img_zan_bottom))
        }
    }

    override fun onResume() {
        super.onResume()
        // The banner auto-plays only while the screen is in the foreground; onPause stops it.
        banner_rd?.run { startAutoPlay() }
    }

    override fun onPause() {
        super.onPause()
        banner_rd?.run {
            stopAutoPlay()
        }
    }

    override fun onEventBus(message: MessageEvent) {
        super.onEventBus(message)
        // A login change reloads all three sections. A like or collect change reloads the detail
        // and related list. A posted comment reloads only comments, and a follow change reloads
        // only the detail.
        when (message.name) {
            "EB_LoginSuccess",
            "EB_ExitLogin" ->
                //登录状态变化后重新刷新当前页面
                getData()

            "EB_RefreshHomeStatus" -> {
                //点赞或者收藏状态发生变化，刷新当前主页的相应数据
                getDetailData()
                getAboutProList()
            }

            "EB_RefreshComment" ->
                //所有评论发布成功后，刷新当前主页
                getCommentData()
            "EB_RefreshCookerHome" ->
                //主页关注状态发生变化后 刷新当前主页
                getDetailData()
        }
    }


}
