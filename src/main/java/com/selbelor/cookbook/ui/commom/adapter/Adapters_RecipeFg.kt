/*
 * Shows recipe cards sized two to a row under a header holding a horizontal label list, plus an
 * empty-state view, through AdvancedRecyclerViewAdapter's header, content, empty and footer
 * binding hooks. Each header bind builds a fresh label adapter and keeps it in adapterLable.
 * notifyLable later refreshes that adapter with labels supplied from outside. Content cells use
 * the row position as their text, their image argument and their click toast.
 */
package com.selbelor.cookbook.ui.commom.adapter

import android.content.Context
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.selbelor.cookbook.Beans.CommonDataM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.widget.WrapContentLinearLayoutManager
import com.selbelor.cookbook.widget.adapter.AdvancedRecyclerViewAdapter
import com.selbelor.cookbook.widget.adapter.AdvancedRecyclerViewHolder

import java.util.Random

class Adapters_RecipeFg(listData: List<CommonDataM>, var baseContext: Context?, var showType: Int = 2) : AdvancedRecyclerViewAdapter<CommonDataM>(baseContext, listData) {

    var listData: List<CommonDataM> = ArrayList<CommonDataM>()
    /**
     * Holds the last list given to notifyLable; the header bind does not read it.
     */
    var listLableData: MutableList<CommonDataM> = ArrayList<CommonDataM>()  //上面 类别存放列表

    /**
     * Set on each header bind, so it is null until the header is first bound. Before then,
     * notifyLable only stores the labels.
     */
    var adapterLable: Adapter_Lable? = null


    override fun setContentLayout(): Int {
        return R.layout.item_recipe_collect
    }


    override fun onBindHeaderViewHolder(holder: AdvancedRecyclerViewHolder?, positon: Int) {

        val rlv_Lable = holder?.get(R.id.rlv_rhead) as RecyclerView?
        if (rlv_Lable != null) {
            rlv_Lable.itemAnimator = DefaultItemAnimator()
            var wllm = WrapContentLinearLayoutManager(baseContext)
            wllm.orientation = LinearLayoutManager.HORIZONTAL
            rlv_Lable?.layoutManager = wllm

            var list_LableData = ArrayList<CommonDataM>()
            // nextInt(6) gives 0 to 5 and the range is inclusive, so the header gets 1 to 6 empty
            // labels.
            for (i in 0..Random().nextInt(6)) {
                list_LableData.add(CommonDataM())
            }
            // Each header bind creates a new adapter that replaces the earlier one.
            adapterLable = Adapter_Lable(baseContext, R.layout.item_lable, list_LableData)
            rlv_Lable?.adapter = adapterLable

            adapterLable?.apply {
                RefreshAll(list_LableData)
            }

        }

    }

    override fun onBindContentViewHolder(holder: AdvancedRecyclerViewHolder?, position: Int) {

        //填充item_recipe_collect的数据
        holder?.let {
            val img_bg = it.get(R.id.img_bg_itemrc) as ImageView
            var lp = img_bg.getLayoutParams() as FrameLayout.LayoutParams
            // Two squares fit per row with three 14dp gaps. On a 1080 px screen at 3 px per dp,
            // (1080 - 126) / 2 = 477 px wide and high.
            lp.width = (LUtils.getPhoneWidth(baseContext) - LUtils.dp2px(baseContext, 14f) * 3) / 2
            lp.height = lp.width
            img_bg.layoutParams = lp

            // The position as a string is what is passed for the image.
            LUtils.ShowImgHead(baseContext, img_bg, "" + position, 1)

            it.setText(R.id.tv_title_itemrc, "" + position)
            it.setText(R.id.tv_zan_itemrc, "" + position)
            it.setText(R.id.tv_collect_itemrc, "" + position)

            it.itemView.setOnClickListener {
                LUtils.showToask(baseContext, "" + position)
            }

        }


    }

    override fun onBindEmptyViewHolder(holder: AdvancedRecyclerViewHolder?, positon: Int) {
        val laytotem = holder?.get(R.id.llyt_stat) as LinearLayout

        // With a header, the empty view is 300dp tall; without one, it takes the phone's full
        // height.
        if (getHEAD_COUNT()>0){
            laytotem.layoutParams.height = LUtils.dp2px(baseContext,300f)
        }else{
            laytotem.layoutParams.height = LUtils.getPhoneHeight(baseContext)
        }

    }

    override fun onBindFooterViewHolder(holder: AdvancedRecyclerViewHolder?, positon: Int) {
    }


    /**
     * 给上面的lable列表进行 刷新数据
     */
    fun notifyLable(listLable: List<CommonDataM>) {
        // The cast throws if the list passed in is not a MutableList. Only the existing label
        // adapter is given the labels and redrawn.
        listLableData = listLable as MutableList<CommonDataM>
        adapterLable?.apply {
            RefreshAll(listLableData)
        }
    }

}
