/*
 * Entry search page that only routes. It hides the default toolbar and tints the status bar. On a
 * click it either closes itself or opens SearchList_A with an empty query and a category number,
 * then closes. The page keeps no state and fetches nothing.
 */
package com.selbelor.cookbook.ui.fg01.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import kotlinx.android.synthetic.main.activity_search_home.*

/**
 *    desc   : 搜索页面
 */
class SearchHome_A : BaseMain() {

    companion object {
        /**
         * 启动本页面，Title 与 Time 作为参数传入
         */
        fun EnterThis(context: Context, string: String = "", Time: Int = 0) {
            // The extras are named Title and Time, but they carry a query string and an integer
            // code.
            val mIntent = Intent(context, SearchHome_A().javaClass)
            mIntent.putExtra("Title", string)
            mIntent.putExtra("Time", Time)
            context.startActivity(mIntent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_home)
        initView()
        getData()
    }


    private fun initView() {
        SetToolBarVisiabale(false)
        ImmersionBar.with(this).titleBar(status_bar_view).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.StatusColor0).init()
    }


    //………………………………………………………………………………………………点击监听………………………………………………………………………………………………

    override fun onClick(v: View?) {
        super.onClick(v)
        // Back and cancel only close. The search box and the text tab both open category 1, cooks
        // opens 2, video 3 and cookers 4.
        when (v?.id) {
            R.id.img_back_sh,
            R.id.lay_cancle_sh    -> finish()

            R.id.lay_search_sh,
            R.id.tv_txt_sh        -> SearchList_A.EnterThis(baseContext, "", 1)

            R.id.tv_video_sh      -> SearchList_A.EnterThis(baseContext, "", 3)

            R.id.tv_cooks_sh      -> SearchList_A.EnterThis(baseContext, "", 2)

            R.id.tv_cookers_sh    -> SearchList_A.EnterThis(baseContext, "", 4)

        }
        // This runs for every click, matched or not, so any click that reaches here leaves the
        // page with this transition.
        overridePendingTransition(R.anim.liar_animation, R.anim.liar_animation)
        finish()
    }

    // ……………………………………………………………………………………………请求数据……………………………………………………………………………………………

    private fun getData() {
    }


}
