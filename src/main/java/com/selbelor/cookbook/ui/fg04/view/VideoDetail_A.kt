/*
 * Shows one recipe video: it plays the video and lists the ingredients, the cooking steps, a
 * rich-text detail, the comments and related videos, and lets the user follow the cook, like,
 * collect, comment and share. onCreate reads the id, then initView builds the player, web view and
 * adapters before getData fires three independent requests. Their callbacks refill the shared
 * mutable lists in place and tell the adapters to redraw. Like and collect counts come from the
 * detail response and are then adjusted locally on each toggle. EventBus messages re-run parts of
 * the loading, and the lifecycle overrides pause, resume and release the player.
 */
package com.selbelor.cookbook.ui.fg04.view

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DefaultItemAnimator
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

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
import com.selbelor.cookbook.ui.commom.adapter.Adapter_Seasoning
import com.selbelor.cookbook.ui.commom.adapter.Adapter_VideoCollect
import com.selbelor.cookbook.ui.commom.dialog.EditBottomDialog
import com.selbelor.cookbook.ui.commom.dialog.ShareDialog
import com.selbelor.cookbook.ui.fg01.view.ComentList_A
import com.selbelor.cookbook.ui.fg02.view.CookerHome_A
import com.selbelor.cookbook.ui.fg03.view.EditDialogCallback
import com.selbelor.cookbook.utils.ActivityStack
import com.selbelor.cookbook.utils.CookUtils
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.widget.AppBarStateChangeListener
import com.selbelor.cookbook.widget.WrapContentLinearLayoutManager
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

import iam.lfc.myretrofitcache.CallBack.OnItemClickCallback

import kotlinx.android.synthetic.main.activity_video_detail.*

import org.greenrobot.eventbus.EventBus

class VideoDetail_A :BaseMain() {

    /**
     * Playback position saved in onPause; onResume uses it to seek back when the player has been
     * reset to zero.
     */
    private var currentPlayIndex : Long = 0
    /**
     * True between onPause and onResume; onConfigurationChanged forwards rotation only while this
     * is false.
     */
    private var isPause = false
    /**
     * Set only once onPrepared fires; it gates rotation handling and the player release in
     * onDestroy.
     */
    private var isPlay = false
    /**
     * Created in initVideo and kept disabled until the video is prepared; the lock button toggles
     * it afterwards.
     */
    var orientationUtils: OrientationUtils? = null

    /**
     * Empty until the first detail response; once filled, later detail refreshes skip rebuilding
     * the player.
     */
    private var strVideoUrl=""
    /**
     * Key for every request, the comment adapter and the share link; read from the "Title" extra.
     */
    private var strVideoID = ""

    private var adapterSeason :Adapter_Seasoning ?=null
    private var adapterCookStep: Adapter_CookStep?=null
    private var adapterComent :Adapter_Coment?= null
    private var adapterVC :Adapter_VideoCollect?=null
    /**
     * These lists are handed to the adapters in initView, so the callbacks clear and refill the
     * same objects rather than replacing them.
     */
    private var list_season = mutableListOf<ProInfoM.FoodListBean>()
    private var list_step = mutableListOf<ProInfoM.StepListBean>()
    private var list_coment = mutableListOf<CommentListM.DataBeanXX>()
    private var list_about = mutableListOf<ProductListM.DataBean>()


    //分享信息
    private var StrCookID = ""
    /**
     * Seeded from like_num and collect_num, then moved by one on each successful toggle; e.g.
     * like_num "12" becomes 13 when the toggle replies "1", and 11 otherwise.
     */
    private var zanCounts = 0
    private var collectCounts = 0
    private var strShareTitle = ""
    private var strSharContent = ""
    private var strSharImg = ""
    /**
     * Built lazily on the first comment tap and reused after that.
     */
    private var editDialog : EditBottomDialog?=null

    /**
     * setContentView must come before any synthetic view access, and initView before getData, so
     * the adapters already exist when the responses arrive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_detail)
        // Same key that EnterThis writes the id under.
        strVideoID = intent.getStringExtra("Title")
        initView()
        getData()
    }

    private fun initView(){
        SetToolBarVisiabale(false)
        // Light status bar text to sit over the expanded header.
        getMImmersionBar()?.titleBar(tb_main_vd)?.statusBarDarkFont(false,0.2f)?.statusBarColor(R.color.StatusColor0)?.init()
        initVideo()

        // Each list gets a wrap-content layout manager and an adapter bound to its backing list.
        rlv_seasoning_vd?.let {
            val wllm=WrapContentLinearLayoutManager(getBaseContext())
            it.layoutManager=wllm
            it.itemAnimator= DefaultItemAnimator()
            adapterSeason= Adapter_Seasoning(getBaseContext(),R.layout.item_seasoning,list_season)
            it.adapter=adapterSeason
        }
        rlv_step_vd?.let {
            val wllm=WrapContentLinearLayoutManager(getBaseContext())
            it.layoutManager=wllm
            it.itemAnimator= DefaultItemAnimator()
            adapterCookStep= Adapter_CookStep(getBaseContext(),R.layout.item_cookstep,list_step)
            it.adapter=adapterCookStep
        }
        initWeb()
        rlv_comend_vd?.let {
            val wllm=WrapContentLinearLayoutManager(getBaseContext())
            it.layoutManager=wllm
            it.itemAnimator= DefaultItemAnimator()
            // The id and type 3 passed here match those used by getCommentData and
            // ComentList_A.EnterThis.
            adapterComent= Adapter_Coment(baseContext,R.layout.item_coment,list_coment,strVideoID,3)
            it.adapter=adapterComent
        }
        rlv_about_vd?.let {
            val wllm=WrapContentLinearLayoutManager(getBaseContext())
            it.layoutManager=wllm
            it.itemAnimator= DefaultItemAnimator()
            adapterVC= Adapter_VideoCollect(baseContext,R.layout.item_video_collect,list_about,0)
            it.adapter=adapterVC
        }
        // Expanded state gives a white back icon and light title; collapsed gives the dark icon, a
        // black title and dark status text. In between, rate = |offset| / player height in px. For
        // example, with a 600 px height an offset of -300 gives 0.5, which is below 1, so the
        // light styling stays.
        appbar_vd?.addOnOffsetChangedListener(object :AppBarStateChangeListener(){
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?,i_rate:Int) {
                LgU.d("mAppBarLayout $i_rate")
                if (state == State.EXPANDED) {
                    getMImmersionBar()?.statusBarDarkFont(false,0.2f)?.init()
                    img_back_vd.setImageResource(R.mipmap.img_back_white)
                    tv_baseTitle_vd.setTextColor(getBaseContext().getResources().getColor(R.color.StatusColor0))
                }else if (state === State.COLLAPSED) {
                    getMImmersionBar()?.statusBarDarkFont(true,0.2f)?.init()
                    img_back_vd.setImageResource(R.mipmap.ico_mfxx_16)
                    tv_baseTitle_vd.setTextColor(getBaseContext().getResources().getColor(R.color.black))
                } else {
                    val height = lay_player_vd.height
                    var rate = Math.abs(i_rate.toFloat()/height)
                    LgU.d("height $height rate: $rate")
                    if (rate<1){
                        img_back_vd.setImageResource(R.mipmap.img_back_white)
                        tv_baseTitle_vd.setTextColor(getBaseContext().getResources().getColor(R.color.StatusColor0))
                    }else{
                        img_back_vd.setImageResource(R.mipmap.ico_mfxx_16)
                        tv_baseTitle_vd.setTextColor(getBaseContext().getResources().getColor(R.color.black))
                    }
                }
            }
        })

    }
    //初始化视频信息
    private fun initVideo(){
        // Scroll flags of zero keep the app bar's first child from scrolling away with the
        // content.
        val appbarView = appbar_vd.getChildAt(0)
        val appBarParams = appbarView.layoutParams as AppBarLayout.LayoutParams
        appBarParams.scrollFlags = 0
        appbarView.layoutParams = appBarParams
        //外部辅助的旋转，帮助全屏
        orientationUtils = OrientationUtils(this, lay_player_vd)
        //初始化不打开外部的旋转
        orientationUtils?.setEnable(false)
        // Builds the player once with an empty URL and thumbnail; getDetailData calls initPlayInfo
        // again with the real URL.
        initPlayInfo()
        /*隐藏返回键*/
        lay_player_vd?.backButton?.visibility=View.GONE
        /*全屏按钮*/
        lay_player_vd?.fullscreenButton?.setOnClickListener {
            //直接横屏
            orientationUtils?.resolveByClick()
            //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
            lay_player_vd?.startWindowFullscreen(this, true, true)
        }

        // Icons the player shows for entering and leaving full screen.
        lay_player_vd.setEnlargeImageRes(R.mipmap.img_myvideo_fd)
        lay_player_vd.setShrinkImageRes(R.mipmap.img_myvideo_sx)

    }

    /**
     * Assembles the option builder and applies it to lay_player_vd through build. It is called
     * first with defaults and later with the detail URL and logo, which also serves as the cover
     * image.
     */
    private fun initPlayInfo(url:String="",imglogo:String=""){
        val gsyVideoOption= GSYVideoOptionBuilder()
        var imageView = ImageView(getBaseContext())
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        LUtils.ShowImgHead(getBaseContext(),imageView,imglogo,2)
        // After preparation, orientation handling is turned on. Leaving full screen returns to
        // portrait. Locking the screen turns orientation off until it is unlocked.
        gsyVideoOption.setThumbImageView(imageView)
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setAutoFullWithSize(true)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setUrl(url)
            .setCacheWithPlay(false)
            .setVideoTitle("")
            .setVideoAllCallBack(object : GSYSampleCallBack(){
                override fun onPrepared(url: String?, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    //开始播放了才能旋转和全屏
                    orientationUtils?.setEnable(true);
                    isPlay = true;
                }

                override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                    super.onQuitFullscreen(url, *objects)
                    Debuger.printfError("***** onQuitFullscreen **** " + objects[0])//title
                    Debuger.printfError("***** onQuitFullscreen **** " + objects[1])//当前非全屏player
                    orientationUtils?.backToProtVideo()
                }
            }).setLockClickListener{view, lock ->
            orientationUtils?.setEnable(!lock)
        }.build(lay_player_vd)
    }
    /**
     * The client loads every requested link inside this WebView and returns true so no outside app
     * is opened.
     */
    private fun initWeb(){
        web_vd?.let {
            val webSettings=it.settings
            webSettings.setLoadWithOverviewMode(true)
            webSettings.javaScriptEnabled = true
            webSettings.builtInZoomControls = true
            webSettings.domStorageEnabled = true
            webSettings.displayZoomControls=false
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)
            it.webViewClient=object : WebViewClient(){
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    it.loadUrl(url)
                    return true
                }
            }
        }
    }

    /**
     * Routes taps by view id after the base class has handled the click.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when(v?.id){
            R.id.img_back_vd->finish()

            R.id.lay_cookerInfo_vd->{
                // Opens the cook's home page with the id taken from the last detail response.
                StrCookID?.let { CookerHome_A.EnterThis(baseContext,it,0); }
            }
            R.id.lay_cookerAttend_vd->{
                // Sends code 4 with the cook id; a reply of "1" shows the followed label and hides
                // the icon, any other reply shows the unfollowed label.
                ChangeStatusRequest(baseContext).GetData(4,StrCookID,object : MvpCallBack<String>{
                    override fun onSuccess(`object`: String?) {
                        if (TextUtils.equals(`object`,"1")){
                            tv_cookerAttend_vd.text = getString(R.string.Attention_ed)
                            img_cookerAttend_vd.visibility = View.GONE
                        }else{
                            tv_cookerAttend_vd.text = getString(R.string.Attention_un)
                            img_cookerAttend_vd.visibility = View.VISIBLE
                        }
                    }
                    override fun onFilure(code: String?, fail: String?) {
                    }
                    // The message is always toasted. On success, EB_RefreshCookerHome is posted;
                    // onEventBus below handles that name by reloading the detail.
                    override fun onFinaly(isSuccess: Boolean, fail: String?) {
                        LUtils.showToask(getBaseContext(),fail)
                        if (isSuccess){
                            EventBus.getDefault().post(MessageEvent("EB_RefreshCookerHome", null, null, null, null, null, null, 0, 1))
                        }
                    }
                })
            }
            R.id.tv_allpj_vd->{
                // Opens the full comment list with the same id and type 3 as the preview list.
                ComentList_A.EnterThis(baseContext,strVideoID,3)
            }
            R.id.lay_pj_bottom_vd->{
                // Opens the login screen for users who are not logged in; the typed text is sent as
                // a comment on this video.
                if (LUtils.IsUserLogin(baseContext)){
                    if (editDialog==null){
                        editDialog=EditBottomDialog(baseContext,"",EditDialogCallback(baseContext,3,strVideoID))
                    }
                    editDialog?.show()
                }
            }
            R.id.lay_zan_bottom_vd->{
                // Toggles code 103 for the video. The count is changed before initZanStatus
                // redraws, so the label shows the new number.
                ChangeStatusRequest(baseContext).GetData(103,strVideoID,object : MvpCallBack<String>{
                    override fun onSuccess(`object`: String?) {
                        if (TextUtils.equals(`object`,"1")){
                            zanCounts++
                            initZanStatus(`object`.toString())
                        }else{
                            zanCounts--
                            initZanStatus(`object`.toString())
                        }
                    }

                    override fun onFilure(code: String?, fail: String?) {
                    }

                    override fun onFinaly(isSuccess: Boolean, fail: String?) {
                        LUtils.showToask(getBaseContext(),fail)
                        // EB_RefreshHomeStatus is also handled in onEventBus by reloading the
                        // detail and the related list.
                        if (isSuccess)EventBus.getDefault().post(MessageEvent("EB_RefreshHomeStatus", null, null, null, null, null, null, 0, 1))
                    }

                })
            }
            R.id.lay_collect_bottom_vd->{
                // Same pattern as the like toggle, using code 3 and collectCounts.
                ChangeStatusRequest(baseContext).GetData(3,strVideoID,object : MvpCallBack<String>{
                    override fun onSuccess(`object`: String?) {
                        if (TextUtils.equals(`object`,"1")){
                            collectCounts++
                            initCollectStatus(`object`.toString())
                        }else{
                            collectCounts--
                            initCollectStatus(`object`.toString())
                        }
                    }

                    override fun onFilure(code: String?, fail: String?) {
                    }

                    override fun onFinaly(isSuccess: Boolean, fail: String?) {
                        LUtils.showToask(getBaseContext(),fail)
                        if (isSuccess)EventBus.getDefault().post(MessageEvent("EB_RefreshHomeStatus", null, null, null, null, null, null, 0, 1))
                    }

                })
            }
            R.id.lay_share_bottom_vd->{
                // Uses the title, content and logo stored by getDetailData; the link is the info
                // URL prefix followed by the video id.
                var dialog_share =
                    ShareDialog(baseContext, strShareTitle, strSharContent, strSharImg, CookUtils.getProInfoUrl(getBaseContext())+strVideoID)
                dialog_share.show()
            }
        }
    }

    /**
     * The three requests run independently, and their callbacks may arrive in any order.
     */
    private fun getData(){
        getDetailData()
        getCommentData()
        getAboutProList()
    }
    private fun getAboutProList(){
        // Fetches 20 related items for the video. Page 1 clears the list so a refresh replaces it,
        // and any other page appends.
        GetProListRequest(baseContext).GetData("3","","","","","",strVideoID,getPageNum(),"20",false,object :
            MvpCallBack<ProductListM> {
            override fun onSuccess(t: ProductListM?) {
                t?.let {
                    if (getPageNum()==1)list_about.clear()
                    list_about.addAll(it.data)
                    adapterVC?.RefreshAll(list_about)
                }
            }
            override fun onFilure(code: String?, fail: String?) {

            }
            override fun onFinaly(isSuccess: Boolean, fail: String?) {
                // Runs on success or failure, so the section hides whenever the list is still
                // empty.
                lay_about_vd.visibility = if (list_about.size>0)View.VISIBLE else View.GONE
            }

        })
    }
    private fun getCommentData(){
        // Not paged, so each response clears and replaces the preview list. The response total
        // drives the bottom comment label.
        GetCommentListRequest(baseContext).GetData(3,strVideoID,"",0,"" ,false,"3", object : MvpCallBack<CommentListM> {
            override fun onSuccess(t: CommentListM?) {
                t?.let {
                    tv_pj_bottom_vd.text = getString(R.string.pingLun,"${t.total}")
                    list_coment.clear()
                    list_coment.addAll(it.data)
                    adapterComent?.RefreshAll(list_coment)
                }
            }
            override fun onFilure(code: String?, fail: String?) {
            }
            override fun onFinaly(isSuccess: Boolean, result: String?) {
                lay_pj_vd.visibility = if (list_coment.size>0)View.VISIBLE else View.GONE
            }

        })
    }
    private fun getDetailData(){
        // Fills the share fields, the player, the header, the cook card, the lists, the web detail
        // and the bottom bar from one response.
        GetProInfoRequest(baseContext).GetData(strVideoID, object : MvpCallBack<ProInfoM> {
            override fun onSuccess(t: ProInfoM?) {
                t?.let {
                    strShareTitle = t.title
                    strSharContent = t.content
                    strSharImg = t.logo

                    // Only the first response sets the URL and rebuilds the player, so reloads
                    // after follow or like events do not restart playback.
                    if (TextUtils.isEmpty(strVideoUrl)) {
                        strVideoUrl = t.url
                        initPlayInfo(strVideoUrl,t.logo)
                    }
                    // Kept for the cook home and follow taps in onClick.
                    StrCookID = t.user_info.id

                    //顶部标题
                    tv_baseTitle_vd.text = t.title
                    //下方介绍
                    tv_title_vd.text = t.title
                    tv_des_vd.text=t.content

                    //用户信息
                    LUtils.ShowImgHead(getBaseContext(),img_cookerHead_vd,t.user_info.logo)
                    tv_cookerName_vd.text = t.user_info.nickname
                    tv_cookerNote_vd.text = t.user_info.content

                    //初始化关注状态
                    if (TextUtils.equals(t.user_info.is_collect,"1")){
                        tv_cookerAttend_vd.text = getString(R.string.Attention_ed)
                        img_cookerAttend_vd.visibility = View.GONE
                    }else{
                        tv_cookerAttend_vd.text = getString(R.string.Attention_un)
                        img_cookerAttend_vd.visibility = View.VISIBLE
                    }

                    //调味料
                    list_season.clear()
                    list_season.addAll(t.food_list)
                    adapterSeason?.RefreshAll(list_season)
                    lay_seasoning_vd.visibility = if (list_season.size>0)View.VISIBLE else View.GONE

                    //单步
                    list_step.clear()
                    list_step.addAll(t.step_list)
                    adapterCookStep?.RefreshAll(list_step)
                    lay_step_vd.visibility = if (list_step.size>0)View.VISIBLE else View.GONE

                    //富文本
                    if (TextUtils.isEmpty(t.detail)){
                        web_vd.visibility = View.GONE
                    }else{
                        web_vd.visibility = View.VISIBLE
                        var content=if (TextUtils.isEmpty(t.detail))"暂无内容" else t.detail
                        web_vd.loadDataWithBaseURL("http://app.example",content, "text/html", "utf-8","")
                    }

                    //底部信息
                    zanCounts = t.like_num?.toInt()!!
                    collectCounts = t.collect_num?.toInt()!!
                    initZanStatus(t.is_like)
                    initCollectStatus(t.is_collect)
                }
            }
            override fun onFilure(code: String?, fail: String?) {

            }
            override fun onFinaly(isSuccess: Boolean, result: String?) {

            }
        })
    }

    /**
     * "1" shows the collected label with the count, the main text color and the filled icon; e.g.
     * collectCounts 5 with "0" gives the plain Collect label with "5" and a black color.
     */
    private fun initCollectStatus(isCollect:String){
        if (TextUtils.equals(isCollect,"1")){
            tv_collect_bottom_vd.text = getString(R.string.CollectEd,"$collectCounts")
            tv_collect_bottom_vd.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.maintxt))
            img_collect_bottom_vd.setImageDrawable(ContextCompat.getDrawable(getBaseContext(),R.mipmap.img_collected_bottom))
        }else{
            tv_collect_bottom_vd.text = getString(R.string.Collect,"$collectCounts")
            tv_collect_bottom_vd.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black))
            img_collect_bottom_vd.setImageDrawable(ContextCompat.getDrawable(getBaseContext(),R.mipmap.img_collect_bottom))
        }
    }

    /**
     * Mirrors initCollectStatus for the like label, color and icon, driven by zanCounts.
     */
    private fun initZanStatus(isLike:String){
        if (TextUtils.equals(isLike,"1")){
            tv_zan_bottom_vd.text = getString(R.string.ZanEd,"$zanCounts")
            tv_zan_bottom_vd.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.maintxt))
            img_zan_bottom_vd.setImageDrawable(ContextCompat.getDrawable(getBaseContext(),R.mipmap.img_zaned_bottom))
        }else{
            tv_zan_bottom_vd.text = getString(R.string.Zan,"$zanCounts")
            tv_zan_bottom_vd.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black))
            img_zan_bottom_vd.setImageDrawable(ContextCompat.getDrawable(getBaseContext(),R.mipmap.img_zan_bottom))
        }
    }

    /**
     * Returns to portrait first. If a full-screen window was open, backFromWindowFull closes it
     * and returns true, which consumes the press.
     */
    override fun onBackPressed() {
        orientationUtils?.backToProtVideo()
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        // The position must be read before onVideoPause, so onResume has a value to seek back to.
        currentPlayIndex = lay_player_vd.currentPlayer.getCurrentPositionWhenPlaying().toLong()
        lay_player_vd.currentPlayer.onVideoPause()
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        // If the player reports 0 but a position was saved, it was reset, so it restarts with a
        // seek. For example, paused at 45000 and back with 0 gives setSeekOnStart(45000) and then
        // startPlayLogic. Otherwise playback simply resumes.
        if (lay_player_vd.currentPlayer.currentPositionWhenPlaying.toLong()==0L&&currentPlayIndex!=0L){
            lay_player_vd.currentPlayer.setSeekOnStart(currentPlayIndex)
            lay_player_vd.startPlayLogic()
        }else{
            lay_player_vd.currentPlayer.onVideoResume(false)
        }
        super.onResume()
        isPause = false
    }

    /**
     * The player is released only if it was prepared; the orientation listener is always released.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isPlay) {
            lay_player_vd.getCurrentPlayer().release();
        }
        orientationUtils?.releaseListener()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            // Lets the player enter or leave full screen on rotation, but only while playing and
            // not paused.
            lay_player_vd.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    /**
     * Login changes reload everything; comment events reload only comments; status events reload
     * the detail and, for the home status, the related list.
     */
    override fun onEventBus(message: MessageEvent) {
        super.onEventBus(message)
        when(message.name){
            "EB_RefreshComment"->{
                getCommentData()
            }
            "EB_RefreshHomeStatus"->{
                getDetailData()
                getAboutProList()
            }
            "EB_RefreshCookerHome"->{
                getDetailData()
            }
            "EB_LoginSuccess","EB_ExitLogin"->{
                getData()
            }
        }
    }



    companion object{
        /**
         * Opens MainActivity first when it is not in the stack, so this screen sits above it. The
         * id travels under "Title" and from under "Time".
         */
        fun EnterThis(context: Context,string:String="",from:Int=0){
            if (ActivityStack.isContainsActivity(MainActivity2::class.java).not()){
                MainActivity2.EnterThis(context)
            }
            var intent=Intent(context,VideoDetail_A().javaClass)
            intent.putExtra("Title",string)
            intent.putExtra("Time",from)
            context.startActivity(intent)
        }

    }
}
