/*
 * Renders each child comment as the author's nickname, a full-width colon and the comment text,
 * styled in one view by LUtils.HtmlText with two colour resources at size 13. A long press checks
 * that someone is logged in and that the comment's user_id matches the stored user's id. It then
 * vibrates and shows a two-button confirm dialog, and confirming sends DelComentRequest with the
 * comment id. The adapter never removes the row itself: on success it posts an "EB_RefreshComment"
 * MessageEvent carrying its type so a subscriber can reload, and the result text from onFinaly is
 * shown as a toast.
 */
package com.selbelor.cookbook.ui.commom.adapter

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.flyco.animation.BounceEnter.BounceEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.selbelor.cookbook.Beans.CommentListM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.DelComentRequest
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.utils.TipHelp
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import org.greenrobot.eventbus.EventBus

class Adapter_ComentChild(baseContext: Activity, layoutId: Int, datas: MutableList<CommentListM.DataBeanXX.DataBeanX.DataBean>, type: Int) : CommonAdapter<CommentListM.DataBeanXX.DataBeanX.DataBean>(baseContext, layoutId, datas) {
    var baseContext: Activity? = null
    /**
     * Starts at 1 but is always replaced by the constructor argument in init; it is only read when
     * the refresh event is posted, so receivers can tell which comment list changed.
     */
    var type = 1

    private var list_data: MutableList<CommentListM.DataBeanXX.DataBeanX.DataBean> = ArrayList()

    init {
        this.baseContext = baseContext
        this.list_data = datas
        this.type = type
    }


    override fun convert(holder: ViewHolder, dataBean: CommentListM.DataBeanXX.DataBeanX.DataBean, position: Int) {


        val tvInfo = holder.getView<TextView>(R.id.tv_info_itemCChild)

        // A nickname "Tom" with content "Nice" becomes "Tom：" and "Nice", drawn in black and text6
        // respectively.
        val strName = dataBean.user_info.nickname+"："
        val strNote = dataBean.content
        val txt_color1 = R.color.black
        val txt_color2 = R.color.text6
        LUtils.HtmlText(baseContext,tvInfo,strName,strNote,txt_color1,txt_color2,13,13)

        // Long-pressing one's own comment offers to delete it
        holder.itemView.setOnLongClickListener(object : View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {

                // Guests and other users get no dialog, and returning false leaves the long press
                // unconsumed.
                if (!LUtils.IsUserLogin(baseContext))
                    return false

                // TextUtils.equals treats two nulls as equal and one null as unequal, so a missing
                // id on only one side blocks deletion.
                if (!TextUtils.equals(dataBean.user_id,(LUtils.getUserData(baseContext)).id))
                    return false

                TipHelp.Vibrate(baseContext, 50)
                val dialog = NormalDialog(baseContext)
                dialog.style(NormalDialog.STYLE_TWO)
                        .title(baseContext?.getString(R.string.DialogTitle))
                        .widthScale(0.8f)
                        .titleTextColor(Color.parseColor("#000000"))
                        .content(baseContext?.getString(R.string.AlertDelComent))
                        .contentTextColor(Color.parseColor("#666666"))
                        .btnTextSize(15f)
                        .btnTextColor(Color.parseColor("#007aff"), Color.parseColor("#007aff"))
                        .btnText(baseContext?.getString(R.string.ignoreNote),baseContext?.getString(R.string.sure))
                        .showAnim(BounceEnter())
                        .dismissAnim(SlideBottomExit())
                        .show()
                // The first button only closes the dialog; the second sends the delete request.
                dialog.setOnBtnClickL(
                        OnBtnClickL { dialog.dismiss() },
                        OnBtnClickL {
                            DelComentRequest(baseContext!!).GetData(dataBean.id,object : MvpCallBack<String>{
                                override fun onSuccess(obj: String?) {

                                    // The row is left in place here; whoever handles this event is
                                    // expected to reload the comments.
                                    EventBus.getDefault().post(MessageEvent("EB_RefreshComment",type = type));
                                }

                                override fun onFilure(code: String?, fail: String?) {
                                }

                                override fun onFinaly(isSuccess: Boolean, result: String?) {
                                    LUtils.showToask(baseContext,result)
                                }

                            })
                            // The dialog closes as soon as the request is sent, without waiting
                            // for the server's answer.
                            dialog.dismiss()
                        }
                )
                // Returns false even after the dialog is shown, so the view reports the long press
                // as not handled.
                return false
            }
        })
    }

}
