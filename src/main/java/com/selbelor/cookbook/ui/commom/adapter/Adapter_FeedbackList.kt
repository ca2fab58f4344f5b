/*
 * Binds each feedback row with its date, content, and a waiting or replied badge chosen from the
 * status. Each row also gets a nested three-column grid showing the URLs of its photos through
 * Adapter_Photo, and tapping a row opens FeedBackDetail_A with the whole bean. The rows come from
 * list_data, which RefreshAll replaces and then triggers a full redraw.
 */
package com.selbelor.cookbook.ui.commom.adapter

import android.content.Context
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.selbelor.cookbook.Beans.FeedBackListM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.ui.fg05.view.FeedBackDetail_A
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class Adapter_FeedbackList(baseContext: Context, layoutId: Int, datas: List<FeedBackListM.DataBean>)
    : CommonAdapter<FeedBackListM.DataBean>(baseContext, layoutId, datas) {

    /**
     * The rows are drawn from list_data, which only changes through RefreshAll.
     */
    private var list_data: List<FeedBackListM.DataBean>
    /**
     * This context is used for the nested grid's layout manager, the photo adapter and the detail
     * screen.
     */
    private val baseContext: Context

    init {
        this.baseContext = baseContext
        this.list_data = ArrayList()
        this.list_data = datas
    }

    override fun convert(holder: ViewHolder, commonDataM: FeedBackListM.DataBean, position: Int) {
        val tvWait = holder.getView<TextView>(R.id.tv_wait_itemfl)
        val tvReplied = holder.getView<TextView>(R.id.tv_replaied_itemfl)

        holder.setText(R.id.tv_date_itemfl, commonDataM.create_time)
        holder.setText(R.id.tv_note_itemfl, commonDataM.content)

        // Only the status "1" shows the waiting badge. Any other value, including null
        // (TextUtils.equals is null-safe), shows the replied badge.
        if (TextUtils.equals(commonDataM.status, "1")) {
            tvWait.visibility = View.VISIBLE
            tvReplied.visibility = View.GONE
        } else {
            tvWait.visibility = View.GONE
            tvReplied.visibility = View.VISIBLE
        }

        val rlv_item = holder.getView<RecyclerView>(R.id.rlv_itemfl)

        // 设置布局管理器
        val gridLayoutManager2 = GridLayoutManager(baseContext, 3)
        // A fresh layout manager, animator and adapter are set on every bind. This means a
        // recycled row never keeps the previous row's photos.
        rlv_item.layoutManager = gridLayoutManager2
        rlv_item.itemAnimator = DefaultItemAnimator()

        // Each smeta entry gives one URL, and the order is kept.
        val listimgs=commonDataM.smeta.map {
            it.url
        }

        val adapter_enter = Adapter_Photo(baseContext, R.layout.item_orderphoto, listimgs)
        rlv_item.adapter = adapter_enter
        // The grid is hidden when the row has no photos.
        rlv_item.visibility=if(listimgs.size>0)View.VISIBLE else View.GONE

        holder.itemView.setOnClickListener {
            FeedBackDetail_A.EnterThis(baseContext,commonDataM)
        }


    }

    // Rows are drawn from list_data, so the list given to RefreshAll is the one shown.
    override fun getItemCount() = list_data.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = convert(holder, list_data[position], position)

    fun RefreshAll(list_data: List<FeedBackListM.DataBean>) {
        this.list_data = list_data
        notifyDataSetChanged()
    }


}
