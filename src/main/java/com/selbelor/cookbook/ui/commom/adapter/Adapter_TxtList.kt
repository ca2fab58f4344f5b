/*
 * Shows a list of product items as recycler rows, each with a screen-wide image, a title, like and
 * collect counts, and tappable like and collect labels. `getItemCount` and `onBindViewHolder` read
 * `list_data`, and `convert` fills each row. `RefreshAll` replaces that list and redraws every
 * row. Tapping a label turns the item's type into a request code for `ZanCollect`, which posts a
 * home refresh event over EventBus when the request succeeds. Tapping anywhere else in the row
 * opens `TxtDetail_A` for the item's id.
 */
package com.selbelor.cookbook.ui.commom.adapter

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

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

import org.greenrobot.eventbus.EventBus

class Adapter_TxtList(private val baseContext: Activity, layoutId: Int, datas: List<ProductListM.DataBean>) :
        CommonAdapter<ProductListM.DataBean>(baseContext, layoutId, datas) {


    /**
     * Rows are drawn from this list. It starts as the constructor's list and is swapped by
     * `RefreshAll`.
     */
    private var list_data: List<ProductListM.DataBean> = ArrayList()

    init {
        this.list_data = datas
    }

    override fun convert(holder: ViewHolder, commonDataM: ProductListM.DataBean, position: Int) {
        val img_bg = holder.getView<ImageView>(R.id.img_itemtc)

        // The cast needs the image's parent to be a LinearLayout.
        val lp = img_bg.layoutParams as LinearLayout.LayoutParams
        // Width is the screen width less 20dp, and height is 0.54 of that width. For example, a
        // 1080 px screen where 20dp is 60 px gives 1020 px by 550 px (550.8 truncated).
        lp.width = LUtils.getPhoneWidth(baseContext) - LUtils.dp2px(baseContext, 20f)
        lp.height =( lp.width*0.54).toInt()
        img_bg.layoutParams = lp

        LUtils.ShowImgHead(baseContext, img_bg, commonDataM.logo, 2)
        holder.setText(R.id.tv_title_itemtc, commonDataM.title)

        val tvCollect = holder.getView<TextView>(R.id.tv_collect_itemtc)
        val tvZan = holder.getView<TextView>(R.id.tv_zan_itemtc)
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
            // Collect codes match the type: "1" gives 1, "2" gives 2, "3" gives 3. Any other type
            // keeps 1.
            when (commonDataM.type){
                "1" ->typeClick = 1
                "2" ->typeClick = 2
                "3" ->typeClick = 3
            }
             ZanCollect(typeClick,commonDataM.id)

        }
        tvZan.setOnClickListener { v ->
            var typeClick = 1
            // Like codes are the type plus 100, so type "2" sends 102. Any other type sends 1.
            when (commonDataM.type){
                "1" ->typeClick = 101
                "2" ->typeClick = 102
                "3" ->typeClick = 103
            }
            ZanCollect(typeClick,commonDataM.id)
        }



        holder.itemView.setOnClickListener { v -> TxtDetail_A.EnterThis(baseContext, "" + commonDataM.id) }
    }

    // Rows are drawn from list_data, so the list given to RefreshAll is the one shown.
    override fun getItemCount() = list_data.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = convert(holder, list_data[position], position)

    /**
     * Only the reference is stored, so later changes to the passed list show the next time rows
     * are bound.
     */
    fun RefreshAll(list_data: List<ProductListM.DataBean>) {
        this.list_data = list_data
        notifyDataSetChanged()
    }


    //点赞收藏
    fun ZanCollect(type:Int,strID:String){
        // Each tap builds a new request. This row's counts and icons are not updated here; they
        // change only when a listener of EB_RefreshHomeStatus reloads the data. `onFinaly` toasts
        // the fail text whether or not the request succeeded.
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
