/*
 * Shows a page in a WebView, choosing what to show from an integer type passed in the launch
 * intent. EnterThis makes sure MainActivity is on the stack and then starts this screen with the
 * WebType, WebTitle and WebInfo extras. onCreate sorts WebInfo into content, URL or ID by type,
 * then initView sets up the WebView and title bar before getData picks what to load. The choices
 * are inline HTML, a document request, a direct URL load or an article request, and both requests
 * put the returned detail HTML into the same WebView. The back key and the back button step
 * through WebView history before leaving.
 */
package com.selbelor.cookbook.ui.commom

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.selbelor.cookbook.Beans.ArticleInfoM
import com.selbelor.cookbook.Beans.DocuMentM
import com.selbelor.cookbook.Beans.HttpResult
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.share.HttpIp
import com.selbelor.cookbook.ui.MainActivity2
import com.selbelor.cookbook.ui.commom.dialog.ShareDialog
import com.selbelor.cookbook.utils.ActivityStack
import com.selbelor.cookbook.utils.CookUtils
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.PreferencesUtils
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack

import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils

import kotlinx.android.synthetic.main.activity_common_web.*

class CommonWebCopy_A : BaseMain() {
    // Each field keeps its default unless onCreate overwrites it: Web_Content is read only for
    // type 1, Web_ID only for types 102 and 104, and Web_Url for every other type.
    private var Web_Url = "https://www.baidu.com/?tn=48021271_4_hao_pg"
    private var Web_Content = "暂无内容"
    private var Web_Title = "详情"
    private var Web_ID = "0"
    private var webType = 1
    // One-shot flag, so that only the first finished page load clears the WebView history.
    private var clearHistory = true

    companion object {
        /**
         * With the default webType of 0, onCreate puts WebInfo into Web_Url in its else branch.
         */
        fun EnterThis(context: Context, webType: Int = 0, webTitle: String = "", webInfo: String = "") {
            if (!ActivityStack.isContainsActivity(MainActivity2::class.java)) {
                MainActivity2.EnterThis(context)
            }
            context.startActivity(
                Intent(context, CommonWebCopy_A().javaClass)
                    .putExtra("WebType", webType)
                    .putExtra("WebTitle", webTitle)
                    .putExtra("WebInfo", webInfo)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_web)
        // A missing WebType extra reads as 0.
        webType = intent.getIntExtra("WebType", 0)
        Web_Title = intent.getStringExtra("WebTitle")
        // Example: type 104 with WebInfo "37" sets Web_ID to "37", and getData then calls
        // getMsgData with it.
        when (webType) {
            1 -> Web_Content = intent.getStringExtra("WebInfo")
            100, 103 -> Web_Url = intent.getStringExtra("WebInfo")
            102, 104 -> Web_ID = intent.getStringExtra("WebInfo")
            else -> Web_Url = intent.getStringExtra("WebInfo")
        }
        // initView must run first, so the chrome and view clients are attached before getData
        // starts any load and its progress and finish callbacks reach them.
        initView()
        getData()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        val bar = pb_web
        bar.max = 100

        with(web_base.settings) {
            //设置自适应
            setLoadWithOverviewMode(true)
            //加载JS
            javaScriptEnabled = true
            //设置支持缩放
            builtInZoomControls = true
            //设置本地存储
            domStorageEnabled = true
            //去掉自带的缩放
            displayZoomControls = false

            //不缓存结果，每次都重新获取数据
            cacheMode = WebSettings.LOAD_NO_CACHE
        }

        web_base.webChromeClient = MyWebChromeClient()

        web_base.webViewClient = object : WebViewClient() {
            //Android O 以下由页面拦截按键事件
            override fun shouldOverrideKeyEvent(view: WebView, event: KeyEvent?): Boolean {
                // Returning true tells the WebView not to handle the key, so below Android O key
                // events go to the activity instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    return true
                }
                return false
            }

            //重写WebViewClient中的shouldOverrideUrlLoading方法用来加载Web地址
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Every clicked link is loaded in this same WebView rather than handed to another
                // app.
                view.loadUrl(url)
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // For type 103 the title text is hidden after every finished page.
                if (webType == 103) {
                    tv_base_title.visibility = View.GONE
                }
                // Clearing after the first page means canGoBack is false there, so back leaves the
                // screen instead of returning to the earlier entry.
                if (clearHistory) {
                    clearHistory = false
                    web_base.clearHistory()
                }
            }
        }

        // When no title is passed, every type except 103 falls back to the string resource; type
        // 103 keeps an empty title.
        if (TextUtils.isEmpty(Web_Title)) {
            when (webType) {
                1 -> Web_Title = getString(R.string.WebTitle)
                103 -> {

                }
                else -> Web_Title = getString(R.string.WebTitle)
            }
        }
        initTitle(Web_Title)
        // Only type 103 gets the close and share buttons, and a back button that walks WebView
        // history before leaving.
        if (webType == 103) {
            img_base_right.visibility = View.VISIBLE
            img_base_close.visibility = View.VISIBLE
            img_base_close.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    finish()
                }
            })
            img_base_back.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (web_base.canGoBack()) {
                        web_base.goBack()
                    } else {
                        onBackPressed()
                    }
                }
            })
            LUtils.getSystemData(baseContext)

            img_base_right.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The shared link is Web_Url as passed in, not the page the user may have
                    // navigated to since.
                    val dialog = ShareDialog(
                        baseContext,
                        CookUtils.getProInfoUrl(baseContext, 4),
                        CookUtils.getProInfoUrl(baseContext, 5),
                        CookUtils.getProInfoUrl(baseContext, 3),
                        Web_Url
                    )
                    dialog.show()
                }
            })
        }
    }


    // A type that matches none of the other branches loads WebInfo as a URL, as onCreate read it.
    private fun getData() {
        when {
            // The base URL lets relative links in the HTML resolve; empty content is replaced by
            // the placeholder text.
            webType == 1 -> web_base.loadDataWithBaseURL(
                "http://app.recipes.example",
                if (TextUtils.isEmpty(Web_Content)) "暂无内容" else Web_Content,
                "text/html",
                "utf-8",
                ""
            )
            // The type number itself is sent as the document identifier.
            webType == HttpIp.WEB_Type_Agreement || webType == HttpIp.WEB_Type_Privacy || webType == HttpIp.WEB_Type_AboutUs ||
                    webType == HttpIp.WEB_Type_His || webType == HttpIp.WEB_Type_Introduction -> getWebData()
            webType == 100 || webType == 103 -> web_base.loadUrl(Web_Url)
            webType == 102 || webType == 104 -> getMsgData()
            else -> web_base.loadUrl(Web_Url)
        }
    }

    /**
     * 网络请求联网
     */
    private fun getMsgData() {
        // The request uses the cache, and onResponse ignores isCache, so cached and fresh results
        // are shown the same way.
        val call = RetrofitUtils.getApiService(baseContext, true).API_ArticleInfo(Web_ID)
        val enhancedCall = EnhancedCall<HttpResult<ArticleInfoM>>(call)
        enhancedCall.useCache(true).dataClassName(ArticleInfoM::class.java)
            .enqueue(baseContext, object : MyCallBack<HttpResult<ArticleInfoM>> {
                override fun onResponse(
                    dataM: HttpResult<ArticleInfoM>?,
                    strJson: String?,
                    isCache: Boolean
                ) {
                    dataM?.let {
                        web_base.loadDataWithBaseURL(
                            "http://app.recipes.example",
                            if (TextUtils.isEmpty(it.data.detail)) "暂无内容" else it.data.detail,
                            "text/html",
                            "utf-8",
                            ""
                        )
                        // Type 104 stores a seconds value: elapsed realtime in seconds plus the
                        // stored "timedis" value. For example, 5000 s plus 200 gives 5200 under
                        // "Time_MsgCounts".
                        if (webType == 104) {
                            val time_now = SystemClock.elapsedRealtime() / 1000
                            val time_dis = PreferencesUtils.getLong(baseContext, "timedis")
                            val time_S_now = time_now + time_dis
                            PreferencesUtils.putLong(baseContext, "Time_MsgCounts", time_S_now)
                        }
                    }
                }

                // Only logs the message; a failed request leaves the WebView as it was, with no
                // message to the user.
                override fun onFinish(msg: String?, code: Int, isSuccess: Boolean) {
                    LgU.d(msg)
                }
            })
    }

    /**
     * 网络请求联网
     */
    private fun getWebData() {
        val call = RetrofitUtils.getApiService(baseContext, true).API_document(webType.toString())
        val enhancedCall = EnhancedCall<HttpResult<DocuMentM>>(call)
        enhancedCall.useCache(true).dataClassName(DocuMentM::class.java)
            .enqueue(baseContext, object : MyCallBack<HttpResult<DocuMentM>> {
                override fun onResponse(
                    dataM: HttpResult<DocuMentM>?,
                    strJson: String?,
                    isCache: Boolean
                ) {
                    // A null result leaves the page unchanged.
                    dataM?.let {
                        web_base.loadDataWithBaseURL(
                            "http://app.recipes.example",
                            if (TextUtils.isEmpty(it.data.detail)) "暂无内容" else it.data.detail,
                            "text/html",
                            "utf-8",
                            ""
                        )
                    }
                }

                override fun onFinish(msg: String?, code: Int, isSuccess: Boolean) {
                    LgU.d(msg)
                }
            })
    }

    // Child views are removed before destroy, and any exception is logged so that super.onDestroy
    // still runs.
    override fun onDestroy() {
        try {
            if (web_base != null) {
                web_base.removeAllViews()
                web_base.destroy()
            }
        } catch (e: Exception) {
            LgU.e(e.toString())
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        var onKeyDown = false
        // Back is consumed by WebView history while there is a page to return to; any other key,
        // or back with no history, goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && web_base.canGoBack()) {
            // 返回键退回
            web_base.goBack()
            onKeyDown = true
        } else {
            onKeyDown = super.onKeyDown(keyCode, event)
        }
        return onKeyDown
    }

    // 监听进度条返回
    private inner class MyWebChromeClient : WebChromeClient() {
        /**
         * The bar stays visible while loading and hides once progress reaches 100.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            pb_web.progress = newProgress
            if (newProgress == 100) {
                pb_web.visibility = View.GONE
            } else {
                pb_web.visibility = View.VISIBLE
            }
            super.onProgressChanged(view, newProgress)
        }
    }

}
