/*
 * Shows a tabbed list of recipe labels. The activity reads a title and an id from its intent, sets
 * up a scrolling tab strip tied to a view pager, and then asks GetLableListRequest for the labels
 * of that id. When the reply arrives, the label titles fill mTitles and an adapter is attached.
 * The adapter reads mTitles with !!, so the pager can only ask for tabs and pages after that
 * point. Each page is a lazily created Fg_Recipe_Collect keyed by one label's id.
 */
package com.selbelor.cookbook.ui.fg03.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.selbelor.cookbook.Beans.LableListM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.GetLableListRequest
import com.selbelor.cookbook.ui.fg05.child.Fg_Recipe_Collect
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.widget.MyTextWidthColorBar
import com.shizhefei.fragment.ProxyLazyFragment
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.transition.OnTransitionTextListener

import kotlinx.android.synthetic.main.activity_recipe_lable_list.*

/**
 * 详细菜谱相关列表（区域，人群，分类）
 */
class RecipeLableList_A : BaseMain() {

    private var mTitles: Array<String>? = null
    private var indicatorViewPager: IndicatorViewPager? = null
    private var unSelectTextColor: Int = 0
    private var SelectTextColor: Int = 0

    private var StrValue = ""
    private var Type = ""
    private var mList_Fragments = ArrayList<Fragment>()

    private var mList_Lables = mutableListOf<LableListM.DataBeanX>()

    private var ShowIndex = 0

    companion object {
        /**
         * The id is put in the "Time" extra, which onCreate reads back into Type.
         */
        fun EnterThis(context: Context, string: String = "", intID: String = "") {
            context.run {
                var intent = Intent(this, RecipeLableList_A().javaClass)
                intent.putExtra("Title", string)
                intent.putExtra("Time", intID)
                startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipe_lable_list)

        // These keys must match the ones EnterThis writes. The title goes to initTitle and Type
        // becomes the request parameter in getData.
        StrValue = intent!!.getStringExtra("Title")
        Type = intent!!.getStringExtra("Time")

        // initView must run before getData so that indicatorViewPager exists when onSuccess sets
        // the adapter; otherwise the safe call there would skip it.
        initView()

        getData()
    }

    private fun initView() {
        initTitle(StrValue)

        unSelectTextColor = Color.BLACK

        // 设置滚动监听
        tab_rll.setOnTransitionListener(OnTransitionTextListener().setColor(Color.parseColor("#C9AE68"), unSelectTextColor).setSize(15.749999f, 15f))
        // 设置滚动条(参数：滚动条颜色，滚动条高度)
        tab_rll.setScrollBar(MyTextWidthColorBar(baseContext_2, tab_rll, Color.parseColor("#C9AE68"), LUtils.dp2px(baseContext_2, 2f)))
        // 设置是否分配宽度 setSplitAuto
        tab_rll.setSplitAuto(true)
        // Keeps up to three pages on each side of the current one alive instead of destroying
        // them.
        vp_rll.setOffscreenPageLimit(3)
        // 关联 和 适配器
        indicatorViewPager = IndicatorViewPager(tab_rll, vp_rll)


        // 设置指示器位置
        tab_rll.setCurrentItem(ShowIndex)
        // ShowIndex is 0 here, so both the tab strip and the pager start on the first position.
        vp_rll.setCurrentItem(ShowIndex)
    }


    private fun getData() {

        GetLableListRequest(baseContext_2).GetData(2, Type, callBack = object :MvpCallBack<LableListM>{

            override fun onSuccess(result: LableListM?) {
                result?.run {
                    // Labels are appended in reply order, and mTitles is built from the same list,
                    // so a tab's position and a page's position always refer to the same label. A
                    // null result skips this block and no adapter is ever set.
                    mList_Lables.addAll(data)
                    mTitles = data.map { it.title }.toTypedArray()
                    indicatorViewPager?.adapter = MyAdapter(supportFragmentManager)
                }
            }

            override fun onFilure(code: String?, fail: String?) {
            }

            override fun onFinaly(isSuccess: Boolean, result: String?) {
            }
        })

    }

    /**
     * Supplies one tab view and one fragment per label, indexed by the same position.
     */
    private inner class MyAdapter(fragmentManager: FragmentManager) : IndicatorViewPager.IndicatorFragmentPagerAdapter(fragmentManager) {

        override fun getCount(): Int {
            return mTitles!!.size
        }

        override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
            // Reuses the recycled tab if there is one, otherwise inflates tab_top. The cast
            // requires that layout's root to be a TextView.
            val tv_Title = (convertView ?: layoutInflater.inflate(R.layout.tab_top, container, false)) as TextView?
            tv_Title?.text = mTitles!![position % mTitles!!.size]

            val Padding = LUtils.dp2px(baseContext_2, 10f)
            val witdh = getTextWidth(tv_Title)
            // For example, text measuring 60px and a padding of 20px give 60 × 1.1 = 66, plus 20,
            // so the tab is 86px wide.
            tv_Title?.width = (witdh * 1.1F).toInt() + Padding

            return tv_Title!!
        }

        override fun getFragmentForPage(position: Int): Fragment? {
            val args = Bundle()
            // Every page gets the same param1 of 4; only param2, the label id for this position,
            // differs.
            args.putInt("param1", 4)
            args.putString("param2", mList_Lables[position].id)

            return ProxyLazyFragment.lazy(Fg_Recipe_Collect::class.java, args)
        }

        override fun getItemPosition(`object`: Any?): Int {
            // Reporting POSITION_NONE makes the pager treat every page as changed whenever the
            // data set changes, so all pages are rebuilt.
            return PagerAdapter.POSITION_NONE
        }


        // 文字绘制宽度，TextView 为空时返回 0
        private fun getTextWidth(mTextView: TextView?): Int {
            var iRet = 0
            if (mTextView != null) {
                var bounds = Rect()
                var str = mTextView.text.toString()
                var paint = mTextView.paint
                paint.getTextBounds(str, 0, str.length, bounds)
                // left plus width equals the right edge of the text bounds, so any offset before
                // the first glyph is included in the width.
                iRet = bounds.left + bounds.width()
            }
            return iRet
        }
    }
}
