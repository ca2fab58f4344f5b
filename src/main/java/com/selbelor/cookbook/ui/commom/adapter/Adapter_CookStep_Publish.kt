/*
 * Backs an editable step list for publishing a recipe, where every row shows its number, an
 * EditText whose typing is written into the step bean, and an image. Image taps go to itemCallback
 * with the row position, so the owner can pick an image and store its URL through updataInfo.
 * AddOne appends a blank step, and a confirmed long press deletes one. Every change mutates
 * list_data, which is the list passed in unless RefreshAll swaps it, and is followed by a full
 * notifyDataSetChanged. getListData hands the owner that same list to read.
 */
package com.selbelor.cookbook.ui.commom.adapter

import android.app.Activity
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.flyco.animation.BounceEnter.BounceEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.selbelor.cookbook.Beans.ProInfoM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.utils.TipHelp
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import iam.lfc.myretrofitcache.CallBack.OnItemClickCallback

class Adapter_CookStep_Publish(private val baseContext: Activity, layoutId: Int, datas: MutableList<ProInfoM.StepListBean>) : CommonAdapter<ProInfoM.StepListBean>(baseContext, layoutId, datas) {

    /**
     * When null, image taps do nothing; otherwise it receives the row position and an empty
     * string.
     */
    var itemCallback: OnItemClickCallback? = null

    private var list_data: MutableList<ProInfoM.StepListBean> = ArrayList()

    init {
        this.list_data = datas
    }

    override fun convert(holder: ViewHolder, commonDataM: ProInfoM.StepListBean, position: Int) {
        holder.setText(R.id.tv_index_itemcs,""+(position+1))

        // The typed step text goes into the bean that the publish screens check; a recycled row
        // first drops the watcher of its former bean.
        val et = holder.getView<EditText>(R.id.et_note_itemcs_p)
        (et.tag as TextWatcher?)?.let { et.removeTextChangedListener(it) }
        // The text is set while no watcher is attached, so binding the title does not write it
        // back into the bean.
        holder.setText(R.id.et_note_itemcs_p, commonDataM.title)
        // The tag keeps the watcher so the next bind of this view can find and remove it before
        // attaching one for the new bean.
        et.tag = object : TextWatcher {
            override fun afterTextChanged(s: Editable) { commonDataM.title = s.toString() }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        }.also { et.addTextChangedListener(it) }

        val img = holder.getView<ImageView>(R.id.img_itemcs_p)
        LUtils.ShowImgHead(baseContext, img, commonDataM.logo,2)

        img.setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View?) {
                if (null != itemCallback)
                    // The position was captured at bind time; the full redraw after each add or
                    // delete rebinds rows, so the captured positions stay current.
                    itemCallback!!.OnItemClickCallbackListener(position, "")
            }

        })

        // Long-pressing a step asks whether to delete it
        holder.itemView.setOnLongClickListener(object : View.OnLongClickListener{
            override fun onLongClick(it: View?): Boolean {
                TipHelp.Vibrate(baseContext, 50)
                val dialog = NormalDialog(baseContext)
                dialog.style(NormalDialog.STYLE_TWO)
                        .title(baseContext?.getString(R.string.DialogTitle))
                        .widthScale(0.8f)
                        .titleTextColor(Color.parseColor("#000000"))
                        .content(baseContext?.getString(R.string.AlertDelStep))
                        .contentTextColor(Color.parseColor("#666666"))
                        .btnTextSize(15f)
                        .btnTextColor(Color.parseColor("#007aff"), Color.parseColor("#007aff"))
                        .btnText(baseContext?.getString(R.string.ignoreNote),baseContext?.getString(R.string.sure))
                        .showAnim(BounceEnter())
                        .dismissAnim(SlideBottomExit())
                        .show()
                dialog.setOnBtnClickL(
                        OnBtnClickL { dialog.dismiss() },
                        OnBtnClickL {
                            dialog.dismiss()
                            // Removal uses the bind-time position, and the full redraw then
                            // renumbers the rows below and rebinds their listeners.
                            list_data.removeAt(position)
                            notifyDataSetChanged()
                        }
                )
                // Returning false reports the long press as not handled even though the dialog is
                // shown.
                return false
            }

        })
    }


    // Rows are drawn from list_data, so the list given to RefreshAll is the one shown.
    override fun getItemCount() = list_data.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = convert(holder, list_data[position], position)

    fun RefreshAll(list_data: MutableList<ProInfoM.StepListBean>) {
        this.list_data = list_data
        notifyDataSetChanged()
    }

    /**
     * New steps start with empty logo and title and go to the end, so with 3 steps the new row
     * shows "4".
     */
    fun AddOne() {
        val data = ProInfoM.StepListBean()
        data.logo = ""
        data.title = ""

        list_data.add(data)
        notifyDataSetChanged()
    }

    /**
     * An index at or past the end is ignored, so with 3 steps updataInfo(3, url) changes nothing.
     */
    fun updataInfo(indexd: Int, strUrl: String) {
            if (indexd < list_data.size) {
                list_data.get(indexd).logo = strUrl
                notifyDataSetChanged()
            }
    }

    /**
     * Returns the live list itself, including titles typed so far, not a snapshot.
     */
    fun getListData() = list_data
}
