/*
 * Lets the user edit their nickname. The current name arrives as the "Title" extra and is placed
 * in a length-limited text field. On submit the name is trimmed and sent through
 * UpDataUserInfoRequest. A successful update posts an "EB_RefreshUser" event with typeValue 1
 * carrying the new nickname, which PersionInfo_A listens for. The screen closes only when the
 * request reports success.
 */
package com.selbelor.cookbook.ui.fg05.pinfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.selbelor.cookbook.Beans.ChangeUserInfoM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.UpDataUserInfoRequest
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.widget.CustomWatcherText

import kotlinx.android.synthetic.main.activity_change_name.*

import org.greenrobot.eventbus.EventBus

/**
 *  更改信息
 */


class ChangeName_A : BaseMain(){

    companion object {
        /***
         * flag暂时无用
         */
        fun EnterThis(context: Context, string : String = "", int:Int = 0) {
            // The string goes in as "Title", which onCreate loads as the starting nickname.
            val intent = Intent(context, ChangeName_A::class.java)
            intent.putExtra("Title",string)
            intent.putExtra("Time",int)
            context.startActivity(intent)
        }
    }


    //数据
    private var StrValue : String = ""



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_name)

        // StrValue must be set before initView runs, because initView copies it into the text
        // field.
        StrValue = intent!!.getStringExtra("Title")
        // 初始化
        initView()
        // 获取数据
        getData()

    }

/****************************************   初始化相关   *******************************************/

    /***
     * 初始化
     */
    private fun initView() {
        initTitle(getString(R.string.Ti_ChangeName))
        et_name_cn.setText(StrValue)
        // The watcher is given the maximum length from R.integer.nameslength and the field it
        // watches.
        et_name_cn.addTextChangedListener(CustomWatcherText(
            baseContext,resources.getInteger(R.integer.nameslength),et_name_cn))
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            // The clear button only empties the field; nothing is sent to the server.
            R.id.lay_clear_cn -> { et_name_cn.setText("") }
            R.id.btn_cn -> {
                val name = et_name_cn.text.toString()
                // Whitespace-only input such as "   " trims to empty, so it shows a toast and
                // sends no request; otherwise UpdataName trims the text again before sending it.
                if(TextUtils.isEmpty(name.trim())){
                    LUtils.showToask(baseContext, getString(R.string.Toast_InputNickname))
                }else{ UpdataName() }
            }
        }
    }

    /**
     * 修改昵称
     */
    private fun UpdataName() {
        val request = UpDataUserInfoRequest(baseContext)
                request.GetData(et_name_cn.text.toString().trim(),
                        callBack = object : MvpCallBack<ChangeUserInfoM> {
                    override fun onSuccess(result: ChangeUserInfoM?) {
                        // typeValue 1 lets PersionInfo_A tell this nickname event apart from the
                        // general refresh event it posts itself.
                        EventBus.getDefault().post(MessageEvent("EB_RefreshUser",result?.nickname!!, typeValue = 1))
                    }
                    override fun onFilure(code: String?, fail: String?) {
                    }

                    // This runs after either outcome: the message is always shown, and the
                    // activity finishes only on success, so a failed attempt keeps the typed name
                    // on screen for another try.
                    override fun onFinaly(isSuccess: Boolean, fail: String?) {
                        LUtils.showExitToask(baseContext, fail)
                        if (isSuccess) { finish() }
                    }
                })
    }


    /***
     * 获取数据
     */
    private fun getData() {

    }




}
