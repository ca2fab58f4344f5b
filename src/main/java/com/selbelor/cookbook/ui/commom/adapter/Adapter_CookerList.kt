/*
 * Binds each cooker row from the adapter's own list: a square image, like and collect counts with
 * their state styling, a name, a note and the first label. A divider is hidden on the last row.
 * Tapping a row opens CookerHome_A. Tapping like or collect sends a ChangeStatusRequest through
 * ZanCollect, which needs a non-null baseContext. On success it posts an EventBus event so that
 * listeners can reload the status, and it always ends with a toast.
 */
package com.selbelor.cookbook.ui.commom.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.selbelor.cookbook.Beans.CookerListM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.ChangeStatusRequest
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.fg02.view.CookerHome_A
import com.selbelor.cookbook.utils.CookUtils
import com.selbelor.cookbook.utils.LUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import org.greenrobot.eventbus.EventBus

/**
 * Keeps its own reference to the rows so convert can tell which one is last; RefreshAll replaces
 * that reference, and the rows are drawn from it.
 */
class Adapter_CookerList(baseContext: Activity, layoutId: Int, datas: List<CookerListM.DataBean>) :
        CommonAdapter<CookerListM.DataBean>(baseContext, layoutId, datas) {

    /**
     * Starts empty, but init replaces it with datas. From then on only RefreshAll changes it.
     */
    private var list_data: List<CookerListM.DataBean> = ArrayList()
    var baseContext: Activity? = baseContext

    init {
        list_data = datas
        this.baseContext = baseContext
    }

    override fun convert(holder: ViewHolder, commonDataM: CookerListM.DataBean, position: Int) {
        // The divider is hidden only on the final row. For example, with 5 rows only position 4
        // hides it. With an empty list there are no binds, so it never applies.
        holder.getView<View>(R.id.lay_line_m).visibility = if (position == list_data.size - 1)
            View.GONE
        else
            View.VISIBLE

        //主图
        val img_bg = holder.getView<ImageView>(R.id.img_bg_itemmcs)
        val lp = img_bg.layoutParams as LinearLayout.LayoutParams
        // The image is sized at 27% of the phone width, truncated. For example, a width of 1080
        // gives 291.6, which becomes 291. The height then copies the width, so the image stays
        // square.
        lp.width = (LUtils.getPhoneWidth(baseContext) * 0.27).toInt()
        lp.height = lp.width
        img_bg.layoutParams = lp
        LUtils.ShowImgHead(baseContext, img_bg, commonDataM.logo, 1)

        val tvCollect = holder.getView<TextView>(R.id.tv_collect_itemmcs)
        val tvZan = holder.getView<TextView>(R.id.tv_zan_itemmcs)
        tvCollect.setText(commonDataM.collect_num)
        tvZan.setText(commonDataM.like_num)

        // The like and collect styling is applied only when baseContext is non-null. The counts
        // above are set either way.
        baseContext?.let {
            CookUtils.showZanTxt(it, tvZan, commonDataM.is_like)
        }
        baseContext?.let {
            CookUtils.showCollectTxt(it, tvCollect, commonDataM.is_collect)
        }

        // Collect sends type 4 and like sends type 104, both with the row id. The row itself is
        // not changed here.
        tvCollect.setOnClickListener {
            ZanCollect(4, commonDataM.id)
        }
        tvZan.setOnClickListener {
            ZanCollect(104, commonDataM.id)
        }

        holder.setText(R.id.tv_name_itemmcs, commonDataM.nickname)
        holder.setText(R.id.tv_note_itemmcs, commonDataM.content)

        val tv_tag = holder.getView<TextView>(R.id.tv_tag_itemcs)

        if (commonDataM.label_list != null && commonDataM.label_list.size > 0) {
            tv_tag.visibility = View.VISIBLE
            tv_tag.setText(commonDataM.label_list[0].title)
        } else tv_tag.visibility = View.GONE


        // Opens CookerHome_A with this row's id and 0. Nothing happens if baseContext is null.
        holder.itemView.setOnClickListener {
            baseContext?.let {
                CookerHome_A.EnterThis(it, commonDataM.id, 0)
            }
        }
    }

    // Rows are drawn from list_data, so the list given to RefreshAll is the one shown.
    override fun getItemCount() = list_data.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = convert(holder, list_data[position], position)

    fun RefreshAll(list_data: List<CookerListM.DataBean>) {
        this.list_data = list_data
        notifyDataSetChanged()
    }

    /**
     * baseContext!! throws if the context is null. Only the EB_RefreshHomeStatus event reports
     * success. Any refresh of the counts depends on whoever subscribes to it.
     */
    fun ZanCollect(type: Int, strID: String) {
        ChangeStatusRequest(baseContext!!).GetData(type, strID, object : MvpCallBack<String> {
            override fun onSuccess(`object`: String?) {
                EventBus.getDefault().post(MessageEvent("EB_RefreshHomeStatus", null, null, null, null, null, null, 0, 1))

            }

            override fun onFilure(code: String?, fail: String?) {

            }

            override fun onFinaly(isSuccess: Boolean, fail: String?) {
                // Runs whether or not the request succeeded, and shows the fail text as a toast.
                LUtils.showToask(baseContext, fail)

            }
        })
    }
}
