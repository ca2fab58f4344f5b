/*
 * Shows one comment with its paged replies and lets the user reply to it or, if they wrote it,
 * delete it. EnterThis packs the source id, parent id, type and the comment bean into the Intent,
 * and onCreate reads them back before building views. getData pulls reply pages into list_data and
 * hands the whole list to the adapter. The pull-to-refresh and load-more handlers drive it through
 * pageNum. Adding or deleting a reply posts "EB_RefreshComment" over EventBus, and onEventBus
 * answers that name by auto-refreshing the list.
 */
package com.selbelor.cookbook.ui.fg01.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.text.TextUtils
import android.view.View

import com.flyco.animation.BounceEnter.BounceEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.selbelor.cookbook.Beans.CommentListM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.AddCommentRequest
import com.selbelor.cookbook.mvp.MyRequest.DelComentRequest
import com.selbelor.cookbook.mvp.MyRequest.GetCommentListRequest
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.commom.adapter.Adapter_Coment
import com.selbelor.cookbook.ui.commom.dialog.EditBottomDialog
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.widget.WrapContentLinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import iam.lfc.myretrofitcache.CallBack.OnItemClickCallback

import kotlinx.android.synthetic.main.activity_reply_detail.*

import org.greenrobot.eventbus.EventBus

// 回复详情
class ReplyDetail_A : BaseMain() {
    /**
     * Built in initview over list_data, so it must not be used before initview runs.
     */
    private var adapterComent: Adapter_Coment? = null
    /**
     * The comment shown in the header. It may be null, and then initData leaves the header and the
     * reply button untouched.
     */
    private var commonDataM: CommentListM.DataBeanXX? = null
    private var StrSourceID: String = ""               // 资源ID
    private var StrParentID: String = ""               // 跟随的ID
    private var Type: Int = 1
    /**
     * The one list shared with the adapter. getData clears it only on page 1 and appends to it on
     * every later page.
     */
    private var list_data: MutableList<CommentListM.DataBeanXX> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reply_detail)
        // The extras are read before initview because the adapter is built with StrSourceID and
        // Type.
        StrSourceID = intent!!.getStringExtra("SourceID")
        StrParentID = intent!!.getStringExtra("ParentID")
        Type = intent!!.getIntExtra("Type", 0)
        // The cast allows null, but initData and the reply dialog read fields of this bean.
        commonDataM = intent!!.getSerializableExtra("Data") as CommentListM.DataBeanXX?


        initview()
        initData()
        // The first load passes true for isload, while the refresh and load-more handlers pass
        // false.
        getData(true)
    }

    private fun initview() {
        initTitle(getString(R.string.Ti_ReplyDetail))

        lay_refresh_rd?.apply {
            setRefreshHeader(mClassicsHeader!!)
            setRefreshFooter(mClassicsFooter!!)
            setEnableLoadMore(true)
            setEnableRefresh(true)
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The page number is raised before the request, so getData asks for the next
                    // page and appends it.
                    pageNum++
                    getData(false)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Going back to page 1 makes getData's success handler clear list_data before
                    // adding the fresh results.
                    pageNum = 1
                    getData(false)
                }


            })
        }
        rlv_rd?.apply {
            val wllm = WrapContentLinearLayoutManager(baseContext)
            layoutManager = wllm
            itemAnimator = DefaultItemAnimator()
            adapterComent = Adapter_Coment(baseContext, R.layout.item_coment, list_data, StrSourceID, Type)
            // Tells the shared comment adapter it is drawing the reply detail list.
            adapterComent?.isDetail = true
            adapter = adapterComent
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.tv_replay_rd -> {
                if (LUtils.IsUserLogin(baseContext)) {
                    // A reply is offered only to a logged-in user who did not write the comment.
                    // For the author, initData puts a delete handler on this same view.
                    if (!TextUtils.equals(commonDataM?.user_id, LUtils.getUserData(baseContext).id)) {
                        // The dialog callback's value is the text the user typed. It is sent as a
                        // reply under StrParentID.
                        val editDialog = EditBottomDialog(baseContext, commonDataM?.user_info?.nickname!!, object : OnItemClickCallback {
                            override fun OnItemClickCallbackListener(index: Int, value: String) {
                                AddCommentRequest(baseContext).GetData(Type, StrSourceID, StrParentID, value, object : MvpCallBack<String> {
                                    override fun onSuccess(`object`: String?) {
                                        // Only a result string equal to "1" counts as an added
                                        // reply and triggers the refresh event.
                                        if (TextUtils.equals(`object`, 1.toString())) {
                                            // This event always carries Type 1, whereas the delete
                                            // path sends the screen's own Type.
                                            EventBus.getDefault().post(MessageEvent("EB_RefreshComment", type = 1))
                                        }
                                    }

                                    override fun onFilure(code: String?, fail: String?) {
                                    }

                                    override fun onFinaly(isSuccess: Boolean, result: String?) {
                                        // Runs after both success and failure, so the server's
                                        // result text is always shown.
                                        LUtils.showLongToask(baseContext, result)
                                    }

                                })
                            }

                        })
                        editDialog.show()
                    }
                }
            }
        }
    }


    /**
     * Fills the header from the bean passed in, with the reply count taken from its nested
     * data.total. Getting the full list is left to getData.
     */
    private fun initData() {
        val data: CommentListM.DataBeanXX? = commonDataM
        if (data != null) {
            LUtils.ShowImgHead(baseContext, img_head_rd, data.user_info.logo)
            tv_name_rd.text = data.user_info.nickname
            tv_note_rd.text = data.content
            tv_time_rd.text = data.create_time
            tv_replyCounts_rd.text = getString(R.string.Coments_hint_Counts, data.data.total.toString())

            if (LUtils.JudgeUserLogin(baseContext)) {
                // 如果是自己的评论，则添加删除按钮
                if (TextUtils.equals(data.user_id, LUtils.getUserData(baseContext).id)) {
                    // 将回复按钮改为删除按钮
                    tv_replay_rd.text = baseContext.getString(R.string.DelComent)
                    // Setting a listener here replaces any click listener already on this view, so
                    // the author's tap opens the delete dialog instead of the reply path.
                    tv_replay_rd.setOnClickListener {
                        val dialog: NormalDialog = NormalDialog(baseContext)
                        // Both buttons close the dialog, and so can other dismissals. This flag is
                        // set only by the confirm button, so the dismiss listener can tell a
                        // confirmed delete apart.
                        var isOver: Boolean = false
                        dialog.style(1)
                                .title(baseContext.getString(R.string.DialogTitle))
                                .widthScale(0.8f)
                                .titleTextColor(Color.parseColor("#000000"))
                                .content(baseContext.getString(R.string.AlertDelComent))
                                .contentTextColor(Color.parseColor("#666666"))
                                .btnTextSize(15.0f)
                                .btnTextColor(Color.parseColor("#007aff"), Color.parseColor("#007aff"))
                                .btnText(baseContext.getString(R.string.ignoreNote), baseContext.getString(R.string.sure))
                                .showAnim(BounceEnter())
                                .dismissAnim(SlideBottomExit())
                                .show()
                        dialog.setOnBtnClickL(
                                OnBtnClickL({ dialog.dismiss() }),
                                OnBtnClickL({
                                    isOver = true
                                    dialog.dismiss()
                                }))
                        // The delete request waits until the dialog has fully closed, and it runs
                        // only when isOver is true.
                        dialog.setOnDismissListener {
                            if (isOver) {
                                // The delete is keyed on StrParentID, the id this screen was
                                // opened with.
                                DelComentRequest(baseContext).GetData(StrParentID, object : MvpCallBack<String> {
                                    override fun onSuccess(`object`: String?) {
                                        EventBus.getDefault().post(MessageEvent("EB_RefreshComment", type = Type))
                                        // On success the event asks other screens to refresh, and
                                        // this screen closes because its comment is gone.
                                        finish()
                                    }

                                    override fun onFilure(code: String?, fail: String?) {
                                    }

                                    override fun onFinaly(isSuccess: Boolean, result: String?) {
                                        LUtils.showToask(baseContext, result)
                                    }
                                })
                            }

                        }
                    }
                }
            }
        }
    }


    private fun getData(isload: Boolean = false) {
        GetCommentListRequest(baseContext).GetData(Type, StrSourceID, StrParentID, pageNum, isLoad = isload, callBack = object : MvpCallBack<CommentListM> {
            override fun onSuccess(`object`: CommentListM?) {
                if (`object` != null) {
                    if (pageNum == 1) {
                        list_data.clear()
                    }
                    list_data.addAll(`object`.data)
                    // The header count is replaced with the total from the latest page response.
                    tv_replyCounts_rd.text = getString(R.string.Coments_hint_Counts, `object`.total.toString())

                    adapterComent?.RefreshAll(list_data)
                    // Load-more stays on only while pages remain. For example, pageNum 2 with
                    // last_page 3 keeps it on, and pageNum 3 with last_page 3 turns it off.
                    lay_refresh_rd.setEnableLoadMore(pageNum < `object`.last_page)

                }
            }

            override fun onFilure(code: String?, fail: String?) {
            }

            // Both finish calls run every time, since a request may have come from either a
            // refresh or a load-more.
            override fun onFinaly(isSuccess: Boolean, result: String?) {
                lay_refresh_rd.finishRefresh(isSuccess)
                lay_refresh_rd.finishLoadMore(isSuccess)
                // A failed load-more gives its page back, so the next one asks for it again.
                if (!isSuccess && pageNum > 1) pageNum--
                // This runs after failures too, so a failed first load with an empty list shows
                // the empty view.
                initEmpty(list_data.size <= 0)
            }


        })
    }

    /**
     * Switches between the list and the empty layout so that exactly one of them is visible.
     */
    private fun initEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            rlv_rd.visibility = View.GONE
            lay_total_empty.visibility = View.VISIBLE

        } else {
            rlv_rd.visibility = View.VISIBLE
            lay_total_empty.visibility = View.GONE
        }
    }


    /**
     * When an "EB_RefreshComment" event reaches this screen, it triggers the refresh handler,
     * which resets to page 1.
     */
    override fun onEventBus(message: MessageEvent) {
        super.onEventBus(message)
        when (message.name) {
            "EB_RefreshComment" -> lay_refresh_rd.autoRefresh()

        }
    }

    companion object {
        /**
         * The bean is stored with putExtra as a Serializable and read back in onCreate with
         * getSerializableExtra under the same "Data" key.
         */
        fun EnterThis(context: Context, StrSourceID: String = "", StrParentID: String = "", Type: Int = 0, commonDataM: CommentListM.DataBeanXX) {
            // Only the class is used to target the Intent. The extras keys below must match those
            // read in onCreate.
            val intent: Intent = Intent(context, ReplyDetail_A().javaClass)
            intent.putExtra("SourceID", StrSourceID)
            intent.putExtra("ParentID", StrParentID)
            intent.putExtra("Type", Type)
            intent.putExtra("Data", commonDataM)
            context.startActivity(intent)
        }
    }
}
