/*
 * Shows collected recipes, videos and texts as a grid of square images, each with a title, a
 * collect count and a like count. Tapping the collect or like view sends a ChangeStatusRequest
 * whose code depends on the item type. On success an EventBus refresh message is posted; the
 * counts here are not changed. A select mode, set with setSelectState, shows a tick per row and
 * turns taps into isSelect toggles. After each toggle, itemCallback is told whether every row is
 * now selected, and getSelectIDs turns the selected rows into JSON for batch work. Outside select
 * mode, a tap opens a detail screen chosen by type. Rows come from list_data, which RefreshAll
 * replaces.
 */
package com.selbelor.cookbook.ui.commom.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.selbelor.cookbook.Beans.ProductListM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.ChangeStatusRequest
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.fg01.view.TxtDetail_A
import com.selbelor.cookbook.ui.fg03.view.RecipeDetail_A
import com.selbelor.cookbook.ui.fg04.view.VideoDetail_A
import com.selbelor.cookbook.utils.CookUtils
import com.selbelor.cookbook.utils.LUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import iam.lfc.myretrofitcache.CallBack.OnItemClickCallback

import org.greenrobot.eventbus.EventBus

/**
 * 菜谱收藏.视频收藏
 */
class Adapter_RecipeCollect(
        private val baseContext: Activity,
        layoutId: Int,
        datas: List<ProductListM.DataBean>,
        private var selectState: Int,//选择状态 1选择 2常态
        private var itemCallback: OnItemClickCallback? = null) : CommonAdapter<ProductListM.DataBean>(baseContext, layoutId, datas) {
    //此变量 全选以及删除时 做相应处理
    private var list_data: List<ProductListM.DataBean> = ArrayList()
    init {
        // The constructor list is kept by reference, so isSelect flags set here are visible
        // through the caller's list.
        this.list_data = datas
    }

    /**
     * 设置选择模式
     */
    fun setSelectState(select_state: Int) {
        // This calls no notify method, so rows keep their old tick visibility until they are bound
        // again, for example by RefreshAll.
        this.selectState = select_state
    }

    override fun convert(holder: ViewHolder, commonDataM_recycle: ProductListM.DataBean, position: Int) {
        // ①自适应宽高
        val img_bg = holder.getView<ImageView>(R.id.img_bg_itemrc)
        (img_bg.layoutParams as FrameLayout.LayoutParams).apply {
            // The grid is two columns with three 14dp gaps. Example: on a 1080 px screen where
            // 14dp is 42 px, (1080 - 126) / 2 gives 477 px.
            width = (LUtils.getPhoneWidth(baseContext) - LUtils.dp2px(baseContext, 14f) * 3) / 2//增宽
            height = width
        }.run { img_bg.layoutParams = this }
        // ②初始化
        LUtils.ShowImgHead(baseContext, img_bg, commonDataM_recycle.smeta_logo, 1)
        holder.setText(R.id.tv_title_itemrc, commonDataM_recycle.title)
        val tv_collect = holder.getView<TextView>(R.id.tv_collect_itemrc)
        val tv_zan = holder.getView<TextView>(R.id.tv_zan_itemrc)
        tv_collect.text = commonDataM_recycle.collect_num
        tv_zan.text = commonDataM_recycle.like_num
        // The like view is styled from is_like, and the collect view below from is_collect.
        baseContext?.run {
            CookUtils.showZanTxt(this, tv_zan, commonDataM_recycle.is_like)
        }
        baseContext?.run {
            CookUtils.showCollectTxt(this, tv_collect, commonDataM_recycle.is_collect)
        }
        // ③逻辑处理
        tv_collect.setOnClickListener {
            // The collect code matches the type "1", "2" or "3". A null or unknown type falls back
            // to 1.
            var typeClick = 1
            commonDataM_recycle.type?.run {
                when (this) {
                    "1" -> typeClick = 1
                    "2" -> typeClick = 2
                    "3" -> typeClick = 3
                }
            }
            ZanCollect(typeClick, commonDataM_recycle.id)
        }
        tv_zan.setOnClickListener {
            // The like codes are 101 to 103 for types "1" to "3". A null or unknown type keeps 1,
            // the same value the collect path uses for type "1".
            var typeClick = 1
            commonDataM_recycle.type?.run {
                when (this) {
                    "1" -> typeClick = 101
                    "2" -> typeClick = 102
                    "3" -> typeClick = 103
                }
            }
            ZanCollect(typeClick, commonDataM_recycle.id)
        }
        val img_play = holder.getView<ImageView>(R.id.img_play_itemrc)
        // Only type "3" items show the play icon.
        img_play.visibility = if (TextUtils.equals(commonDataM_recycle.type, "3")) View.VISIBLE else View.GONE
        val img_select = holder.getView<ImageView>(R.id.img_select_itemrc)
        img_select.run {
            // Ticks show only in select mode (state 1). Their image follows isSelect, so a rebind
            // redraws them.
            visibility = if (selectState == 1) View.VISIBLE else View.GONE
            setImageResource(if (commonDataM_recycle.isSelect) R.mipmap.img_all_ed else R.mipmap.img_all_un)
            setOnClickListener {
                // The tick toggles like a row tap in select mode and tells the callback as well.
                list_data[position].isSelect = !commonDataM_recycle.isSelect
                notifyItemChanged(position)
                // The callback gets 1 when every row is selected and 0 otherwise, with an empty
                // string.
                itemCallback?.run { OnItemClickCallbackListener(if (JudgeIsAll()) 1 else 0, "") }
            }
        }
        // 点击跳转
        holder.itemView.setOnClickListener {
            // 选择模式下回调是否全选
            if (selectState == 1) {
                // In select mode a row tap only toggles selection and opens no detail page.
                list_data[position].isSelect = !commonDataM_recycle.isSelect
                notifyItemChanged(position)
                itemCallback?.run {
                    OnItemClickCallbackListener(if (JudgeIsAll()) 1 else 0, "")
                }
            } else
                if (TextUtils.equals(commonDataM_recycle.type, "3"))
                    VideoDetail_A.EnterThis(baseContext, commonDataM_recycle.id, 0)
                else if (TextUtils.equals(commonDataM_recycle.type, "2"))
                    RecipeDetail_A.EnterThis(baseContext, commonDataM_recycle.id, 0)
                else TxtDetail_A.EnterThis(baseContext, commonDataM_recycle.id)
        }

    }

    // Rows are drawn from list_data, so the list given to RefreshAll is the one shown.
    override fun getItemCount() = list_data.size
    /**
     * This binds from list_data, matching getItemCount, instead of the base adapter's own list.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = convert(holder, list_data[position], position)

    fun RefreshAll(list_data: List<ProductListM.DataBean>) {
        // The new list's isSelect flags decide the ticks and what JudgeIsAll and getSelectIDs see.
        this.list_data = list_data
        notifyDataSetChanged()
    }

    // ===========================================================批量操作功能
    // 判断是否全选
    private fun JudgeIsAll(): Boolean {
        // This returns false at the first unselected row; an empty list counts as all selected.
        var isAll = true
        list_data.forEach {
            if (!it.isSelect) {
                isAll = false
                return isAll
            }
        }
        return isAll
    }

    // 获取选中ID
    fun getSelectIDs(): String {
        // With nothing selected this returns "". Otherwise it returns the record_id values of the
        // selected rows, in list order, as JSON array text.
        var str = ""
        list_data.filter {
            it.isSelect
        }.map {
            it.record_id
        }.run {
            JSONArray.parseArray(JSON.toJSONString(this)).run {
                if (size > 0)
                    str = this.toString()
            }

        }
        return str
    }

    // ===========================================================通用Api
    fun ZanCollect(type: Int, strID: String) {
        // The type code and id are passed through unchanged. On success only the EventBus message
        // is posted, so the shown counts update only if something else reloads the data.
        ChangeStatusRequest(baseContext).GetData(type, strID, object : MvpCallBack<String> {
            override fun onSuccess(any: String?) {
                EventBus.getDefault().post(MessageEvent("EB_RefreshHomeStatus", null, null, null, null, null, null, 0, 1))
            }

            override fun onFilure(code: String?, fail: String?) {
            }

            override fun onFinaly(isSuccess: Boolean, fail: String?) {
                // The fail text is shown as a toast from onFinaly, on success and on failure
                // alike.
                LUtils.showToask(baseContext, fail)
            }

        })
    }
}
