/*
 * Password login screen: it checks the phone and password fields, sends them to the login API and,
 * when a result arrives, saves the returned user data and opens the main screen. onCreate runs in
 * a fixed order: it reads the "Time" extra into jumpType, logs out if that value asks for it, then
 * sets up the views and fills in the phone field. Success is broadcast over EventBus as
 * EB_LoginSuccess, and onEventBus also answers that event by closing this activity. Other links
 * open registration, code login, password reset and the agreement page.
 */
package com.selbelor.cookbook.ui.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.selbelor.cookbook.Beans.HttpResult
import com.selbelor.cookbook.Beans.UserInfoM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.share.HttpIp
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.MainActivity2
import com.selbelor.cookbook.ui.commom.CommonWebCopy_A
import com.selbelor.cookbook.utils.ActivityStack
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.MultiLanguageUtils
import com.selbelor.cookbook.utils.PreferencesUtils
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack

import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_login_pw.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus

import retrofit2.Call

class LoginPW_A : BaseMain() {
    private var jumpType: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_pw)
        // The extra defaults to 0, so the initial value of 1 is always overwritten. For example,
        // EnterThis(context, "", 2) puts 2 here, and initJumpType then logs out.
        jumpType = intent!!.getIntExtra("Time", 0)
        initJumpType()
        initView()
        initData()
        getData()
    }

    private fun initData() {
        // Fills in the phone number that LoginPW saved after the last successful login, or an
        // empty string when none is stored.
        val strTel = PreferencesUtils.getString(baseContext, "UserTel", "")
        et_tel_lp.setText(strTel)
    }

    private fun initView() {
        SetToolBarVisiabale(false)
        mImmersionBar?.keyboardEnable(true)?.statusBarDarkFont(false)
            ?.titleBar(lay_top_login_lp)?.init()

        val AppLocale = MultiLanguageUtils.getAppLocale(baseContext)
        // The agreement text is restyled only when the app locale's language is "en". Other
        // locales keep the layout's text.
        if (TextUtils.equals(AppLocale.language, "en")) {
            LUtils.HtmlTextItalic(
                baseContext, tv_agreement_lp,
                getString(R.string.AgreementTip), getString(R.string.agreement2), "",
                R.color.maintxt, R.color.maintxt, 0, 12, 12, 0
            )
        }

    }

    private fun initJumpType() {
        // A value of 2 or 3 calls ExitLogin and then ExitLoginSet. A value of 0 or 1 does nothing.
        if (jumpType == 2 || jumpType == 3) {
            ExitLogin()
            ExitLoginSet()
        } else if (jumpType == 3) {
            ExitLoginSet()
        }
    }

    private fun ExitLogin() {
        // Sends the logout request. Both callbacks are empty, so this screen neither waits for nor
        // reacts to the outcome.
        val call: Call<ResponseBody> = RetrofitUtils.getApiService(baseContext).API_logout()
        val enhancedCall = EnhancedCall(call)
        enhancedCall.useGson(false).dataClassName(String.javaClass)
            .enqueue(baseContext, object : MyCallBack<ResponseBody> {
                override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {

                }

                override fun onResponse(dataM: ResponseBody?, strJson: String?, isCache: Boolean) {
                }
            })
    }

    override fun onClick(v: View?) {
        // The base handler runs first, then the view id picks the action.
        super.onClick(v)
        when (v?.id) {
            tv_regist_lp.id -> Register_A.EnterThis(baseContext)
            tv_yzm_lp.id -> LoginYZM_A.EnterThis(baseContext)
            img_close_lp.id -> finish()
            tv_forgetpw_lp.id -> ForgetPW_A.EnterThis(baseContext)
            tv_agreement_lp.id -> CommonWebCopy_A.EnterThis(
                baseContext,
                HttpIp.WEB_Type_Agreement, getString(R.string.Ti_YongHuXY)
            )
            btn_lp.id -> {
                val tel = et_tel_lp.text.toString()
                // Input is checked after trimming, so a field holding only spaces counts as empty.
                // A hint toast appears and the method returns before any request is sent.
                if (TextUtils.isEmpty(tel.trim())) {
                    LUtils.showToask(baseContext, getString(R.string.tel_hint))
                    return
                }
                val pw = et_pw_lp.text.toString()
                if (TextUtils.isEmpty(pw.trim())) {
                    LUtils.showToask(baseContext, getString(R.string.PW_hint))
                    return
                }
                LoginPW()
            }
        }
    }

    private fun LoginPW() {
        val smsMap = HashMap<String, String>()
        smsMap["type"] = 1.toString()
        val tel = et_tel_lp.text.toString()
        // Trimmed values are sent, so spaces typed before or after the phone or password never
        // reach the server.
        smsMap["user_tel"] = tel.trim()
        val pw = et_pw_lp.text.toString()
        smsMap["user_pass"] = pw.trim()
        smsMap["verify_code"] = ""

        val call: Call<*> = RetrofitUtils.getApiService(baseContext).API_login(smsMap)
        val enhancedCall = EnhancedCall(call)
        enhancedCall.dataClassName(UserInfoM::class.java)
            .enqueue(baseContext, object : MyCallBack<HttpResult<UserInfoM>> {
                override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {
                    LgU.d(msg)
                }

                override fun onResponse(
                    dataM: HttpResult<UserInfoM>?,
                    strJson: String?,
                    isCache: Boolean
                ) {
                    // A null result changes nothing and leaves this screen open. A non-null result
                    // is written to preferences before the event is posted and MainActivity
                    // starts, so readers of "Token" or "UserID" see the new values.
                    if (dataM != null) {
                        PreferencesUtils.putObject(baseContext, "UserInfo", dataM.data)
                        PreferencesUtils.putString(baseContext, "Token", dataM.data.token)
                        PreferencesUtils.putString(baseContext, "UserID", dataM.data.id)
                        PreferencesUtils.putString(baseContext, "UserTel", dataM.data.user_tel)
                        EventBus.getDefault().post(MessageEvent("EB_LoginSuccess"))
                        MainActivity2.EnterThis(baseContext)
                        finish()
                    }
                }

            })
    }


    private fun getData() {

    }

    override fun onResume() {
        super.onResume()
        initImmKeybord()
    }

    override fun onEventBus(message: MessageEvent) {
        super.onEventBus(message)
        // Any EB_LoginSuccess event closes this screen, whether it was posted by LoginPW or by
        // another sender.
        when (message.name) {
            "EB_LoginSuccess" -> {
               finish()
            }
        }
    }


    companion object {

        fun EnterThis(context: Context, string: String = "", i: Int = 0) {
            // The screen starts only when ActivityStack holds no LoginPW_A, so repeated calls
            // never stack duplicate login screens. Here, i becomes the "Time" extra that onCreate
            // reads into jumpType.
            if (!ActivityStack.isContainsActivity(LoginPW_A::class.java)) {
                var intent = Intent(context, LoginPW_A().javaClass)
                intent.putExtra("Title", string)
                intent.putExtra("Time", i)
                context.startActivity(intent)
            }
        }
    }

}
