/*
 * Hosts three lazily created fragment tabs in a ViewPager with a top indicator, and the "showType"
 * extra chooses between the collection mode (0) and the history mode (1). In collection mode the
 * right title button toggles editStatus, retitles the screen and posts a sticky EB_EditNoticy
 * event carrying the new status. In history mode the button opens a confirmation dialog, and
 * confirming posts EB_ClearHis with the current tab index. The pages learn the mode only through
 * the "param1" bundle value that MyAdapter builds for each fragment. Sticky events are cleared
 * when the screen is destroyed.
 */
package com.selbelor.cookbook.ui.fg05.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.fg05.child.Fg_Recipe_Collect
import com.selbelor.cookbook.ui.fg05.child.Fg_Txt_Collect
import com.selbelor.cookbook.ui.fg05.child.Fg_Video_Collect
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.widget.MyTextWidthColorBar
import com.shizhefei.fragment.ProxyLazyFragment
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.transition.OnTransitionTextListener

import kotlinx.android.synthetic.main.activity_my_collect_home.*

import org.greenrobot.eventbus.EventBus

/**
 * 用于：收藏菜谱，历史浏览界面
 */

class MyCollectHome_A : BaseMain() {
    /**
     * 0 is collection mode and 1 is history mode. Any other value leaves the title unset and makes
     * the right button do nothing.
     */
    internal var showType = 0
    /**
     * Toggles between 0 and 1 and is sent as the event type, so listeners receive the edit state
     * directly.
     */
    internal var editStatus = 0
    private var unSelectTextColor: Int = 0
    private var SelectTextColor: Int = 0
    private var StrValue = ""
    /**
     * Tab to open first, read from the "Index" extra and applied to both the indicator and the
     * pager.
     */
    private var ShowIndex = 0
    private val mList_Fragments = ArrayList<Fragment>()
    /**
     * Must be assigned before MyAdapter is attached, because the adapter reads it with a non-null
     * assertion.
     */
    internal var mTitles: Array<String>? = null

    private var indicatorViewPager: IndicatorViewPager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_collect_home)
        showType = intent.getIntExtra("showType", 0)
        ShowIndex = intent.getIntExtra("Index", 0)
        initView()
        getData()
    }

    private fun initView() {
        if (showType == 0) {
            initTitle(getString(R.string.MyCollect), getString(R.string.Edit))
        } else if (showType == 1) {
            initTitle(getString(R.string.ShowHistory), getString(R.string.ClearAll))
        }
        initImmKeybord()
        findViewById<TextView>(R.id.tv_base_right).setTextColor(ContextCompat.getColor(baseContext_2, R.color.main))
        findViewById<TextView>(R.id.tv_base_right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (showType == 0) {
                    // Example: from 0, a tap sets 1 and shows the edit title with a cancel button.
                    // A second tap returns to 0 and restores the Edit button.
                    if (editStatus == 0) {
                        editStatus = 1
                        initTitle(getString(R.string.MyCollectEdit), getString(R.string.cancel))
                    } else {
                        editStatus = 0
                        initTitle(getString(R.string.MyCollect), getString(R.string.Edit))
                    }
                    // Posted as sticky so a lazily created page that subscribes later still
                    // receives the current edit state.
                    EventBus.getDefault().postSticky(MessageEvent("EB_EditNoticy", type = editStatus))
                } else if (showType == 1) {
                    val dialog = NormalDialog(baseContext_2)
                    // The prompt is formatted with the title of the currently selected tab, for
                    // example the Video title when tab 2 is selected.
                    val showContent = getString(R.string.AlartClearHis, mTitles?.let { it[tab_mch.currentItem] })
                    dialog.content(showContent)
                            .style(NormalDialog.STYLE_TWO)
                            .title(getString(R.string.DialogTitle))
                            .titleTextColor(Color.parseColor("#1a88f7"))
                            .widthScale(0.8f)
                            .showAnim(dialogIn)
                            .dismissAnim(dialogOut)
                            .btnText(getString(R.string.ignoreNote), getString(R.string.sure))
                            .showAnim(dialogIn)
                            .dismissAnim(dialogOut)
                            .show()

                    // The first button only dismisses the dialog. The second broadcasts
                    // EB_ClearHis with the current tab index (0 to 2) and then dismisses it.
                    dialog.setOnBtnClickL(
                            OnBtnClickL { dialog.dismiss() },
                            OnBtnClickL {
                                EventBus.getDefault().post(MessageEvent("EB_ClearHis", typeValue = tab_mch.currentItem))
                                dialog.dismiss()
                            }
                    )

                }

            }
        })

        // Unselected tabs are black and the selected tab uses #C9AE68, slightly larger at 15.75
        // against 15.
        this.unSelectTextColor = Color.BLACK
        mTitles = arrayOf(getString(R.string.Txt), getString(R.string.Menu), getString(R.string.Video))
        tab_mch.setOnTransitionListener(OnTransitionTextListener().setColor(Color.parseColor("#C9AE68"), unSelectTextColor).setSize(15.749999f, 15f))
        val coloarbar = MyTextWidthColorBar(baseContext_2, tab_mch, Color.parseColor("#C9AE68"), LUtils.dp2px(baseContext_2, 2f))
        tab_mch.setScrollBar(coloarbar)

        // A limit of 3 covers all three pages, so the pager keeps every fragment alive instead of
        // destroying ones off screen.
        vp_mch.offscreenPageLimit = 3
        indicatorViewPager = IndicatorViewPager(tab_mch, vp_mch)
        // mTitles is already set at this point, so getCount can size the adapter.
        indicatorViewPager?.adapter = MyAdapter(supportFragmentManager)

        tab_mch.currentItem = ShowIndex
        // Both are set so the indicator highlight and the visible page start in agreement.
        vp_mch.currentItem = ShowIndex
    }

    private fun getData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears every sticky event on the default bus, including the last EB_EditNoticy, so no
        // stale edit state is delivered afterwards.
        EventBus.getDefault().removeAllStickyEvents()
    }


    /**
     * Builds each tab label and creates its page fragment, with page order matching the order of
     * mTitles.
     */
    private inner class MyAdapter(fragmentManager: FragmentManager) : IndicatorViewPager.IndicatorFragmentPagerAdapter(fragmentManager) {
        override fun getCount(): Int {
            return mTitles!!.size
        }

        override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
            var convertView = convertView
            // A recycled view is reused as is, and a new one is inflated from tab_top and treated
            // as a TextView.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.tab_top, container, false)
            }
            val textView = convertView as TextView?
            textView?.text = mTitles!![position % mTitles!!.size]
            val padding = LUtils.dp2px(baseContext_2, 10f)
            val witdh = getTextWidth(textView)
            // Example: measured text of 100 px gives 110 px plus 10 dp of padding converted to
            // pixels.
            textView?.width = (witdh * 1.1f).toInt() + padding
            return convertView!!
        }

        private fun getTextWidth(strTextView: TextView?): Int {
            var nWidth = 0
            if (strTextView != null) {
                val bounds = Rect()
                val value = strTextView.text.toString()
                val paint = strTextView.paint
                paint.getTextBounds(value, 0, value.length, bounds)
                // Adds the left bearing to the bounds width, and returns 0 when there is no view.
                nWidth = bounds.left + bounds.width()
            }
            return nWidth
        }

        override fun getFragmentForPage(position: Int): Fragment? {
            var fg: Fragment? = null
            val bundle = Bundle()
            // A fresh bundle is made for each page, carrying showType as "param1" and an empty
            // "param2".
            bundle.putInt("param1", showType)
            bundle.putString("param2", "")
            // Positions outside 0 to 2 match no branch and return null.
            when (position) {
                0 -> fg = ProxyLazyFragment.lazy(Fg_Txt_Collect::class.java, bundle)
                1 -> fg = ProxyLazyFragment.lazy(Fg_Recipe_Collect::class.java, bundle)
                2 -> fg = ProxyLazyFragment.lazy(Fg_Video_Collect::class.java, bundle)
            }
            return fg
        }

        override fun getItemPosition(`object`: Any?): Int {
            // Returning POSITION_NONE makes the pager treat every page as changed when the adapter
            // is notified, so pages are rebuilt.
            return PagerAdapter.POSITION_NONE
        }
    }


    companion object {
        /**
         * Opens the screen in collection mode on the first tab unless type or index are given.
         */
        fun EnterThis(context: Context, type: Int = 0, index: Int = 0) {
            val intent = Intent(context, MyCollectHome_A::class.java)
            intent.putExtra("showType", type)
            intent.putExtra("Index", index)
            context.startActivity(intent)
        }
    }
}
