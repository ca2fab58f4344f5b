/*
 * Shows label choices as a grid-like list of TextViews, each one third of the screen width after a
 * fixed horizontal margin, styled by each item's isSelect flag. A tap is the whole selection flow:
 * every item is deselected, the tapped one is marked, an "EB_ChoseLable" EventBus message carrying
 * the position is posted, and the hosting Activity is finished. The chosen label therefore reaches
 * other screens only through the bus. RefreshAll replaces the backing list and redraws.
 */
package com.selbelor.cookbook.ui.commom.adapter

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.widget.LinearLayout
import android.widget.TextView

import com.selbelor.cookbook.Beans.LableListM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.utils.LUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import org.greenrobot.eventbus.EventBus

class Adapter_ChoseLable(private val baseContext: Activity, layoutId: Int, datas: List<LableListM.DataBeanX>) : CommonAdapter<LableListM.DataBeanX>(baseContext, layoutId, datas) {
    /**
     * Starts as the constructor list and is replaced by RefreshAll; clicks change the isSelect
     * flags of items in whichever list is current.
     */
    private var list_data = datas

    /**
     * 开始适配数据
     */
    override fun convert(holder: ViewHolder, commonDataM: LableListM.DataBeanX, position: Int) {

        val tvName = holder.getView<TextView>(R.id.tv_name_itemcl)
        tvName.text = commonDataM.title

        //动态修改宽度，每行三个
        val layoutParams = tvName.layoutParams as LinearLayout.LayoutParams
        val paddingLeft = 53f
        val img_wh = (paddingLeft) * 2

        // Example: on a 1080 px screen, if dp2px turns 106 dp into 318 px, then (1080 - 318) / 3
        // gives 254 px per label, so three fit on a row.
        val w = (LUtils.getPhoneWidth(baseContext) - LUtils.dp2px(baseContext, img_wh)  ).toInt()/ 3
        layoutParams.width = w
        layoutParams.height=layoutParams.height
        tvName.layoutParams = layoutParams

        if (commonDataM.isSelect ) {
            tvName.setTextColor(ContextCompat.getColor(baseContext, R.color.white))
            tvName.background = ContextCompat.getDrawable(baseContext, R.drawable.bg_select_lable3)
        } else {
            tvName.setTextColor(ContextCompat.getColor(baseContext, R.color.black))
            tvName.background = ContextCompat.getDrawable(baseContext, R.drawable.bg_ring_line3)
        }

        // The listener captures the bind-time position, which indexes list_data as it stood when
        // this row was bound.
        holder.itemView.setOnClickListener { it  ->
            for (x in list_data) {
                x.isSelect = false
            }
            list_data.get(position).isSelect = true
            // The event is posted before finish() so a listener on the previous screen can act on
            // the index as this Activity closes.
            EventBus.getDefault().post(MessageEvent("EB_ChoseLable", null, null, null, null, null, null, 0, position))
            baseContext.finish()
        }

    }

    // Rows are drawn from list_data, so the list given to RefreshAll is the one shown.
    override fun getItemCount() = list_data.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = convert(holder, list_data[position], position)

    fun RefreshAll(list_data: List<LableListM.DataBeanX>) {
        this.list_data = list_data
        notifyDataSetChanged()
    }

}
