/*
 * Shows one article: title, time, HTML body and its latest comments, with a bottom bar for comment,
 * like (101), collect (1) and share. onCreate reads the article id, initView wires the views, and
 * getData sends the detail and the comment requests, whose callbacks fill the screen. Toggles post
 * EB_RefreshHomeStatus and an added comment EB_RefreshComment; onEventBus reloads from them.
 */
package com.selbelor.cookbook.ui.fg01.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DefaultItemAnimator
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import com.selbelor.cookbook.Beans.CommentListM
import com.selbelor.cookbook.Beans.ProInfoM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.ChangeStatusRequest
import com.selbelor.cookbook.mvp.MyRequest.GetCommentListRequest
import com.selbelor.cookbook.mvp.MyRequest.GetProInfoRequest
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.MainActivity2
import com.selbelor.cookbook.ui.commom.adapter.Adapter_Coment
import com.selbelor.cookbook.ui.commom.dialog.EditBottomDialog
import com.selbelor.cookbook.ui.commom.dialog.ShareDialog
import com.selbelor.cookbook.ui.fg03.view.EditDialogCallback
import com.selbelor.cookbook.ui.fg03.view.RecipeWebViewClient
import com.selbelor.cookbook.utils.ActivityStack
import com.selbelor.cookbook.utils.CookUtils
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.widget.WrapContentLinearLayoutManager
import kotlinx.android.synthetic.main.activity_txt_detail.*
import org.greenrobot.eventbus.EventBus

/**
 * Description : 文章详情
 */
class TxtDetail_A : BaseMain() {

    companion object {
        /**
         * The id travels as the "Title" extra, as in the other detail screens.
         */
        fun EnterThis(context: Activity, string: String) {
            // When no MainActivity2 is among the open screens, it is started before the article.
            if (!ActivityStack.isContainsActivity(MainActivity2::class.java)) {
                MainActivity2.EnterThis(context)
            }
            context.startActivity(Intent(context, TxtDetail_A::class.java).putExtra("Title", string))
        }
    }

    private var adapterComent: Adapter_Coment? = null
    private var editDialog: EditBottomDialog? = null
    /**
     * The article id. It is empty when the extra is missing, and every request below sends it as
     * is.
     */
    private var StrDetailID = ""
    // Seeded from the detail, then moved by one on each toggle reply.
    private var zanCounts = 0
    private var collectCounts = 0
    private var strShareTitle = ""
    private var strSharImg = ""
    private var strSharContent = ""
    /**
     * The adapter is given this same list, which is cleared and refilled in place and never
     * replaced.
     */
    private var list_coment: MutableList<CommentListM.DataBeanXX> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_txt_detail)
        // A missing extra gives an empty id, not null.
        StrDetailID = intent.getStringExtra("Title") ?: ""
        initView()
        // initView must run first, because getData's callbacks write into the views and the
        // adapter it sets up.
        getData()
    }

    private fun initView() {
        initTitle(getString(R.string.Txt))
        web_td.settings.run {
            javaScriptEnabled = true
            domStorageEnabled = true
            cacheMode = WebSettings.LOAD_NO_CACHE
        }
        // Links stay inside web_td, and pictures are fitted to the width after each load.
        web_td.webViewClient = RecipeWebViewClient(web_td)
        rlv_comend_td.run {
            layoutManager = WrapContentLinearLayoutManager(baseContext)
            itemAnimator = DefaultItemAnimator()
            // The adapter is built with the article id and type 1 before any reply arrives, so it
            // starts on the empty list_coment.
            adapterComent = Adapter_Coment(baseContext, R.layout.item_coment, list_coment, StrDetailID, 1)
            adapter = adapterComent
        }
        // The activity is the listener for all five views, and onClick tells them apart by view
        // id.
        for (v in arrayOf(tv_allpj_td, lay_pj_bottom_td, lay_zan_bottom_td, lay_collect_bottom_td, lay_share_bottom_td)) {
            v.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.tv_allpj_td -> ComentList_A.EnterThis(baseContext, StrDetailID, 1)
            // Only a logged-in user gets the dialog. The dialog is created once and reused, so its
            // callback keeps the id read in onCreate.
            R.id.lay_pj_bottom_td -> if (LUtils.IsUserLogin(baseContext)) {
                if (editDialog == null) {
                    editDialog = EditBottomDialog(baseContext, "", EditDialogCallback(baseContext, 1, StrDetailID))
                }
                editDialog?.show()
            }
            R.id.lay_zan_bottom_td -> ChangeStatus(101)
            R.id.lay_collect_bottom_td -> ChangeStatus(1)
            // The link is the detail url plus the article id. Title, text and image are still
            // empty until the detail reply has arrived.
            R.id.lay_share_bottom_td -> ShareDialog(baseContext, strShareTitle, strSharContent, strSharImg,
                    CookUtils.getProInfoUrl(baseContext) + StrDetailID).show()
        }
    }

    private fun getData() {
        getDetailData()
        getCommentData()
    }

    private fun getDetailData() {
        GetProInfoRequest(baseContext).GetData(StrDetailID, object : MvpCallBack<ProInfoM> {
            override fun onSuccess(`object`: ProInfoM?) {
                `object`?.run {
                    strShareTitle = title
                    strSharContent = content
                    strSharImg = logo
                    tv_title_td.text = title
                    tv_time_td.text = create_time
                    // An empty or null detail shows a placeholder text instead of the HTML body.
                    web_td.loadDataWithBaseURL("http://web.example",
                            if (TextUtils.isEmpty(detail)) "暂无内容" else detail, "text/html", "utf-8", "")
                    // Both counts are reseeded from the server here, so a reload after a toggle
                    // replaces the local plus or minus one.
                    zanCounts = like_num.toInt()
                    collectCounts = collect_num.toInt()
                    // The marks are drawn after the counts are set, because both labels print the
                    // count.
                    initZanStatus(is_like)
                    initCollectStatus(is_collect)
                }
            }

            override fun onFilure(code: String?, fail: String?) {
            }

            override fun onFinaly(isSuccess: Boolean, result: String?) {
            }
        })
    }

    // The three latest comments; the bottom bar shows the total.
    private fun getCommentData() {
        // Type 1 and the article id select this article's comments, matching the adapter and the
        // comment-list screen.
        GetCommentListRequest(baseContext).GetData(1, StrDetailID, "", 0, "", false, "3", object : MvpCallBack<CommentListM> {
            override fun onSuccess(`object`: CommentListM?) {
                `object`?.let {
                    // The label shows the server's total, which can be larger than the three rows
                    // shown.
                    tv_pj_bottom_td.text = getString(R.string.pingLun, it.total.toString())
                    list_coment.clear()
                    list_coment.addAll(it.data)
                    adapterComent?.RefreshAll(list_coment)
                }
            }

            override fun onFilure(code: String?, fail: String?) {
            }

            override fun onFinaly(isSuccess: Boolean, result: String?) {
                // This runs on failure too, so the comment block hides whenever the list is empty,
                // including after a failed first load.
                lay_pj_td.visibility = if (list_coment.size > 0) View.VISIBLE else View.GONE
            }
        })
    }

    /**
     * 101 toggles the like and 1 the collect of this article; the reply is the new state.
     */
    private fun ChangeStatus(type: Int) {
        ChangeStatusRequest(baseContext).GetData(type, StrDetailID, object : MvpCallBack<String> {
            override fun onSuccess(`object`: String?) {
                // Only the reply "1" means the mark is now on. For example, with 5 likes a "1"
                // shows 6, and any other reply shows 4.
                val isOn = TextUtils.equals(`object`, 1.toString())
                if (type == 101) {
                    zanCounts += if (isOn) 1 else -1
                    // A null reply becomes the string "null" here, which draws the off state.
                    initZanStatus(`object`.toString())
                } else {
                    collectCounts += if (isOn) 1 else -1
                    initCollectStatus(`object`.toString())
                }
            }

            override fun onFilure(code: String?, fail: String?) {
            }

            override fun onFinaly(isSuccess: Boolean, fail: String?) {
                // The server message is toasted whether or not the toggle worked.
                LUtils.showToask(baseContext, fail)
                if (isSuccess) {
                    // Only a success is broadcast. This screen also receives it and reloads the
                    // detail, which reseeds the counts.
                    EventBus.getDefault().post(MessageEvent("EB_RefreshHomeStatus"))
                }
            }
        })
    }

    private fun initZanStatus(isLike: String) {
        // Only the exact string "1" counts as on. The string resource takes the current count as
        // its argument.
        val on = TextUtils.equals(isLike, 1.toString())
        tv_zan_bottom_td.text = getString(if (on) R.string.ZanEd else R.string.Zan, zanCounts.toString())
        tv_zan_bottom_td.setTextColor(ContextCompat.getColor(baseContext, if (on) R.color.maintxt else R.color.black))
        img_zan_bottom_td.setImageResource(if (on) R.mipmap.img_zaned_bottom else R.mipmap.img_zan_bottom)
    }

    private fun initCollectStatus(isCollect: String) {
        // Same rule as the like mark: only "1" is on, and the label carries collectCounts.
        val on = TextUtils.equals(isCollect, 1.toString())
        tv_collect_bottom_td.text = getString(if (on) R.string.CollectEd else R.string.Collect, collectCounts.toString())
        tv_collect_bottom_td.setTextColor(ContextCompat.getColor(baseContext, if (on) R.color.maintxt else R.color.black))
        img_collect_bottom_td.setImageResource(if (on) R.mipmap.img_collected_bottom else R.mipmap.img_collect_bottom)
    }

    override fun onEventBus(message: MessageEvent) {
        super.onEventBus(message)
        // A login change reloads both the detail and the comments. A toggle from any screen
        // reloads only the detail, and a new comment reloads only the comment list.
        when (message.name) {
            "EB_LoginSuccess", "EB_ExitLogin" -> getData()
            "EB_RefreshHomeStatus" -> getDetailData()
            "EB_RefreshComment" -> getCommentData()
        }
    }
}
