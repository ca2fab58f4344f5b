/*
 * Shows a grid of labels handed over through the launching Intent and marks one of them as
 * selected. EnterThis packs the list and a start index into extras. onCreate reads them back, and
 * initView binds the list to a three-column grid through Adapter_ChoseLable. getData then flags
 * the item at that index and switches between the grid and the empty layout.
 */
package com.selbelor.cookbook.ui.fg04.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.selbelor.cookbook.Beans.LableListM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.ui.commom.adapter.Adapter_ChoseLable
import kotlinx.android.synthetic.main.activity_chose_lable.*
import java.io.Serializable

class ChoseLable_A : BaseMain() {

    private var mList_Lables = mutableListOf<LableListM.DataBeanX>()
    private var adapterCl: Adapter_ChoseLable?  =null
    private var index =0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chose_lable)

        // The list arrives as the Serializable that EnterThis put in, so the caller's list must be
        // a serializable MutableList of DataBeanX. If the extra is missing, this non-null cast
        // throws.
        mList_Lables = intent!!.getSerializableExtra("Listdata") as MutableList<LableListM.DataBeanX>
        index = intent!!.getIntExtra("Index",0)
        initView()
        getData()
    }

    private fun initView() {
        initTitle(getString(R.string.Ti_ChoseLable))


        rlv_cl?.apply {
            val wllm = GridLayoutManager(getBaseContext_2(), 3)
            layoutManager = wllm
            itemAnimator = DefaultItemAnimator()

            adapterCl = Adapter_ChoseLable(getBaseContext_2(), R.layout.item_choselable, mList_Lables)
            adapter = adapterCl
        }

    }

    private fun getData() {
        if (mList_Lables.size > 0) {
            // The size guard keeps an empty list from being indexed. Otherwise index must lie
            // inside the list, for example 0 to 4 for a list of 5.
            mList_Lables.get(index).setSelect(true)
            adapterCl?.RefreshAll(mList_Lables)
        }
        initEmpty(mList_Lables.size <= 0)
    }

    private fun initEmpty(ISEmpty: Boolean) {
        if(ISEmpty){
            rlv_cl.visibility = View.GONE
            lay_total_empty.visibility = View.VISIBLE
        }else{
            rlv_cl.visibility = View.VISIBLE
            lay_total_empty.visibility = View.GONE
        }
    }

    companion object {
        fun EnterThis(context: Context,list: MutableList<LableListM.DataBeanX>,index: Int =0) {
            val intent = Intent(context, ChoseLable_A().javaClass)
            intent.putExtra("Listdata", list as Serializable)
            intent.putExtra("Index",index)
            context.startActivity(intent)
        }
    }
}
