/*
 * Each cell loads its url into an ImageView through LUtils.ShowImgHead, and a tap hands the full
 * url list and the tapped index to LUtils.ShowLargeImg.
 */
package com.selbelor.cookbook.ui.commom.adapter

import android.content.Context
import android.widget.ImageView
import com.selbelor.cookbook.R
import com.selbelor.cookbook.utils.LUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * Grid of image urls; a tap opens the full-screen gallery on the tapped image.
 */
class Adapter_Photo(private val baseContext: Context, layoutId: Int, datas: List<String>)
    : CommonAdapter<String>(baseContext, layoutId, datas) {

    /**
     * This is the same list the base adapter draws cells from, so gallery indices match the cells.
     */
    private val list_data: List<String> = datas

    override fun convert(holder: ViewHolder, strUrl: String, position: Int) {
        val img = holder.getView<ImageView>(R.id.img_itemop)
        LUtils.ShowImgHead(baseContext, img, strUrl, 2)
        img.setOnClickListener {
            // The gallery gets a fresh mutable copy of every url and starts at position. For
            // example, tapping the third cell passes index 2.
            LUtils.ShowLargeImg(baseContext, list_data.toMutableList(), position)
        }
    }
}
