package com.selbelor.cookbook.ui.fg03.view

import android.widget.ImageView
import cn.bingoogolapple.bgabanner.BGABanner
import com.selbelor.cookbook.Beans.ProInfoM
import com.selbelor.cookbook.utils.LUtils

/**
 * Fills each page of a detail banner with the picture of its ProInfoM.SmetaBean.
 */
class BannerAdapter(private val banner: BGABanner) : BGABanner.Adapter<ImageView, ProInfoM.SmetaBean> {
    override fun fillBannerItem(bgaBanner: BGABanner?, itemView: ImageView?, model: ProInfoM.SmetaBean?, position: Int) {
        itemView?.let { LUtils.ShowImgHead(banner.context, it, model?.url, 2) }
    }
}
