/*
 * Hosts the app's five bottom-tab screens in one container and starts background setup when it is
 * created. A tab click runs through onClick into setIndexSelected, which hides the visible
 * fragment and shows (creating on first use) the chosen one. Launch also copies the logo to
 * storage, fetches the server timestamp, the remote config and the latest version, and registers
 * push alias and tags. Push registration runs again when a login event arrives over EventBus.
 * Alias failures with code 6002 are retried through mHandler after a delay. The back key uses a
 * two-press confirmation before the activity finishes.
 */
package com.selbelor.cookbook.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.TagAliasCallback

import com.gyf.immersionbar.ImmersionBar
import com.selbelor.cookbook.Beans.HttpResult
import com.selbelor.cookbook.Beans.SystemSetM
import com.selbelor.cookbook.Beans.UserInfoM
import com.selbelor.cookbook.Beans.VersionInfoM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.VersionRequest
import com.selbelor.cookbook.share.HttpIp
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.commom.dialog.VersionAlartDialog
import com.selbelor.cookbook.ui.fg01.FGHome
import com.selbelor.cookbook.ui.fg02.FGCooker
import com.selbelor.cookbook.ui.fg03.FGRecipe
import com.selbelor.cookbook.ui.fg04.FGVideo
import com.selbelor.cookbook.ui.fg05.FGMine
import com.selbelor.cookbook.utils.ActivityStack
import com.selbelor.cookbook.utils.BitmapHelper
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.PreferencesUtils
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack
import com.selbelor.cookbook.utils.VersionUtils
import com.selbelor.cookbook.utils.permission.PermissionActivity
import com.selbelor.cookbook.widget.MyRadioButton

import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import retrofit2.Call

/**
 * Tab fragments are cached in fields and reused, so each tab keeps its state while hidden rather
 * than being rebuilt on every switch.
 */
class MainActivity : BaseMain() {
    private var fgHome: FGHome? = null
    private var fgCooker: FGCooker? = null
    private var fgRecipe: FGRecipe? = null
    private var fgVideo: FGVideo? = null
    private var fgMine: FGMine? = null

    /**
     * Tab number from 1 to 5 that was last selected, matching the radio buttons rb_main_check_01
     * to rb_main_check_05; it stays 0 until the first selection.
     */
    private var currentIndex: Int = 0
    /**
     * The fragment currently shown in lay_frg_main; setIndexSelected hides it before showing the
     * next one.
     */
    private var fragement: Fragment? = null
    private var transaction: FragmentTransaction? = null

    /**
     * initView must run first, because its simulated click selects tab 1 and puts the home
     * fragment on screen (or the restored tab stays) before any network work starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        initView()
        initData()
        getTimeData()
        getData()
        initJpush()
    }


    private fun initView() {
        SetToolBarVisiabale(false)
        initImmersionBar()

        // performClick goes through onClick rather than calling setIndexSelected directly, so the
        // radio button's checked state and the shown fragment stay in step. After recreation the
        // restored tab stays on screen and its radio button restores its own checked state.
        val rd = this.findViewById<MyRadioButton>(R.id.rb_main_check_01)
        if (fragement == null) rd.performClick()
    }

    protected fun initImmersionBar() {
        setMImmersionBar(ImmersionBar.with(this))
        getMImmersionBar()?.init()
    }


    /**
     * Maps each bottom radio button to its tab number; clicks on any other view only reach the
     * base class handler.
     */
    override fun onClick(v: View?) {
        super.onClick(v)

        when (v?.id) {
            R.id.rb_main_check_01 -> {
                setIndexSelected(1)
            }
            R.id.rb_main_check_02 -> {
                setIndexSelected(2)
            }
            R.id.rb_main_check_03 -> {
                setIndexSelected(3)
            }
            R.id.rb_main_check_04 -> {
                setIndexSelected(4)
            }
            R.id.rb_main_check_05 -> {
                setIndexSelected(5)
            }
        }
    }

    /**
     * Builds one transaction that hides the old fragment, adds the target if it has never been
     * created, and shows it. Example: on the first switch from 1 to 3, home is hidden, FGRecipe is
     * created and added, and currentIndex becomes 3. Switching back to 1 only hides and shows,
     * because fgHome is already set. An index outside 1 to 5 leaves fragement unchanged, so the
     * same fragment is hidden and then shown again.
     */
    private fun setIndexSelected(index: Int) {
        // A new transaction is needed for each switch, because a committed transaction cannot be
        // reused.
        transaction = supportFragmentManager.beginTransaction()
        if (null != fragement)
            transaction?.hide(fragement!!)

        when (index) {
            1 -> {
                if (null == fgHome) {
                    fgHome = FGHome()
                    transaction?.add(R.id.lay_frg_main, fgHome!!)
                }
                fragement = fgHome
                currentIndex = 1
            }
            2 -> {
                if (null == fgCooker) {
                    fgCooker = FGCooker()
                    transaction?.add(R.id.lay_frg_main, fgCooker!!)
                }
                fragement = fgCooker
                currentIndex = 2
            }
            3 -> {
                if (null == fgRecipe) {
                    fgRecipe = FGRecipe()
                    transaction?.add(R.id.lay_frg_main, fgRecipe!!)
                }
                fragement = fgRecipe
                currentIndex = 3
            }
            4 -> {
                if (null == fgVideo) {
                    fgVideo = FGVideo()
                    transaction?.add(R.id.lay_frg_main, fgVideo!!)
                }
                fragement = fgVideo
                currentIndex = 4
            }
            5 -> {
                if (null == fgMine) {
                    fgMine = FGMine()
                    transaction?.add(R.id.lay_frg_main, fgMine!!)
                }
                fragement = fgMine
                currentIndex = 5
            }
        }
        if (fragement != null) {
            transaction?.show(fragement!!)
            // commitAllowingStateLoss lets a switch go through even after the activity's state has
            // been saved, at the cost of the change not being recorded in that saved state.
            transaction?.commitAllowingStateLoss()
        }
    }

    /**
     * Sets the radio button that matches currentIndex to checked. Only tabs 1 to 4 are handled, so
     * for tab 5 or 0 no button is changed.
     */
    private fun initRB() {
        when (currentIndex) {
            1 -> {
                val rd = this.findViewById<MyRadioButton>(R.id.rb_main_check_01)
                rd.isChecked = true
            }
            2 -> {
                val rd = this.findViewById<MyRadioButton>(R.id.rb_main_check_02)
                rd.isChecked = true
            }
            3 -> {
                val rd = this.findViewById<MyRadioButton>(R.id.rb_main_check_03)
                rd.isChecked = true
            }
            4 -> {
                val rd = this.findViewById<MyRadioButton>(R.id.rb_main_check_04)
                rd.isChecked = true
            }
        }
    }

    /**
     * The logo copy runs only through the permission callback for the two external-storage
     * permissions, with R.string.sd passed as the message resource.
     */
    private fun initData() {
        checkPermission(object: PermissionActivity.CheckPermListener{
            override fun superPermission() {
                // 本地存储LOGO
                Thread(Runnable {
                    // Runs on a plain thread so that bitmap encoding and file writing stay off the
                    // UI thread. If the drawable is not a BitmapDrawable, the cast throws, and the
                    // exception is caught and printed.
                    try {
                        val drawable: Drawable = resources.getDrawable(R.mipmap.logo_round)
                        val bitmap = (drawable as BitmapDrawable).bitmap
                        BitmapHelper.saveBitmap("logophoto.png", bitmap)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }).start()
            }
        }, R.string.sd, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)

    }


    /**
     * Called once from onCreate; after a timestamp is stored only the config is requested again,
     * so a first launch shows at most one update dialog.
     */
    private fun getData() {
        getSystemData()
        getAppVersion()
    }

    /**
     * 获取系统配置文件
     */
    private fun getSystemData() {
        val call: Call<HttpResult<SystemSetM>> = RetrofitUtils.getApiService(baseContext).API_configs()
        // The loading indicator is turned off because this runs in the background. A null result
        // leaves any previously stored SystemData untouched.
        EnhancedCall(call).setShowLoading(false).dataClassName(SystemSetM::class.java).enqueue(baseContext, object : MyCallBack<HttpResult<SystemSetM>> {
            override fun onResponse(dataM: HttpResult<SystemSetM>?, strJson: String?, isCache: Boolean) {
                if (dataM != null) {
                    PreferencesUtils.putObject(baseContext, "SystemData", dataM.data)
                }
            }

            override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {
                LgU.d(msg)
            }
        })
    }

    private fun getTimeData() {
        // The server time is fetched only while no timestamp has been stored, since 0 is the
        // default meaning "never fetched". Once a value is saved, later launches skip the request.
        val jsonTime: Long = PreferencesUtils.getLong(baseContext, "Time_Service", 0)
        if (jsonTime == 0L) {
            val call: Call<ResponseBody> = RetrofitUtils.getApiService(baseContext).API_timestamp()
            // useGson(false) means the body arrives as raw text in strJson and is parsed by hand
            // with JSONObject.
            EnhancedCall(call).setShowLoading(false).useGson(false).dataClassName(String.javaClass).enqueue(baseContext, object : MyCallBack<ResponseBody> {
                override fun onResponse(dataM: ResponseBody?, strJson: String?, isCache: Boolean) {
                    if (strJson != null) {
                        val json = JSONObject(strJson)
                        val Code = json.getInt("code")
                        if (Code == HttpIp.ResultCodeOK) {
                            val data: JSONObject? = json.getJSONObject("data")
                            // The timestamp is read as a string and converted to Long. A missing
                            // data object or timestamp leaves longTime null, and then nothing is
                            // stored.
                            val longTime: Long? = data?.getString("timestamp")?.toLong()
                            if (longTime != null && longTime != 0L) {
                                PreferencesUtils.putLong(baseContext, "Time_Service", longTime)
                                // 如果从来没有更新过消息数，就以第一次时间戳为准
                                if (PreferencesUtils.getLong(baseContext, "Time_MsgCounts", 0L) == 0L) {
                                    PreferencesUtils.putLong(baseContext, "Time_MsgCounts", longTime)
                                }

                                // 开机以来经过的秒数
                                val Time_now = SystemClock.elapsedRealtime() / 1000
                                // Stores the server time minus the seconds since boot, so adding
                                // the seconds since boot at any later moment gives an estimate of
                                // server time. Example: a server value of 5000 with 1200 s since
                                // boot stores 3800; 300 s later, 3800 + 1500 = 5300.
                                val Time_Interval = longTime - Time_now
                                PreferencesUtils.putLong(baseContext, "timedis", Time_Interval)

                                getSystemData()
                            }
                        }
                    }
                }

                override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {
                    LgU.d(msg)
                }
            })
        }
    }

    /**
     * 获取版本号
     */
    private fun getAppVersion() {
        VersionRequest(baseContext).GetData(callBack = object : MvpCallBack<VersionInfoM> {
            override fun onSuccess(versionInfo: VersionInfoM?) {
                if (versionInfo != null) {
                    val strUrl = versionInfo.url
                    val strVersionNumS = versionInfo.device_version
                    // is_force is compared as text, so only the exact string "1" makes the update
                    // forced; "0", an empty value or null give false.
                    val isForce = TextUtils.equals(versionInfo.is_force, 1.toString())
                    val strNote = versionInfo.content

                    // The dialog appears only when compareVersions returns 1; any other result
                    // shows nothing.
                    val Result = VersionUtils.compareVersions(LUtils.getVersion(baseContext), strVersionNumS)
                    if (Result == 1) {// 需要更新
                        val versionDialog = VersionAlartDialog(baseContext, isForce, strNote, strUrl)
                        versionDialog.show()
                    }
                }
            }
            override fun onFilure(code: String?, fail: String?) {
            }

            override fun onFinaly(isSuccess: Boolean, result: String?) {
            }
        })
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * After the activity is recreated, the fragment manager reattaches the old fragments.
     * Recovering them here keeps setIndexSelected from adding a second copy of each tab, and from
     * leaving the shown one on screen under the next.
     */
    override fun onAttachFragment(fragment: Fragment?) {
        if (fgHome == null && fragment is FGHome) {
            fgHome = fragment
        }
        if (fgCooker == null && fragment is FGCooker) {
            fgCooker = fragment
        }
        if (fgRecipe == null && fragment is FGRecipe) {
            fgRecipe = fragment
        }
        if (fgVideo == null && fragment is FGVideo) {
            fgVideo = fragment
        }
        if (fgMine == null && fragment is FGMine) {
            fgMine = fragment
        }
        // The tab that was on screen comes back unhidden; setIndexSelected must hide it next.
        if (fragement == null && fragment?.isHidden == false && fragment in listOf<Fragment?>(fgHome, fgCooker, fgRecipe, fgVideo, fgMine)) {
            fragement = fragment
        }
        super.onAttachFragment(fragment)
    }

    /**
     * Events are matched by name. The logout and language-change names are accepted but trigger no
     * action.
     */
    override fun onEventBus(message: MessageEvent) {
        super.onEventBus(message)
        when (message.name) {
            "EB_LoginSuccess" -> {
                initJpush()
            }
            "EB_ExitLogin" -> {
            }
            "EB_LanguageChange" -> {
            }

            "EB_NetFailed2Main" -> {
                if (message.type == 1) {
                    ShowTopAlaret()
                } else {
                    LgU.d("我也收到消息了~")
                }
                // Removing the sticky event stops it from being delivered again to subscribers
                // that register later.
                EventBus.getDefault().removeStickyEvent(message)
            }
        }
    }



    // 激光推送
    private val MSG_SET_ALIAS = 1001
    /**
     * Alias and tags are set only for a logged-in user. A user who is not logged in is handed to
     * initJpushNologin unless push is already stopped.
     */
    private fun initJpush() { // 有ID再去推送
        val str_uid: String = PreferencesUtils.getString(baseContext, "UserID")
        if (LUtils.JudgeUserLogin(baseContext)) {
            // A stored "-1" makes registration clear the alias and tags instead, and only while
            // push is still running. The 10086 passed to setTags is the sequence value that
            // mHandler's callback also lists.
            if (PreferencesUtils.getString(baseContext, "UserISJPush", "1") == "-1") {
                if (!JPushInterface.isPushStopped(baseContext)) {
                    JPushInterface.setAlias(baseContext, "", JpushAliasCallback)
                    val set: MutableSet<String> = LinkedHashSet()
                    JPushInterface.setTags(baseContext, 10086, set)
                }
            } else { // 一切正常
                // Every other stored value is rewritten as "1" before push is resumed. This means
                // a missing flag, which defaults to "1", ends up stored explicitly.
                PreferencesUtils.putString(baseContext, "UserISJPush", "1")
                JPushInterface.resumePush(baseContext)
                // The alias is built from the stored UserID. The user-type tag falls back to
                // "user_type_" with nothing after it when no user data is stored.
                val mAlias = "user_id_$str_uid"
                val tags: MutableSet<String> = LinkedHashSet()
                var strUserType: String = ""
                val userBeanM: UserInfoM? = LUtils.getUserData(baseContext)
                if (userBeanM != null) {
                    strUserType = userBeanM.type
                }
                tags.add("user_type_$strUserType")
                // 标签--------------语言
                val strTagValue = getLanguageTag()
                tags.add(strTagValue)


                JPushInterface.setAliasAndTags(baseContext, mAlias, tags, object : TagAliasCallback {
                    override fun gotResult(responseCode: Int, alias: String?, tags: MutableSet<String>?) {
                        LgU.d("极光推送 responseCode $responseCode alias$alias")
                        when (responseCode) {
                            0 -> {
                                val logs = "设置推送成功"
                                LgU.d("$logs: $alias tags : $tags")
                            }
                            // The retry carries the alias and both tags, the user type and the
                            // language. mHandler sends them again after 30 s.
                            6002 -> {
                                LgU.d("设置别名失败，请在30秒后重试！")
                                val message = Message.obtain()
                                val bundle = Bundle()
                                bundle.putString("Alias", alias)
                                val strTags = arrayListOf("user_type_$strUserType", strTagValue)
                                bundle.putStringArrayList("Tag", strTags)
                                message.obj = bundle
                                message.what = MSG_SET_ALIAS
                                mHandler.sendMessageDelayed(message, 1000 * 30.toLong())
                            }
                            else -> {
                                val logs = "失败码 = $responseCode"
                                LgU.d(logs)
                            }
                        }
                    }
                })

            }

        } else { // 被退出了手机号登录的用户
            val isPushStopped: Boolean = JPushInterface.isPushStopped(baseContext) //是否已经获取停止标记，true为已经停止
            if (!isPushStopped) {
                initJpushNologin()
            }
        }
    }

    /**
     * Runs the delayed alias retries on the main looper. The handler is an anonymous inner class,
     * so pending messages keep a reference to the activity; onDestroy removes them.
     */
    private val mHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_SET_ALIAS -> {
                    LgU.d("Set alias in handler.")
                    // The bundle packed by the 6002 branch in initJpush, or by this handler's own
                    // retry, carries the alias under "Alias" and the tag list under "Tag".
                    val bundle: Bundle = msg.obj as Bundle
                    val strAlias = bundle.getString("Alias")
                    val strTags = bundle.getStringArrayList("Tag")
                    val tags: MutableSet<String> = LinkedHashSet()
                    tags.addAll(strTags)
                    // applicationContext is used here because the callback can arrive after the
                    // activity has gone.
                    JPushInterface.setAliasAndTags(applicationContext, strAlias, tags, object : TagAliasCallback {
                        override fun gotResult(code: Int, alias: String?, tags: MutableSet<String>?) {
                            when (code) {
                                0 -> LgU.d("Set tag and alias success")
                                6002 -> {
                                    LgU.d("设置别名失败，请在30秒后重试！")
                                    val retryBundle = Bundle()
                                    retryBundle.putString("Alias", alias)
                                    retryBundle.putStringArrayList("Tag", strTags)
                                    val message = obtainMessage(MSG_SET_ALIAS, retryBundle)
                                    // Each further 6002 response schedules another attempt 60 s
                                    // later. The retries have no limit and continue until some
                                    // other code is returned or the activity is destroyed.
                                    sendMessageDelayed(message, 1000 * 60.toLong())
                                }
                                6012 -> {
                                }
                                10086 -> LgU.d("设置了标签!")
                                else -> {
                                    val logs = "Failed with errorCode = $code"
                                    LgU.d(logs)
                                }
                            }
                            // Success (0) and 6012 are the only codes that skip the error log.
                            // Every other code, including the ones already logged above, is also
                            // logged as an error.
                            if (code != 0 && code != 6012) {
                                LgU.e("推送设置失败!  $code")
                            }
                        }
                    })
                }
                else -> {
                    val logs = "Unhandled msg - " + msg.what
                    LgU.d(logs)
                }
            }
        }
    }

    /**
     * Used only when the alias is cleared, and it just logs the result code.
     */
    private object JpushAliasCallback : TagAliasCallback {
        override fun gotResult(responseCode: Int, alias: String?, tags: MutableSet<String>?) {
            LgU.d("极光推送 responseCode $responseCode alias  $alias")
        }
    }


    /**
     * Time of the last back press that showed the exit toast. Its starting value of 0 means the
     * first press always shows the toast.
     */
    private var exitTime: Long = 0
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExitApp()
        }
        // Returns false, so the key event is reported as not handled.
        return false
    }

    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    // 两次退出,否则退出程序
    fun ExitApp() {
        // Two back presses within 2000 ms finish the activity. Example: a press at 10000 ms shows
        // the toast and stores 10000; a press at 11500 gives a gap of 1500, so the activity
        // finishes. A press at 12500 instead shows the toast again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            LUtils.showToask(baseContext, "再按一次退出程序")
            exitTime = System.currentTimeMillis()
        } else {
            baseContext.finish()
        }
    }

    companion object {
        /**
         * Does nothing if a MainActivity is already in ActivityStack, so repeated calls do not
         * stack a second copy. The title and time extras are attached to the intent only when a
         * new one is started.
         */
        fun EnterThis(context: Context, string: String = "", i: Int = 0) {
            if (!ActivityStack.isContainsActivity(MainActivity::class.java)) {
                val intent = Intent(context, MainActivity().javaClass)
                intent.putExtra("Title", string)
                intent.putExtra("Time", i)
                context.startActivity(intent)
            }
        }
    }

}
