/*
 * Provides the base activity that other screens extend. onCreate locks portrait and inflates a
 * shared layout holding a toolbar and a rootLayout container. It then sets up the toolbar, the
 * status-bar styling and the pull-to-refresh header and footer, and registers the screen with
 * ActivityStack, EventBus and a network observer. The overridden setContentView routes subclass
 * content into rootLayout, so subclasses call it only after super.onCreate. A lost network shows a
 * top alert or posts a sticky event, and EventBus messages can refresh localized strings or close
 * screens.
 */
package com.selbelor.cookbook.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.support.v7.app.ActionBar
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.TagAliasCallback

import com.flyco.animation.BounceEnter.BounceEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.gyf.immersionbar.ImmersionBar
import com.selbelor.cookbook.R
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.MainActivity2
import com.selbelor.cookbook.ui.fg04.view.VideoDetail_A
import com.selbelor.cookbook.ui.guide.Guide_A
import com.selbelor.cookbook.ui.guide.LoginPW_A
import com.selbelor.cookbook.ui.guide.WelCome_A
import com.selbelor.cookbook.utils.ActivityStack
import com.selbelor.cookbook.utils.DynamicTimeFormat
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.MultiLanguageUtils
import com.selbelor.cookbook.utils.PreferencesUtils
import com.selbelor.cookbook.utils.network.NetChangeObserver
import com.selbelor.cookbook.utils.network.NetStateReceiver
import com.selbelor.cookbook.utils.network.NetUtils
import com.selbelor.cookbook.utils.permission.PermissionActivity
import com.selbelor.cookbook.widget.WaitDialog
import com.selbelor.cookbook.widget.alerterTop.Alerter
import com.selbelor.cookbook.widget.alerterTop.OnHideAlertListener
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.footer.BallPulseFooter
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

import kotlinx.android.synthetic.main.activity_base_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class BaseMain : PermissionActivity(), View.OnClickListener {
    /**
     * Class name or action of the last launch checked by startActivitySelfCheck, paired with
     * mActivityJumpTime in uptime millis to detect double launches.
     */
    private var mActivityJumpTag: String? = null
    private var mActivityJumpTime: Long = 0

    var mClassicsHeader: ClassicsHeader? = null
    var mClassicsFooter: BallPulseFooter? = null
    var mWaitDialog: WaitDialog? = null
    /**
     * Page counter for subclasses' paged loading; it starts at 1 and nothing here changes it.
     */
    var pageNum = 1
    /**
     * Replaced with this in onCreate before initView runs, so the refresh colors and the wait
     * dialog read resources through this activity.
     */
    var baseContext: Activity = Activity()
    var ISNetWork = false
    var DialogIn = BounceEnter()
    var DialogOut = SlideBottomExit()
    var mImmersionBar: ImmersionBar? = null
    @get:JvmName("baseContext2") val baseContext_2: Activity get() = this
    fun getBaseContext_2(): Activity = this
    val getBaseContext: Activity get() = this
    @JvmName("pageNumOf") fun getPageNum() = pageNum
    @JvmName("pageNumTo") fun setPageNum(n: Int) { pageNum = n }
    @JvmName("immersionBarOf") fun getMImmersionBar() = mImmersionBar
    @JvmName("immersionBarTo") fun setMImmersionBar(bar: ImmersionBar?) { mImmersionBar = bar }
    @JvmName("dialogInOf") fun getDialogIn() = DialogIn
    @JvmName("dialogOutOf") fun getDialogOut() = DialogOut
    @get:JvmName("dialogInLower") val dialogIn get() = DialogIn
    @get:JvmName("dialogOutLower") val dialogOut get() = DialogOut

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the window is created in portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT//固定用户设定的竖屏显示
        super.onCreate(savedInstanceState)
        // Calls the superclass version directly, because the override below only adds views into
        // rootLayout, which exists once this base layout is inflated.
        super.setContentView(R.layout.activity_base_main)
        baseContext = this
        MultiLanguageUtils.initLanguage(this)
        // initView needs the toolbar and lay_appbar views from the base layout, so it must follow
        // the base setContentView. Language is initialized first so that getString in
        // initSmartRefreshValue returns text for the chosen locale.
        initView()
        initConfig()
    }

    override fun setContentView(view: View) {
        // If the base layout has no rootLayout, the view is silently dropped. Otherwise it fills
        // the container below the toolbar.
        if (findViewById<LinearLayout>(R.id.rootLayout) != null) {
            findViewById<LinearLayout>(R.id.rootLayout)
                    .addView(view, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }
    }

    override fun setContentView(layoutId: Int) {
        // Inflated with a null parent, so the MATCH_PARENT params applied in setContentView(View)
        // take the place of the layout root's own params.
        val view = View.inflate(this, layoutId, null)
        setContentView(view)
    }

    override fun onClick(v: View?) {
        // The text and image back buttons are both wired to this listener in initToolBar, so
        // subclasses that override onClick should call super to keep back navigation.
        when (v?.id) {
            R.id.img_base_back, R.id.tv_base_back -> onBackPressed()
        }
    }

    private fun initView() {
        initToolBar()
        initImmerBar()
        initSmartRefreshValue()
        initSmartRefresh()
    }

    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    private fun initImmerBar(isDark: Boolean = true, isSet: Boolean = true) {
        try {
            // Reads the activity on top of ActivityStack, not this instance. Any exception in
            // these checks is printed and styling still goes ahead, while an early return leaves
            // mImmersionBar null.
            val currentCls = ActivityStack.getScreenManager().currentActivity().javaClass//当前界面
            //暂停播放不改变样式
            if (!isSet) {
                return
            }
            if (currentCls == VideoDetail_A::class.java) {
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        this.mImmersionBar = ImmersionBar.with(this)
        // titleBar offsets the toolbar below the status bar; isDark picks dark status text, with
        // 0.2f passed as the status bar alpha.
        this.mImmersionBar?.titleBar(findViewById<Toolbar>(R.id.toolbar))?.statusBarDarkFont(isDark, 0.2f)?.init()
    }

    fun initImmKeybord() {
        // Only has an effect after initImmerBar has created mImmersionBar; otherwise the safe
        // calls make it a no-op.
        this.mImmersionBar?.keyboardEnable(true)?.init()
    }

    /**
     * 初始化刷新控件
     * Init smart refresh.
     */
    private fun initSmartRefresh() {
        //实例化经典样式的 Header、Footer
        mClassicsHeader = ClassicsHeader(this)
        mClassicsFooter = BallPulseFooter(this)
        //更新时间
        val deta = Random().nextInt(7 * 24 * 3600 * 1000)
        mClassicsHeader?.setLastUpdateTime(Date(System.currentTimeMillis() - deta))
        mClassicsHeader?.setTimeFormat(SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA))
        // The second setTimeFormat replaces the SimpleDateFormat set just above, and
        // setEnableLastTime(false) keeps the time line hidden.
        mClassicsHeader?.setTimeFormat(DynamicTimeFormat("更新于 %s"))
        mClassicsHeader?.setEnableLastTime(false)

        mClassicsHeader?.spinnerStyle = SpinnerStyle.Translate
        // Colors are resolved through baseContext, which onCreate has already set to this
        // activity.
        mClassicsHeader?.setPrimaryColor(ContextCompat.getColor(baseContext, R.color.white))
        mClassicsFooter?.setAnimatingColor(ContextCompat.getColor(baseContext, R.color.main))
        mClassicsFooter?.setNormalColor(ContextCompat.getColor(baseContext, R.color.blue))
    }

    /**
     * 初始化刷新控件的String value值
     * Init smart refresh value.
     */
    private fun initSmartRefreshValue() {
        // Writes static fields shared by every ClassicsHeader and ClassicsFooter, so the last
        // activity to run this sets the text on all screens. It runs before initSmartRefresh and
        // again on EB_LanguageChange.
        ClassicsHeader.REFRESH_HEADER_PULLING = getString(R.string.srl_header_pulling)
        ClassicsHeader.REFRESH_HEADER_REFRESHING = getString(R.string.srl_header_refreshing)
        ClassicsHeader.REFRESH_HEADER_LOADING = getString(R.string.srl_header_loading)
        ClassicsHeader.REFRESH_HEADER_RELEASE = getString(R.string.srl_header_release)
        ClassicsHeader.REFRESH_HEADER_FINISH = getString(R.string.srl_header_finish)
        ClassicsHeader.REFRESH_HEADER_FAILED = getString(R.string.srl_header_failed)
        ClassicsHeader.REFRESH_HEADER_UPDATE = getString(R.string.srl_header_update)
        ClassicsHeader.REFRESH_HEADER_UPDATE = getString(R.string.srl_header_update)
        ClassicsHeader.REFRESH_HEADER_SECONDARY = getString(R.string.srl_header_secondary)

        ClassicsFooter.REFRESH_FOOTER_PULLING = getString(R.string.srl_footer_pulling)
        ClassicsFooter.REFRESH_FOOTER_RELEASE = getString(R.string.srl_footer_release)
        ClassicsFooter.REFRESH_FOOTER_LOADING = getString(R.string.srl_footer_loading)
        ClassicsFooter.REFRESH_FOOTER_REFRESHING = getString(R.string.srl_footer_refreshing)
        ClassicsFooter.REFRESH_FOOTER_FINISH = getString(R.string.srl_footer_finish)
        ClassicsFooter.REFRESH_FOOTER_FAILED = getString(R.string.srl_footer_failed)
        ClassicsFooter.REFRESH_FOOTER_NOTHING = getString(R.string.srl_footer_nothing)
    }

    /**
     * 初始化顶部ToolBar
     * Init tool bar.
     */
    private fun initToolBar() {
        // The cast throws if R.id.toolbar is missing. DISPLAY_SHOW_CUSTOM on its own turns off the
        // default title, so tv_base_title is what shows.
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        supportActionBar?.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        findViewById<TextView>(R.id.tv_base_back).setOnClickListener(this)
        findViewById<TextView>(R.id.img_base_back).setOnClickListener(this)
    }

    /**
     * 设置 ToolBar是否显示
     * Set tool bar visiabale.
     */
    fun SetToolBarVisiabale(isShow: Boolean) {
        lay_appbar.visibility = View.VISIBLE
        lay_appbar.visibility = View.GONE
        // Only this last assignment decides the final visibility.
        lay_appbar.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * 设置 ToolBar
     * Init title.
     */
    fun initTitle(strTitle: String?, strRight1: String? = "") {
        this.tv_base_title.text = strTitle
        // A null or empty strRight1, including the default "", hides tv_base_right; any other
        // value shows it with that text.
        if (!TextUtils.isEmpty(strRight1)) {
            this.tv_base_right.visibility = View.VISIBLE
            this.tv_base_right.text = strRight1
        } else {
            this.tv_base_right.visibility = View.GONE
        }

    }

    /**
     * 通用配置
     * Init config.
     */
    private fun initConfig() {
        // Paired with onDestroy, which unregisters from EventBus and NetStateReceiver and pops
        // ActivityStack. EventBus throws if the same subscriber registers twice, so this must run
        // once per instance.
        ActivityStack.getScreenManager().pushActivity(this)
        EventBus.getDefault().register(this)
        initNetWork()
    }

    /**
     * 注册网络监听
     * Init net work.
     */
    private fun initNetWork() {
        // Each activity registers its own observer, which onDestroy removes again. Connected
        // callbacks with a null type are ignored.
        netObserver = object : NetChangeObserver() {
            override fun onNetConnected(type: NetUtils.NetType?) {
                if (type != null) {
                    onNetworkConnected(type)
                }
            }

            override fun onNetDisConnect() {
                onNetworkDisConnected()
            }

        }
        NetStateReceiver.registerObserver(netObserver)
    }

    private var netObserver: NetChangeObserver? = null

    protected fun onNetworkConnected(type: NetUtils.NetType) {
        LgU.e("有网了！ $type")
        if (Alerter.isShowing()) {
            Alerter.hide()
        }
    }

    protected fun onNetworkDisConnected() {
        LgU.e("断网了！ ")
        val currentCls = ActivityStack.getScreenManager().currentActivity().javaClass//当前Activity
        // The welcome and guide screens show no alert. A sticky event with type 1 is posted
        // instead, so a subscriber that registers later still receives it.
        if (currentCls == WelCome_A::class.java || currentCls == Guide_A::class.java) {//欢迎界面跳转引导页

            EventBus.getDefault().postSticky(MessageEvent("EB_NetFailed2Main", type = 1))

        } else {
            ShowTopAlaret()
        }
    }

    /**
     * 显示通知栏
     * Show top alaret.
     */
    open fun ShowTopAlaret() {
        // Attaches to the top activity from ActivityStack rather than this one and stays for 5000
        // ms. A tap opens Wi-Fi settings and hides it, and hiding posts a non-sticky
        // EB_NetFailed2Main with vint 2.
        val alerter = Alerter.create(ActivityStack.getScreenManager().currentActivity())
                .setTitle("提示")
                .setText("当前网络异常，请您检查网络设置")
                .setIcon(R.drawable.alerter_ic_notifications)
                .setBackgroundColorRes(R.color.prompt_warning)
                .setDuration(5000)
                .enableSwipeToDismiss()
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(it: View) {
                        val intent = Intent(android.provider.Settings.ACTION_WIFI_SETTINGS)
                        startActivity(intent)
                        Alerter.hide()
                    }
                })
                .setOnHideListener(object : OnHideAlertListener {
                    override fun onHide() {
                        LgU.d("弹框 藏起来了")
                        EventBus.getDefault().post(MessageEvent("EB_NetFailed2Main", type = 2))
                    }
                })
        alerter?.show()
    }

    /**
     * 显示低端土司
     * Context?.showToast.
     */
    fun Context.showToast(strMsg: String?) {
        // Null or empty messages show nothing. The toast is built with this BaseMain as context,
        // whatever receiver it is called on.
        if (!TextUtils.isEmpty(strMsg)) {
            Toast.makeText(this@BaseMain, strMsg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 显示加载框
     * Show dialog.
     */
    fun showDialog(isCancle: Boolean = true, strMsg: String? = getResources().getString(R.string.loadingmess)) {
        // The dialog is built once and reused, so strMsg only takes effect on the first call;
        // later calls only update cancelability and show it again. An empty message falls back to
        // R.string.loadingmess.
        if (this@BaseMain.mWaitDialog == null) {
            this@BaseMain.mWaitDialog = WaitDialog.setDialog(baseContext, if (TextUtils.isEmpty(strMsg)) getResources().getString(R.string.loadingmess) else strMsg, null)
        }
        this@BaseMain.mWaitDialog?.setCancelable(isCancle)
        this@BaseMain.mWaitDialog?.show()

    }

    /**
     * 隐藏加载框
     * Hide dialog.
     */
    fun hideDialog() {
        // Does nothing when no dialog was ever created or when it is already hidden.
        if (mWaitDialog == null) return
        if (mWaitDialog?.isShowing == true) {
            mWaitDialog?.dismiss()
        }
    }

    protected fun startActivitySelfCheck(intent: Intent): Boolean {
        // Activity 的自检工作
        var result = true
        var tag: String?
        if (intent.component != null) {
            val component = intent.component
            tag = component!!.className
        } else if (intent.action != null) {
            tag = intent.action
        } else {
            return result
        }
        // Example: launching the same class at uptime 5000 and then 5600 gives 5000 >= 4600, so
        // the second launch is refused. At 6100, 5000 >= 5100 is false and the launch goes
        // through. Intents with neither component nor action always pass without touching the
        // stored tag.
        if (tag == mActivityJumpTag && mActivityJumpTime >= SystemClock.uptimeMillis() - 1000) {
            // 如果两次启动的 Activity 相同，并且时间小于了 1 秒，则证明这次启动是无效的
            result = false
        }
        // Tag and time are updated even for a refused launch, so rapid repeated taps keep pushing
        // the one-second window forward.
        mActivityJumpTag = tag
        mActivityJumpTime = SystemClock.uptimeMillis()
        return result
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish and uses the focused view's window token. Nothing is hidden if
        // no view has focus.
        hideSoftKeyBoard()
    }

    /**
     * 强制隐藏输入法键盘
     * Hide soft key board.
     */
    fun hideSoftKeyBoard() {
        val localView = currentFocus
        // Fetched once on first use and cached in the imm field declared below.
        if (null == imm) {
            imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        }
        if (localView != null && imm != null) {
            imm?.hideSoftInputFromWindow(localView.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * 隐藏输入框并清空焦点
     * Hide soft input.
     */
    fun hideSoftInput(context: Context, edit: EditText) {
        // Focus is cleared first. The window token comes from edit, whichever context is passed,
        // and flags 0 put no restriction on hiding.
        edit.clearFocus()
        val inputmanger: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        inputmanger.hideSoftInputFromWindow(edit.windowToken, 0)

    }

    private var imm: InputMethodManager? = null

    /**
     * eventbus 接受 activity传的消息
     * On event bus.
     */
    @Subscribe(sticky = true)
    open fun onEventBus(message: MessageEvent) {
        val str_name = message.name
        LgU.d("收到 回调消息" + str_name + "  " + message.type)
        if (TextUtils.isEmpty(str_name)) {
            return
        }
        if (TextUtils.equals(str_name, "EB_LanguageChange")) {//语言改变 刷新控件重新 计算

            initSmartRefreshValue()
        }
        if (TextUtils.equals(str_name, "EB_ExitLogin")) {
            val cla = this.javaClass//当前activity
            LgU.d("当前activity ：" + cla.toString())
            // Compares the exact runtime class, so every other open BaseMain finishes itself,
            // including subclasses of MainActivity2 or LoginPW_A.
            if (cla != MainActivity2::class.java && cla != LoginPW_A::class.java) {
                finish()
            }
        }
    }

    /**
     * 退出登录
     * Exit login set.
     */
    fun ExitLoginSet() {
        // Resets push state and the stored user info, then posts a non-sticky EB_ExitLogin. Only
        // activities registered at that moment receive it and close, this one included unless it
        // is excluded above.
        this.initShareSDK()
        this.ExitJpush()
        LUtils.resetuserinfo(baseContext)
        //所有页面 删除user信息 然后Finish掉自己
        EventBus.getDefault().post(MessageEvent("EB_ExitLogin", vint = 1))
    }

    private fun initShareSDK() {
    }

    /**
     * 放弃 jpush的连接
     * Exit jpush.
     */
    fun ExitJpush() {
        this@BaseMain.initJpushNologin()
    }

    /**
     * 刷新 jpush 无login标签
     * Init jpush nologin.
     */
    fun initJpushNologin() {
        //清除alias
        JPushInterface.setAlias(baseContext, "", object : TagAliasCallback {
            override fun gotResult(responseCode: Int, alias: String?, tags: MutableSet<String>?) {
                LgU.d("极光推送 responseCode $responseCode alias$alias")
            }

        })
        //极光推送 设置 新语言标签
        val tagSet = LinkedHashSet<String>()
        // The tag set sent to JPush holds only the language tag from getLanguageTag.
        val strTagValue = getLanguageTag()
        tagSet.add(strTagValue)
        JPushInterface.setTags(baseContext, 10086, tagSet)
    }

    fun getLanguageTag(): String {
        // Any stored value other than "zh" or "en", including a missing one, maps to the Chinese
        // tag.
        when (PreferencesUtils.getString(baseContext, "SP_LANGUAGE", "")) {
            "zh" -> return "language_zh_cn"
            "en" -> return "language_en_us"
            else -> return "language_zh_cn"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the EventBus, ActivityStack and network registration made in initConfig.
        EventBus.getDefault().unregister(this)
        ActivityStack.getScreenManager().popActivity(this)
        NetStateReceiver.removeRegisterObserver(netObserver)
        LUtils.hideToask()
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        // intent!! throws on a null intent. A refused duplicate is dropped silently, with no
        // launch and no result callback.
        if (startActivitySelfCheck(intent!!)) {
            super.startActivityForResult(intent, requestCode)
        }
    }
}
