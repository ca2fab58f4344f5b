/*
 * Builds the "mine" tab: it inflates the layout, sets up a pull-to-refresh header, loads the user
 * profile and one product banner, and opens other screens when rows are tapped. Control runs
 * onViewCreated → initView → getData(true), and each pull-to-refresh runs getData() again without
 * the loading indicator. The banner callback stores the product URL in a field that the click
 * handler later reads. Event bus messages either reset the header to its logged-out look or reload
 * the profile. Every view lookup goes through view, so these steps only make sense between
 * onViewCreated and the view's destruction.
 */
package com.selbelor.cookbook.ui.fg05

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.makeramen.roundedimageview.RoundedImageView
import com.selbelor.cookbook.Beans.BannerDataM
import com.selbelor.cookbook.Beans.HttpResult
import com.selbelor.cookbook.Beans.UserInfoM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseFgMent
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.GetBannerRequest
import com.selbelor.cookbook.share.HttpIp
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.MyTrick.MyPublish_A
import com.selbelor.cookbook.ui.commom.CommonWebCopy_A
import com.selbelor.cookbook.ui.commom.dialog.ShareDialog
import com.selbelor.cookbook.ui.fg05.pinfo.PersionInfo_A
import com.selbelor.cookbook.ui.fg05.set.Setting_A
import com.selbelor.cookbook.ui.fg05.view.FeedBack_A
import com.selbelor.cookbook.ui.fg05.view.HelpCenter_A
import com.selbelor.cookbook.ui.fg05.view.LanguageSelect_A
import com.selbelor.cookbook.ui.fg05.view.MyAttention_A
import com.selbelor.cookbook.ui.fg05.view.MyCollectHome_A
import com.selbelor.cookbook.utils.CookUtils
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.MultiLanguageUtils
import com.selbelor.cookbook.utils.PreferencesUtils
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack
import com.selbelor.cookbook.utils.TimeUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils
import java.util.Locale

class FGMine : BaseFgMent() {

    /**
     * Filled from the fragment arguments in onCreate when newInstance was used; they stay null
     * otherwise.
     */
    private var mParam1: String? = null
    private var mParam2: String? = null

    private var strImg = ""
    /**
     * Written only by the banner callback and read by the product image click, so it stays empty
     * until a banner with at least one entry arrives.
     */
    private var strProductUrl = ""
    private var strProductTitle = ""

    /**
     * Arguments are optional, so a fragment created without newInstance keeps both params null.
     */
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
        return inflater.inflate(R.layout.fg_mine, container, false)
    }

    /**
     * initView has to run first, because getData's callbacks look up views and the refresh layout
     * that initView configures.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        getData(true)
    }

    private fun initView() {

        // Both pull-to-refresh and the preference-driven row visibility are set up here, and both
        // read the inflated view, so this cannot run before onCreateView.
        var refreshLayout = view!!.findViewById<SmartRefreshLayout>(R.id.lay_refresh_fgmine)
        if (refreshLayout != null) {
            var header = ClassicsHeader(getBaseContext())
            header.background = ContextCompat.getDrawable(getBaseContext(), R.color.black)
            header.setSpinnerStyle(SpinnerStyle.Scale)//设置 Header 为 拉伸模式
            header.setAccentColor(ContextCompat.getColor(getBaseContext(), R.color.white))//设置主题颜色
            header.setEnableLastTime(false)
            refreshLayout.setRefreshHeader(header)
            // Load-more is turned off right after this, so only pull-down refresh reaches the
            // listener, which calls getData with isLoad false.
            var footer = getMClassicsFooter()!!
            refreshLayout.setRefreshFooter(footer)
            refreshLayout.setEnableLoadMore(false)
            refreshLayout.setEnableRefresh(true)
            refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // A manual refresh goes through the same path as the first load, but no
                    // loading indicator is requested.
                    getData()
                }
            })
        }

        // All rows share this fragment as their listener, and onClick tells them apart by view id.
        initclick()

        // The flag is read once when the view is built, with "0" as the default, so the publish
        // row shows only when the stored value is exactly "1"; a later change is not seen until
        // the view is rebuilt.
        var checkFlag: String = PreferencesUtils.getString(getBaseContext(), "APP_CheckFlag", "0")
        if(TextUtils.equals(checkFlag, "1")){
            view!!.findViewById<LinearLayout>(R.id.lay_myPublish_fm).visibility= View.VISIBLE
        }else{
            view!!.findViewById<LinearLayout>(R.id.lay_myPublish_fm).visibility = View.GONE
        }
    }

    private fun initclick() {
        view!!.findViewById<LinearLayout>(R.id.lay_head_fm).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.img_product_fm).setOnClickListener(this)

        view!!.findViewById<LinearLayout>(R.id.lay_myCollect_fm).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.lay_myPublish_fm).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.lay_myAttendtion_fm).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.lay_myHis_fm).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.lay_myFeedBack_fm).setOnClickListener(this)

        view!!.findViewById<LinearLayout>(R.id.lay_companyInfo_fm).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.lay_aboutUs_fm).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.lay_helpCenter_fm).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.lay_language_fm).setOnClickListener(this)

        view!!.findViewById<FrameLayout>(R.id.lay_share_fm).setOnClickListener(this)
        view!!.findViewById<FrameLayout>(R.id.lay_set_fm).setOnClickListener(this)
    }

    /**
     * Rows for personal data, such as the profile, collection, publish, follow, history, feedback
     * and settings, open only when LUtils.IsUserLogin returns true. Info rows, help, language and
     * share open for anyone.
     */
    override fun onClick(v: View?) {
        super.onClick(v)

        when (v?.id) {
            R.id.lay_head_fm -> {
                //个人信息
                if (LUtils.IsUserLogin(getBaseContext()))
                    PersionInfo_A.EnterThis(getBaseContext())
            }

            // Nothing happens on tap until getProMenuImgData has stored a redirect URL from the
            // first banner entry.
            R.id.img_product_fm -> {
                //产品链接
                if (!TextUtils.isEmpty(strProductUrl)) {
                    CommonWebCopy_A.EnterThis(getBaseContext(), 103, "", strProductUrl)
                }
            }
            R.id.lay_myCollect_fm -> {
                //我的收藏
                if (LUtils.IsUserLogin(getBaseContext()))
                    MyCollectHome_A.EnterThis(getBaseContext())
            }

            R.id.lay_myPublish_fm -> {
                //我的发布
                if (LUtils.IsUserLogin(getBaseContext()))
                    MyPublish_A.EnterThis(getBaseContext())
            }

            R.id.lay_myAttendtion_fm -> {
                //我的关注
                if (LUtils.IsUserLogin(getBaseContext()))
                    MyAttention_A.EnterThis(getBaseContext())
            }

            // History reuses the collection screen and passes the extra argument 1.
            R.id.lay_myHis_fm -> {
                //我的浏览历史
                if (LUtils.IsUserLogin(getBaseContext()))
                    MyCollectHome_A.EnterThis(getBaseContext(), 1)
            }

            R.id.lay_myFeedBack_fm -> {
                //我的反馈
                if (LUtils.IsUserLogin(getBaseContext()))
                    FeedBack_A.EnterThis(getBaseContext())
            }

            R.id.lay_companyInfo_fm -> {
                //公司简介
                CommonWebCopy_A.EnterThis(getBaseContext(), HttpIp.WEB_Type_Introduction, getString(R.string.Introduce2))
            }

            R.id.lay_aboutUs_fm -> {
                //关于我们
                CommonWebCopy_A.EnterThis(getBaseContext(), HttpIp.WEB_Type_AboutUs, getString(R.string.AboutUS))
            }

            R.id.lay_helpCenter_fm -> {
                //帮助中心
                HelpCenter_A.EnterThis(getBaseContext())
            }

            R.id.lay_language_fm -> {
                //语言选择
                LanguageSelect_A.EnterThis(getBaseContext())

            }

            // The share dialog gets the app name, the share text and two URLs from
            // CookUtils.getProInfoUrl with arguments 3 and 2.
            R.id.lay_share_fm -> {
                //分享
                var shareDialog = ShareDialog(
                    getBaseContext(), getString(R.string.app_name), getString(R.string.ShareContent)
                    , CookUtils.getProInfoUrl(getBaseContext(), 3), CookUtils.getProInfoUrl(getBaseContext(), 2)
                )
                shareDialog.show()
            }

            R.id.lay_set_fm -> {
                //设置
                if (LUtils.IsUserLogin(getBaseContext()))
                    Setting_A.EnterThis(getBaseContext())
            }
        }
    }

    /**
     * isLoad is true only for the first load from onViewCreated. It reaches only the user-info
     * request, and the banner request ignores it.
     */
    private fun getData(isLoad: Boolean = false) {


        getUserInfo(isLoad)

        //产品
        getProMenuImgData()
    }

    /**
     * 广告
     */
    private fun getProMenuImgData() {
        var getBannerRequest: GetBannerRequest = GetBannerRequest(getBaseContext())
        // The banner request is made even when no user is logged in, so the product image can fill
        // in for guests.
        getBannerRequest.GetData("3", callBack = object : MvpCallBack<BannerDataM> {
            override fun onSuccess(banner: BannerDataM?) {
                // The answer may come after the view is gone (the user left the screen); it is
                // then dropped.
                if (banner != null && view != null) {
                    // Only the first entry is used: its logo goes into the product image, and its
                    // redirect URL and title are kept for the click handler. An empty list leaves
                    // the image and fields unchanged.
                    var arr: ArrayList<BannerDataM.DataBean> = ArrayList<BannerDataM.DataBean>()
                    arr.addAll(banner.data)
                    if (arr.size > 0) {
                        LUtils.ShowImgHead(getBaseContext(), view!!.findViewById<ImageView>(R.id.img_product_fm), arr[0].logo,4)
                        strProductUrl = arr[0].redirect_url
                        strProductTitle = arr[0].title
                    }
                }
            }

            override fun onFinaly(isSuccess: Boolean, fail: String?) {

            }

            override fun onFilure(code: String?, fail: String?) {

            }
        })
    }

    /**
     * When no user is logged in, no request is made and the refresh header is still closed, after
     * a delay of 1000 milliseconds, so a pull does not spin forever.
     */
    private fun getUserInfo(isLoad: Boolean = false) {
        if (!LUtils.JudgeUserLogin(getBaseContext())) {
            view!!.findViewById<SmartRefreshLayout>(R.id.lay_refresh_fgmine).finishRefresh(1000)
            return
        }

        // The Retrofit call is wrapped in EnhancedCall, which gets the loading flag, the class to
        // parse the data into, and a context for enqueue.
        var call = RetrofitUtils.getApiService(getBaseContext()).API_UserInfo()
        var enhancedCall = EnhancedCall(call)
        enhancedCall.setShowLoading(isLoad)
            .dataClassName(UserInfoM::class.java).enqueue(
                org = getBaseContext(),
                callback = object : MyCallBack<HttpResult<UserInfoM>> {
                    override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {
                        LgU.d(msg)
                        // This runs on both success and failure, so the pull-to-refresh header
                        // always stops (unless the view is gone); isSuccess only selects the
                        // finished state it shows.
                        view?.findViewById<SmartRefreshLayout>(R.id.lay_refresh_fgmine)?.finishRefresh(isSuccess)
                    }

                    // isCache is passed in but not checked, so cached and network answers update
                    // the preferences and the view in the same way.
                    override fun onResponse(dataM: HttpResult<UserInfoM>?, strJson: String?, isCache: Boolean) {
                        // The profile, token, user id and phone are stored before the view check,
                        // so the preferences are updated even when the screen is already gone.
                        if (dataM != null) {
                            //保存到本地
                            PreferencesUtils.putObject(getBaseContext(), "UserInfo", dataM.data)
                            PreferencesUtils.putString(getBaseContext(), "Token", dataM.data.token)
                            PreferencesUtils.putString(getBaseContext(), "UserID", dataM.data.id)
                            PreferencesUtils.putString(getBaseContext(), "UserTel", dataM.data.user_tel)
                            // The user may have left the screen before the answer came.
                            if (view == null) return

                            LUtils.ShowImgHead(
                                getBaseContext(),
                                view!!.findViewById<RoundedImageView>(R.id.img_head_fm),
                                dataM.data.logo
                            )
                            view!!.findViewById<TextView>(R.id.tv_name_fm).setText(dataM.data.nickname)
                            // An empty create_time is passed to joinTime unformatted, while any
                            // other value is converted through a timestamp string and reformatted
                            // for the app language.
                            if (TextUtils.isEmpty(dataM.data.create_time)) {
                                view!!.findViewById<TextView>(R.id.tv_note_fm).setText(
                                    getString(
                                        R.string.joinTime, dataM.data.create_time
                                    )
                                )
                            } else {
                                // The pattern is chosen by the app locale. For a create_time of
                                // "2020-03-05", any language other than zh gets "03/05/2020", and
                                // zh gets the Chinese year-month-day pattern.
                                var locale: Locale = MultiLanguageUtils.getAppLocale(context)
                                var strFormat: String = if (TextUtils.equals(locale.language, "zh")) "yyyy\u5e74MM\u6708dd\u65e5" else "MM/dd/yyyy"
                                var strTime: String =
                                    TimeUtils.date2TimeStamp(dataM.data.create_time, "yyyy-MM-dd")
                                view!!.findViewById<TextView>(R.id.tv_note_fm).setText(
                                    getString(
                                        R.string.joinTime, TimeUtils.timetodate(strTime, strFormat)
                                    )
                                )
                            }
                        }
                    }
                }
            )


    }

    /**
     * The toolbar is given to ImmersionBar as the title bar so it sits under the status bar, with
     * light status-bar text and the StatusColor0 background.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()

        ImmersionBar.with(this).titleBar(view!!.findViewById<Toolbar>(R.id.toolbar_fm)).statusBarDarkFont(false, 0.2f)
            .statusBarColor(R.color.StatusColor0).init()
    }

    /**
     * A logout clears the header without a request. Login success and an explicit refresh both
     * reload the profile, and getUserInfo's own login check still applies.
     */
    override fun onEventBus(message: MessageEvent) {
        super.onEventBus(message)
        when (message.name) {
            "EB_ExitLogin" -> resetUserView()
            "EB_LoginSuccess"-> getUserInfo()
            "EB_RefreshUser"-> getUserInfo()
        }
    }

    /**
     * 还原用户信息
     */
    private fun resetUserView() {
        // The header goes back to the logged-out state: the avatar is reset, and the name and note
        // show the Login_now and Login_note strings. Nothing is removed from the preferences here.
        LUtils.ShowImgHead(
            getBaseContext(),
            view!!.findViewById<RoundedImageView>(R.id.img_head_fm),
            ""
        )
        view!!.findViewById<TextView>(R.id.tv_name_fm).setText(getString(R.string.Login_now))
        view!!.findViewById<TextView>(R.id.tv_note_fm).setText(getString(R.string.Login_note))
    }

    /**
     * The argument keys are private to this class, so newInstance and onCreate are the only code
     * that writes and reads them.
     */
    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment FGMine.
         */
        fun newInstance(param1: String, param2: String) =
            FGMine().apply {
                // The two strings travel in the arguments Bundle, so they are still there when the
                // system recreates the fragment and runs onCreate again.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
