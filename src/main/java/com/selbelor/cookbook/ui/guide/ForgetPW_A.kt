/*
 * Runs the first step of a password reset: the user confirms a phone number, requests an SMS code
 * through GetCheckNumPresenter, and submits the code for checking. The presenter is built in
 * initMVP and reports back through the GetCheckNumView methods, with GetCheckNumSuccess starting
 * the resend countdown. CheckYZM posts the code as type 3, and a response opens ChangePW_A with
 * the code and the phone number. When ChangePW_A posts "EB_ResetPW", onEventBus closes this screen
 * too, so the user returns past both steps.
 */
package com.selbelor.cookbook.ui.guide

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.mvp.Model.GetCheckNumModel
import com.selbelor.cookbook.mvp.Presenter.GetCheckNumPresenter
import com.selbelor.cookbook.mvp.View.GetCheckNumView
import com.selbelor.cookbook.share.Const
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.PreferencesUtils
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack

import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils

import kotlinx.android.synthetic.main.activity_forget_pw.*

import okhttp3.ResponseBody

class ForgetPW_A : BaseMain(), GetCheckNumView {

    /**
     * Stays null until initMVP runs after initView. The safe call in onClick does nothing while it
     * is null.
     */
    private var getCheckNumPresenter: GetCheckNumPresenter? = null

    companion object {
        /**
         * The Int parameter is stored under "Time", but this class never reads its own extras.
         */
        fun EnterThis(context: Context, string: String = "", i: Int = 0) {
            val intent = Intent(context, ForgetPW_A().javaClass)
            intent.putExtra("Title", string)
            intent.putExtra("Time", i)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_pw)

        initView()
        initMVP()
        getData()
    }

    private fun initView() {
        initTitle(getString(R.string.Ti_WangJiMM))

        // Prefills the phone from the "UserTel" preference, or leaves the field empty when none is
        // stored.
        val strTel = PreferencesUtils.getString(getBaseContext(), "UserTel", "")
        et_tel_fp.setText(strTel)
    }

    private fun initMVP() {
        getCheckNumPresenter = GetCheckNumPresenter(GetCheckNumModel(baseContext), this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.tv_getyzm_fp -> {
                // The type 3 used here is the same value that CheckYZM sends as "type", so the
                // code is requested and checked under one purpose.
                getCheckNumPresenter?.getCheckNum(3)
            }
            R.id.btn_fp -> {
                // Only emptiness is checked here, and the phone and code format are left to the
                // server. Each failure shows a toast and returns before any request is made.
                if (TextUtils.isEmpty(et_tel_fp.text.toString().trim())) {
                    LUtils.showToask(getBaseContext(), getString(R.string.tel_hint))
                    return
                }
                if (TextUtils.isEmpty(et_yzm_fp.text.toString().trim())) {
                    LUtils.showToask(getBaseContext(), getString(R.string.YZM_hint))
                    return
                }
                CheckYZM()
            }
        }
    }

    private fun CheckYZM() {
        val smsMap = HashMap<String, String>()
        smsMap.put("type", 3.toString())
        smsMap.put("user_tel", et_tel_fp.text.toString().trim())
        smsMap.put("verify_code", et_yzm_fp.text.toString().trim())
        val call = RetrofitUtils.getApiService(getBaseContext(), false).API_CheckSMS(smsMap)
        EnhancedCall<ResponseBody>(call).useGson(false).dataClassName(String.javaClass)
                .enqueue(getBaseContext(), object : MyCallBack<ResponseBody> {
                    override fun onResponse(dataM: ResponseBody?, strJson: String?, isCache: Boolean) {
                        // ChangePW_A gets the code and phone that the server checked, whatever
                        // the fields hold now.
                        ChangePW_A.EnterThis(baseContext, smsMap.getValue("verify_code"), smsMap.getValue("user_tel"))
                    }

                    override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {
                        LgU.d(msg)
                        if (isSuccess) {
                            LUtils.showToask(getBaseContext(), msg)
                        }
                    }
                })
    }

    private fun getData() {


    }

    /**
     * Supplies the trimmed phone field through GetCheckNumView.
     */
    override fun getUsername(): String {
        return et_tel_fp.text.toString().trim()
    }

    override fun getContext(): Activity {
        return baseContext
    }

    override fun GetDataSuccess(data: Any?) {

    }

    override fun GetCheckNumSuccess(str_checkno: String?) {
        // In debug builds the code field is filled automatically, so the check step can run
        // without a real SMS.
        if (Const.ISDebug){
            et_yzm_fp.setText("201511")
        }
        // Starts the countdown on the same view that requests the code, and only after a
        // successful request.
        LUtils.startCountDown(findViewById<TextView>(R.id.tv_getyzm_fp), getBaseContext())
    }

    /**
     * Shows the message for every result, ignoring both type and success.
     */
    override fun ShowResult(type: Int, issuccess: Boolean, msg: String?) {
        LUtils.showToask(getBaseContext(), msg)
    }

    override fun onEventBus(message: MessageEvent) {
        super.onEventBus(message)
        when (message.name) {
            "EB_ResetPW" -> {
                finish()
            }
        }
    }
}
