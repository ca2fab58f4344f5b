/*
 * Binds collected articles as full-width image cards and adds a selection mode alongside the like
 * and collect actions. With selectState 1, tapping a row flips its isSelect flag, redraws only
 * that row and tells itemCallback whether every item is now selected. With any other value,
 * tapping opens the article's text detail screen. getSelectIDs turns the selected items' record_id
 * values into JSON array text for the caller. Like and collect taps send ChangeStatusRequest and
 * post "EB_RefreshHomeStatus" on success, as in the recipe list adapter.
 */
package com.selbelor.cookbook.ui.commom.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.selbelor.cookbook.Beans.ProductListM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.ChangeStatusRequest
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.fg01.view.TxtDetail_A
import com.selbelor.cookbook.utils.CookUtils
import com.selbelor.cookbook.utils.LUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import iam.lfc.myretrofitcache.CallBack.OnItemClickCallback

import org.greenrobot.eventbus.EventBus

/**
 * 文章看烹饪 收藏
 * **/
class Adapter_TxtCollect(private val baseContext: Activity,
                         layoutId:Int,
                         datas:List<ProductListM.DataBean>,
                         selectState:Int)
    :CommonAdapter<ProductListM.DataBean>(baseContext,layoutId,datas){

    private var list_data: List<ProductListM.DataBean> = ArrayList()
    private var itemCallback : OnItemClickCallback?=null

    /**
     * Only the value 1 is checked anywhere, so every other value behaves as the default mode.
     */
    private var selectState = 0 // 0 默认 1 编辑

    init {
        list_data = datas
        this.selectState = selectState
    }

    /**
     * Only the field changes here; rows already on screen keep their old checkbox visibility until
     * they are rebound, for example through RefreshAll.
     */
    fun setSelectState(selectState:Int){
        this.selectState = selectState
    }

    fun setOnitemCallback(itemCallback: OnItemClickCallback){
        this.itemCallback = itemCallback
    }

    override fun convert(holder: ViewHolder, commonDataM: ProductListM.DataBean, position: Int) {
        val img_bg = holder.getView<ImageView>(R.id.img_itemtc)
        val lp = img_bg.layoutParams as LinearLayout.LayoutParams
        // The card spans the screen minus 20dp, and its height is 0.54 of that width, so 1080px
        // minus 60px gives 1020px wide and 550px high (550.8 truncated).
        lp.width = LUtils.getPhoneWidth(baseContext) - LUtils.dp2px(baseContext!!,20f)
        lp.height = (lp.width * 0.54).toInt()
        img_bg.layoutParams = lp
        LUtils.ShowImgHead(baseContext,img_bg,commonDataM.logo,2)
        holder.setText(R.id.tv_title_itemtc,commonDataM.title)
        val tvCollect = holder.getView<TextView>(R.id.tv_collect_itemtc)
        val tvZan = holder.getView<TextView>(R.id.tv_zan_itemtc)
        tvCollect.text = commonDataM.collect_num
        tvZan.text = commonDataM.like_num
        baseContext?.apply {
            CookUtils.showZanTxt(this,tvZan,commonDataM.is_like)
        }
        baseContext?.apply {
            CookUtils.showCollectTxt(this,tvCollect,commonDataM.is_collect)
        }
        tvCollect.setOnClickListener {
            var typeClick = 1
            when(commonDataM.type){
                "1"->typeClick = 1
                "2"->typeClick = 2
                "3"->typeClick = 3
            }
            ZanCollect(typeClick,commonDataM?.id!!)
        }

        tvZan.setOnClickListener {
            var typeClick = 1
            when(commonDataM.type){
                "1"->typeClick = 101
                "2"->typeClick = 102
                "3"->typeClick = 103
            }
            ZanCollect(typeClick,commonDataM?.id!!)
        }
        val img_select = holder.getView<ImageView>(R.id.img_select_itemtc)
        img_select.visibility = if (selectState == 1) View.VISIBLE else View.GONE
        // Shows each row's isSelect state, so it stays correct when rows are recycled.
        img_select.setImageResource(if(commonDataM.isSelect) R.mipmap.img_all_ed else R.mipmap.img_all_un)
        // Giving the checkbox a listener makes it clickable, so a tap on it is consumed there and
        // does not toggle the row.
        img_select.setOnClickListener { }

        holder.itemView.setOnClickListener {
            if (selectState == 1){
                // Uses the position captured when the row was bound and flips the flag on the
                // object in list_data; notifyItemChanged then rebinds only this row.
                list_data[position].isSelect = !commonDataM.isSelect
                notifyItemChanged(position)
                // Reports 1 when every item is selected and 0 otherwise, which the caller can use
                // to update a select-all control.
                itemCallback?.OnItemClickCallbackListener(if(JudgeIsAll()) 1 else 0,"")
            }else{
                TxtDetail_A.EnterThis(baseContext,""+commonDataM.id)
            }
        }
    }

    // Rows are drawn from list_data, so the list given to RefreshAll is the one shown.
    override fun getItemCount() = list_data.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = convert(holder, list_data[position], position)

    fun RefreshAll(list_data: List<ProductListM.DataBean>) {
        this.list_data = list_data
        notifyDataSetChanged()
    }

    /**
     * Returns true as soon as it finds no unselected item, so it stops at the first item that is
     * not selected and returns true for an empty list.
     */
    private fun JudgeIsAll():Boolean{
        var isAll = true
        for (item in list_data){
            if (! item.isSelect){
                isAll = false
                break
            }
        }
        return isAll
    }


    /**
     * Selected items with record_id values "5" and "9" give the text ["5","9"]; the list order is
     * kept.
     */
    fun getSelectIDs():String{
        val listIds = list_data.filter {
            it.isSelect
        }.map {
            it.record_id
        }

        val array = JSONArray.parseArray(JSON.toJSONString(listIds))
        // Gives an empty string instead of "[]" when nothing is selected, so callers can test for
        // no selection with an emptiness check.
        return if(array.size <= 0) "" else array.toString()
    }

    /**
     * A successful change posts "EB_RefreshHomeStatus" and does not update this row's counts or
     * the highlight state of its like and collect views.
     */
    fun ZanCollect(type:Int,strID:String){
        ChangeStatusRequest(baseContext).GetData(type,strID,
            object : MvpCallBack<String>{
                override fun onSuccess(`object`: String?) {
                    EventBus.getDefault().post(
                        MessageEvent("EB_RefreshHomeStatus")
                    )
                }

                override fun onFilure(code: String?, fail: String?) {
                }

                override fun onFinaly(isSuccess: Boolean, fail: String?) {
                    LUtils.showToask(baseContext,fail)
                }
            })
    }
}
