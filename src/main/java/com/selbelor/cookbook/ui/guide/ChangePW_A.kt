/*
 * Runs the second step of a password reset, where the user types a new password twice and sends it
 * with the phone number and verification code received from the launching screen. EnterThis packs
 * those two values into the intent, and onCreate reads them back into StrValue and strTel before
 * the layout is used. onClick toggles whether each password field is masked, and on submit it
 * validates the input before calling ResetPW. ResetPW sends the request. On a response it posts
 * the "EB_ResetPW" event, and on success it closes the screen.
 */
package com.selbelor.cookbook.ui.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack

import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils

import kotlinx.android.synthetic.main.activity_change_pw.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus

class ChangePW_A : BaseMain() {

    companion object{
        /**
         * The "Title" extra carries the verification code and the "Time" extra carries the phone
         * number. Both default to an empty string, which ResetPW would then send unchanged.
         */
        fun EnterThis(context: Context, string: String="", strTel: String="") {
            val intent = Intent(context, ChangePW_A().javaClass)
            intent.putExtra("Title", string)
            intent.putExtra("Time", strTel)
            context.startActivity(intent)
        }
    }

    /**
     * When true, the matching password field shows plain text. Each tap on its row flips the flag,
     * and the flag decides both the icon and the transformation method.
     */
    private var isShowPW1=false
    private var isShowPW2=false
    /**
     * Holds the code read from the "Title" extra. ResetPW sends it as "verify_code" without
     * checking it again here.
     */
    private var StrValue=""//获取验证码
    private var strTel=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_pw)
        // Both extras must be read before any click can reach ResetPW, which depends on them.
        StrValue=intent!!.getStringExtra("Title")
        strTel=intent!!.getStringExtra("Time")

        initView()
        getData()
    }

    private fun initView() {
        initTitle(getString(R.string.Ti_XiuGaiMM))

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when(v?.id){
            R.id.lay_state1_cp->{
                isShowPW1=!isShowPW1
                if (isShowPW1){
                    img_state1_cp.setImageResource(R.mipmap.img_pwshow)
                    et_pw1_cp.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }else{
                    img_state1_cp.setImageResource(R.mipmap.img_pwhide)
                    et_pw1_cp.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                // Swapping the transformation method redraws the text, so the cursor is placed
                // after the last character to let further typing append.
                et_pw1_cp.setSelection(et_pw1_cp.text.length)
            }
            R.id.lay_state2_cp -> {
                isShowPW2=!isShowPW2
                if (isShowPW2){
                    img_state2_cp.setImageResource(R.mipmap.img_pwshow)
                    et_pw2_cp.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }else{
                    img_state2_cp.setImageResource(R.mipmap.img_pwhide)
                    et_pw2_cp.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                et_pw2_cp.setSelection(et_pw2_cp.text.length)

            }
            R.id.btn_cp->{
                // Checks run in a fixed order and each failure shows one toast and returns.
                // ResetPW runs only when both fields are non-empty, equal after trimming, and pass
                // the size rule. For example, "abc12 " and "abc12" count as equal.
                if (TextUtils.isEmpty( et_pw1_cp.text.toString().trim())){
                    LUtils.showToask(getBaseContext(),getString(R.string.Toast_InputNewPW))
                    return
                }
                if (TextUtils.isEmpty(  et_pw2_cp.text.toString().trim())){
                    LUtils.showToask(getBaseContext(),getString(R.string.Toast_InputNewPW2))
                    return
                }
                if (!TextUtils.equals(et_pw1_cp.text.toString().trim(), et_pw2_cp.text.toString().trim())){
                    LUtils.showToask(getBaseContext(),getString(R.string.Toast_DifferentPW))
                    return
                }
                // Only the second field is size-checked, which is enough because the previous
                // check proved it equals the first.
                if (!LUtils.isPWSize(et_pw2_cp.text.toString().trim())){
                    LUtils.showToask(getBaseContext(),getString(R.string.PW_hint_set))
                    return
                }
                ResetPW()
            }
        }
    }

    private fun ResetPW() {
        val smsMap = HashMap<String, String>()
        smsMap.put("user_tel",strTel)
        smsMap.put("verify_code",StrValue)//验证码的生成验证
        // The trimmed second field is sent, so leading or trailing spaces never reach the server.
        smsMap.put("user_pass",et_pw2_cp.text.toString().trim())
        val call = RetrofitUtils.getApiService(getBaseContext(),false).API_ResetPW(smsMap)
        // Gson is turned off, so the body arrives raw and only the callbacks' message and success
        // flag are used.
        EnhancedCall<ResponseBody>(call).useGson(false).dataClassName(String.javaClass)
                .enqueue(getBaseContext(),object :MyCallBack<ResponseBody>{
                    override fun onResponse(dataM: ResponseBody?, strJson: String?, isCache: Boolean) {
                        // Any screen that finishes on "EB_ResetPW", such as ForgetPW_A, closes
                        // here, before onFinish runs for this screen.
                        EventBus.getDefault().post(MessageEvent("EB_ResetPW"))
                    }

                    override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {
                        LgU.d(msg)
                        // A failed request leaves the screen open with its input intact, so the
                        // user can submit again.
                        if (isSuccess){
                            LUtils.showExitToask(getBaseContext(),msg)
                            finish()
                        }
                    }
                })
    }

    private fun getData() {


    }


}
