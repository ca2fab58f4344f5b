/*
 * Base fragment that subclasses extend for shared setup across the fragment lifecycle. onAttach
 * and onCreate store the host activity in baseContext, apply the saved language and register with
 * EventBus. onViewCreated then builds the pull-to-refresh header and footer and writes localized
 * labels into ClassicsHeader and ClassicsFooter. A language-change event rewrites those labels,
 * and onDestroy unregisters from EventBus. It also offers a reused wait dialog and a permission
 * check that keeps a listener until EasyPermissions reports all permissions granted.
 */
package com.selbelor.cookbook.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.flyco.animation.BounceEnter.BounceEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.components.SimpleImmersionFragment
import com.selbelor.cookbook.R
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.utils.DynamicTimeFormat
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.MultiLanguageUtils
import com.selbelor.cookbook.utils.permission.EasyPermissions
import com.selbelor.cookbook.widget.WaitDialog
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.footer.BallPulseFooter
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class BaseFgMent : SimpleImmersionFragment(),
    EasyPermissions.PermissionCallbacks, View.OnClickListener {
    companion object {
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"

        /**
         * Puts both strings in the arguments Bundle under the companion keys, and onCreate reads
         * them back into mParam1 and mParam2.
         */
        fun newInstance(param1: String, param2: String): BaseFgMent {
            val fragment = BaseFgMent()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }

    var ISNetWork: Boolean = false
    private var mParam1: String? = null
    private var mParam2: String? = null

    var mWaitDialog: WaitDialog? = null

    var mClassicsHeader: ClassicsHeader? = null
    var mClassicsFooter: BallPulseFooter? = null
    var mImmersionBar: ImmersionBar? = null
    private var imm: InputMethodManager? = null
    private var mListener: CheckPermListener? = null

    /**
     * Holds a freshly constructed Activity until onAttach assigns the host, so code that runs
     * before attach gets an Activity with no window or resources.
     */
    var baseContext: Activity = Activity()
    @JvmName("baseContextOf") fun getBaseContext(): Activity = baseContext
    @JvmName("classicsHeaderOf") fun getMClassicsHeader() = mClassicsHeader
    @JvmName("classicsFooterOf") fun getMClassicsFooter() = mClassicsFooter
    @JvmName("pageNumTo") fun setPageNum(n: Int) { pageNum = n }

    /**
     * Page counter for paged loading; it starts at 1 and setPageNum (pageNumTo on the JVM)
     * overwrites it.
     */
    var pageNum = 1//分页器的参数
    var DialogIn: BounceEnter = BounceEnter()
    var DialogOut: SlideBottomExit = SlideBottomExit()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }
        MultiLanguageUtils.initLanguage(activity)
        // Registration here is paired with the unregister in onDestroy; onEventBus below supplies
        // the @Subscribe method that EventBus needs when this class registers.
        EventBus.getDefault().register(this)
        // activity!! throws if the fragment is detached, but during onCreate it is attached.
        baseContext = activity!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onAttach, so baseContext is already the host activity when the header and
        // footer are built from it.
        initView()
        getData()
    }

    private fun initView() {
        initSmartRefresh()
        initSmartRefreshValue()
    }

    private fun getData() {

    }


    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    //    加载中 开始
    private fun initSmartRefresh() {
        mClassicsHeader = ClassicsHeader(baseContext)
        mClassicsFooter = BallPulseFooter(baseContext);
        // Random offset in [0, 604,800,000) ms, which is seven days (7*24*60*60*1000) and fits in
        // an Int, so the header's last-update time lands somewhere in the past week.
        val deta = Random().nextInt(7 * 24 * 60 * 60 * 1000)
        mClassicsHeader?.setLastUpdateTime(Date(System.currentTimeMillis() - deta))
        mClassicsHeader?.setTimeFormat(SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA))
        mClassicsHeader?.setTimeFormat(DynamicTimeFormat("更新于 %s"))
        // Hides the last-update line, so the time set above is not displayed.
        mClassicsHeader?.setEnableLastTime(false)
        mClassicsHeader?.setSpinnerStyle(SpinnerStyle.Translate)
        mClassicsHeader?.setPrimaryColor(ContextCompat.getColor(baseContext, R.color.white))
        mClassicsFooter?.setAnimatingColor(ContextCompat.getColor(baseContext, R.color.main))
        mClassicsFooter?.setNormalColor(ContextCompat.getColor(baseContext, R.color.blue))
    }

    private fun initSmartRefreshValue() {
        // These are static fields, so they change the labels for every ClassicsHeader and
        // ClassicsFooter in the process, and the last fragment to run this sets them for all.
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

    //设置沉浸式 是否为黑色字体
    fun initImmerBar(isDark: Boolean = true) {
        mImmersionBar = ImmersionBar.with(this)
        // view!! and findViewById need onViewCreated to have run and a view with id toolbar in the
        // layout.
        mImmersionBar?.titleBar(view!!.findViewById<Toolbar>(R.id.toolbar))?.statusBarDarkFont(isDark, 0.2f)?.init()
    }

    /**
     * Extension on Context that is only visible inside this fragment and its subclasses; null or
     * empty messages show nothing.
     */
    fun Context.showToast(strMsg: String?) {
        if (!TextUtils.isEmpty(strMsg)) {
            Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * The dialog is built once with the first message, and an empty message falls back to
     * loadingmess. Later calls reuse it, so they change only the cancelable flag and not the text.
     */
    fun showDialog(isCancle: Boolean = true, strMsg: String? = resources.getString(R.string.loadingmess)) {
        if (mWaitDialog == null) {
            mWaitDialog =
                WaitDialog.setDialog(
                    baseContext, if (TextUtils.isEmpty(strMsg)) resources.getString(R.string.loadingmess) else strMsg, null
                )
        }
        mWaitDialog?.setCancelable(isCancle)
        mWaitDialog?.show()
    }

    fun hideDialog() {
        if (mWaitDialog != null) {
            if (mWaitDialog?.isShowing!!) {
                mWaitDialog?.dismiss()
            }
        }
    }

    /**
     * Lets the immersion bar adjust the layout when the soft keyboard opens.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .keyboardEnable(true)
            .init()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        baseContext = activity!!
    }

    /**
     * ############################权限######################
     */
    protected val RC_PERM = 123
    /**
     * Resource id of a prompt string that subclasses can replace.
     */
    protected var reSting = R.string.ask_again


    interface CheckPermListener {
        //权限通过后的回调方法
        fun superPermission()
    }

    /**
     * The listener is stored first, replacing any earlier one. If every permission is already
     * held, superPermission runs at once. Otherwise a request goes out under code RC_PERM with
     * resString as the rationale, and the listener waits for onPermissionsAllGranted.
     */
    fun checkPermission(
        listener: CheckPermListener,
        resString: Int,
        vararg mPerms: String
    ) {
        mListener = listener
        if (EasyPermissions.hasPermissions(activity, *mPerms)) {
            //已经打开权限
            mListener?.superPermission()
        } else {
            //没有打开相关权限、申请权限
            EasyPermissions.requestPermissions(
                this,
                getString(resString),
                RC_PERM, *mPerms
            )
        }
    }

    override fun onPermissionsGranted(
        requestCode: Int,
        perms: List<String>?
    ) {
        //同意了某些权限可能不是全部
    }

    /**
     * Passes the denied list to EasyPermissions together with the perm_tip text and the setting
     * and cancel label ids.
     */
    override fun onPermissionsDenied(
        requestCode: Int,
        perms: List<String>?
    ) {
        // Some permissions have been denied
        //被拒绝了某些权限
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(
            this, getString(R.string.perm_tip), R.string.setting,
            R.string.cancel, null, perms
        )
    }

    /**
     * mListener is not cleared afterwards, so it stays stored until the next checkPermission call
     * replaces it.
     */
    override fun onPermissionsAllGranted() {
        mListener?.superPermission()
        //所有权限通过
    }

    @Subscribe
    open fun onEventBus(message: MessageEvent) {

        // Only the name "EB_LanguageChange" triggers work here, and every event name is logged.
        var name = message.name
        LgU.d("收到 回调消息" + name)
        //切换语言时 也会走到这里
        if (!TextUtils.isEmpty(name) && TextUtils.equals(name, "EB_LanguageChange")) {
            //刷新数据
            initSmartRefreshValue()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // EventBus is unregistered here in the same lifecycle pair as its registration in
        // onCreate.
        LUtils.hideToask()
    }
}
