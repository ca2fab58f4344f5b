/*
 * Shows a paged list of ProductListM items as collected entries (showType 0) or browsing history
 * (showType 1), with pull-to-refresh, load-more, an edit mode and batch delete. onCreate reads the
 * arguments set by newInstance, and onViewCreated builds the views and loads the first page. Every
 * later load goes through getData, whose callbacks fill list_data, push it to the adapter and
 * switch between the list and the empty layout. pageNum is the shared page cursor: refresh sets it
 * to 1, load-more adds one, and a failed load-more takes that step back. Edit mode and reloads are
 * driven by EventBus messages in onMyEventBus, and a confirmed delete triggers an autoRefresh that
 * reloads page 1.
 */
package com.selbelor.cookbook.ui.fg05.child

import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.selbelor.cookbook.Beans.ProductListM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseFgMent
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.DelSourceRequest
import com.selbelor.cookbook.mvp.MyRequest.GetProListRequest
import com.selbelor.cookbook.share.Const
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.commom.adapter.Adapter_VideoCollect
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.widget.WrapContentLinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import iam.lfc.myretrofitcache.CallBack.OnItemClickCallback

import org.greenrobot.eventbus.Subscribe

class Fg_Video_Collect : BaseFgMent(){
    //展示的类型，  收藏还是历史
    private var showType: Int = 0
    //访问的ID
    private var strPointID: String =""
    /**
     * Edit state taken from the EB_EditNoticy message type; 0 keeps the bottom bar hidden, and 1
     * makes getData re-apply edit mode after each load.
     */
    private var eventType: Int =0
    /**
     * Mirrors the select-all icon; it is toggled by the bottom button, set from the adapter
     * callback and reset to false after each successful load.
     */
    private var isAllSelect: Boolean =false
    /**
     * Page 1 replaces the contents of this list and later pages append to its end; the same list
     * is passed to the adapter on every refresh.
     */
    private var list_data: MutableList<ProductListM.DataBean> = ArrayList()
    private var adapterVC: Adapter_VideoCollect ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            showType = it.getInt(Const.ARG_PARAM1)
            strPointID=it.getString(Const.ARG_PARAM2)

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fg_video_collect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // The first load passes true for isload, while refresh and load-more use the default
        // false.
        getData(true)
    }
    private fun initView() {
        initImmerBar()
        //设置下拉刷新和上拉加载
        view!!.findViewById<SmartRefreshLayout>(R.id.lay_refresh_fvc)?.apply {
            setRefreshHeader(mClassicsHeader!!)
            setRefreshFooter(mClassicsFooter!!)
            setEnableLoadMore(true)
            setEnableRefresh(true)
            setOnRefreshLoadMoreListener( object :OnRefreshLoadMoreListener{
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Asks for the next page; if that request fails, onFinaly lowers pageNum
                    // again.
                    pageNum+=1
                    getData()
                }
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Page 1 makes onSuccess clear list_data before adding, so a refresh replaces
                    // the list instead of appending to it.
                    pageNum=1
                    getData()
                }
            })
        }
        //设置RecycleView
        view!!.findViewById<RecyclerView>(R.id.rlv_fvc)?.apply {
            val wllm: WrapContentLinearLayoutManager = WrapContentLinearLayoutManager(baseContext)
            layoutManager=wllm
            itemAnimator = DefaultItemAnimator()
            adapterVC=Adapter_VideoCollect(baseContext,R.layout.item_video_collect,list_data,0)
            adapterVC?.let {
                it.setOnitemCallback(object :OnItemClickCallback{
                    override fun OnItemClickCallbackListener(index: Int, value: String) {
                        //index为1的时候是全选
                        isAllSelect = index == 1
                        // Only the icon changes here; no item's isSelect flag is touched.
                        initSelect()
                    }

                })
            }
            //设置适配器
            setAdapter(adapterVC)
        }
        //如果是浏览记录 或者是收藏的话
        when(showType){
            // The empty-state picture and text follow showType; any other value swaps only the
            // picture and keeps the layout's own text.
            0 ->{
                view!!.findViewById<ImageView>(R.id.img_empty).setImageDrawable(ContextCompat.getDrawable(baseContext, R.mipmap.img_empty_collect))
                view!!.findViewById<TextView>(R.id.tv_empty).setText(getString(R.string.empty_collect))
            }
            1 ->{
                view!!.findViewById<ImageView>(R.id.img_empty).setImageDrawable(ContextCompat.getDrawable(baseContext, R.mipmap.img_empty_his))
                view!!.findViewById<TextView>(R.id.tv_empty).setText(getString(R.string.empty_his))
            }
            else ->{
                view!!.findViewById<ImageView>(R.id.img_empty).setImageDrawable(ContextCompat.getDrawable(baseContext, R.mipmap.img_empty_common))
            }
        }
        //绑定底部点击事件
        view!!.findViewById<LinearLayout>(R.id.lay_select_fvc).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_del_fvc).setOnClickListener(this)
    }
    //根据选中状态来更改图标
    private fun initSelect() {
        view!!.findViewById<ImageView>(R.id.img_select_fvc).setImageResource(if (isAllSelect)R.mipmap.img_all_ed else R.mipmap.img_all_un)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            //底部全选
            R.id.lay_select_fvc -> {
                // Every item gets the new flag, so toggling twice leaves nothing selected rather
                // than restoring an earlier partial selection.
                isAllSelect= !isAllSelect
                initSelect()
                list_data.forEach {
                    it.isSelect=isAllSelect
                }
                adapterVC?.RefreshAll(list_data)
            }
            //底部删除
            R.id.tv_del_fvc ->{
                // getSelectIDs returns the selected ids as one string; a null or empty result
                // shows a toast instead of the dialog.
                var strids=adapterVC?.getSelectIDs()
                //如果选中的值为空的话，
                if (TextUtils.isEmpty(strids)){
                    LUtils.showToask(baseContext,baseContext?.getString(R.string.Toast_DelEmpty))
                }else{
                    LgU.d( strids)
                    //展示弹窗
                    var isOver=false
                    // isOver is set only by the second (confirm) button and tells the dismiss
                    // listener whether to delete; the first button just dismisses.
                    val dialog = NormalDialog(baseContext)
                    dialog.content(baseContext?.getString(R.string.AlartClearPoint))
                            .style(NormalDialog.STYLE_TWO)
                            .title(getString(R.string.DialogTitle))
                            .titleTextColor(Color.parseColor("#1a88f7"))
                            .widthScale(0.8f)
                            .showAnim(Const.DialogIn)
                            .dismissAnim(Const.DialogOut)
                            .btnText(baseContext?.getString(R.string.ignoreNote),baseContext?.getString(R.string.sure))
                            .showAnim(Const.DialogIn)
                            .dismissAnim(Const.DialogOut)
                            .show()
                    // The button order matches btnText: the first is the ignore text, the second
                    // the confirm text.
                    dialog.setOnBtnClickL(OnBtnClickL{ dialog.dismiss() },
                            OnBtnClickL {
                                //清空标记点的请求
                                isOver=true
                                dialog.dismiss()
                            })
                    //如果点击了确定
                    dialog.setOnDismissListener {
                        if (isOver){
                            // Runs from the dismiss listener, so it fires only after the dialog
                            // has closed and only when the confirm button set isOver; a cancel
                            // or back-press dismisses without deleting. strids is the selection
                            // captured when the delete button was tapped, not read again here.
                            DelSourceRequest(baseContext).GetData(3.toString(),strids!!,"",object :MvpCallBack<String>{
                                override fun onSuccess(result: String?) {
                                }
                                override fun onFilure(code: String?, fail: String?) {
                                }
                                override fun onFinaly(isSuccess: Boolean, result: String?) {
                                    LUtils.showToask(baseContext,result)
                                    if (isSuccess){
                                        // autoRefresh fires onRefresh, which resets pageNum to 1
                                        // and reloads, so deleted rows disappear and paging starts
                                        // over.
                                        view!!.findViewById<SmartRefreshLayout>(R.id.lay_refresh_fvc).autoRefresh()
                                    }
                                }
                            }
                            )
                        }
                    }
                }
            }
        }
    }

    private fun getData(isload: Boolean=false) {
        // The type sent depends on showType: 0 and -100 send "3", 1 sends "1003", and any other
        // value sends an empty string; strPointID and pageNum go along with it.
        GetProListRequest(baseContext).GetData(3.toString(),strPointID,"","","",when(showType){
            0, -100 ->{3.toString()}
            1 ->{1003.toString()}
            else ->{ ""}
        },"",pageNum,"",isload,object :MvpCallBack<ProductListM>{
            override fun onSuccess(productList: ProductListM?) {
                // An answer that comes after the view is gone (the user left) is dropped.
                if (view == null) return
                productList?.let {
                    //如果是第一页的话要清楚以前的数据
                    if (pageNum==1){
                        list_data.clear()
                    }
                    list_data.addAll(it.data)
                    // After the adapter is refreshed, load-more is allowed only while pageNum <
                    // last_page; with last_page 3, page 2 keeps it on, and page 3 turns it off
                    // because 3 < 3 is false.
                    adapterVC?.RefreshAll(list_data)
                    //更新了之后判断是否可以加载跟多，如果页码不小于总页数的话，就禁止上啦
                    view!!.findViewById<SmartRefreshLayout>(R.id.lay_refresh_fvc).setEnableLoadMore(pageNum < productList.last_page)
                    //更新了全选按钮的选中状况
                    isAllSelect=false
                    // Each successful load clears the select-all flag and its icon.
                    initSelect()
                }


            }

            override fun onFilure(code: String?, fail: String?) {

            }

            // If load-more for page 3 fails, pageNum drops back to 2 and the next load-more asks
            // for page 3 again; page 1 is never lowered.
            override fun onFinaly(isSuccess: Boolean, fail: String?) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (!isSuccess && pageNum > 1) pageNum--
                if (view == null) return
                // Both finish calls run on every result because one callback serves both refresh
                // and load-more; false marks the finish as failed.
                view!!.findViewById<SmartRefreshLayout>(R.id.lay_refresh_fvc).finishRefresh(isSuccess)
                view!!.findViewById<SmartRefreshLayout>(R.id.lay_refresh_fvc).finishLoadMore(isSuccess)
                //如果数据条数为空的话
                initEmpty(list_data.size<=0)
                //判断是否为编辑状态
                if (eventType==1&&(showType==0||showType==1)&&list_data.size>0) initEidtView()
            }
        })
    }
    /**
     * Shows either the list or the empty layout; the bottom edit bar is hidden when the list is
     * empty, but only initEidtView shows it again.
     */
    private fun initEmpty(empty: Boolean) {
        if (empty){
            view!!.findViewById<RecyclerView>(R.id.rlv_fvc).visibility=View.GONE
            view!!.findViewById<LinearLayout>(R.id.lay_total_empty).visibility=View.VISIBLE
            //没有数据的话，隐藏底部编辑按钮
            view!!.findViewById<LinearLayout>(R.id.lay_bottom_fvc)?.run {
                visibility=View.GONE
            }

        }else{
            view!!.findViewById<RecyclerView>(R.id.rlv_fvc).visibility=View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.lay_total_empty).visibility=View.GONE
        }
    }
    //eventBus
    @Subscribe(sticky = true)
    fun onMyEventBus(message: MessageEvent) {
        // The subscription is sticky, so the last sticky event posted is also delivered when this
        // subscriber registers.
        when(message.name){
            //监听编辑消息,
            "EB_EditNoticy" ->{
                // Edit messages apply only to the collection and history lists.
                if (showType== 1||showType== 0){
                    //更新状态
                    eventType=message.type
                    //初始化编辑内容
                    initEidtView()
                }
            }
            //清空最近浏览记录 会请求网络，并重新刷新界面
            "EB_ClearHis" ->{
                // Clearing applies only to the history list and only when typeValue is 2; the
                // request sends "1003" with no ids and "1".
                if (showType== 1&&message.typeValue==2){
                    DelSourceRequest(baseContext).GetData(1003.toString(),"","1",object :MvpCallBack<String>{
                        override fun onSuccess(result: String?) {
                        }
                        override fun onFilure(code: String?, fail: String?) {
                        }
                        override fun onFinaly(isSuccess: Boolean, result: String?) {
                        LUtils.showToask(baseContext,result)
                            if (isSuccess){
                                // allSize is read before the clear so that the removal notice
                                // covers every old row; for example, 8 rows gives positions 0 to
                                // 7.
                                val allSize=list_data.size
                                list_data.clear()
                                adapterVC?.notifyItemRangeRemoved(0,allSize)
                                initEmpty(list_data.size<=0)
                            } }
                    })

                }
            }
            //重新刷新数据
            "EB_LoginSuccess",
            "EB_RefreshHomeStatus",
            "EB_ExitLogin" ->{
                // Login, logout and home-status events reload page 1 through the refresh listener.
                view!!.findViewById<SmartRefreshLayout>(R.id.lay_refresh_fvc).autoRefresh()
            }
        }
    }

    /**
     * 初始化编辑内容
     */
    private fun initEidtView() {
        view!!.findViewById<LinearLayout>(R.id.lay_bottom_fvc)?.run {
            // The bar is visible only while eventType is not 0 and the list has rows.
            visibility=if (eventType==0||list_data.size<=0)View.GONE else View.VISIBLE
        }
        //更新适配器
        adapterVC?.setSelectState(eventType)
        // Every row is rebound so that it is drawn in the select state just passed to the adapter.
        adapterVC?.notifyDataSetChanged()

    }

    companion object {
        /**
         * param1 becomes showType and param2 becomes strPointID; onCreate reads both back.
         */
        fun newInstance(param1: Int, param2: String) : Fg_Video_Collect {
            val fragment =
            Fg_Video_Collect()
            val args = Bundle()
            args.putInt(Const.ARG_PARAM1, param1)
            args.putString(Const.ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}
