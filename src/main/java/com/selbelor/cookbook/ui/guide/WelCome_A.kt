/*
 * Runs the app's launch splash screen. On a fresh launch it advances the stored ad index and
 * starts three independent requests that save server time, the latest ad banner data and a check
 * flag into preferences. It also starts a millisecond timer. At tick 2000 the timer routes to the
 * guide screen on first run, to the ad flash screen when stored ad data exists, or to MainActivity
 * otherwise, and finishes this screen. The requests and the timer do not wait for each other, so
 * routing uses whatever "AdData" is stored at that tick, which may come from an earlier launch.
 * The timer subscription lives in disposable so that both the routing tick and onDestroy can stop
 * it.
 */
package com.selbelor.cookbook.ui.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import com.gyf.immersionbar.ImmersionBar
import com.selbelor.cookbook.Beans.BannerDataM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.GetBannerRequest
import com.selbelor.cookbook.share.HttpIp
import com.selbelor.cookbook.ui.MainActivity2
import com.selbelor.cookbook.utils.CookUtils
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.PreferencesUtils
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack
import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import okhttp3.ResponseBody
import org.json.JSONObject

class WelCome_A:BaseMain(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wel_come)
        // The task is already running and was only brought to the front, so don't start over
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            // Finishing here skips the requests and the timer, so disposable stays null and
            // onDestroy has nothing to dispose.
            finish()
        }else {
            initView()
            getData()
            getAdData()
            getCheckFlag()
        }
    }

    companion object {
        /**
         * Starts this screen from any context and passes the extras "Title" and "Time", which
         * default to an empty string and 0.
         */
        fun EnterThis(context: Context, string: String = "", i:Int= 0){
            context.startActivity(
                    Intent(context, WelCome_A().javaClass)
                            .putExtra("Title", string)
                            .putExtra("Time", i )
            )
        }
    }

    /**
     * Holds the countdown subscription. Countdown sets it, and it is disposed at tick 2000 or in
     * onDestroy, whichever comes first.
     */
    private var disposable: Disposable? = null
    /**
     * Loaded from "IsFirst" in initView with a default of true, so an install with no stored value
     * is treated as a first run.
     */
    private var firstload = true

    private fun initView() {
        SetToolBarVisiabale(false)
        ImmersionBar.with(this).transparentBar().init()
        // The timer delivers its ticks on the main thread after onCreate returns, so firstload is
        // already read below when the routing tick arrives.
        Countdown()
        PreferencesUtils.putString(baseContext, "APP_Version", LUtils.getVersion(baseContext))
        firstload = PreferencesUtils.getBoolean(baseContext, "IsFirst", true)
        val currentIndex = PreferencesUtils.getInt(baseContext, "AdDataIndex", 0)
        val LocalData = PreferencesUtils.getObject(baseContext, "AdData") as? BannerDataM
        if (LocalData != null && !CookUtils.JudgeIsNull(LocalData)) {
            // Rotates through the stored ads on each launch. For example, with 3 ads and a stored
            // index of 2, the new index is (2 + 1) % 3 = 0. Rotation only happens when stored data
            // exists and passes the JudgeIsNull check.
            PreferencesUtils.putInt(baseContext, "AdDataIndex", ((currentIndex + 1) % LocalData.data.size).let {
                LgU.d("index : $it")
                it
            })
        }
    }

    //验证审核状态
    private fun getCheckFlag(){
        // Sends API_CheckFlag without loading or message UI and reads the raw JSON string rather
        // than dataM. Failures only reach onFinish, which logs them.
        RetrofitUtils.getApiService(baseContext)
                .apply {
                    EnhancedCall(API_CheckFlag())
                            .useGson(false)
                            .setShowLoading(false)
                            .setShowMsg(false)
                            .dataClassName(String.javaClass)
                            .enqueue(
                                    baseContext ,object :MyCallBack<ResponseBody>{
                                override fun onResponse(dataM: ResponseBody?, strJson: String?, isCache: Boolean) {
                                    if (null != strJson){
                                        // org.json's getInt, getJSONObject and getString throw
                                        // JSONException when a key is absent. So "APP_CheckFlag"
                                        // is written only when code, data and data.flag are all
                                        // present and code equals HttpIp.ResultCodeOK.
                                        JSONObject(strJson).apply {
                                            if (getInt("code") == HttpIp.ResultCodeOK){
                                                val jsonChild = getJSONObject("data")
                                                jsonChild?.has("flag")
                                                PreferencesUtils.putString(baseContext , "APP_CheckFlag" , jsonChild?.getString("flag").toString())

                                            }

                                        }
                                    }
                                }

                                override fun onFinish(msg: String?, code: Int, isSuccess: Boolean) {
                                    LgU.d(msg)
                                }

                            })
                }
    }

    /**
     * Fetches the server timestamp and derives three preference values from it: the latest server
     * time, a first-seen time and the offset from device uptime.
     */
    private fun getData() {
        RetrofitUtils.getApiService(baseContext)
                .apply {
                    EnhancedCall(API_timestamp())
                        .useGson(false)
                        .setShowLoading(false)
                        .setShowMsg(false)
                        .dataClassName(String.javaClass)
                        .enqueue(
                                baseContext
                                , object : MyCallBack<ResponseBody> {
                            override fun onResponse(dataM: ResponseBody?, strJson: String?, isCache: Boolean) {
                                if (null != strJson) {
                                    JSONObject(strJson).apply {
                                        if (getInt("code") == HttpIp.ResultCodeOK) {
                                            getJSONObject("data")?.apply {
                                                getString("timestamp")?.apply {
                                                    // toLong throws NumberFormatException if the
                                                    // timestamp text is not an integer, and in that case
                                                    // nothing is stored.
                                                    toLong()?.apply timestamp@{
                                                        // A zero timestamp is ignored, so none of the three
                                                        // values below is written from it.
                                                        if (0L != this) {
                                                            PreferencesUtils.putLong(baseContext, "Time_Service", this)
                                                            PreferencesUtils.getLong(baseContext, "Time_MsgCounts", 0).apply {
                                                                // "Time_MsgCounts" is written only while it is still
                                                                // 0, so it keeps the first nonzero server time ever
                                                                // received.
                                                                if (0L == this) {
                                                                    PreferencesUtils.putLong(baseContext, "Time_MsgCounts", this@timestamp)
                                                                }
                                                            }
                                                            // elapsedRealtime is milliseconds since boot, cut to
                                                            // whole seconds. "timedis" is server time minus
                                                            // that. For example, a server value of 5000 at 3200
                                                            // seconds of uptime stores 1800, and adding later
                                                            // uptime seconds to 1800 gives a matching
                                                            // server-time estimate.
                                                            SystemClock.elapsedRealtime().div(1000).apply {
                                                                PreferencesUtils.putLong(
                                                                        baseContext, "timedis"
                                                                        , this@timestamp - this
                                                                )
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                        }

                                    }
                                }
                            }

                            override fun onFinish(msg: String?, code: Int, isSuccess: Boolean) {
                                LgU.d(msg)
                            }
                        })
                }

    }

    /**
     * Requests banner data with the arguments "2" and false, then replaces the stored "AdData"
     * with the result. The stored copy is what Countdown and the next initView read.
     */
    private fun getAdData() {
        // 因为这里使用的是 进行比较的方式来进行，所以这里进行的缓存还是自身处理了
        GetBannerRequest(baseContext)
                .GetData(
                        "2"
                        ,false
                        ,object :MvpCallBack<BannerDataM>{
                    override fun onSuccess(obj: BannerDataM?) {
                        obj?.apply {
                                val LocalData = PreferencesUtils.getObject(baseContext, "AdData") as? BannerDataM
                                // The comparison uses equals on BannerDataM. When earlier data
                                // existed but was empty per JudgeIsNull or differs from the new
                                // data, the index restarts at 0. When nothing was stored before,
                                // the index is left as it is.
                                if (LocalData != null && ( CookUtils.JudgeIsNull(LocalData) || LocalData != this)) {
                                    PreferencesUtils.putInt(baseContext, "AdDataIndex", 0)
                                }
                                PreferencesUtils.putObject(
                                        baseContext, "AdData"
                                        , this
                                )
                        }
                    }

                    // Failures leave the stored ad data and index unchanged, so the next launch
                    // uses the previous copy.
                    override fun onFilure(code: String?, fail: String?) {
                    }

                    override fun onFinaly(isSuccess: Boolean, fail: String?) {
                    }

                })
    }

    private fun Countdown() {
        // The interval emits 0, 1, 2, ... starting immediately, one tick per millisecond, and
        // every tick is logged. Only tick 2000 triggers routing.
        disposable = Observable.interval(0, 1, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    @Throws(Exception::class)
                    override fun accept(time: Long?) {
                        LgU.d("rxTime_welcome", time.toString())
                        time?.apply {
                            if (this == 2000L) {
                                // Disposing before navigating stops further ticks, so routing runs
                                // once.
                                disposable?.dispose()
                                if (firstload) {
                                    // "IsFirst" is cleared before opening the guide, so later
                                    // launches skip it and take the ad or main path.
                                    PreferencesUtils.putBoolean(
                                            baseContext,
                                            "IsFirst",
                                            false
                                    )
                                    Guide_A.EnterThis(baseContext)
                                    overridePendingTransition(R.anim.enter_animation, R.anim.exit_animation)
                                    finish()
                                } else {
                                    //应该显示闪屏
                                    val LocalData =
                                            PreferencesUtils.getObject(baseContext, "AdData") as? BannerDataM
                                    // This decision reads the stored ad data, not the in-flight
                                    // getAdData response, so a first download that finishes after
                                    // tick 2000 only takes effect on the next launch.
                                    if (LocalData != null && !CookUtils.JudgeIsNull(LocalData)) {
                                        AdFlash_A.EnterThis(baseContext)
                                        overridePendingTransition(R.anim.enter_animation, R.anim.exit_animation)
                                        finish()
                                    } else {
                                        MainActivity2.EnterThis(this@WelCome_A)
                                        overridePendingTransition(R.anim.enter_animation, R.anim.exit_animation)
                                        finish()
                                    }
                                }
                            }
                        }
                    }
                })
    }

    override fun onDestroy() {
        // Stops the timer if the screen is destroyed before tick 2000, so the routing code never
        // runs against a finished activity.
        disposable?.apply {
            dispose()
        }
        super.onDestroy()

    }


}
