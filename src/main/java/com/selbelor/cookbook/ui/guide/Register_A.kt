package com.selbelor.cookbook.ui.guide

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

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
import com.selbelor.cookbook.utils.PreferencesUtils
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack

import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_register.*

import org.greenrobot.eventbus.EventBus

/**
 * Registration screen that also acts as the GetCheckNumView for the presenter built in initMVP,
 * which reports back through GetCheckNumSuccess, GetDataSuccess and ShowResult.
 */
class Register_A : BaseMain(), GetCheckNumView {
    /**
     * Gives the view contract the activity returned by getBaseContext_2.
     */
    override fun getContext(): Activity {
        return getBaseContext_2()
    }

    /**
     * Returns the phone field's text with surrounding whitespace trimmed, so a blank field gives
     * an empty string.
     */
    override fun getUsername(): String {
        return et_tel_reg.text.toString().trim().toString()
    }

    override fun GetDataSuccess(data: Any?) {

    }

    /**
     * Runs after a code request succeeds and starts LUtils' countdown on the "get code" label; in
     * debug builds it also pre-fills the code field with a fixed value.
     */
    override fun GetCheckNumSuccess(str_checkno: String?) {
        if (Const.ISDebug) {
            et_yzm_reg.setText("201511")
        }
        LUtils.startCountDown(tv_getyzm_reg, getBaseContext_2())
    }

    /**
     * The base class's onClick runs first, then this method handles the ids below.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.tv_getyzm_reg -> {
                // Asks the presenter for a verification code with type 2; the safe call means
                // nothing happens if initMVP has not yet set the presenter.
                getCheckNumPresenter?.getCheckNum(2)
            }
            R.id.btn_reg -> {
                // The checks run in order and stop at the first failure, showing one toast each:
                // agreement box, phone, code, password and then LUtils.isPWSize. For example, with
                // the box ticked, a phone entered and the code empty, only the YZM_hint toast
                // appears and no request is sent; ReGister runs only when every check passes.
                if (!cb_xieyi_reg.isChecked) {
                    LUtils.showToask(getBaseContext_2(), "请同意注册协议")
                } else if (TextUtils.isEmpty(et_tel_reg.text.toString().trim().toString())) {
                    LUtils.showToask(getBaseContext_2(), getString(R.string.tel_hint))
                } else if (TextUtils.isEmpty(et_yzm_reg.text.toString().trim().toString())) {
                    LUtils.showToask(getBaseContext_2(), getString(R.string.YZM_hint))
                } else if (TextUtils.isEmpty(et_pw_reg.text.toString().trim().toString())) {
                    LUtils.showToask(getBaseContext_2(), getString(R.string.PW_hint_set))
                } else if (TextUtils.isEmpty(et_pw_reg.text.toString().trim().toString())) {
                    LUtils.showToask(getBaseContext_2(), getString(R.string.PW_hint_set))
                } else if (!LUtils.isPWSize(et_pw_reg.text.toString().trim().toString())) {
                    LUtils.showToask(getBaseContext_2(), getString(R.string.PW_hint_set))
                } else {
                    ReGister()
                }

            }
            R.id.tv_xieyi_reg -> {
                // Opens the common web screen with the agreement type and the user-agreement
                // title.
                CommonWebCopy_A.EnterThis(getBaseContext_2(), HttpIp.WEB_Type_Agreement, getString(R.string.Ti_YongHuXY))
            }
            R.id.lay_state_reg -> {
                // Flips between plain and masked password text and swaps the eye icon to match.
                isShowPW1 = !isShowPW1
                if (isShowPW1) {
                    img_state_reg.setImageResource(R.mipmap.img_pwshow)
                    et_pw_reg.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    img_state_reg.setImageResource(R.mipmap.img_pwhide)
                    et_pw_reg.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                // Puts the cursor back at the end of the password after the transformation method
                // is replaced.
                et_pw_reg.setSelection(et_pw_reg.text.length)
            }
        }
    }

    companion object {
        /**
         * Starts this screen with "Title" and "Time" extras, which default to an empty string and
         * 0.
         */
        fun EnterThis(context: Context, string: String = "", i: Int = 0) {
            var intent = Intent(context, Register_A().javaClass)
            intent.putExtra("Title", string)
            intent.putExtra("Time", i)
            context.startActivity(intent)
        }
    }

    /**
     * True while the password is shown in plain text; it starts false, so the first tap on
     * lay_state_reg reveals it.
     */
    private var isShowPW1 = false
    /**
     * Shows the presenter's message as a toast whatever the type or success flag.
     */
    override fun ShowResult(type: Int, issuccess: Boolean, msg: String?) {
        LUtils.showToask(getBaseContext_2(), msg)
    }


    /**
     * The layout must be set before initView and the click handlers touch the synthetic views, and
     * initMVP must run before any code request can reach the presenter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        initView()

        initMVP()

        getData()
    }

    private fun initView() {
        initTitle(getString(R.string.Ti_ZhuCeZH))
    }

    private var getCheckNumPresenter: GetCheckNumPresenter? = null
    private fun initMVP() {
        getCheckNumPresenter = GetCheckNumPresenter(GetCheckNumModel(getBaseContext_2()), this)
    }


    private fun getData() {

    }

    /**
     * Sets whether the register button takes clicks and picks the background drawable according to
     * that flag.
     */
    private fun initBtnState(isClick: Boolean) {
        btn_reg.isClickable = isClick
        if (isClick) {
            btn_reg.background = ContextCompat.getDrawable(getBaseContext_2(), R.drawable.bg_login_unselect)
        } else {
            btn_reg.background = ContextCompat.getDrawable(getBaseContext_2(), R.drawable.bg_login)
        }
    }


    /**
     * Sends the trimmed phone, password and code under the keys user_tel, user_pass and
     * verify_code to API_register, and EnhancedCall parses the reply's data as UserInfoM.
     */
    private fun ReGister() {
        //注册
        val smsMap = HashMap<String, String>()
        smsMap.put("user_tel", et_tel_reg.text.toString().trim().toString())
        smsMap.put("user_pass", et_pw_reg.text.toString().trim().toString())
        smsMap.put("verify_code", et_yzm_reg.text.toString().trim().toString())
        val reg = RetrofitUtils.getApiService(getBaseContext_2(), false).API_register(smsMap)
        val enhancedCall = EnhancedCall(reg)
        enhancedCall.dataClassName(UserInfoM::class.java)
                .enqueue(getBaseContext_2(), object : MyCallBack<HttpResult<UserInfoM>> {
                    // Only logs the message, whatever the code or success flag.
                    override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {
                        LgU.d(msg)
                    }

                    // A null result does nothing. Otherwise the user object, token and id are
                    // saved before "EB_LoginSuccess" is posted, and the phone is saved after it.
                    // MainActivity is then opened and this screen finished, so Back does not
                    // return to registration.
                    override fun onResponse(dataM: HttpResult<UserInfoM>?, strJson: String?, isCache: Boolean) {
                        dataM?.let {
                            PreferencesUtils.putObject(getBaseContext_2(), "UserInfo", dataM.data)
                            PreferencesUtils.putString(getBaseContext_2(), "Token", dataM.data.token)
                            PreferencesUtils.putString(getBaseContext_2(), "UserID", dataM.data.id)

                            EventBus.getDefault().post(MessageEvent("EB_LoginSuccess"))

                            PreferencesUtils.putString(getBaseContext_2(), "UserTel", dataM.data.user_tel)
                            MainActivity2.EnterThis(getBaseContext_2())
                            finish()
                        }


                    }
                })
    }

}
