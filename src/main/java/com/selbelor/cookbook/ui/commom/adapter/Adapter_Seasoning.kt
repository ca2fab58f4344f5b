package com.selbelor.cookbook.ui.commom.adapter

import android.content.Context
import com.selbelor.cookbook.Beans.ProInfoM
import com.selbelor.cookbook.R
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * Read-only seasoning list: name and amount of each ingredient.
 */
class Adapter_Seasoning(baseContext: Context, layoutId: Int, datas: MutableList<ProInfoM.FoodListBean>)
    : CommonAdapter<ProInfoM.FoodListBean>(baseContext, layoutId, datas) {

    private var list_data: List<ProInfoM.FoodListBean> = datas

    override fun convert(holder: ViewHolder, commonDataM: ProInfoM.FoodListBean, position: Int) {
        holder.setText(R.id.tv_name_itemsea, commonDataM.title)
        holder.setText(R.id.tv_num_itemsea, commonDataM.content)
    }

    // Rows are drawn from list_data, so the list given to RefreshAll is the one shown.
    override fun getItemCount() = list_data.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = convert(holder, list_data[position], position)

    fun RefreshAll(list_data: List<ProInfoM.FoodListBean>) {
        this.list_data = list_data
        notifyDataSetChanged()
    }
}
