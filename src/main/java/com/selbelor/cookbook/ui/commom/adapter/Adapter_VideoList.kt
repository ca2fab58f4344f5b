/*
 * Binds one card per item in a list of text, recipe and video entries, and routes taps either to a
 * detail screen or to a like/collect request. convert sizes the cover image, fills the title and
 * counts, and picks the type tags to show from the item's type string. The overridden count and
 * bind methods read from list_data, which RefreshAll replaces before redrawing every row. Both
 * count buttons pass a request code to ZanCollect, whose success posts an EventBus refresh
 * message.
 */
package com.selbelor.cookbook.ui.commom.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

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

import org.greenrobot.eventbus.EventBus

/**
 * 图文/菜谱/视频 列表Adapter
 */
class Adapter_VideoList(private val baseContext: Activity, layoutId: Int, datas: List<ProductListM.DataBean>) : CommonAdapter<ProductListM.DataBean>(baseContext, layoutId, datas) {


    /**
     * Holds the constructor's list until RefreshAll swaps in another one.
     */
    private var list_data: List<ProductListM.DataBean> = ArrayList()

    init {
        list_data = datas
    }


    override fun convert(holder: ViewHolder, commonDataM: ProductListM.DataBean, position: Int) {

        val img_bg = holder.getView<ImageView>(R.id.img_itemvc)

        // The cover is the screen width less 20dp, and its height is 0.54 of that width. For
        // example, a 1080 px screen at 3 px per dp gives 1080 - 60 = 1020 px wide and 550 px high
        // after truncation.
        var lp = img_bg.getLayoutParams() as FrameLayout.LayoutParams
        lp.width = (LUtils.getPhoneWidth(baseContext) - LUtils.dp2px(baseContext, 20f))
        lp.height = (lp.width * 0.54).toInt()
        img_bg.layoutParams = lp
        LUtils.ShowImgHead(baseContext, img_bg, commonDataM.logo,2)

        holder.setText(R.id.tv_title_itemvc, commonDataM.title)

        val tvCollect = holder.getView<TextView>(R.id.tv_collect_itemvc)
        val tvZan = holder.getView<TextView>(R.id.tv_zan_itemvc)

        tvCollect.text = commonDataM.collect_num
        tvZan.text = commonDataM.like_num

        // The like and collect labels are styled from the item's is_like and is_collect flags
        // after the counts have been written.
        baseContext?.apply { CookUtils.showZanTxt(this, tvZan,commonDataM.is_like) }
        baseContext?.apply { CookUtils.showCollectTxt(this, tvCollect,commonDataM.is_collect) }

        tvCollect.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // The collect request code follows the type: "1" gives 1, "2" gives 2 and "3"
                // gives 3. Any other type keeps the default 1.
                var typeClick = 1
                when (commonDataM.type) {
                    "1" -> {
                        typeClick = 1
                    }
                    "2" -> {
                        typeClick = 2
                    }
                    "3" -> {
                        typeClick = 3
                    }

                    else -> {}
                }
                ZanCollect(typeClick, commonDataM.id)
            }
        })
        tvZan.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // For types "1" to "3" the like codes are the collect codes plus 100 (101, 102,
                // 103). Any other type falls back to 1, the same code the collect button sends for
                // it.
                var typeClick = 1
                when (commonDataM.type) {
                    "1" -> {
                        typeClick = 101
                    }
                    "2" -> {
                        typeClick = 102
                    }
                    "3" -> {
                        typeClick = 103
                    }

                    else -> {}
                }
                ZanCollect(typeClick, commonDataM.id)
            }
        })
        val img_play = holder.getView<ImageView>(R.id.img_play_itemvc)
        // The play icon appears only for type "3".
        img_play.visibility = if (TextUtils.equals(commonDataM.type,"3")) View.VISIBLE else View.GONE

        val tv_txtTag = holder.getView<TextView>(R.id.tv_txt_itemvc)
        val tv_videoTag = holder.getView<TextView>(R.id.tv_video_itemvc)
        val tv_cooksTag = holder.getView<TextView>(R.id.tv_cooks_itemvc)
        // Exactly one tag shows for types "1" (text), "2" (cooks) or "3" (video). Any other type
        // hides all three.
        tv_txtTag.visibility = if (TextUtils.equals(commonDataM.type,1.toString())) View.VISIBLE else View.GONE
        tv_videoTag.visibility = if (TextUtils.equals(commonDataM.type,3.toString())) View.VISIBLE else View.GONE
        tv_cooksTag.visibility = if (TextUtils.equals(commonDataM.type,2.toString())) View.VISIBLE else View.GONE

        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {


                // Type "3" opens the video screen and "2" the recipe screen, both with a trailing
                // 0. Any other type, including null, opens the text detail screen.
                if (TextUtils.equals(commonDataM.type,"3")) {
                    VideoDetail_A.EnterThis(baseContext, commonDataM.id, 0)
                } else if (TextUtils.equals(commonDataM.type,"2")) {
                    RecipeDetail_A.EnterThis(baseContext, commonDataM.id, 0)
                }else{
                    TxtDetail_A.EnterThis(baseContext,commonDataM.id)
                }
            }
        })
    }


    // Rows are drawn from list_data, so the list given to RefreshAll is the one shown.
    override fun getItemCount() = list_data.size
    /**
     * Hands the item at this position in list_data straight to convert.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = convert(holder, list_data[position], position)

    fun RefreshAll(list_data: List<ProductListM.DataBean>) {
        this.list_data = list_data
        // Every row is redrawn, and no item-level change is reported.
        this.notifyDataSetChanged()
    }

    /**
     * 点赞收藏
     */
    fun ZanCollect(type: Int, strID: String) {
        // Each call builds a new request. The integer code from the click listeners selects like
        // or collect and the item type.
        val request = ChangeStatusRequest(baseContext)
        request.GetData(type, strID, object : MvpCallBack<String> {
            override fun onSuccess(`object`: String?) {
                // Only on success is the EB_RefreshHomeStatus event posted. This adapter does not
                // change the counts shown on the card itself.
                EventBus.getDefault().post(MessageEvent("EB_RefreshHomeStatus", null, null, null, null, null, null, 0, 1))
            }

            // Failure does nothing here; any message is shown from onFinaly.
            override fun onFilure(code: String?, fail: String?) {
            }

            override fun onFinaly(isSuccess: Boolean, fail: String?) {
                // Shows the fail text as a toast whatever isSuccess is.
                LUtils.showToask(baseContext, fail)
            }
        })
    }

}
