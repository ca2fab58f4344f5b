/*
 * Binds a RecyclerView of video items, with an optional header grid of label icons and an
 * empty-state view, on top of AdvancedRecyclerViewAdapter. Labels and videos are held in two lists
 * that notifyLable and notifyList replace; the header grid and the rows read from them when bound.
 * Content rows size a cover image, show the title and the collect and like counts, and route taps
 * either to the detail screen or to ZanCollect. ZanCollect sends a status-change request and, on
 * success, posts an EventBus refresh event.
 */
package com.selbelor.cookbook.ui.commom.adapter

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.selbelor.cookbook.Beans.MyIconModel
import com.selbelor.cookbook.Beans.ProductListM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.ChangeStatusRequest
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.fg04.view.VideoDetail_A
import com.selbelor.cookbook.ui.fg04.view.VideoLableList_A
import com.selbelor.cookbook.utils.CookUtils
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.widget.adapter.AdvancedRecyclerViewAdapter
import com.selbelor.cookbook.widget.adapter.AdvancedRecyclerViewHolder
import com.selbelor.cookbook.widget.pageRlv.PageGridView

import org.greenrobot.eventbus.EventBus

class Adapters_VideoFg : AdvancedRecyclerViewAdapter<ProductListM.DataBean>{
    /**
     * When the caller omits type, showType is 2. The stored Activity is used for image loading,
     * sizing, navigation and requests.
     */
    constructor(listData: List<ProductListM.DataBean>,baseContext:Activity?,type: Int = 2):super(baseContext,listData){
        showType=type
        this.baseContext=baseContext
    }

    private var pageLable : PageGridView<MyIconModel>? =null
    var listData: MutableList<ProductListM.DataBean> = ArrayList()
    var list_LableData: MutableList<MyIconModel> = ArrayList()
    var adapterLable:Adapter_Lable?=null
    var showType=0
    var baseContext: Activity?=null

    override fun onBindHeaderViewHolder(holder: AdvancedRecyclerViewHolder?, position: Int) {
        // The bound grid is kept so notifyLable can push new labels into it later; until the
        // header is bound it stays null and notifyLable only stores the list.
        pageLable= holder?.get(R.id.page_fg04) as PageGridView<MyIconModel>?
        pageLable?.apply {
            setDatas(list_LableData)
            setOnItemClickListener(object: PageGridView.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // The clicked index is looked up in list_LableData, so the grid's items must
                    // keep that list's order.
                    VideoLableList_A.EnterThis(baseContext!!,list_LableData[position].name,list_LableData[position].iconId)
                }
            })

        }

    }

    override fun onBindContentViewHolder(holder: AdvancedRecyclerViewHolder?, position: Int) {
        holder?.apply {
            val img_bg=get(R.id.img_itemvc) as ImageView
            val lp=img_bg.layoutParams as FrameLayout.LayoutParams
            lp.width=LUtils.getPhoneWidth(baseContext)- LUtils.dp2px(baseContext,20f)
            // Width is screen width minus 20dp and height is 0.54 of it; for example, a 1080px
            // screen at 3x density gives 1080 - 60 = 1020 wide and 550 high.
            lp.height=(lp.width*0.54).toInt()
            img_bg.layoutParams=lp
            LUtils.ShowImgHead(baseContext,img_bg,listData[position].logo,2)
            setText(R.id.tv_title_itemvc,listData[position].title)

            val tv_collect=get(R.id.tv_collect_itemvc) as TextView
            val tv_praise=get(R.id.tv_zan_itemvc) as TextView
            tv_collect.text=listData[position].collect_num
            tv_praise.text=listData[position].like_num
            // The raw counts are set first, then CookUtils styles each text by the item's is_like
            // or is_collect flag.
            baseContext?.let {
                CookUtils.showZanTxt(it,tv_praise,listData[position].is_like)
            }
            baseContext?.let {
                CookUtils.showCollectTxt(it,tv_collect,listData[position].is_collect)
            }
            // Collect request type follows the content type
            tv_collect.setOnClickListener {
                val typeClick=when(listData[position].type) {
                    "1" -> 1
                    "2" -> 2
                    "3" -> 3
                    else -> 1
                }
                ZanCollect(typeClick,listData[position].id)
            }
            // Like request type is 100 plus the content type
            tv_praise.setOnClickListener {
                val typeClick=when(listData[position].type) {
                    "1" -> 101
                    "2" -> 102
                    "3" -> 103
                    else -> 1
                }
                ZanCollect(typeClick,listData[position].id)
            }

            val iv_select=get(R.id.img_select_itemvc) as ImageView
            // A tap anywhere on the row opens the detail screen for this item's id.
            itemView.setOnClickListener {
                VideoDetail_A.EnterThis(baseContext!!,listData[position].id)
            }
        }
    }

    override fun onBindEmptyViewHolder(holder: AdvancedRecyclerViewHolder?, position: Int) {
        val laytotem=holder?.get(R.id.laytotem) as LinearLayout
        // With a header present the empty view is 300dp tall so it fits below the header;
        // otherwise it fills the screen height.
        if (getHEAD_COUNT()>0){
            laytotem.layoutParams.height= LUtils.dp2px(baseContext,300f)
        }else{
            laytotem.layoutParams.height=LUtils.getPhoneHeight(baseContext)
        }
    }

    override fun onBindFooterViewHolder(holder: AdvancedRecyclerViewHolder?, position: Int) {
    }

    override fun setContentLayout(): Int {
       return R.layout.item_video_collect
    }

    fun notifyLable(listLable:List<MyIconModel>){
        // The list is kept by reference rather than copied, and it must be a MutableList at
        // runtime or the cast throws ClassCastException.
        list_LableData=listLable as MutableList<MyIconModel>
        pageLable?.setData(list_LableData)
    }

    fun notifyList(listLable:List<ProductListM.DataBean>){
        // The same by-reference cast rule applies; notifyDataSetChanged then rebinds every row
        // from the new list.
        listData=listLable as MutableList<ProductListM.DataBean>
        notifyDataSetChanged()
    }

    /**
     *视频 点赞/收藏
     */
    fun ZanCollect(type: Int,strID:String){
        // Codes 1 to 3 are collect requests and 101 to 103 are like requests. On success,
        // EB_RefreshHomeStatus is broadcast so other screens refresh their status. onFinaly toasts
        // the error string after each request.
        ChangeStatusRequest(baseContext!!).GetData(type, strID,object: MvpCallBack<String>{
            override fun onSuccess(t: String?) {
                EventBus.getDefault().post(MessageEvent("EB_RefreshHomeStatus", null, null, null, null, null, null, 0, 1))
            }
            override fun onFilure(code: String?, fail: String?) {
            }
            override fun onFinaly(isSuccess: Boolean, error: String?) {
                LUtils.showToask(baseContext,error)
            }
        })
    }

}
