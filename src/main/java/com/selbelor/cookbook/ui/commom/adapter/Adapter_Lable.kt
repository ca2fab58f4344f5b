package com.selbelor.cookbook.ui.commom.adapter

import android.content.Context
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

import com.selbelor.cookbook.Beans.CommonDataM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.widget.GridSpacingItemDecoration
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.util.Random

class Adapter_Lable(baseContext: Context?, layoutId: Int, datas: List<CommonDataM>) :
    CommonAdapter<CommonDataM>(baseContext, layoutId, datas) {
    private var adapterRC: Adapter_LableChild? = null
    var baseContext: Context? = null
    private var list_data: List<CommonDataM> = ArrayList()


    init {
        this.baseContext = baseContext
        this.list_data = datas
    }

    override fun convert(holder: ViewHolder, commonDataM: CommonDataM, position: Int) {
        val rlv_Lable = holder.getView<RecyclerView>(R.id.rlv_itemlable)

        if (rlv_Lable != null) {
            // Every outer row gets a three-column grid of child items.
            val wllm = GridLayoutManager(baseContext, 3)
            rlv_Lable.layoutManager = wllm
            rlv_Lable.itemAnimator = DefaultItemAnimator()
            // A recycled row keeps its decoration, so it is added only once.
            if (rlv_Lable.itemDecorationCount == 0) rlv_Lable.addItemDecoration(GridSpacingItemDecoration(baseContext, 3, 75))
            val list_LableData = ArrayList<CommonDataM>()
            // The range is inclusive and nextInt(6) gives 0 to 5, so each row shows 1 to 6
            // placeholder items. The count changes on every rebind.
            for (i in 0..Random().nextInt(6)) {
                list_LableData.add(CommonDataM())
            }
            adapterRC = Adapter_LableChild(baseContext!!, R.layout.item_lable_child, list_LableData)
            rlv_Lable.adapter = adapterRC
        }
    }


    // Rows are drawn from list_data, so the list given to RefreshAll is the one shown.
    override fun getItemCount() = list_data.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = convert(holder, list_data[position], position)

    /**
     * Redraws the rows from the new list, and the child adapter from the most recent bind. The
     * stored list is not passed on to it.
     */
    fun RefreshAll(list_data: List<CommonDataM>) {
        this.list_data = list_data
        notifyDataSetChanged()
        if (adapterRC != null) {
            adapterRC!!.notifyDataSetChanged()
        }
    }
}
