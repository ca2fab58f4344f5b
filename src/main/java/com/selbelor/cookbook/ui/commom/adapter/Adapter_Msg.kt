package com.selbelor.cookbook.ui.commom.adapter

import android.content.Context
import com.selbelor.cookbook.Beans.ArticleListM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.ui.commom.CommonWebCopy_A
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * Message rows: title and time. A tap opens the message as an article page (web type 104).
 */
class Adapter_Msg(private val baseContext: Context, layoutId: Int, datas: MutableList<ArticleListM.DataBean>)
    : CommonAdapter<ArticleListM.DataBean>(baseContext, layoutId, datas) {

    private var list_data: List<ArticleListM.DataBean> = datas

    override fun convert(holder: ViewHolder, commonDataM: ArticleListM.DataBean, position: Int) {
        holder.setText(R.id.tv_title_itemmsg, commonDataM.title)
        holder.setText(R.id.tv_time_itemmsg, commonDataM.create_time)
        holder.itemView.setOnClickListener {
            CommonWebCopy_A.EnterThis(baseContext, 104, commonDataM.title, commonDataM.id)
        }
    }

    // Rows are drawn from list_data, so the list given to RefreshAll is the one shown.
    override fun getItemCount() = list_data.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = convert(holder, list_data[position], position)

    fun RefreshAll(list_data: List<ArticleListM.DataBean>) {
        this.list_data = list_data
        notifyDataSetChanged()
    }
}
