/*
 * Renders a comment list in which each row shows the author, the text and the time, plus a nested
 * RecyclerView of replies drawn by Adapter_ComentChild. For a logged-in user, the action label
 * becomes a delete button on the user's own comments or a reply button on everyone else's. Tapping
 * the row also tries to open the reply dialog. Deletes and accepted replies do not change the list
 * here; they post "EB_RefreshComment" on EventBus, so the owning screen must reload and pass the
 * new list to RefreshAll. Setting isDetail hides the action label and turns off the reply dialog.
 */
package com.selbelor.cookbook.ui.commom.adapter

import android.app.Activity
import android.graphics.Color
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.flyco.animation.BounceEnter.BounceEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.selbelor.cookbook.Beans.CommentListM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.AddCommentRequest
import com.selbelor.cookbook.mvp.MyRequest.DelComentRequest
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.commom.dialog.EditBottomDialog
import com.selbelor.cookbook.ui.fg01.view.ReplyDetail_A
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.widget.WrapContentLinearLayoutManager
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import iam.lfc.myretrofitcache.CallBack.OnItemClickCallback

import org.greenrobot.eventbus.EventBus

/**
 * strSourceID is sent with each new reply and passed to ReplyDetail_A. type, default 1, goes to
 * the child adapter, the delete event and the detail screen.
 */
class Adapter_Coment(private val baseContext: Activity, layoutId: Int, datas: List<CommentListM.DataBeanXX>, private var strSourceID: String, private var type: Int = 1) : CommonAdapter<CommentListM.DataBeanXX>(baseContext, layoutId, datas) {
    private var list_data = datas
    /**
     * Set from outside. When true, tvReply is hidden and showEtDialog returns at once, so rows
     * cannot start replies.
     */
    var isDetail = false

    override fun convert(holder: ViewHolder, commonDataM: CommentListM.DataBeanXX, position: Int) {
        //最后一个不显示线
        val line = holder.getView<LinearLayout>(R.id.line_itemcoment)
        // The separator is hidden only on the last row. With 5 comments, position 4 has no line.
        line.visibility = if (position == (list_data.size-1)) View.GONE else View.VISIBLE
        // user_info is force-unwrapped here and in showEtDialog, so a comment without user_info
        // throws while binding.
        LUtils.ShowImgHead(baseContext, holder.getView(R.id.img_head_itemcoment), commonDataM.user_info!!.logo)
        holder.setText(R.id.tv_name_itemcoment, commonDataM.user_info!!.nickname)
        holder.setText(R.id.tv_note_itemcoment, commonDataM.content)
        holder.setText(R.id.tv_time_itemcoment, commonDataM.create_time)

        //子评论
        var lay_commentChild = holder.getView<LinearLayout>(R.id.lay_reply_itemcomment)
        var tvAllReply = holder.getView<TextView>(R.id.tv_AllReply_itemcomment)


        val rlv_item = holder.getView<RecyclerView>(R.id.rlv_childs_itemcoment)
        // A fresh layout manager and child adapter are created on every bind. Replies are copied
        // into a new list, so a null data.data gives an empty, hidden reply section.
        var wlm = WrapContentLinearLayoutManager(baseContext)
        rlv_item!!.setLayoutManager(wlm)
        rlv_item!!.setItemAnimator(DefaultItemAnimator())
        var listReplies = ArrayList<CommentListM.DataBeanXX.DataBeanX.DataBean>()
        if (commonDataM.data.data != null) {
            listReplies.addAll(commonDataM.data.data)
        }
        var adapterChild = Adapter_ComentChild(baseContext, R.layout.item_coment_child, listReplies, type)
        rlv_item.adapter = adapterChild
        lay_commentChild.visibility = if (listReplies.size > 0) View.VISIBLE else View.GONE
        // The "all replies" link depends only on the server's total. With total 4 it shows even
        // when fewer replies are embedded; with total 3 it stays hidden.
        tvAllReply.visibility = if (commonDataM.data.total > 3) View.VISIBLE else View.GONE
        //回复
        var tvReply = holder.getView<TextView>(R.id.tv_replay_itemcoment)
        tvReply.visibility = if (isDetail) View.GONE else View.VISIBLE
        // When the user is not logged in, this block sets neither the label text nor its listener.
        if (LUtils.JudgeUserLogin(baseContext)) {
            // The comment's user_id is compared with the logged-in user's id to choose between
            // delete and reply.
            if (TextUtils.equals(commonDataM.user_id, LUtils.getUserData(baseContext).id)) {
                tvReply.setText(baseContext.getString(R.string.DelComent))
                tvReply.setOnClickListener({
                    // The listener acts only while the label still reads the delete string.
                    if (tvReply.text != baseContext.getString(R.string.DelComent)) return@setOnClickListener
                    val dialog = NormalDialog(baseContext)
                    dialog.style(NormalDialog.STYLE_TWO)
                            .title(baseContext.getString(R.string.DialogTitle))
                            .widthScale(0.8f)
                            .titleTextColor(Color.parseColor("#000000"))
                            .content(baseContext.getString(R.string.AlertDelComent))
                            .contentTextColor(Color.parseColor("#666666"))
                            .btnTextSize(15f)
                            .btnTextColor(Color.parseColor("#007aff"), Color.parseColor("#007aff"))
                            .btnText(baseContext.getString(R.string.ignoreNote), baseContext.getString(R.string.sure))
                            .showAnim(BounceEnter())
                            .dismissAnim(SlideBottomExit())
                            .show()
                    // The first button only closes the dialog. The second sends the delete
                    // request.
                    dialog.setOnBtnClickL(
                            OnBtnClickL {
                                dialog.dismiss()
                            },
                            OnBtnClickL {
                                //点删除操作
                                DelComentRequest(baseContext).GetData(commonDataM.id!!, object : MvpCallBack<String> {
                                    override fun onSuccess(`object`: String?) {
                                        // type goes in the event's last slot so listeners can tell
                                        // which comment list to reload.
                                        EventBus.getDefault().post(MessageEvent("EB_RefreshComment", null, null, null, null, null, null, 0, type))
                                    }

                                    // A toast shows the server's result text in onFinaly, which
                                    // receives the success flag as well.
                                    override fun onFinaly(isSuccess: Boolean, result: String?) {
                                        LUtils.showToask(baseContext,result)
                                    }

                                    override fun onFilure(code: String?, fail: String?) {

                                    }

                                })
                                // The dialog closes right after the request is sent, without
                                // waiting for the response.
                                dialog.dismiss()
                            }
                    )

                })
            } else {
                tvReply.setText(baseContext.getString(R.string.Replay))
                tvReply.setOnClickListener({
                    showEtDialog(commonDataM)
                })
            }
        }


        //评论
        holder.itemView.setOnClickListener {
            //弹出对话框
            showEtDialog(commonDataM)
        }

        //查看所有回复

        tvAllReply.setOnClickListener {
            // Opens the reply detail screen for this comment with the same source id and type. The
            // comment id is force-unwrapped.
            ReplyDetail_A.EnterThis(baseContext, strSourceID, commonDataM.id!!, type, commonDataM)
        }

    }

    /***
     * 弹出评论对话框
     */
    private fun showEtDialog(commonDataM: CommentListM.DataBeanXX) {
        if (isDetail) return
        // A reply is possible only for a logged-in user on someone else's comment. On a logged-out
        // session or on the user's own comment, nothing happens.
        if (LUtils.IsUserLogin(baseContext) && !TextUtils.equals(commonDataM.user_id, LUtils.getUserData(baseContext).id)) {
            // The author's nickname is passed to the dialog. The callback's value is the text the
            // user entered.
            var editDialog = EditBottomDialog(baseContext, commonDataM.user_info!!.nickname, object : OnItemClickCallback {
                override fun OnItemClickCallbackListener(index: Int, value: String) {
                    var addCommentRequest = AddCommentRequest(baseContext)
                    // The reply uses the parent comment's type and id together with this adapter's
                    // source id.
                    addCommentRequest.GetData(commonDataM.type.toInt(), strSourceID, commonDataM.id!!, value, object : MvpCallBack<String> {
                        override fun onSuccess(`object`: String?) {
                            // The refresh is posted only when the response equals "1". Its last
                            // argument is always 1, while the delete path sends this adapter's
                            // type.
                            if (TextUtils.equals(`object`, 1.toString())) {
                                //发送消息刷新评论
                                EventBus.getDefault().post(MessageEvent("EB_RefreshComment", null, null, null, null, null, null, 0, 1))
                            }
                        }

                        override fun onFilure(code: String?, fail: String?) {

                        }

                        override fun onFinaly(isSuccess: Boolean, result: String?) {
                            LUtils.showLongToask(baseContext, result)
                        }

                    })
                }
            })
            editDialog.show()
        }
    }


    // Rows are drawn from list_data, so the list given to RefreshAll is the one shown.
    override fun getItemCount() = list_data.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = convert(holder, list_data[position], position)

    /**
     * Replaces the list that getItemCount and onBindViewHolder read, then redraws all rows. This
     * is how the screen applies a reload after an EB_RefreshComment event.
     */
    fun RefreshAll(list_data: List<CommentListM.DataBeanXX>) {
        this.list_data = list_data
        notifyDataSetChanged()
    }

}
