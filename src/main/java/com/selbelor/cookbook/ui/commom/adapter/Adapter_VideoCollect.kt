/*
 * Shows collected items as recycler rows with an image, a title, counts, like and collect labels,
 * and a type tag, plus an edit mode for picking rows. When `selectState` is 1, a checkbox shows on
 * each row and tapping the row toggles that item's `isSelect` flag. After each toggle,
 * `itemCallback` is told whether every item is now selected. `getSelectIDs` gathers the
 * `record_id` of each selected item as JSON text. In any other state, tapping a row opens the
 * video, recipe or text detail screen by type. Like and collect taps go through `ZanCollect` as in
 * the plain text list.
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

class Adapter_VideoCollect(private val baseContext: Activity, layoutId: Int, datas: List<ProductListM.DataBean>, private var selectState: Int) :
        CommonAdapter<ProductListM.DataBean>(baseContext, layoutId, datas) {
    /**
     * This only stores the value. Rows show the new state the next time they are bound, for
     * example after `RefreshAll`.
     */
    fun setSelectState(selectState: Int) {
        this.selectState = selectState
    }

    fun setOnitemCallback(itemCallback: OnItemClickCallback) {
        this.itemCallback = itemCallback
    }

    private var list_data: List<ProductListM.DataBean> = ArrayList()
    /**
     * Optional listener. It is called only after a toggle in edit mode.
     */
    private var itemCallback: OnItemClickCallback? = null

    init {
        this.list_data = datas
    }

    override fun convert(holder: ViewHolder, commonDataM: ProductListM.DataBean, position: Int) {
        val img_bg = holder.getView<ImageView>(R.id.img_itemvc)

        // The cast needs the image's parent to be a FrameLayout. Sizing is screen width less 20dp,
        // with height at 0.54 of that width.
        val lp = img_bg.layoutParams as FrameLayout.LayoutParams
        lp.width = LUtils.getPhoneWidth(baseContext) - LUtils.dp2px(baseContext, 20f)
        lp.height =( lp.width*0.54).toInt()
        img_bg.layoutParams = lp

        LUtils.ShowImgHead(baseContext, img_bg, commonDataM.logo, 2)
        holder.setText(R.id.tv_title_itemvc, commonDataM.title)

        val tvCollect = holder.getView<TextView>(R.id.tv_collect_itemvc)
        val tvZan = holder.getView<TextView>(R.id.tv_zan_itemvc)
        tvCollect.text = commonDataM.collect_num
        tvZan.text = commonDataM.like_num
        if (baseContext != null) {
            CookUtils.showZanTxt(baseContext, tvZan, commonDataM.is_like)
        }
        if (baseContext != null) {
            CookUtils.showCollectTxt(baseContext, tvCollect, commonDataM.is_collect)
        }

        tvCollect.setOnClickListener { v ->
            var typeClick = 1
            // Collect code equals the type number. Unknown types send 1.
            when (commonDataM.type){
                "1" ->typeClick = 1
                "2" ->typeClick = 2
                "3" ->typeClick = 3
            }
             ZanCollect(typeClick,commonDataM.id)

        }
        tvZan.setOnClickListener { v ->
            var typeClick = 1
            // Like code is 100 plus the type number. Unknown types send 1.
            when (commonDataM.type){
                "1" ->typeClick = 101
                "2" ->typeClick = 102
                "3" ->typeClick = 103
            }
            ZanCollect(typeClick,commonDataM.id)
        }

        val img_select = holder.getView<ImageView>(R.id.img_select_itemvc)
        // The checkbox shows only in edit mode. Its icon follows the item's `isSelect` flag.
        img_select.visibility = if (selectState == 1) View.VISIBLE else View.GONE
        img_select.setImageResource(if (commonDataM.isSelect) R.mipmap.img_all_ed else R.mipmap.img_all_un)

        val img_play = holder.getView<ImageView>(R.id.img_play_itemvc)
        // The play overlay shows only for type "3".
        img_play.visibility = if (TextUtils.equals(commonDataM.type, "3")) View.VISIBLE else View.GONE


        val tv_txtTag = holder.getView<TextView>(R.id.tv_txt_itemvc)
        val tv_videoTag = holder.getView<TextView>(R.id.tv_video_itemvc)
        val tv_cooksTag = holder.getView<TextView>(R.id.tv_cooks_itemvc)
        // Exactly one tag shows for types "1" (text), "3" (video) and "2" (recipe). Any other type
        // shows no tag.
        tv_txtTag.visibility = if (TextUtils.equals(commonDataM.type, 1.toString())) View.VISIBLE else View.GONE
        tv_videoTag.visibility = if (TextUtils.equals(commonDataM.type, 3.toString())) View.VISIBLE else View.GONE
        tv_cooksTag.visibility = if (TextUtils.equals(commonDataM.type, 2.toString())) View.VISIBLE else View.GONE

        holder.itemView.setOnClickListener { v ->
            /**
             * 此页面,有编辑状态   点击事件有区别;
             */
            if (selectState == 1) {
                // `position` is the one captured when this row was bound. The flag is flipped on
                // the list item and only this row is redrawn. The callback then gets 1 if all
                // items are selected, else 0, so picking the last unselected item in a list of 3
                // sends 1.
                list_data[position].isSelect = !commonDataM.isSelect
                notifyItemChanged(position)
                if (itemCallback != null)
                    itemCallback!!.OnItemClickCallbackListener(if (JudgeIsAll()) 1 else 0, "")
            } else {
                // Type "3" opens the video detail and "2" opens the recipe detail, both with 0 as
                // the extra argument. Any other type opens the text detail.
                if (TextUtils.equals(commonDataM.type, "3")) {
                    VideoDetail_A.EnterThis(baseContext, commonDataM.id, 0)
                } else if (TextUtils.equals(commonDataM.type, "2")) {
                    RecipeDetail_A.EnterThis(baseContext, commonDataM.id, 0)
                } else {
                    TxtDetail_A.EnterThis(baseContext, commonDataM.id)
                }
            }
        }
    }

    // Rows are drawn from list_data, so the list given to RefreshAll is the one shown.
    override fun getItemCount() = list_data.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = convert(holder, list_data[position], position)

    /**
     * Replaces the shown list and redraws all rows. Selection flags live on the items, so they
     * carry over only if the same objects are passed in.
     */
    fun RefreshAll(list_data: List<ProductListM.DataBean>) {
        this.list_data = list_data
        notifyDataSetChanged()
    }

    /**
     * Stops at the first unselected item. An empty list counts as all selected.
     */
    private fun JudgeIsAll(): Boolean {
        var isAll = true
        for (item in list_data) {
            if (!item.isSelect) {
                isAll = false
                break
            }
        }
        return isAll
    }

    /**
     * 获取选中
     */
    fun getSelectIDs(): String {
        // `filterNot` with a negated test keeps only the selected items. Their record ids are
        // serialized to JSON and parsed back into a JSONArray.
        val listIds = list_data.filterNot { !it.isSelect }.map { it.record_id }
        val array = JSONArray.parseArray(JSON.toJSONString(listIds))
        // With nothing selected, this returns an empty string rather than "[]". Otherwise it
        // returns the array's JSON text, such as ["7","9"].
        return if (array.size > 0) array.toString() else ""
    }

    //点赞收藏
    fun ZanCollect(type:Int,strID:String){
        // A new request per tap. On success it posts EB_RefreshHomeStatus, and `onFinaly` always
        // toasts the fail text.
        ChangeStatusRequest(baseContext).GetData(type,strID, object : MvpCallBack<String>{
            override fun onSuccess(result: String?) {
                EventBus.getDefault().post(MessageEvent("EB_RefreshHomeStatus", null, null, null, null, null, null, 0, 1))
            }

            override fun onFilure(code: String?, fail: String?) {
            }

            override fun onFinaly(isSuccess: Boolean, fail: String?) {
                LUtils.showToask(baseContext,fail)

            }
        })
    }
}
