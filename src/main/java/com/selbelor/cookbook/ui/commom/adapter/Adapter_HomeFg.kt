/*
 * Binds a home feed of articles, recipes and videos under a banner header, using
 * AdvancedRecyclerViewAdapter's header, content, empty and footer slots. Content rows read
 * listData, which notifyList swaps out before redrawing every row. Each row picks its tag, play
 * icon, like and collect request codes and detail screen from the item's type string "1", "2" or
 * "3". Like and collect taps go through ZanCollect, which sends a ChangeStatusRequest and posts an
 * EB_RefreshHomeStatus event on EventBus when it succeeds. Image sizes are worked out from the
 * screen width each time a row is bound.
 */
package com.selbelor.cookbook.ui.commom.adapter

import android.app.Activity
import android.content.Context
import android.support.v7.widget.CardView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.bingoogolapple.bgabanner.BGABanner

import com.selbelor.cookbook.Beans.BannerDataM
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
import com.selbelor.cookbook.widget.adapter.AdvancedRecyclerViewAdapter
import com.selbelor.cookbook.widget.adapter.AdvancedRecyclerViewHolder

import org.greenrobot.eventbus.EventBus

class Adapter_HomeFg(
    listData: MutableList<ProductListM.DataBean>,
    baseContext: Activity?,
    type: Int = 2
) : AdvancedRecyclerViewAdapter<ProductListM.DataBean>(
    baseContext,
    listData
) {
    /**
     * Holds the banner from the most recent header bind.
     */
    var bgaBanner: BGABanner? = null
    /**
     * Every content row reads from this list, and notifyList replaces it as a whole.
     */
    var listData: MutableList<ProductListM.DataBean> = ArrayList()
    var listBannerData: MutableList<BannerDataM.DataBean> = ArrayList()
    var showType = 0
    var baseContext: Activity? = null


    init {
        // showType keeps the constructor's type, which is 2 when the caller omits it.
        this.showType = type
        this.baseContext = baseContext
    }

    override fun onBindHeaderViewHolder(holder: AdvancedRecyclerViewHolder?, positon: Int) {
        val cardview = holder?.get<CardView>(R.id.card_fg01)
        // The cast needs the card to sit inside a LinearLayout, and it throws if the card is
        // missing, since null cannot be cast to a non-null type.
        val lp = cardview?.layoutParams as LinearLayout.LayoutParams
        lp.width = LUtils.getPhoneWidth(baseContext) - LUtils.dp2px(baseContext, 24f)
        // Width is the screen width minus a 24dp margin, and height is 0.428 of that width. On a
        // 1080px screen where dp2px gives 72 for 24dp, the card is 1008 wide and 431 tall, because
        // 1008 × 0.428 = 431.4 is truncated.
        lp.height = (lp.width * 0.428).toInt()
        cardview.layoutParams = lp

        bgaBanner = holder?.get<BGABanner>(R.id.bgabanner_fg01)
        bgaBanner?.apply {
            // Each banner page is an ImageView filled with the model's logo image.
            setAdapter { banner, itemView, model, position ->
                LUtils.ShowImgHead(
                    context,
                    itemView as ImageView,
                    (model as BannerDataM.DataBean).logo,
                    2
                )
            }
            // A banner tap passes the tapped model to CookUtils.JumpBanner, and the tap is ignored
            // when baseContext is null.
            setDelegate { banner, itemView, model, position ->
                baseContext?.let {
                    CookUtils.JumpBanner(it, model)
                }
            }
        }
    }

    override fun onBindContentViewHolder(
        holder: AdvancedRecyclerViewHolder?,
        position: Int
    ) {
        // A null holder binds nothing.
        if (holder != null) {
            val img_bg = holder?.get<ImageView>(R.id.img_bg_itemhc)
            val lp = img_bg?.layoutParams as FrameLayout.LayoutParams
            lp.width = LUtils.getPhoneWidth(baseContext) - LUtils.dp2px(baseContext, 20f)
            // Sizing follows the header but uses a 20dp margin and a 0.54 ratio. A width of 1020px
            // gives 550px tall, since 550.8 is truncated.
            lp.height = (lp.width * 0.54).toInt()
            img_bg.layoutParams = lp


            val tv_txtTag = holder.get<TextView>(R.id.tv_txt_itemhc)
            val tv_videoTag = holder.get<TextView>(R.id.tv_video_itemhc)
            val tv_cooksTag = holder.get<TextView>(R.id.tv_cooks_itemhc)
            // Each known type shows exactly one tag: "1" is text, "2" is recipe and "3" is video.
            // Any other type hides all three.
            tv_txtTag.visibility = if (TextUtils.equals(listData[position].type, 1.toString())) {
                View.VISIBLE
            } else {
                View.GONE
            }
            tv_videoTag.visibility = if (TextUtils.equals(listData[position].type, 3.toString())) {
                View.VISIBLE
            } else {
                View.GONE
            }
            tv_cooksTag.visibility = if (TextUtils.equals(listData[position].type, 2.toString())) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // The play icon appears only on type "3" items.
            holder.get<ImageView>(R.id.img_play_itemhc).visibility =
                if (TextUtils.equals(listData[position].type, 3.toString())) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            LUtils.ShowImgHead(baseContext, img_bg, listData[position].logo, 2)
            holder.setText(R.id.tv_title_itemhc, listData[position].title)
            val tvZan = holder.get<TextView>(R.id.tv_zan_itemhc)
            val tvCollect = holder.get<TextView>(R.id.tv_collect_itemhc)
            // The like and collect states come from is_like and is_collect, and the counts are
            // then written as the text.
            baseContext?.let { CookUtils.showZanTxt(it, tvZan, listData[position].is_like) }
            baseContext?.let { CookUtils.showCollectTxt(it, tvCollect, listData[position].is_collect) }
            tvZan.text = listData[position].like_num
            tvCollect.text = listData[position].collect_num
            // The listeners look up listData[position] at tap time with the position captured at
            // bind, so the list must still hold that index.
            tvZan.setOnClickListener(View.OnClickListener {
                // Like codes run 101 to 103 by type. An unknown type falls back to 1, which is the
                // same code collect uses for type "1".
                val typeClick = when (listData[position].type) {
                    "1" -> 101
                    "2" -> 102
                    "3" -> 103
                    else -> 1
                }
                ZanCollect(typeClick, listData[position].id)
            })
            tvCollect.setOnClickListener(View.OnClickListener {
                // Collect codes equal the type number, with 1 used for unknown types.
                val typeClick = when (listData[position].type) {
                    "1" -> 1
                    "2" -> 2
                    "3" -> 3
                    else -> 1
                }
                ZanCollect(typeClick, listData[position].id)
            })
            holder.itemView.setOnClickListener {
                // For types other than "1", "2" and "3", tapping the row does nothing.
                when (listData[position].type) {
                    "1" -> {//文章
                        baseContext?.let { TxtDetail_A.EnterThis(it,listData[position].id) }
                    }
                    "2" -> {//菜谱
                        baseContext?.let { RecipeDetail_A.EnterThis(it, listData[position].id) }
                    }
                    "3" -> {//视频
                        baseContext?.let { VideoDetail_A.EnterThis(it,listData[position].id) }
                    }
                }
            }
        }
    }

    override fun onBindEmptyViewHolder(holder: AdvancedRecyclerViewHolder?, positon: Int) {
        val laytotem = holder?.get<LinearLayout>(R.id.lay_totem) as LinearLayout
        // HEAD_COUNT comes from the base class. With a header the empty view is 300dp tall, and
        // without one it fills the screen height.
        if (HEAD_COUNT > 0) {
            // header头部有数据使用自定义高度
            laytotem.layoutParams.height = LUtils.dp2px(baseContext, 300f)
        } else {
            laytotem.layoutParams.height = LUtils.getPhoneHeight(baseContext)
        }
    }

    override fun onBindFooterViewHolder(holder: AdvancedRecyclerViewHolder?, positon: Int) {
    }

    override fun setContentLayout(): Int {
        return R.layout.item_home_recommend
    }

    fun notifyList(listLable: List<ProductListM.DataBean>) {
        // The cast keeps the caller's list object rather than a copy, and then every row is
        // rebound.
        this.listData = listLable as MutableList<ProductListM.DataBean>
        notifyDataSetChanged()
    }

    fun ZanCollect(type: Int, strID: String) {
       // baseContext must not be null here, or the !! throws before any request is sent.
       ChangeStatusRequest(baseContext!!).GetData(type,  strID, object : MvpCallBack<String> {
            override fun onSuccess(result: String?) {
               // On success the only action is posting EB_RefreshHomeStatus, and the row's own
               // counts are left as they are.
               EventBus.getDefault().post(MessageEvent("EB_RefreshHomeStatus", null, null, null, null, null, null, 0, 1))
            }

            override fun onFilure(code: String?, fail: String?) {
            }

            override fun onFinaly(isSuccess: Boolean, fail: String?) {
                // Whatever text onFinaly receives is shown as a toast, whether or not isSuccess is
                // true.
                LUtils.showToask(baseContext, fail)
            }
        })
    }
}
