/*
 * Shows a full-screen guide of three swipeable pages with a row of three dots under them and a
 * highlight dot that slides along the row as the user swipes. onCreate inflates the pages, sets up
 * the pager, adds the dots and then attaches the listeners. The gap between dots is measured once
 * after the first layout. The page-change callbacks use that gap to set the highlight's left
 * margin. Tapping the finish text, or the third page itself, opens MainActivity2 and closes this
 * screen.
 */
package com.selbelor.cookbook.ui.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.ui.MainActivity2
import com.selbelor.cookbook.widget.guide.DepthPageTransformer
import com.selbelor.cookbook.widget.guide.ViewPagerAdatper

import kotlinx.android.synthetic.main.activity_guide.*

import java.util.ArrayList

class Guide_A : BaseMain() {

    companion object {
        /**
         * Puts the title and time into the intent as extras; callers that omit them send an empty
         * string and 0.
         */
        fun EnterThis(context: Context, string: String = "", i: Int = 0) {
            val intent = Intent(context, Guide_A()::class.java)
            intent.putExtra("Title", string)
            intent.putExtra("Time", i)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
       // Both window calls come before setContentView, because a window feature cannot be
       // requested once content has been added.
       requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        initView()
        getData()
    }

    /**
     * Holds the page views in swipe order; initData replaces it with a new list before the adapter
     * reads it.
     */
    private var mViewList: MutableList<View>? = ArrayList<View>()
    private fun initView() {
        SetToolBarVisiabale(false)
        initData()
        in_viewpager.adapter = ViewPagerAdatper(mViewList)
        in_viewpager.setPageTransformer(true, DepthPageTransformer())

        in_viewpager.adapter = ViewPagerAdatper(mViewList)
        // addDots must run before moveDots, because the layout listener reads children 0 and 1 of
        // in_ll.
        addDots()
        moveDots()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Only the finish text is handled here; other clicks go only to BaseMain.
        when(v?.id){
            R.id.tv_over_mg -> {
                MainActivity2.EnterThis(baseContext)
                finish()
            }
        }
    }

    //设置小圆点的宽度距
    private var mDistance: Int = 0;
    private var mOne_dot: ImageView? = null
    private var mTwo_dot:ImageView? =  null
    private var mThree_dot:ImageView? = null
    private fun setClickListener() {
        mOne_dot?.setOnClickListener { in_viewpager.setCurrentItem(0) }
        mTwo_dot?.setOnClickListener { in_viewpager.setCurrentItem(1) }
        mThree_dot?.setOnClickListener { in_viewpager.setCurrentItem(2) }
    }

    private fun moveDots() {
        //计算小圆点的宽距
        iv_light_dots.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // This is the left-edge gap between neighbouring dots, which is one dot width plus
                // the 40 px right margin. Until it runs, mDistance stays 0 and the highlight stays
                // at the first dot.
                mDistance = in_ll.getChildAt(1).left - in_ll.getChildAt(0).left;
                //防止重复添加监听事件，只要执行一遍就ok
                iv_light_dots.getViewTreeObserver().removeGlobalOnLayoutListener(this)
            }
        })

        in_viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            //页面滑动会执行的方法
            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {
                // With mDistance 60, position 1 and offset 0.5, the margin is 90, so the highlight
                // sits halfway between the second and third dots.
                val len = mDistance * (position + positionOffset)
                //重新设置左边距
                val lp = iv_light_dots.layoutParams as RelativeLayout.LayoutParams
                lp.leftMargin = len.toInt()
                iv_light_dots.layoutParams = lp
                // Position 2 is the last page, so the finish text shows only while that page is
                // the leftmost one on screen.
                if (position == 2 && tv_over_mg.getVisibility() != View.VISIBLE) {
                    tv_over_mg.setVisibility(View.VISIBLE)
                } else if (position != 2 && tv_over_mg.getVisibility() == View.VISIBLE) {
                    tv_over_mg.setVisibility(View.INVISIBLE)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
            //页面选择后会执行的方法
            override fun onPageSelected(position: Int) {
                // Snaps the highlight to the chosen dot. This callback only hides the finish text;
                // onPageScrolled is what shows it.
                val len = mDistance * position
                val lp = iv_light_dots.layoutParams as RelativeLayout.LayoutParams
                lp.leftMargin = len.toInt()
                iv_light_dots.layoutParams = lp
                if (position != 2 && tv_over_mg.getVisibility() == View.VISIBLE) {
                    tv_over_mg.setVisibility(View.INVISIBLE)
                }
            }


        })
    }

    private fun addDots() {
        mOne_dot = ImageView(this)
        mOne_dot?.setImageResource(R.drawable.light_dot)
        // All three dots share this one params object, so each gets the same 40 px right margin.
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.setMargins(0, 0, 40, 0);
        in_ll.addView(mOne_dot, lp)

        mTwo_dot = ImageView(this);
        mTwo_dot?.setImageResource(R.drawable.light_dot);
        in_ll.addView(mTwo_dot, lp);

        mThree_dot = ImageView(this);
        mThree_dot?.setImageResource(R.drawable.light_dot);
        in_ll.addView(mThree_dot, lp);
        setClickListener();
    }

    private fun initData() {
        mViewList = ArrayList()
        val mLayoutInflater = layoutInflater
        val inflate1 = mLayoutInflater.inflate(R.layout.we_indicator1, null)
        val inflate2 = mLayoutInflater.inflate(R.layout.we_indicator2, null)
        val inflate3 = mLayoutInflater.inflate(R.layout.we_indicator3, null)
        // A tap anywhere on the last page leaves the guide the same way the finish text does.
        inflate3.setOnClickListener { MainActivity2.EnterThis(baseContext);finish() }
        mViewList?.add(inflate1)
        mViewList?.add(inflate2)
        mViewList?.add(inflate3)
    }

    private fun getData() {
    }

}
