/*
 * Binds the inner grid of label tiles. Each tile shows one fixed remote image, uses its own
 * position as its name and shows a toast of that position when tapped. Rows come from list_data,
 * which RefreshAll replaces.
 */
package com.selbelor.cookbook.ui.commom.adapter

import android.content.Context
import android.widget.ImageView

import com.selbelor.cookbook.Beans.CommonDataM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.utils.LUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class Adapter_LableChild(baseContext: Context, layoutId: Int, datas: List<CommonDataM>) :

    CommonAdapter<CommonDataM>(baseContext, layoutId, datas) {

    var list_data: List<CommonDataM> = ArrayList()
    var baseContext: Context? = null

    init {
        this.baseContext = baseContext
        this.list_data = datas
    }

    /**
     * The CommonDataM item is never read, and only position affects what the tile shows.
     */
    override fun convert(holder: ViewHolder, commonDataM: CommonDataM, position: Int) {
        LUtils.ShowImgHead(
            baseContext,
            holder.getView<ImageView>(R.id.img_head_itemlc),
            "http://img1.3lian.com/2015/a1/105/d/40.jpg"
        )
        // The name is just the index, for example "0" for the first tile.
        holder.setText(R.id.tv_name_itemlc, "" + position.toString())
        holder.itemView.setOnClickListener {
            LUtils.showToask(baseContext, position.toString())
        }
    }


    // Rows are drawn from list_data, so the list given to RefreshAll is the one shown.
    override fun getItemCount() = list_data.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = convert(holder, list_data[position], position)

    /**
     * Holds the given list object itself rather than a copy, and rebinds every tile.
     */
    fun RefreshAll(list_data: List<CommonDataM>) {
        this.list_data = list_data
        notifyDataSetChanged()
    }
}
