/*
 * Shows a tabbed pager of video pages, one tab per label fetched for an ID passed in the Intent.
 * onCreate reads the title and ID, and initView styles the tab strip and joins it to the ViewPager
 * through IndicatorViewPager. getData requests the labels, and only when they arrive are mTitles
 * and mList_Lables filled and MyAdapter attached, so the tabs stay empty until then. The more
 * button hands the labels and current tab to ChoseLable_A, and an EB_ChoseLable event moves the
 * tab and pager to the index it carries.
 */
package com.selbelor.cookbook.ui.fg04.view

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
import com.selbelor.cookbook.share.MessageEvent
import com.selbelor.cookbook.ui.fg05.child.Fg_Video_Collect
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.widget.MyTextWidthColorBar
import com.shizhefei.fragment.ProxyLazyFragment
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import kotlinx.android.synthetic.main.activity_video_lable.*

class VideoLableList_A : BaseMain() {

    private var title = ""
    private var strID = ""
    private var ShowIndex = 0
    private var unSelectTextColor: Int = 0
    private var SelectTextColor: Int = 0
    private var indicatorViewPager: IndicatorViewPager? = null
    private var mTitles: Array<String>? = null
    private val mList_Fragments = ArrayList<Fragment>()

    private var mList_Lables = mutableListOf<LableListM.DataBeanX>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_lable)
        title = intent!!.getStringExtra("Title")
        // The ID travels under the key Time, matching what EnterThis writes.
        strID = intent!!.getStringExtra("Time")
        initView()
        getData()
    }

    private fun initView() {
        initTitle(title)

        unSelectTextColor = Color.BLACK
        // Selected tabs are drawn in #C9AE68 at size 15.75 and unselected ones in black at 15; the
        // listener moves between these values while swiping.
        tab_vl.setOnTransitionListener(OnTransitionTextListener().setColor(Color.parseColor("#C9AE68"), unSelectTextColor).setSize(15.749999f, 15f))
        tab_vl.setScrollBar(MyTextWidthColorBar(getBaseContext_2(), tab_vl, Color.parseColor("#C9AE68"), LUtils.dp2px(getBaseContext_2(), 2f)))
        tab_vl.setSplitAuto(true)
        // Keeps up to three pages on each side of the current one alive, so nearby fragments are
        // not rebuilt when switching tabs.
        vp_vl.offscreenPageLimit = 3
        indicatorViewPager = IndicatorViewPager(tab_vl, vp_vl)

        // ShowIndex is still 0 here and no adapter is set yet, so both the tab strip and the pager
        // start on the first position.
        tab_vl.currentItem = ShowIndex
        vp_vl.currentItem = ShowIndex
    }

    override fun onClick(v: View?) {
        super.onClick(v)

        when(v?.id){
            R.id.img_more_vl ->{
                // Before the labels load, mList_Lables is empty, so ChoseLable_A shows its empty
                // layout and never uses the index.
                ChoseLable_A.EnterThis(getBaseContext_2(),mList_Lables,tab_vl.currentItem)
            }
        }
    }

    private fun getData() {
        GetLableListRequest(getBaseContext_2()).GetData(3, strID, callBack = object : MvpCallBack<LableListM> {
            override fun onSuccess(t: LableListM?) {
                if (t != null) {
                    // The labels are appended before the adapter is set, so page positions in
                    // getFragmentForPage line up with mTitles. A failure or a null result leaves
                    // both empty and attaches no adapter.
                    mList_Lables.addAll(t.getData())
                    mTitles = t.getData().map { it.title }.toTypedArray()
                    indicatorViewPager?.setAdapter(MyAdapter(getSupportFragmentManager()))
                }
            }

            override fun onFilure(code: String?, fail: String?) {}
            override fun onFinaly(isSuccess: Boolean, result: String?) {}
        })
    }

    private inner class MyAdapter(fragmentManager: FragmentManager) : IndicatorViewPager.IndicatorFragmentPagerAdapter(fragmentManager) {

        override fun getCount(): Int {
            return mTitles!!.size
        }

        override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
            var convertView = convertView
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.tab_top, container, false)
            }
            val textView = convertView as TextView?
            textView?.setText(mTitles!![position % mTitles!!.size])

            // Tab width is the measured text width grown by 10% plus 10dp. For text 60px wide and
            // 30px of padding, the tab gets 66 + 30 = 96px.
            var padding = LUtils.dp2px(getBaseContext_2(), 10f)
            val witdh = getTextWidth(textView)
            textView?.setWidth((witdh * 1.1F).toInt() + padding)
            return convertView!!
        }

        override fun getFragmentForPage(position: Int): Fragment? {
            val bd = Bundle()
            bd.putInt("param1",4)
            // Each page gets its label's id as param2, read from the same position in mList_Lables
            // as its tab title.
            bd.putString("param2",mList_Lables.get(position).id)
            return ProxyLazyFragment.lazy(Fg_Video_Collect::class.java,bd)
        }

        // Always recreate pages when the data set changes
        override fun getItemPosition(obj: Any?): Int {
            return PagerAdapter.POSITION_NONE
        }

        private fun getTextWidth(textView: TextView?): Int {
            var item_width = 0
            if (textView != null) {
                val rect = Rect()
                val text = textView.text.toString()
                val paint = textView.paint
                paint.getTextBounds(text, 0, text.length, rect)
                // Adds rect.left so that text whose bounds start to the right of the origin is
                // still fully counted.
                item_width = rect.left + rect.width()
            }
            return item_width
        }
    }

    override fun onEventBus(message: MessageEvent) {
        super.onEventBus(message)
        when(message.name) {
            "EB_ChoseLable"->{
                // message.type is taken as the tab index, and the tab and pager are set together
                // so they stay in step.
                tab_vl.currentItem = message.type
                vp_vl.currentItem = message.type
            }
        }
    }

    companion object {
        fun EnterThis(context: Context, string: String ="",strID: String = "") {
            val intent = Intent(context, VideoLableList_A().javaClass)
            intent.putExtra("Title", string)
            intent.putExtra("Time", strID)
            context.startActivity(intent)
        }
    }
}
