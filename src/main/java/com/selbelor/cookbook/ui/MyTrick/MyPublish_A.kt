/*
 * A two-tab screen in which a ScrollIndicatorView and a ViewPager are bound by IndicatorViewPager.
 * MyAdapter supplies both the tab label views and the page fragments, which are a recipe
 * collection and a video collection. onCreate must inflate the layout before initView, and
 * initView must fill mTitles before it attaches the adapter, because the adapter reads mTitles
 * with !!.
 */
package com.selbelor.cookbook.ui.MyTrick

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.ui.fg05.child.Fg_Recipe_Collect
import com.selbelor.cookbook.ui.fg05.child.Fg_Video_Collect
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.widget.MyTextWidthColorBar
import com.shizhefei.fragment.ProxyLazyFragment
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.ScrollIndicatorView
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import java.util.ArrayList

class MyPublish_A : BaseMain() {
    private var editStatus: Int = 0
    private var indicatorViewPager: IndicatorViewPager? = null
    private var unSelectTextColor: Int = 0
    private var SelectTextColor: Int = 0
    private val mList_Fragments = ArrayList<Fragment>()
    private var mTitles: Array<String>? = null

    private var ShowIndex=0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_publish)
        initView()
        getData()
    }


    private fun initView() {
        initTitle(getString(R.string.myPublish), getString(R.string.Upload))
        // The right button opens the publish screen of the tab shown: recipes or videos.
        findViewById<TextView>(R.id.tv_base_right).setOnClickListener {
            if (findViewById<ViewPager>(R.id.vp_p).currentItem == 1) PublishVideo_A.EnterThis(baseContext) else PublishRecipe_A.EnterThis(baseContext)
        }
        initImmKeybord()
        unSelectTextColor = Color.BLACK
        mTitles = arrayOf(getString(R.string.Menu),getString(R.string.Video))

        val indicator = findViewById<ScrollIndicatorView>(R.id.tab_p)
        // Text of the selected tab takes the accent colour at 15 × 1.05 = 15.75, while unselected
        // tabs use unSelectTextColor at 15, and the listener blends between the two states.
        indicator.setOnTransitionListener(OnTransitionTextListener().setColor(Color.parseColor("#C9AE68"), unSelectTextColor).setSize(15f * 1.05f, 15f))
        val switchTitle = findViewById<ScrollIndicatorView>(R.id.tab_p)
        // The underline bar uses the same accent colour and is 2dp thick after conversion to
        // pixels.
        switchTitle.setScrollBar(MyTextWidthColorBar(baseContext_2, findViewById<ScrollIndicatorView>(R.id.tab_p), Color.parseColor("#C9AE68"), LUtils.dp2px(baseContext_2, 2f)))
        val viewPager = findViewById<ViewPager>(R.id.vp_p)
        // A limit of 2 exceeds the number of other pages, so neither fragment is torn down when
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(2)
        indicatorViewPager = IndicatorViewPager(findViewById<ScrollIndicatorView>(R.id.tab_p), findViewById<ViewPager>(R.id.vp_p))
        indicatorViewPager?.setAdapter(MyAdapter(supportFragmentManager))


    }


    private fun getData() {

    }


    private inner class MyAdapter : IndicatorViewPager.IndicatorFragmentPagerAdapter {
        constructor(fragmentManager: FragmentManager) : super(fragmentManager) {}


        /**
         * The page count comes from mTitles, which holds two entries, so only positions 0 and 1
         * are ever requested.
         */
        override fun getCount(): Int {
            return mTitles!!.size
        }

        /**
         * A recycled tab view is reused when one is given, and otherwise tab_top is inflated. The
         * width is set to the text width × 1.1 plus 10dp. For example, 60px of text at a density
         * of 2 gives 66 + 20 = 86px.
         */
        override fun getViewForTab(position: Int, view: View?, container: ViewGroup): View {
            var convertView = view
            if (view == null) {
                convertView = layoutInflater.inflate(R.layout.tab_top, container, false)
            }
            val textView = convertView as TextView?
            textView?.setText(mTitles!![position % mTitles!!.size])
            val padding = LUtils.dp2px(baseContext_2, 10f)
            textView?.setWidth((getTextWidth(textView) * 1.1f).toInt() + padding)
            return convertView!!
        }

        /**
         * The result is the right edge of the text's glyph bounds, which is rect.left + width, or
         * 0 for a null view.
         */
        private fun getTextWidth(textView: TextView?): Int {
            var width = 0
            if (null != textView) {
                val rect = Rect()
                val strText = textView.text.toString()
                val paint = textView.paint
                paint.getTextBounds(strText, 0, strText.length, rect)
                width = rect.left + rect.width()
            }
            return width
        }

        /**
         * Both pages get an identical bundle, with param1 set to -100, and are wrapped through
         * ProxyLazyFragment.lazy instead of being constructed directly. Any position other than 0
         * or 1 returns null.
         */
        override fun getFragmentForPage(position: Int): Fragment? {
            var fragment: Fragment? = null
            val mBundle = Bundle()
            mBundle.putInt("param1", -100)
            mBundle.putString("param2", "")

            when (position) {
                0 ->
                    fragment  = ProxyLazyFragment.lazy(Fg_Recipe_Collect::class.java, mBundle)

                1 ->
                     fragment  = ProxyLazyFragment.lazy(Fg_Video_Collect::class.java, mBundle)

            }
            return fragment

        }

        /**
         * POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the ViewPager
         * rebuild all fragments.
         */
        override fun getItemPosition(`object`: Any?): Int {
            return PagerAdapter.POSITION_NONE
        }
    }

    companion object {
        /**
         * Starts this screen with StrID and Type extras, which default to an empty string and 0.
         */
        fun EnterThis(context: Context, strID: String = "", type: Int = 0) {
            context.startActivity(Intent(context, MyPublish_A().javaClass)
                    .putExtra("StrID", strID)
                    .putExtra("Type", type))
        }
    }


}
