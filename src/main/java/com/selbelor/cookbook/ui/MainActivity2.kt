/*
 * Hosts the main screen, where five bottom tabs switch among fragments that are created lazily
 * inside lay_frg_main; the fragment instances and the selected index survive recreation through
 * the saved-state bundle. On creation it restores that state (else clicks the first tab), requests
 * storage permission so it can save the logo bitmap, fetches the server timestamp once, loads
 * system configuration and checks the app version, and then registers the push alias and tags. The
 * shared state is the five fragment references and currentIndex, which setIndexSelected writes and
 * onSaveInstanceState reads back. Push registration retries through mHandler whenever the push
 * service answers 6002, and the back key needs two presses within two seconds to finish.
 */
package com.selbelor.cookbook.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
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

import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils

import kotlinx.android.synthetic.main.activity_main.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import retrofit2.Call

class MainActivity2 : BaseMain() {
    /**
     * Holds the last fragment chosen by setIndexSelected; it keeps its old value when an unknown
     * index is passed, so that fragment is shown again.
     */
    private var fragement: Fragment? = null
    /**
     * Replaced by a fresh transaction on every tab switch and never reused after it has been
     * committed.
     */
    private var transaction: FragmentTransaction? = null
    //当前fragment的索引
    private var currentIndex = 0

    //退出时的时间
    private var exitTime: Long = 0
    //保存选中页面索引的键
    private var SELECT_FRAGMENT = "SELECT_FRAGMENT"

    /**
     * Bundle keys under which onSaveInstanceState stores each added fragment and initSaveInstance
     * reads it back; a save key and its restore key must stay identical.
     */
    private val HomeTag: String = "Home"
    private val CookerTag: String = "Cooker"
    private val RecipeTag: String = "Recipe"
    private val VideoTag: String = "Video"
    private val MineTag: String = "Mine"

    /**
     * Each tab fragment is created on first selection and afterwards only hidden or shown, so its
     * state persists while switching tabs; null means it is not created or restored yet.
     */
    private var fgHome: FGHome? = null
    private var fgCooker: FGCooker? = null
    private var fgRecipe: FGRecipe? = null
    private var fgVideo: FGVideo? = null
    private var fgMine: FGMine? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Restoration runs before initView so the restored fragments are already in the fields
        // when the first tab is selected, which keeps setIndexSelected from adding a second copy.
        savedInstanceState?.let { initSaveInstance(it) }
        initView()
        initData()
        // getTimeData comes before getData; when the timestamp is fetched for the first time its
        // callback requests the configuration again, so only that is requested twice on that
        // launch.
        getTimeData()
        getData()
        initJpush()
    }

    /***
     * 恢复保存的fragment及选中页面
     */
    private fun initSaveInstance(savedState: Bundle) {
        // getFragment gives null for a key that was never saved, which leaves that field null so
        // the tab is created fresh when selected.
        fgHome = supportFragmentManager.getFragment(savedState, HomeTag) as FGHome?
        fgCooker = supportFragmentManager.getFragment(savedState, CookerTag) as FGCooker?
        fgRecipe = supportFragmentManager.getFragment(savedState, RecipeTag) as FGRecipe?
        fgVideo = supportFragmentManager.getFragment(savedState, VideoTag) as FGVideo?
        fgMine = supportFragmentManager.getFragment(savedState, MineTag) as FGMine?
        currentIndex = savedState.getInt(SELECT_FRAGMENT, 0)
        LgU.d("initSaveInstance: $currentIndex")
        setIndexSelected(currentIndex)
    }

    private fun initView() {
        SetToolBarVisiabale(false)
        initImmersionBar()

        // Performs a click on the first tab button, whose id onClick maps to index 1, unless
        // initSaveInstance has already selected the restored tab.
        if (currentIndex == 0) rb_main_check_01.performClick()
    }

    protected fun initImmersionBar() {
        // Stored in the inherited mImmersionBar field; init applies the immersive status bar to
        // this activity.
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.init()
    }

    override fun onClick(v: View?) {
        // Ids 01 to 05 map to indexes 1 to 5; any other id leaves the tab unchanged.
        super.onClick(v)
        when (v?.id) {
            R.id.rb_main_check_01 -> setIndexSelected(1)
            R.id.rb_main_check_02 -> setIndexSelected(2)
            R.id.rb_main_check_03 -> setIndexSelected(3)
            R.id.rb_main_check_04 -> setIndexSelected(4)
            R.id.rb_main_check_05 -> setIndexSelected(5)
        }
    }

    //选择某一页面
    private fun setIndexSelected(index: Int) {
        // A new transaction on every call; it is committed only when a fragment is chosen, after
        // hideFragment has already committed its own.
        transaction = supportFragmentManager.beginTransaction()

        // Hiding happens in a separate transaction that is committed first, so every existing tab
        // is hidden before the chosen one is added or shown.
        hideFragment()

        when (index) {
            1 -> {
                // The first selection creates the fragment and adds it to lay_frg_main; later
                // selections skip the add, so each tab is added at most once.
                if (fgHome == null) {
                    fgHome = FGHome()
                    transaction?.add(R.id.lay_frg_main, fgHome!!)
                }
                fragement = fgHome
                currentIndex = 1
            }
            2 -> {
                if (fgCooker == null) {
                    fgCooker = FGCooker()
                    transaction?.add(R.id.lay_frg_main, fgCooker!!)
                }
                fragement = fgCooker
                currentIndex = 2
            }
            3 -> {
                if (fgRecipe == null) {
                    fgRecipe = FGRecipe()
                    transaction?.add(R.id.lay_frg_main, fgRecipe!!)
                }
                fragement = fgRecipe
                currentIndex = 3
            }
            4 -> {
                if (fgVideo == null) {
                    fgVideo = FGVideo()
                    transaction?.add(R.id.lay_frg_main, fgVideo!!)
                }
                fragement = fgVideo
                currentIndex = 4
            }
            5 -> {
                if (fgMine == null) {
                    fgMine = FGMine()
                    transaction?.add(R.id.lay_frg_main, fgMine!!)
                }
                fragement = fgMine
                currentIndex = 5
            }
        }
        // commitAllowingStateLoss lets the switch go through even after state was saved, but then
        // this change may be lost if the activity is recreated.
        fragement?.let {
            transaction?.show(it)
            transaction?.commitAllowingStateLoss()
        }
    }

    /**
     * 隐藏所有fragment
     */
    private fun hideFragment() {
        // Null fragments were never created and are skipped; hiding a fragment that is already
        // hidden changes nothing.
        val transaction2 = supportFragmentManager.beginTransaction()
        fgHome?.let { transaction2.hide(it) }
        fgCooker?.let { transaction2.hide(it) }
        fgRecipe?.let { transaction2.hide(it) }
        fgVideo?.let { transaction2.hide(it) }
        fgMine?.let { transaction2.hide(it) }
        transaction2.commitAllowingStateLoss()
    }

    /**
     * Maps currentIndex 1 to 4 onto the matching radio button; other values leave the buttons
     * unchanged.
     */
    private fun initRB() {
        when (currentIndex) {
            1 -> rb_main_check_01.isChecked = true
            2 -> rb_main_check_02.isChecked = true
            3 -> rb_main_check_03.isChecked = true
            4 -> rb_main_check_04.isChecked = true
        }
    }

    private fun initData() {
        // The listener runs only when WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE are
        // granted; R.string.sd is passed along with the request.
        checkPermission(object : PermissionActivity.CheckPermListener {
            override fun superPermission() {
                // Decoding and writing the logo bitmap run on a worker thread, which keeps the
                // file write off the main thread.
                Thread(Runnable {
                    try {
                        val drawable = resources.getDrawable(R.mipmap.logo_round)//Drawable转换成Bitmap
                        // The cast throws ClassCastException when the resource is not a bitmap
                        // drawable; the catch below prints it and no file is written.
                        val bdDrawable = drawable as BitmapDrawable
                        val bitmap = bdDrawable.bitmap
                        BitmapHelper.saveBitmap("logophoto.png", bitmap)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }).start()
            }
        }, R.string.sd,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Called from onCreate; the first successful timestamp fetch requests the configuration again,
     * but not the version, so only one update dialog can appear.
     */
    private fun getData() {
        getSystemData()
        getAppVersion()
    }

    //获取系统配置
    private fun getSystemData() {
        val call: Call<HttpResult<SystemSetM>> = RetrofitUtils.getApiService(baseContext).API_configs()

        val enhancedCall3: EnhancedCall<HttpResult<SystemSetM>> = EnhancedCall(call)

        // The loading indicator is turned off, so this launch-time request shows no progress UI.
        enhancedCall3.setShowLoading(false)
            .dataClassName(SystemSetM::class.java)
            .enqueue(baseContext, object : MyCallBack<HttpResult<SystemSetM>> {
                override fun onResponse(dataM: HttpResult<SystemSetM>?, strJson: String?, isCache: Boolean) {
                    dataM?.let {
                        // The whole data object is stored under SystemData; a null result writes
                        // nothing.
                        PreferencesUtils.putObject(
                                baseContext,
                                "SystemData",
                                dataM.data
                        )
                    }
                }

                override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {
                    LgU.d(msg)
                }
            })
    }

    //获取服务器时间
    private fun getTimeData() {
        // 0 means no timestamp has been stored yet, so the request is made until one fetch
        // succeeds and is skipped on later launches.
        val time = PreferencesUtils.getLong(baseContext, "Time_Service", 0L)
        if (time == 0L) {

            val call: Call<ResponseBody> = RetrofitUtils.getApiService(baseContext).API_timestamp()

            val enhancedCall3: EnhancedCall<ResponseBody> = EnhancedCall(call)

            // Gson is turned off so the raw JSON arrives in strJson and is parsed by hand below.
            enhancedCall3.setShowLoading(false).useGson(false).dataClassName(String.javaClass)
                .enqueue(baseContext, object : MyCallBack<ResponseBody> {
                    // Only strJson is read here; the ResponseBody in dataM is not used.
                    override fun onResponse(dataM: ResponseBody?, strJson: String?, isCache: Boolean) {
                            strJson?.let {
                                // JSONObject and getInt throw JSONException on malformed text or a
                                // missing code field, and toLong throws NumberFormatException on a
                                // non-numeric timestamp.
                                val mJsonOutter: JSONObject = JSONObject(strJson)
                                val Code: Int = mJsonOutter.getInt("code")
                                if (Code == HttpIp.ResultCodeOK) {
                                    val jsonChild: JSONObject? = mJsonOutter.getJSONObject("data")
                                    val strTimestamp = jsonChild?.getString("timestamp")
                                    val longTimestamp = strTimestamp?.toLong()
                                    longTimestamp?.let {
                                        // A zero timestamp is rejected so that 0 keeps meaning
                                        // "not stored" in the check at the top of this method.
                                        if (it == 0L) {
                                            /**
                                             * 判断是否为正常数据
                                             */
                                            return
                                        }
                                        PreferencesUtils.putLong(
                                                baseContext,
                                                "Time_Service",
                                                it
                                        )
                                        // Time_MsgCounts is written only once, on the first valid
                                        // timestamp; later fetches never move it.
                                        val timelocal =
                                            PreferencesUtils.getLong(baseContext, "Time_MsgCounts", 0L)
                                        if (timelocal == 0L) {
                                            PreferencesUtils.putLong(
                                                    baseContext,
                                                    "Time_MsgCounts",
                                                    it
                                            )
                                        }

                                        //开机时间
                                        val timeNow = SystemClock.elapsedRealtime() / 1000
                                        // timedis is server seconds minus seconds since boot. For
                                        // a timestamp of 5000 and 1200 s of uptime it stores 3800,
                                        // so server time can be estimated later as timedis plus
                                        // elapsedRealtime/1000.
                                        PreferencesUtils.putLong(
                                                baseContext,
                                                "timedis",
                                                it - timeNow
                                        )
                                        //获取成功后，再次请求一次数据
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

    private fun getAppVersion() {
        val request = VersionRequest(baseContext)
        request.GetData(callBack = object : MvpCallBack<VersionInfoM> {
            override fun onSuccess(obj: VersionInfoM?) {
                obj?.let {
                    val strUrl = obj.url         //下载的实际地址
                    val strVersionNumS: String? = obj.device_version
                    // isForce is true only when is_force is exactly the string "1".
                    val isForce = TextUtils.equals(obj.is_force, 1.toString())            //是否强制更新
                    val strNote = obj.content    //更新提示信息

                    // The dialog appears only when the comparison returns 1; equal or older server
                    // versions show nothing.
                    val resultType = VersionUtils.compareVersions(
                            LUtils.getVersion(baseContext),
                            strVersionNumS)
                    if (resultType == 1) {           //服务器版本比较新
                        // Built with baseContext and the force flag, notes and download url taken
                        // from the response.
                        val versionDialog = VersionAlartDialog(baseContext, isForce, strNote, strUrl)
                        versionDialog.show()
                    }
                }
            }

            override fun onFinaly(isSuccess: Boolean, result: String?) {
            }

            override fun onFilure(code: String?, fail: String?) {
            }
        })
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 保存已添加的fragment及当前索引
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // putFragment needs a fragment attached to this manager, so only added fragments are
        // saved; the others restore as null and are recreated when selected.
        if (fgHome?.isAdded == true) {
            supportFragmentManager.putFragment(outState, HomeTag, fgHome!!)
        }
        if (fgCooker?.isAdded == true) {
            supportFragmentManager.putFragment(outState, CookerTag, fgCooker!!)
        }
        if (fgRecipe?.isAdded == true) {
            supportFragmentManager.putFragment(outState, RecipeTag, fgRecipe!!)
        }
        if (fgVideo?.isAdded == true) {
            supportFragmentManager.putFragment(outState, VideoTag, fgVideo!!)
        }
        if (fgMine?.isAdded == true) {
            supportFragmentManager.putFragment(outState, MineTag, fgMine!!)
        }

        // Read back by initSaveInstance to select the same tab again.
        outState.putInt(SELECT_FRAGMENT, currentIndex)
        super.onSaveInstanceState(outState)
    }

    /**
     * 订阅方法，当接收到事件的时候，会调用该方法
     */
    override fun onEventBus(message: MessageEvent) {
        // Dispatch uses only the name field; the type field matters only for EB_NetFailed2Main.
        super.onEventBus(message)
        when (message.name) {
            "EB_LanguageChange" -> {

            }
            "EB_NetFailed2Main" -> {
                // Type 1 shows the top alert; any other type is only logged.
                if (message.type == 1) {
                    ShowTopAlaret()
                } else {
                    LgU.d("我也收到消息了~")
                }
                // Removing the sticky event stops EventBus from delivering it again when a
                // subscriber registers later.
                EventBus.getDefault().removeStickyEvent(message)
            }
            "EB_LoginSuccess" -> {
                // After login the alias and tags are registered again, this time as a logged-in
                // user.
                initJpush()
            }
            "EB_ExitLogin" -> {

            }
        }
    }

    private fun initJpush() {
        // If this is null, the alias template below renders it as user_id_null.
        val Str_uid = PreferencesUtils.getString(baseContext, "UserID")

        // Logged-out users get initJpushNologin only while push is not stopped; logged-in users
        // follow the UserISJPush flag.
        if (!LUtils.JudgeUserLogin(baseContext)) {            //未登录
            //判断推送有没有被停止，没有停止则初始化推送接收
            if (!JPushInterface.isPushStopped(baseContext)) {
                initJpushNologin()
            }
        } else {          //登录之后走这里 都和用户ID和登录有关
            //判断当前推送的状态 是否要继续推送

            if (PreferencesUtils.getString(baseContext, "UserISJPush", "1") == "-1") {
                // A UserISJPush value of -1 means push was turned off: the alias is cleared and an
                // empty tag set is sent, but only while push is still running.
                if (!JPushInterface.isPushStopped(baseContext)) {
                    //停止推送
                    JPushInterface.setAlias(baseContext, "", object : TagAliasCallback {
                        override fun gotResult(responseCode: Int, alias: String?, tags: Set<String>?) {
                            LgU.d("极光推送 responseCode $responseCode alias  $alias")
                        }
                    })
                    // The empty set is sent as the new tag list.
                    val tags = LinkedHashSet<String>()
                    JPushInterface.setTags(baseContext, 10086, tags)
                }

            } else {
                // Any value other than -1, including an absent one that defaults to 1, resumes
                // push and stores the flag as 1.
                PreferencesUtils.putString(baseContext, "UserISJPush", "1")
                JPushInterface.resumePush(baseContext)

                val tags = LinkedHashSet<String>()            //添加标签 用户类型
                var strUserType = ""

                // Without user data the type stays empty and the tag becomes user_type_ with
                // nothing after it.
                val userBeanM = LUtils.getUserData(baseContext)
                if (userBeanM != null) {
                    strUserType = userBeanM.type
                }
                // For user id 42 of type 2, the alias is user_id_42 and the tags are user_type_2
                // plus the language tag.
                tags.add("user_type_$strUserType")

                val strTagValue = getLanguageTag()
                tags.add(strTagValue)
                //调用JPush API设置Alias 和 Tag
                JPushInterface.setAliasAndTags(
                    baseContext,
                    "user_id_$Str_uid",
                    tags, // 设置标签
                    object : TagAliasCallback {
                        override fun gotResult(responseCode: Int, alias: String?, tags: Set<String>?) {
                            LgU.d("极光推送 responseCode $responseCode alias$alias")
                            when (responseCode) {
                                0 -> {
                                    val logs = "设置推送成功"
                                    LgU.d("$logs: $alias tags : $tags")
                                }
                                // A 6002 is handled by posting MSG_SET_ALIAS to mHandler after
                                // 30000 ms; the retry bundle carries the alias and both tags,
                                // the user type and the language.
                                6002 -> {
                                    LgU.d("设置别名失败，请在30秒后重试！")

                                    val message = Message.obtain()
                                    val bundle = Bundle()
                                    bundle.putString("Alias", alias)
                                    val strTags = arrayListOf("user_type_$strUserType", strTagValue)
                                    bundle.putStringArrayList("Tag", strTags)
                                    message.obj = bundle
                                    message.what = MSG_SET_ALIAS

                                    mHandler.sendMessageDelayed(message, 1000 * 30)
                                }
                                else ->
                                    LgU.d("失败码 = $responseCode")
                            }
                        }
                    })
            }
        }
    }

    /**
     * Message code shared by initJpush and mHandler to mark an alias retry.
     */
    val MSG_SET_ALIAS = 1001

    /**
     * Created on the thread that constructs the activity, so retries and their JPush calls run on
     * that thread's looper. onDestroy removes the retries still pending.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            if (msg.what == MSG_SET_ALIAS) {
                LgU.d("Set alias in handler.")

                // The bundle holds Alias and Tag as written by the 6002 branches; a message
                // carrying any other obj would fail this cast.
                val strBund = msg.obj as Bundle

                val strAlias = strBund.getString("Alias")
                val strTags = strBund.getStringArrayList("Tag")
                val tags = LinkedHashSet<String>()
                // The retry sends the same tags as the first call, user type and language.
                tags.addAll(strTags)

                JPushInterface.setAliasAndTags(
                    applicationContext,
                    strAlias,
                    tags,
                    object : TagAliasCallback {
                        override fun gotResult(responseCode: Int, alias: String?, tags: Set<String>?) {
                            when (responseCode) {
                                0 -> LgU.d("Set tag and alias success")

                                // Another 6002 schedules the same alias and tags again, this time
                                // after 60000 ms, so retries repeat until a different code comes
                                // back or the activity is destroyed.
                                6002 -> {
                                    LgU.d("设置别名失败，请在30秒后重试！")

                                    //重试时同样以Bundle携带别名和标签
                                    val retryBundle = Bundle()
                                    retryBundle.putString("Alias", alias)
                                    retryBundle.putStringArrayList("Tag", strTags)
                                    val message = obtainMessage(MSG_SET_ALIAS, retryBundle)
                                    sendMessageDelayed(message, (1000 * 60).toLong())
                                }

                                6012 -> {
                                }

                                10086 -> LgU.d("设置了标签!")

                                else -> //这是返回错误
                                    LgU.d("Failed with errorCode = $responseCode")
                            }
                            // Every code other than 0 and 6012 is also logged as an error,
                            // including 6002 and 10086.
                            if (responseCode != 0 && responseCode != 6012) {
                                LgU.e("推送设置失败!  $responseCode")
                            }
                        }
                    }
                )

            } else {
                LgU.d("Unhandled msg - " + msg.what)
            }
        }
    }

    companion object {
        fun EnterThis(context: Context, Title: String = "", time: Int = 0) {
            // Starts the activity only when it is not already in ActivityStack, so repeated calls
            // do not stack copies; Title and Time are attached as extras.
            if (ActivityStack.isContainsActivity(MainActivity2::class.java).not()) {
                val intent = Intent(context, MainActivity2().javaClass)
                intent.putExtra("Title", Title)
                intent.putExtra("Time", time)
                context.startActivity(intent)
            }
        }
    }

    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    //按返回按钮的返回情况
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        //如果是back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Every back press goes to ExitApp, which either warns or finishes.
            ExitApp()
        }
        return false
    }

    /**
     * 退出程序
     */
    fun ExitApp() {
        // Example: a first press at 10000 ms with exitTime 0 differs by more than 2000, so the
        // toast shows and exitTime becomes 10000; a press at 11500 differs by 1500 and finishes.
        if (System.currentTimeMillis() - exitTime > 2000) {
            LUtils.showToask(this.baseContext, "再按一次退出程序")
            exitTime = System.currentTimeMillis()
        } else {
            baseContext.finish()
        }
    }
}
