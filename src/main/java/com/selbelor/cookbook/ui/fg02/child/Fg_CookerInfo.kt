/*
 * Shows a two-column grid of recipe cards, filled with eleven blank ProductListM.DataBean items
 * rather than fetched data. newInstance packs the arguments that onCreate reads back.
 * onViewCreated builds the grid and then loads the items. initEmpty switches between the grid and
 * the empty layout based on the list size, and an "EB_LoadData" event reloads the items.
 */
package com.selbelor.cookbook.ui.fg02.child

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.selbelor.cookbook.Beans.ProductListM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseFgMent
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.commom.adapter.Adapter_RecipeCollect
import com.selbelor.cookbook.widget.GridSpacingItemDecoration

class Fg_CookerInfo : BaseFgMent() {

    /**
     * Starts at 2, but once any arguments bundle exists it is overwritten, and getInt returns 0
     * when the key is absent.
     */
    private var showType : Int = 2
    private var mParam2: String? = null

    private var list_data : MutableList<ProductListM.DataBean> = mutableListOf()
    private var adapterRC : Adapter_RecipeCollect?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            showType = arguments!!.getInt(ARG_PARAM1)
            mParam2 = arguments!!.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fg_cooker_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first so that adapterRC exists; otherwise the ?. call in getData skips
        // RefreshAll and the new items never reach the grid.
        initView()
        getData()
    }

    private fun initView() {
        val rlv : RecyclerView? = view!!.findViewById(R.id.rlv_cinfo)
        if (rlv != null) {
            val wllm =  GridLayoutManager(baseContext,2)
            rlv.layoutManager = wllm
            rlv.itemAnimator = DefaultItemAnimator()
            // The decoration is given the same span count, 2, as the GridLayoutManager above, so
            // the spacing is laid out per column.
            rlv.addItemDecoration(GridSpacingItemDecoration(baseContext,2,14))
            // The adapter is handed list_data itself, so getData can fill that same list before
            // calling RefreshAll.
            adapterRC = Adapter_RecipeCollect(baseContext,R.layout.item_recipe_collect,list_data,0)
            rlv.adapter = adapterRC
        }
    }

    // Fills the list with placeholder items; it is emptied first, since a new view of the same
    // fragment runs this again.
    private fun getData() {
        list_data.clear()
        // 0..10 is inclusive, giving eleven items, so the check in initEmpty is false and the grid
        // stays visible.
        for (i in 0..10){
            list_data.add(ProductListM.DataBean())
        }
        adapterRC?.RefreshAll(list_data)
        initEmpty(list_data.size<=0)
    }

    private fun initEmpty(isEmpty: Boolean) {
        if(isEmpty){
            view!!.findViewById<RecyclerView>(R.id.rlv_cinfo).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.lay_total_empty).visibility = View.VISIBLE
        }else{
            view!!.findViewById<RecyclerView>(R.id.rlv_cinfo).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.lay_total_empty).visibility = View.GONE
        }
    }

    override fun onEventBus(message: MessageEvent) {
        super.onEventBus(message)
        // "EB_RefreshHomeStatus" is matched but does nothing, and any other event name falls
        // through with no effect.
        when(message.name){
            "EB_RefreshHomeStatus"->{
            }
            "EB_LoadData"->{
                list_data.clear()
                getData()
            }
        }
    }

    companion object {

        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * The keys written here are the same ones onCreate reads, so param1 becomes showType and
         * param2 becomes mParam2.
         */
        fun newInstance(param1: Int, param2: String) =
            Fg_CookerInfo().apply {
                arguments = Bundle().apply {
                    putInt(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
