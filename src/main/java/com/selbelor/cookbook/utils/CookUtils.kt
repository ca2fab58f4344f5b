/*
 * Helpers for a cookbook app's screens. They show a three-level area picker in a bottom dialog,
 * read configured URLs from stored system settings, route a banner tap to the matching detail
 * screen, apply the saved language, and set like or collect icons on TextViews. In the picker, the
 * DataProvider fetches one level at a time from the server by parent id and wraps each item as
 * ISelectAble. The SelectedListener then gathers the chosen ids, closes the dialog and hands the
 * ids to the caller's callback. The other methods keep no shared state, and each reads only the
 * context and arguments passed to it.
 */
package com.selbelor.cookbook.utils

import android.app.Activity
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.widget.TextView

import chihane.jdaddressselector.BottomDialog
import chihane.jdaddressselector.DataProvider
import chihane.jdaddressselector.ISelectAble
import chihane.jdaddressselector.SelectedListener
import chihane.jdaddressselector.Selector

import com.selbelor.cookbook.Beans.AreaListM
import com.selbelor.cookbook.Beans.BannerDataM
import com.selbelor.cookbook.Beans.SystemSetM
import com.selbelor.cookbook.CallBack.OnJDSelectCallback
import com.selbelor.cookbook.R
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.GetAreaListRequest
import com.selbelor.cookbook.ui.commom.CommonWebCopy_A
import com.selbelor.cookbook.ui.fg01.view.TxtDetail_A
import com.selbelor.cookbook.ui.fg03.view.RecipeDetail_A
import com.selbelor.cookbook.ui.fg04.view.VideoDetail_A

class CookUtils {
    companion object {

        /**
         * 展示JD三级 地址选择弹窗
         */
        fun ShowJDAdsDialog(baseContext: Activity, onJDCallback: OnJDSelectCallback) {

            // Assigned only inside the selection listener, after the dialog has been dismissed.
            var mTitles: Array<String>? = null

            // The listener closure captures these locals and is the only place that writes them.
            // Names are stored as well, but only the ids reach the callback.
            var strPid = ""
            var strPName = ""
            var strCid = ""
            var strCName = ""
            var strDid = ""
            var strDName = ""

            //弹窗
            val dialog = BottomDialog(baseContext)
            //级联选择器
            val selector = Selector(
                    baseContext,
                    3)
            // The selector calls this once per level it needs. The result is returned through
            // receiver.send, which may happen after the network reply arrives.
            selector.setDataProvider(object : DataProvider {
                // 数据提供，调用DataReceiver的send方法将数据传回（可异步返回）
                override fun provideData(currentDeep: Int, preId: Int, receiver: DataProvider.DataReceiver) {

                    // 当前第 currentDeep 级
                    // 上级ID preId，第0级的节点ID为0
                    val strparentID = when (currentDeep) {
                        0 -> "0"
                        1 -> preId.toString()
                        2 -> preId.toString()
                        else -> "0"
                    }
                    // A new request is made for each level. If the result is null or the request
                    // fails, receiver.send is never called for that level.
                    GetAreaListRequest(baseContext).GetData(strparentID, object : MvpCallBack<AreaListM> {
                        override fun onSuccess(areaList: AreaListM?) {
                            if (areaList != null) {
                                val mlistArea = ArrayList<ISelectAble>()
                                // Each server item becomes one selectable entry, keeping the
                                // server's order.
                                for (item in areaList.data) {
                                    mlistArea.add(object : ISelectAble {
                                        override fun getName(): String {
                                            return item.title
                                        }

                                        // An empty id string becomes 0. Otherwise the string is
                                        // parsed, so "12" gives 12L, and a non-numeric string
                                        // makes toLong throw NumberFormatException.
                                        override fun getId(): Long {
                                            val strID = item.id
                                            return if (TextUtils.isEmpty(strID)) {
                                                0
                                            } else {
                                                strID.toLong()
                                            }
                                        }

                                        override fun getArg(): Any {
                                            TODO("not implemented")
                                        }
                                    })
                                }
                                receiver.send(mlistArea)
                            }
                        }

                        override fun onFilure(code: String?, fail: String?) {

                        }

                        override fun onFinaly(isSuccess: Boolean, fail: String?) {
                        }
                    })
                }
            })
            selector.setSelectedListener(object : SelectedListener {
                // 选择完成，返回选中的数据
                override fun onAddressSelected(selectAbles: java.util.ArrayList<ISelectAble>?) {
                    // Names are joined with a trailing space each, so three picks give something
                    // like "A B C ".
                    var strResult = ""
                    if (selectAbles == null) return
                    // The list index is the level: 0 is province, 1 is city, 2 is district. The
                    // loop stops at the first null entry, and indexes above 2 only add to the
                    // text.
                    for (k in 0 until selectAbles.size) {
                        if (selectAbles[k] != null) {
                            strResult += selectAbles[k].name + " "

                            when (k) {
                                0 -> {
                                    strPid = selectAbles[k].id.toString()
                                    strPName = selectAbles[k].name
                                }
                                1 -> {
                                    strCid = selectAbles[k].id.toString()
                                    strCName = selectAbles[k].name
                                }
                                2 -> {
                                    strDid = selectAbles[k].id.toString()
                                    strDName = selectAbles[k].name
                                }
                                else -> {
                                }
                            }
                        } else {
                            break
                        }
                    }
                    // The dialog closes before the callback runs, so the callback works without
                    // the picker on screen.
                    dialog.dismiss()

                    // Always three ids, in province, city, district order. A level with no
                    // selection keeps its empty string.
                    val listTitle = ArrayList<String>()
                    listTitle += strPid
                    listTitle += strCid
                    listTitle += strDid
                    mTitles = listTitle.toTypedArray()
                    mTitles?.let {
                        if (it.size > 1) {
                            // The joined names are passed as the second argument, and the third is
                            // always an empty string.
                            onJDCallback.OnItemClickCallbackListener(it, strResult, "")
                        }
                    }
                }
            })

            // The selector has to be attached before show, or the dialog has nothing to display.
            dialog.init(baseContext, selector)

            // 显示
            dialog.show()

        }

        /**
         * 根据type获取对应的url
         * type:
         * 1：产品说明
         * 2：产品下载
         * 3：Logo
         * 4：H5产品标题
         * 5：H5产品内容
         */
        fun getProInfoUrl(context: Context, type: Int = 1): String {
            // Returned as is when no system settings are stored or when type is outside 1 to 5.
            var strInfoURL = ""
            val systemSetM: SystemSetM? = LUtils.getSystemData(context)
            systemSetM?.let {
                // For example, type 2 returns the stored app_download_url, and type 7 returns "".
                strInfoURL = if (type == 1) {
                    it.product_info_url
                } else if (type == 2) {
                    it.app_download_url
                } else if (type == 3) {
                    it.logo_url
                } else if (type == 4) {
                    it.h5_product_title
                } else if (type == 5) {
                    it.h5_product_content
                } else {
                    ""
                }
            }
            return strInfoURL
        }

        /**
         * 广告位数据 data是否为空
         */
        fun JudgeIsNull(adData: BannerDataM): Boolean {
            // True when the banner list is null or has no items, false when it has at least one.
            return !(adData.data != null && adData.data.size > 0)
        }

        /**
         * 点击广告位跳转
         * model：点击的广告数据
         * type:0 不结束当前页面  1 结束当前页面
         * 跳转逻辑
         * 1	视频大图轮播
         * 2	网页
         * 3	商家
         * 4	文章
         * 5	菜谱
         * 6	视频
         */
        fun JumpBanner(
                baseContext: Activity,
                model: Any?,
                type: Int = 0  //0 不结束当前页面  1 结束当前页面
        ): Boolean {
            // The cast throws if model is null or is not a BannerDataM.DataBean, so callers must
            // pass a banner item.
            val redirect_type = (model as BannerDataM.DataBean).redirect_type  //1-6
            // A null redirect_type skips the block and the method falls through to return false.
            redirect_type?.let {
                when (it) {
                    "2" -> {
                        // The URL goes to the web screen without any check here.
                        val redirect_url = model.redirect_url
                        // 100 is passed as-is to CommonWebCopy_A.EnterThis.
                        CommonWebCopy_A.EnterThis(baseContext, 100, webInfo = redirect_url)
                        // The new screen starts before the current one finishes, so with type 1
                        // the user does not return to this page.
                        if (type == 1) baseContext.finish()
                        // True means a screen was opened. False means nothing happened, which
                        // callers can use to handle the tap themselves.
                        return true
                    }
                    "3" -> {
                        // Merchant banners ("3") open nothing. Type "1" and unknown types go to
                        // the else branch and also return false.
                        return false
                    }
                    "4" -> {
                        val redirect_id = model.redirect_id
                        // redirect_id is passed to the article screen as it is.
                        TxtDetail_A.EnterThis(baseContext, redirect_id)
                        if (type == 1) baseContext.finish()
                        return true
                    }
                    "5" -> {
                        val redirect_id = model.redirect_id
                        RecipeDetail_A.EnterThis(baseContext, redirect_id)
                        if (type == 1) baseContext.finish()
                        return true
                    }
                    "6" -> {
                        val redirect_id = model.redirect_id
                        VideoDetail_A.EnterThis(baseContext, redirect_id)
                        if (type == 1) baseContext.finish()
                        return true
                    }
                    else -> {
                        return false
                    }
                }
            }
            return false
        }

        /**
         * 选择语言
         */
        fun initLanguage(context: Context) {

            //根据 需要选择的语言更新ui
            val savedLanguage = PreferencesUtils.getString(context, "SP_LANGUAGE", "")

            // Only the exact strings "zh" and "en" pick a fixed locale. An empty or any other
            // saved value uses the device language instead.
            when (savedLanguage) {
                "zh" -> {
                    MultiLanguageUtils.changeLanguage(context, "zh", "ZH")
                }
                "en" -> {
                    MultiLanguageUtils.changeLanguage(context, "en", "US")
                }
                else -> {
                    // Takes the first locale in the system list, which is the user's preferred
                    // one.
                    val locale = MultiLanguageUtils.getSystemLanguage()[0]
                    val language = locale.language
                    val country = locale.country
                    MultiLanguageUtils.changeLanguage(context, language, country)
                    //最终 选择好的语言更新和保存
                    MultiLanguageUtils.changeLanguage(context, null, null)
                }
            }
        }

        /**
         * 显示 赞的按钮文字
         */
        fun showZanTxt(context: Context, tv_Zan: TextView, strIsZan: String = "") {
            // Only "1" shows the liked icon. Any other value, including the default "", shows the
            // unliked icon.
            val drawable1 = ContextCompat.getDrawable(context, if (TextUtils.equals(strIsZan, "1")) R.mipmap.img_zaned_collect else R.mipmap.img_zan_collect)
            // setCompoundDrawables draws using the drawable's own bounds, so the icon is sized
            // here to 16 by 14 dp in pixels. Without bounds it would not show.
            drawable1?.setBounds(0, 0, LUtils.dp2px(context, 16f), LUtils.dp2px(context, 14f))
            tv_Zan.setCompoundDrawables(drawable1, null, null, null)
        }

        /**
         * 显示 收藏的按钮文字
         */
        fun showCollectTxt(context: Context, tv_Collect: TextView, strIsCollect: String = "") {
            // Only "1" picks the collected icon. Other values, including "", use the other collect
            // icon, sized the same way as the like icon.
            val drawable1 = ContextCompat.getDrawable(context, if (TextUtils.equals(strIsCollect, "1")) R.mipmap.img_collected_collect else R.mipmap.img_collected)
            drawable1?.setBounds(0, 0, LUtils.dp2px(context, 16f), LUtils.dp2px(context, 14f))
            tv_Collect.setCompoundDrawables(drawable1, null, null, null)
        }


    }
}
