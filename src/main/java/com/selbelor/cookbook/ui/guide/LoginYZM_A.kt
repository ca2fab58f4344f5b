/*
 * Lets a user sign in with a phone number and an SMS verification code. onCreate sets the layout,
 * then runs initView, initMVP and initData, so the presenter exists before any click and the saved
 * phone number is filled in. The code button asks the presenter for a code, and GetCheckNumSuccess
 * then starts the countdown. The submit button checks both fields and then posts the login
 * request. A non-null response is saved to preferences and announced on EventBus, then
 * MainActivity opens and this screen closes.
 */
package com.selbelor.cookbook.ui.guide

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import com.selbelor.cookbook.Beans.HttpResult
import com.selbelor.cookbook.Beans.UserInfoM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.mvp.Model.GetCheckNumModel
import com.selbelor.cookbook.mvp.Presenter.GetCheckNumPresenter
import com.selbelor.cookbook.mvp.View.GetCheckNumView
import com.selbelor.cookbook.share.Const
import com.selbelor.cookbook.share.HttpIp
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.MainActivity2
import com.selbelor.cookbook.ui.commom.CommonWebCopy_A
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.MultiLanguageUtils
import com.selbelor.cookbook.utils.PreferencesUtils
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack
import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_login_yzm.*
import org.greenrobot.eventbus.EventBus

class LoginYZM_A : BaseMain(), GetCheckNumView {


    private var getCheckNumPresenter: GetCheckNumPresenter? = null


    companion object {
        /**
         * Starts this screen with Title and Time extras, which default to an empty string and 0.
         */
        fun EnterThis(mContext: Context, title: String="", time:Int=0) {
            val intent = Intent(mContext, LoginYZM_A::class.java)
            intent.putExtra("Title", title)
            intent.putExtra("Time", time)
            mContext.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_yzm)
        initView()
        initMVP()
        initData()
        getData()
    }


    // 初始化控件
    private fun initView() {
        SetToolBarVisiabale(false)

        // Sets up the immersive status bar with light text, keyboard handling and the top layout
        // as its title bar. Each ?. call stops the chain if the previous step returns null.
        getMImmersionBar()?.keyboardEnable(true)?.statusBarDarkFont(false)
                ?.titleBar(findViewById<RelativeLayout>(R.id.lay_top_login_ly))?.init()


        // 英文环境下的协议提示文字
        if (TextUtils.equals(MultiLanguageUtils.getAppLocale(baseContext).language, "en")) {
            // Restyles the agreement line only when the app locale's language is en. Other
            // languages keep the layout's text.
            LUtils.HtmlTextItalic(baseContext, tv_agreement_ly, getString(R.string.AgreementTip), getString(R.string.agreement2), "", R.color.maintxt, R.color.maintxt, 0, 12, 12, 0)
        }
    }

    // 初始化控件数据
    private fun initData() {
        // Fills in the phone number that the last successful login saved under UserTel, or nothing
        // on first use.
        val strTel = PreferencesUtils.getString(baseContext, "UserTel", "")
        et_tel_ly.setText(strTel)
    }

    // 初始化mvp
    private fun initMVP() {
        // getCheckNumPresenter is nullable, so a code request made before this line would be
        // skipped silently.
        getCheckNumPresenter = GetCheckNumPresenter(GetCheckNumModel(baseContext), this)

    }

    // 控件监听
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.img_close_ly -> {
                finish()
            }
            R.id.tv_agreement_ly -> {
                CommonWebCopy_A.EnterThis(baseContext, HttpIp.WEB_Type_Agreement, getString(R.string.Ti_YongHuXY))
            }
            R.id.tv_pw_ly -> {
                finish()
            }
            R.id.tv_forgetpw_ly -> {
                ForgetPW_A.EnterThis(baseContext)
            }
            R.id.tv_yzmget_ly -> {// 获取验证码
                // Results come back through the GetCheckNumView callbacks further down.
                getCheckNumPresenter?.getCheckNum(1)
            }
            R.id.tv_regist_ly -> {// 跳转到注册页面
                Register_A.EnterThis(baseContext)
            }
            R.id.btn_ly -> {
                // Both fields are trimmed, so input of only spaces counts as empty. It shows the
                // hint toast and sends no request.
                if (TextUtils.isEmpty(et_tel_ly.text.toString().trim())) {
                    LUtils.showToask(baseContext, getString(R.string.tel_hint))
                    return
                }
                if (TextUtils.isEmpty(et_yzm_ly.text.toString().trim())) {
                    LUtils.showToask(baseContext, getString(R.string.YZM_hint))
                    return
                }
                LoginPW() // 登录
            }
            else -> {
            }
        }
    }

    private fun getData() {


    }


    // 验证码登录
    private fun LoginPW() {

        // Builds the form for API_login from the trimmed phone number and code, with type fixed to
        // 2 for this screen.
        val smsMap = HashMap<String, String>()
        smsMap["type"] = 2.toString()
        smsMap["user_tel"] = et_tel_ly.text.toString().trim()
        smsMap["user_pass"] = ""
        smsMap["verify_code"] = et_yzm_ly.text.toString().trim()

        EnhancedCall(RetrofitUtils.getApiService(baseContext).API_login(smsMap))
                .dataClassName(UserInfoM::class.java)
                .enqueue(baseContext, object : MyCallBack<HttpResult<UserInfoM>> {
                    override fun onFinish(msg: String?, code: Int, isSuccess: Boolean) {
                        // Only logs the message, so a failed login shows nothing from this
                        // callback.
                        LgU.d(msg)
                    }

                    override fun onResponse(dataM: HttpResult<UserInfoM>?, strJson: String?, isCache: Boolean) {
                        // Stores the whole user object and then its token, ID and phone number.
                        // The phone number is what initData shows on the next visit.
                        if (dataM != null) {
                            PreferencesUtils.putObject(baseContext, "UserInfo", dataM.data)
                            PreferencesUtils.putString(baseContext, "Token", dataM.data!!.token)
                            PreferencesUtils.putString(baseContext, "UserID", dataM.data!!.id)
                            PreferencesUtils.putString(baseContext, "UserTel", dataM.data!!.user_tel)

                            // 发送广播
                            EventBus.getDefault().post(MessageEvent("EB_LoginSuccess"))


                            // The MainActivity launch and finish come after the EB_LoginSuccess
                            // post, so any listening screen, this one included, is told first.
                            MainActivity2.EnterThis(baseContext)
                            finish()


                        }
                    }

                })

    }


    override fun onResume() {
        super.onResume()
        initImmKeybord()
    }


    override fun onEventBus(message: MessageEvent) {
        super.onEventBus(message)
        // Both event names fall through to the same finish call.
        when (message.name) {
            "EB_ResetPW", // 重置密码成功，结束当前页面。
            "EB_LoginSuccess" -> {
                finish()
            }
        }
    }


    override fun getContext(): Activity {
        return baseContext
    }

    override fun getUsername(): String {
        // Gives the presenter the trimmed phone field as the username.
        return et_tel_ly.text.toString().trim()
    }

    override fun GetDataSuccess(data: Any?) {
    }

    override fun GetCheckNumSuccess(str_checkno: String?) {
        // In debug builds a fixed code is typed into the field. The countdown starts either way.
        if (Const.ISDebug) {
            et_yzm_ly.setText("201511")
        }

        // 开始倒计时
        LUtils.startCountDown(tv_yzmget_ly, baseContext)
    }

    override fun ShowResult(type: Int, issuccess: Boolean, msg: String?) {
        // Shows msg as a toast whatever the type and success flag are.
        LUtils.showToask(baseContext, msg)
    }
}
