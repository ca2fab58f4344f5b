/*
 * A screen that shows a fixed web page in a WebView, loaded once when the activity is created.
 */
package com.selbelor.cookbook.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain

class TestA : BaseMain() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        initView()
    }

    /**
     * This is called only after setContentView, because web_test must already be in the view tree
     * for findViewById to return it.
     */
    private fun initView(){
        val view = findViewById<WebView>(R.id.web_test)
        view.loadUrl("http://cookbook.example/pad/index/intro")
    }

    companion object {
        /**
         * Starts TestA with Title and Time extras, which default to an empty string and 0.
         */
        fun EnterThis(context: Context, string:String="",i:Int=0) {
            context.startActivity(Intent(context, TestA().javaClass)
                    .putExtra("Title", string)
                    .putExtra("Time", i))
        }
    }

}
