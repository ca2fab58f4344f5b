/*
 * Lets the user choose between Simplified Chinese and English, and applies the choice to the whole
 * app. The stored "SP_LANGUAGE" preference decides which row shows the tick when the screen opens.
 * Tapping a row moves the tick and opens a confirm dialog. On confirm,
 * MultiLanguageUtils.changeLanguage is called unless that language is already in use, in which
 * case the screen simply closes. After a switch, an EventBus "EB_LanguageChange" message is
 * posted, every activity on the stack is closed and MainActivity is started again.
 */
package com.selbelor.cookbook.ui.fg05.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DefaultItemAnimator
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.flyco.animation.BounceEnter.BounceEnter
import com.flyco.dialog.widget.MaterialDialog
import com.selbelor.cookbook.Beans.LanguageM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.MainActivity2
import com.selbelor.cookbook.utils.ActivityStack
import com.selbelor.cookbook.utils.MultiLanguageUtils
import com.selbelor.cookbook.utils.PreferencesUtils
import com.selbelor.cookbook.widget.WrapContentLinearLayoutManager
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_language_select.*

import org.greenrobot.eventbus.EventBus

// 切换语言界面
class LanguageSelect_A : BaseMain() {

    private var adapterL: AdapterLanguage? = null
    /**
     * The adapter reads this list by reference, and each row's isSelect flag controls its tick.
     * After a tap, exactly one row is selected.
     */
    var list_data: MutableList<LanguageM> = mutableListOf()

    companion object {
        // 外部跳转
        fun EnterThis(context: Context, string: String = "", Time: Int = 0) {
            val intent = Intent(context, LanguageSelect_A::class.java)
            intent.putExtra("Title", string)
            intent.putExtra("Time", Time)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_select)
        initView()
        // The rows are added after the adapter already wraps this list, so the notify call in
        // getData makes them appear.
        getData()
    }


    private fun initView() {
        initTitle(getString(R.string.Language))

        rlv_ls?.let {
            val wllm = WrapContentLinearLayoutManager(baseContext_2)
            it.layoutManager = wllm
            it.itemAnimator = DefaultItemAnimator()
            adapterL = AdapterLanguage(baseContext_2, R.layout.item_language, list_data)
            it.adapter = adapterL
        }

    }

    // 语言列表数据
    private fun getData() {

        // An unset preference reads as an empty string.
        var spStr = PreferencesUtils.getString(baseContext_2, "SP_LANGUAGE", "")

        // 获取语言数据
        list_data.add(LanguageM("简体中文", 1.toString(), (TextUtils.isEmpty(spStr) || TextUtils.equals(spStr, "zh"))))
        list_data.add(LanguageM("English", 2.toString(), (!TextUtils.isEmpty(spStr) && TextUtils.equals(spStr, "en"))))

        adapterL?.notifyDataSetChanged()

    }

    inner class AdapterLanguage : CommonAdapter<LanguageM> {

        constructor(context: Context?, layoutId: Int, datas: List<LanguageM>?) : super(context, layoutId, datas)

        override fun convert(holder: ViewHolder?, lInfo: LanguageM?, position: Int) {
            holder?.also {
                it.setText(R.id.tv_name_itemlang, lInfo?.strName)
                var image = it.getView<ImageView>(R.id.img_tag_itemlang)
                // The tick image is shown only for the selected row, and rebinding after
                // notifyDataSetChanged redraws every tick.
                image.visibility = if (lInfo?.isSelect!!) View.VISIBLE else View.GONE

                it.itemView.setOnClickListener {
                    for (m in list_data) {
                        m.isSelect = false
                    }
                    // The tick moves at once, before the dialog is answered, using the position
                    // captured when the row was bound.
                    list_data.get(position).isSelect = true
                    notifyDataSetChanged()

                    // 点击切换提示
                    ShowAlart(lInfo.strid)
                }
            }
        }

    }

    // 提示弹框
    fun ShowAlart(languageId: String) {

        var mtDialog = MaterialDialog(baseContext_2)
        mtDialog.content(getString(R.string.AlartLanguage))
                .title(getString(R.string.DialogTitle))
                .btnText(getString(R.string.ignoreNote), getString(R.string.sure))
                .btnTextColor(ContextCompat.getColor(baseContext_2, R.color.text6), ContextCompat.getColor(baseContext_2, R.color.blue))
                .showAnim(BounceEnter())
                .show()

        // The left button only dismisses the dialog, so the tick stays on the row the user tapped.
        mtDialog.setOnBtnClickL({
            //left btn click listener
            mtDialog.dismiss()
        }, {
            //right btn click listener
            mtDialog.dismiss()
            // The preference is read again at confirm time to compare it with the chosen id.
            val spStr = PreferencesUtils.getString(baseContext_2, "SP_LANGUAGE", "")

            // 先切换语言

            when (languageId) {
                "0" -> {
                    // Uses the language and country of the first entry in the system language
                    // list.
                    var locale = MultiLanguageUtils.getSystemLanguage().get(0)
                    var language = locale.language
                    var country = locale.country

                    MultiLanguageUtils.changeLanguage(baseContext_2, language, country)
                    MultiLanguageUtils.changeLanguage(baseContext_2, null, null)
                }
                "1" -> {
                    // Chinese is applied only when a different, non-empty value is stored. An
                    // empty or "zh" value means Chinese is already in use, so the screen closes
                    // and the return skips the event and the restart.
                    if (!TextUtils.isEmpty(spStr) && !TextUtils.equals(spStr, "zh")) {
                        MultiLanguageUtils.changeLanguage(baseContext_2, "zh", "ZH")
                    } else {
                        finish()
                        return@setOnBtnClickL
                    }
                }
                "2" -> {
                    // 未设置时默认为中文，同样需要切换
                    if (!TextUtils.equals(spStr, "en")) {
                        MultiLanguageUtils.changeLanguage(baseContext_2, "en", "US")
                    } else {
                        finish()
                        return@setOnBtnClickL
                    }
                }
                else -> {
                    // Any other id switches to Chinese.
                    MultiLanguageUtils.changeLanguage(baseContext_2, "zh", "ZH")
                }
            }

            // 关闭所有页面重首页发送消息刷新所有页面
            EventBus.getDefault().post(MessageEvent("EB_LanguageChange", languageId))

            // The event is posted first, then every activity is popped, and only after that is
            // MainActivity started fresh.
            ActivityStack.getScreenManager().popAllActivitys()
            MainActivity2.EnterThis(baseContext_2)

        })

    }

}
