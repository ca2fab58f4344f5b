/*
 * Shows a recipe's steps read-only: a 1-based number, the step title and the step image loaded by
 * LUtils.ShowImgHead with mode 2. Tapping an image opens LUtils.ShowLargeImg over every step's
 * logo, starting at the tapped step. Item count and binding both read list_data rather than the
 * list held by CommonAdapter, so RefreshAll can swap the data.
 */
package com.selbelor.cookbook.ui.commom.adapter

import android.content.Context
import android.widget.ImageView
import com.selbelor.cookbook.Beans.ProInfoM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.utils.LUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class Adapter_CookStep(baseContext: Context, layoutId: Int, datas: List<ProInfoM.StepListBean>) : CommonAdapter<ProInfoM.StepListBean>(baseContext, layoutId, datas) {
    private val baseContext: Context = baseContext
    private var list_data: List<ProInfoM.StepListBean> = ArrayList()

    init {
        this.list_data = datas
    }

    override fun convert(holder: ViewHolder, commonDataM: ProInfoM.StepListBean, position: Int) {
        // Position 0 shows "1", position 4 shows "5".
        holder.setText(R.id.tv_index_itemcs,""+(position+1))

        holder.setText(R.id.tv_note_itemcs, commonDataM.title)

        val img = holder.getView<ImageView>(R.id.img_itemcs)
        LUtils.ShowImgHead(baseContext, img, commonDataM.logo,2)

        img.setOnClickListener{
            // The logos are mapped in list order, so the gallery index equals the row position and
            // the tapped image opens first.
            LUtils.ShowLargeImg(baseContext,list_data.map { ts-> ts.logo } as MutableList<String>, position)
        }
    }


    // Rows are drawn from list_data, so the list given to RefreshAll is the one shown.
    override fun getItemCount() = list_data.size
    /**
     * Binding indexes list_data directly and must stay in step with getItemCount above.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = convert(holder, list_data[position], position)

    /**
     * Swaps in the list that the rows and the gallery read, and redraws the rows.
     */
    fun RefreshAll(list_data: List<ProInfoM.StepListBean>) {
        this.list_data = list_data
        notifyDataSetChanged()
    }

}
