package com.selbelor.cookbook.ui.commom.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import com.selbelor.cookbook.Beans.ProInfoM
import com.selbelor.cookbook.R
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * Editable seasoning rows for publishing: name and amount are typed straight into the beans of
 * listData, which the caller reads back when it validates.
 */
class Adapter_Seasoning_Publish(baseContext: Context, layoutId: Int, datas: List<ProInfoM.FoodListBean>)
    : CommonAdapter<ProInfoM.FoodListBean>(baseContext, layoutId, datas) {

    // The caller's list itself, so rows added here are the rows the base adapter shows.
    var listData: MutableList<ProInfoM.FoodListBean> = datas as MutableList<ProInfoM.FoodListBean>

    override fun convert(holder: ViewHolder, commonDataM: ProInfoM.FoodListBean, position: Int) {
        bindEdit(holder.getView(R.id.et_name_itemsp), commonDataM.title) { commonDataM.title = it }
        bindEdit(holder.getView(R.id.et_num_itemsp), commonDataM.content) { commonDataM.content = it }
        holder.getView<ImageView>(R.id.img_del_itemsp).setOnClickListener {
            listData.remove(commonDataM)
            notifyDataSetChanged()
        }
    }

    /**
     * A recycled row still carries the watcher of its former bean, so that one is removed before
     * the text is set and a watcher for this bean is added.
     */
    private fun bindEdit(et: EditText, value: String?, save: (String) -> Unit) {
        (et.tag as TextWatcher?)?.let { et.removeTextChangedListener(it) }
        et.setText(value)
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) = save(s.toString())
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        }
        et.addTextChangedListener(watcher)
        et.tag = watcher
    }

    /**
     * Appends an empty row and scrolls the list to it.
     */
    fun AddOne(rlv: RecyclerView) {
        val data = ProInfoM.FoodListBean()
        data.title = ""
        data.content = ""
        listData.add(data)
        notifyItemInserted(listData.size - 1)
        rlv.scrollToPosition(listData.size - 1)
    }
}
