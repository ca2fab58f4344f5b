/*
 * Binds a list of recipe, article and video items into square cards, sized for two per row, each
 * showing an image, a title, and like and collect counts. Tapping the collect or like count sends
 * a ChangeStatusRequest whose code comes from the item's type. When the request succeeds, an
 * EventBus "EB_RefreshHomeStatus" message is posted so that listening screens can reload. Tapping
 * the card opens one of three detail screens, chosen by type. Rows come from list_data, not from
 * the superclass list, and RefreshAll replaces list_data.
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

class Adapter_RecipeList(
    private val baseContext: Activity,
    layoutId: Int,
    datas: List<ProductListM.DataBean>
) : CommonAdapter<ProductListM.DataBean>(baseContext, layoutId, datas) {

    /**
     * Holds the items that getItemCount and onBindViewHolder use; it starts as the constructor's
     * list.
     */
    private var list_data: List<ProductListM.DataBean> = ArrayList()

    init {
        list_data = datas
    }

    override fun convert(holder: ViewHolder, commonDataM: ProductListM.DataBean, position: Int) {
        val img_bg = holder.getView<ImageView>(R.id.img_bg_itemrc)
        val lp = img_bg.layoutParams as FrameLayout.LayoutParams
        // Splits the screen between two cards and three 14dp gaps, so for a 1080px screen with
        // 14dp = 42px: (1080 - 126) / 2 = 477px; the height is then set equal to make the card
        // square.
        lp.width = (LUtils.getPhoneWidth(baseContext) - LUtils.dp2px(baseContext!!, 14f) * 3) / 2
        lp.height = lp.width
        img_bg.layoutParams = lp
        val img_play = holder.getView<ImageView>(R.id.img_play_itemrc)
        // Only type "3" items get the play overlay.
        img_play.visibility = if (TextUtils.equals(commonDataM.type, "3")) View.VISIBLE else View.GONE
        // TextUtils.isEmpty is true for both null and "", so logo is used whenever smeta_logo has
        // no text.
        LUtils.ShowImgHead(baseContext, img_bg, if (!TextUtils.isEmpty(commonDataM.smeta_logo)) commonDataM.smeta_logo else commonDataM.logo, 1)
        holder.setText(R.id.tv_title_itemrc, commonDataM.title)
        val tvCollect = holder.getView<TextView>(R.id.tv_collect_itemrc)
        val tvZan = holder.getView<TextView>(R.id.tv_zan_itemrc)
        tvCollect.text = commonDataM.collect_num
        tvZan.text = commonDataM.like_num
        baseContext?.apply {
            CookUtils.showZanTxt(this, tvZan, commonDataM.is_like)
        }
        baseContext?.apply {
            CookUtils.showCollectTxt(this, tvCollect, commonDataM.is_collect)
        }
        tvCollect.setOnClickListener {
            // The collect code is the type number itself, 1 to 3; any other type keeps the default
            // 1.
            var typeClick = 1
            when (commonDataM.type) {
                "1" -> typeClick = 1
                "2" -> typeClick = 2
                "3" -> typeClick = 3
            }
            ZanCollect(typeClick, commonDataM?.id!!)
        }
        tvZan.setOnClickListener {
            // The like codes are 100 plus the type, 101 to 103; any other type keeps the starting
            // value 1.
            var typeClick = 1
            when (commonDataM.type) {
                "1" -> typeClick = 101
                "2" -> typeClick = 102
                "3" -> typeClick = 103
            }
            ZanCollect(typeClick, commonDataM?.id!!)
        }
        holder.itemView.setOnClickListener {
            // "3" opens the video screen, "2" the recipe screen, and every other type, including
            // "1", the text screen.
            if (TextUtils.equals(commonDataM.type, "3")) {
                VideoDetail_A.EnterThis(baseContext, commonDataM.id, 0)
            } else if (TextUtils.equals(commonDataM.type, "2")) {
                RecipeDetail_A.EnterThis(baseContext, commonDataM.id, 0)
            } else {
                TxtDetail_A.EnterThis(baseContext, commonDataM.id)
            }
        }
    }

    // Rows are drawn from list_data, so the list given to RefreshAll is the one shown.
    override fun getItemCount() = list_data.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = convert(holder, list_data[position], position)

    /**
     * Swaps in the list that the rows are drawn from and redraws them.
     */
    fun RefreshAll(list_data: List<ProductListM.DataBean>) {
        this.list_data = list_data
        notifyDataSetChanged()
    }

    /**
     * The item's own counts are not changed here, so the card shows new numbers only after the
     * list is reloaded and passed to RefreshAll; onFilure is empty, so the toast from onFinaly is
     * the only feedback on this path.
     */
    fun ZanCollect(type: Int, strID: String) {
        ChangeStatusRequest(baseContext).GetData(type, strID,
            object : MvpCallBack<String> {
                override fun onSuccess(`object`: String?) {
                    EventBus.getDefault().post(
                        MessageEvent("EB_RefreshHomeStatus")
                    )
                }

                override fun onFilure(code: String?, fail: String?) {
                }

                override fun onFinaly(isSuccess: Boolean, fail: String?) {
                    LUtils.showToask(baseContext, fail)
                }
            })
    }
}
