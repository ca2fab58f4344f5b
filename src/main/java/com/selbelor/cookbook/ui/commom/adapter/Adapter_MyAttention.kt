/*
 * Shows a list of followed cooker entries, each with a square avatar, name and content text, and
 * lets the user unfollow one or open its home page. Rows are read from list_data, which starts as
 * the constructor list and is replaced by RefreshAll. An unfollow goes through three steps: the
 * cancel view opens a two-button dialog, confirming sets a flag, and the dialog's dismiss listener
 * sends a ChangeStatusRequest only when that flag is set. After a successful request the entry is
 * removed from list_data. When the list becomes empty, an EventBus message is posted so another
 * screen can show its empty state.
 */
package com.selbelor.cookbook.ui.commom.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.selbelor.cookbook.Beans.CookerListM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.ChangeStatusRequest
import com.selbelor.cookbook.share.Const
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.fg02.view.CookerHome_A
import com.selbelor.cookbook.utils.LUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import org.greenrobot.eventbus.EventBus

/**
 * The constructor list is stored by reference, not copied, so removals made here also change the
 * caller's list.
 */
class Adapter_MyAttention(
        baseContext: Context,
        layoutId: Int,
        datas: MutableList<CookerListM.DataBean>) : CommonAdapter<CookerListM.DataBean>(baseContext, layoutId, datas) {
    /**
     * This placeholder is replaced in init before any row is bound.
     */
    private var list_data: MutableList<CookerListM.DataBean> = ArrayList()
    var baseContext: Context? = null
    init {
        this.list_data = datas
        this.baseContext = baseContext
    }

    override fun convert(holder: ViewHolder, commonDataM: CookerListM.DataBean, position: Int) {
        // 自适应宽度
        val img_bg = holder.getView<ImageView>(R.id.img_bg_itemma)
        (img_bg.layoutParams as LinearLayout.LayoutParams).apply {
            // The avatar is 27% of the screen width, truncated by toInt: on a 1080 px screen, 1080
            // * 0.27 = 291.6, which becomes 291 px.
            width = (LUtils.getPhoneWidth(baseContext) * 0.27).toInt()
            // Setting the height equal to the width keeps the avatar square.
            height = width
        }.run { img_bg.layoutParams = this }
        // 初始化数据
        LUtils.ShowImgHead(baseContext, img_bg, commonDataM.logo, 1)
        holder.setText(R.id.tv_name_itemma, commonDataM.nickname)
        holder.setText(R.id.tv_note_itemma, commonDataM.content)
        // 取消关注
        holder.getView<View>(R.id.tv_cancle_itemma).setOnClickListener(object : View.OnClickListener {
            // This flag lives in the listener object and is reset for each dialog, so only a
            // confirm in that dialog sends the request.
            var isOver = false

            override fun onClick(v: View) {
                isOver = false
                //自定义Dialog
                val dialog = NormalDialog(baseContext).content(baseContext?.getString(R.string.AlartAttentionCancle))
                dialog.style(NormalDialog.STYLE_TWO)
                        .title(baseContext?.getString(R.string.DialogTitle)).titleTextColor(Color.parseColor("#1a88f7"))
                        .widthScale(0.80f).showAnim(Const.DialogIn).dismissAnim(Const.DialogOut)
                        .btnText(baseContext?.getString(R.string.ignoreNote), baseContext?.getString(R.string.sure)).showAnim(Const.DialogIn).dismissAnim(Const.DialogOut).show()
                // The first button (ignoreNote) only closes the dialog. The second (sure) marks
                // the confirm before closing, so the dismiss listener can tell the two apart.
                dialog.setOnBtnClickL(OnBtnClickL { dialog.dismiss() }, OnBtnClickL {
                    isOver = true
                    dialog.dismiss()
                })
                dialog.setOnDismissListener {
                    if (isOver)
                        // The request runs from the dismiss listener, after the dialog has closed.
                        // It casts baseContext to Activity, so a non-Activity context would throw
                        // here.
                        ChangeStatusRequest(baseContext as Activity).GetData(4, commonDataM.id, object : MvpCallBack<String> {
                            override fun onSuccess(any: String?) {
                                // 按当前位置移除，避免之前删除导致的位置偏移
                                val index = list_data.indexOf(commonDataM)
                                if (index >= 0) {
                                    list_data.removeAt(index)
                                    notifyItemRemoved(index)
                                }
                            }

                            override fun onFilure(code: String?, fail: String?) {
                            }

                            override fun onFinaly(isSuccess: Boolean, fail: String?) {
                                // The fail text is shown as a toast from onFinaly, whether or not
                                // the request succeeded.
                                LUtils.showToask(baseContext,fail)
                                // 是否全为空
                                if(list_data.size<=0)
                                    EventBus.getDefault().post(MessageEvent("EB_EmptyData", null, null, null, null, null, null, 0, 4))
                            }

                        })
                }
            }
        })
        // 详情
        holder.itemView.setOnClickListener {
            // Opens the cooker's home page with its id and 0.
            baseContext?.run { CookerHome_A.EnterThis(this, commonDataM.id, 0) }
        }
    }

    // Rows are drawn from list_data, so the list given to RefreshAll is the one shown.
    override fun getItemCount() = list_data.size
    /**
     * This reads from list_data rather than the base adapter's own list, so it stays in step with
     * getItemCount.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = convert(holder, list_data[position], position)

    /**
     * This swaps in the caller's list, which the rows are drawn from and removals change.
     */
    fun RefreshAll(list_data: MutableList<CookerListM.DataBean>) {
        // If a request is still in flight, its later removal searches this new list instead of the
        // old one.
        this.list_data = list_data
        notifyDataSetChanged()
    }
}
