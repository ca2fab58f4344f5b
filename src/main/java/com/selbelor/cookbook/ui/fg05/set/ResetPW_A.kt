/*
 * Screen for changing the signed-in user's password. Each of the three password fields has a tap
 * area that switches its text between hidden and shown. The submit button checks the inputs in a
 * fixed order and, only if every check passes, sends the old and new passwords through
 * UpDataUserInfoRequest. The result message is always shown; on success the screen opens LoginPW_A
 * and closes itself.
 */
package com.selbelor.cookbook.ui.fg05.set

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import com.selbelor.cookbook.Beans.ChangeUserInfoM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.UpDataUserInfoRequest
import com.selbelor.cookbook.ui.guide.LoginPW_A
import com.selbelor.cookbook.utils.LUtils

import kotlinx.android.synthetic.main.activity_reset_pw.*

/**
 * 程序模块名称：修改密码
 */
class ResetPW_A : BaseMain() {
    // Visibility flags for the old, new and confirm fields. Each starts false and is flipped
    // before it is tested, so the first tap on a field shows its text.
    private var isShowPW0: Boolean = false
    private var isShowPW1: Boolean = false
    private var isShowPW2: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_pw)
        initView()
        getData()
    }

    private fun initView() {
        initTitle(getString(R.string.Ti_XiuGaiMM))
    }

    private fun getData() {

    }

    // Each lay_state case changes one field's icon and transformation method, then puts the cursor
    // back at the end of the current text.
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.lay_state0_rp -> {
                isShowPW0 = !isShowPW0
                if (isShowPW0) {
                    img_state0_rp.setImageResource(R.mipmap.img_pwshow)
                    et_pwold_rp.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                } else {
                    img_state0_rp.setImageResource(R.mipmap.img_pwhide)
                    et_pwold_rp.setTransformationMethod(PasswordTransformationMethod.getInstance())
                }
                et_pwold_rp.setSelection(et_pwold_rp.text.length)
            }

            R.id.lay_state1_rp -> {
                isShowPW1 = !isShowPW1
                if (isShowPW1) {
                    img_state1_rp.setImageResource(R.mipmap.img_pwshow)
                    et_pw1_rp.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                } else {
                    img_state1_rp.setImageResource(R.mipmap.img_pwhide)
                    et_pw1_rp.setTransformationMethod(PasswordTransformationMethod.getInstance())
                }
                et_pw1_rp.setSelection(et_pw1_rp.text.length)
            }

            R.id.lay_state2_rp -> {
                isShowPW2 = !isShowPW2
                if (isShowPW2) {
                    img_state2_rp.setImageResource(R.mipmap.img_pwshow)
                    et_pw2_rp.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                } else {
                    img_state2_rp.setImageResource(R.mipmap.img_pwhide)
                    et_pw2_rp.setTransformationMethod(PasswordTransformationMethod.getInstance())
                }
                et_pw2_rp.setSelection(et_pw2_rp.text.length)
            }

            R.id.btn_rp -> {
                // The checks run in order and the first one that fails shows its toast and stops.
                // Every value is trimmed first, so a field holding only spaces counts as empty.
                if (TextUtils.isEmpty(et_pwold_rp.text.toString().trim())) {
                    LUtils.showToask(baseContext, getString(R.string.Toast_InputOldPW))
                } else if (TextUtils.isEmpty(et_pw1_rp.text.toString().trim())) {
                    LUtils.showToask(baseContext, getString(R.string.Toast_InputNewPW))
                } else if (TextUtils.isEmpty(et_pw2_rp.text.toString().trim())) {
                    LUtils.showToask(baseContext, getString(R.string.Toast_InputNewPW2))
                } else if (!TextUtils.equals(et_pw1_rp.text.toString().trim(), et_pw2_rp.text.toString().trim())) {
                    LUtils.showToask(baseContext, getString(R.string.Toast_DifferentPW))
                } else if (TextUtils.equals(et_pwold_rp.text.toString().trim(), et_pw2_rp.text.toString().trim())) {
                    LUtils.showToask(baseContext, getString(R.string.Toast_DifferentPW2))
                } else if (!LUtils.isPWSize(et_pw2_rp.text.toString().trim())) {
                    LUtils.showToask(baseContext, getString(R.string.PW_hint_set))
                } else {
                    ResetPW()
                }
            }
        }
    }

    private fun ResetPW() {
        // Only the last two data arguments are filled: the new password, read from the confirm
        // field, and then the old one. Both are trimmed, so leading and trailing spaces are never
        // sent.
        UpDataUserInfoRequest(baseContext).GetData("", "", "", "", "", "", et_pw2_rp.text.toString().trim(), et_pwold_rp.text.toString().trim(), object : MvpCallBack<ChangeUserInfoM> {
            override fun onSuccess(obj: ChangeUserInfoM?) {
            }

            override fun onFilure(code: String?, fail: String?) {
            }

            // The handling is done in onFinaly, so the fail text is shown whatever the outcome.
            // Only a true result opens LoginPW_A with an empty string and 2, then finishes this
            // screen so it is not left on the back stack.
            override fun onFinaly(result: Boolean, fail: String?) {
                LUtils.showExitToask(baseContext, fail)

                if (result) {
                    LoginPW_A.EnterThis(baseContext, "", 2)
                    finish()
                }
            }
        })
    }

    companion object {
        /**
         * Passes string and time to the started screen as the "Title" and "Time" extras.
         */
        fun EnterThis(context: Context, string: String = "", time: Int = 0) {
            val intent = Intent(context, ResetPW_A::class.java)
            intent.putExtra("Title", string)
            intent.putExtra("Time", time)
            context.startActivity(intent)
        }
    }
}
