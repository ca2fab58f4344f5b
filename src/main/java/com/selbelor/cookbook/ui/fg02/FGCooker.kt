/*
 * A fragment shows a tab strip above a view pager whose tabs and pages come from a label list
 * fetched over the network. onViewCreated first wires the indicator to the pager in initView, then
 * getData requests labels of type 4. On success the labels and their titles are stored, and only
 * then is MyAdapter attached. MyAdapter reads mTitles for tab count and text, and mList_Lables for
 * each page's id, so both must be filled before it is set. Tapping the search bar opens
 * SearchList_A.
 */
package com.selbelor.cookbook.ui.fg02

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.selbelor.cookbook.Beans.LableListM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseFgMent
import com.selbelor.cookbook.mvp.Model.MvpCallBack
import com.selbelor.cookbook.mvp.MyRequest.GetLableListRequest
import com.selbelor.cookbook.ui.fg01.search.SearchList_A
import com.selbelor.cookbook.ui.fg02.child.Fg_CookerList
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.widget.MyTextWidthColorBar
import com.shizhefei.fragment.ProxyLazyFragment
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import kotlinx.android.synthetic.main.fg_cooker.*

class FGCooker : BaseFgMent() {
    private var mTitles: Array<String>? = null
    // Labels in the order the server returned them, so the index of each matches its tab position
    // and its entry in mTitles.
    private var mList_Lables: MutableList<LableListM.DataBeanX> = ArrayList()
    private val mList_Fragments: ArrayList<Fragment> = ArrayList()
    private var indicatorViewPager: IndicatorViewPager? = null
    private var unSelectTextColor = 0
    private var SelectTextColor = 0
    // Stays 0 in the shown code, so the first tab and page are selected at start.
    private var ShowIndex = 0
    private var mParam1: String? = null
    private var mParam2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Fragment arguments are kept across recreation, so reading them here restores
            // whatever newInstance stored.
            mParam1 = arguments!!.getString(ARG_PARAM1)
            mParam2 = arguments!!.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fg_cooker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        getData()
    }

    private fun initView() {
        unSelectTextColor = Color.BLACK

        // Selected tabs use the gold colour at 15.749999 units and unselected ones use black at
        // 15, so the chosen tab is drawn slightly larger.
        tab_fg02.onTransitionListener = OnTransitionTextListener().setColor(Color.parseColor("#C9AE68"), unSelectTextColor).setSize(15.749999f, 15f)

        // The underline uses the same colour as selected text, and its 2dp thickness is converted
        // to pixels for the screen density.
        tab_fg02.setScrollBar(MyTextWidthColorBar(getBaseContext(), tab_fg02, Color.parseColor("#C9AE68"), LUtils.dp2px(getBaseContext(), 2f)))

        tab_fg02.setSplitAuto(true)

        // Keeps up to three pages on each side of the current one alive, so nearby tabs are not
        // rebuilt on every swipe.
        vp_fg02.offscreenPageLimit = 3

        indicatorViewPager = IndicatorViewPager(tab_fg02, vp_fg02)

        // Both the tab and the page index are set before any adapter exists, so they only take
        // effect once pages arrive.
        tab_fg02.setCurrentItem(ShowIndex)

        vp_fg02.currentItem = ShowIndex


        lay_search_fg02.setOnClickListener(this)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).apply {
            // titleBar pads the top layout by the status bar height so its content is not drawn
            // under the status bar.
            titleBar(view!!.findViewById<LinearLayout>(R.id.lay_top_fg02))
            statusBarDarkFont(true, 0.2f)
            statusBarColor(R.color.StatusColor0)
            init()
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.lay_search_fg02 -> {
                // Passes type 4, the same value getData sends with the label request.
                SearchList_A.EnterThis(getBaseContext(), type = 4);
                // The same animation resource is used for both the entering and the exiting
                // screen.
                getBaseContext().overridePendingTransition(R.anim.liar_animation, R.anim.liar_animation)
            }
        }
    }

    private fun getData() {
        GetLableListRequest(getBaseContext()).GetData(4, callBack = object : MvpCallBack<LableListM> {
            override fun onSuccess(`object`: LableListM?) {
                // A fragment that has left its activity (host null) has no pages to fill.
                if (`object` != null && host != null) {
                    mList_Lables.addAll(`object`.data)
                    mTitles = `object`.data.map { it->
                        it.title
                    }.toTypedArray()
                    // The adapter is attached only after the labels arrive, so getCount never runs
                    // while mTitles is still null. Until then the indicator and pager show no
                    // tabs. The pages are children of this fragment, so its child manager holds them.
                    indicatorViewPager?.adapter = MyAdapter(childFragmentManager)
                }
            }

            override fun onFilure(code: String?, fail: String?) {

            }

            override fun onFinaly(isSuccess: Boolean, result: String?) {

            }

        })
    }

    private inner class MyAdapter(fragmentManager: FragmentManager) :
        IndicatorViewPager.IndicatorFragmentPagerAdapter(fragmentManager) {

        override fun getCount(): Int {
            // Safe only because the adapter is attached after mTitles is assigned in onSuccess.
            return mTitles!!.size
        }

        override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
            var convertView = convertView
            if (convertView == null) {
                convertView = this@FGCooker.layoutInflater.inflate(R.layout.tab_top, container, false)
            }
            // The cast assumes the root of tab_top is a TextView.
            val textView = convertView as TextView?
            textView?.let {
                // For any position below the size, the modulo returns the position itself.
                it.text = mTitles!![position % mTitles!!.size]
            }
            val padding = LUtils.dp2px(getBaseContext(), 10f)
            val witdh = getTextWidth(textView)
            textView?.let {
                // Example: text measured at 100px with 10dp padding at density 2 gives 100*1.1 +
                // 20 = 130px.
                it.width = ((witdh * 1.1f)).toInt() + padding
            }
            return convertView!!
        }

        override fun getFragmentForPage(position: Int): Fragment? {

            val b = Bundle()
            b.putInt("param1", position)
            // Each page gets its tab position and the id of the label at that same index.
            b.putString("param2", this@FGCooker.mList_Lables[position].id)
            // The page is wrapped so Fg_CookerList is built lazily from bundle b.
            return  ProxyLazyFragment.lazy(Fg_CookerList::class.java,b)
        }

        override fun getItemPosition(`object`: Any?): Int {
            // POSITION_NONE makes the pager treat every page as changed on a data refresh, so all
            // pages are recreated.
            return PagerAdapter.POSITION_NONE
        }

        private fun getTextWidth(textView: TextView?): Int {
            var iRet = 0
            if (textView != null) {
                val rect = Rect()
                val sTemp = textView.text.toString()
                val pText = textView.paint
                pText.getTextBounds(sTemp, 0, sTemp.length, rect)
                // Adding left to width gives the right edge measured from the drawing origin,
                // which includes any left bearing of the first glyph.
                iRet = rect.left + rect.width()
            }
            return iRet
        }
    }

    companion object {
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment FGCooker.
         */
        fun newInstance(param1: String, param2: String): FGCooker {
            val fragment = FGCooker()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}
