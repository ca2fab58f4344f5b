/*
 * Shows one web page in a WebView, taking its content from an in-app HTML string, a URL, or a
 * document or article fetched through the cached Retrofit API. The launcher passes a type code and
 * one info string, and onCreate reads that string as a URL, HTML body or article id depending on
 * the code. initView must run before getData so the clients, settings and title exist before
 * anything loads. A one-shot clearHistory flag trims the WebView history after the first page, and
 * the back key and the back icon walk that history before leaving the screen.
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

import retrofit2.Call

class CommonWeb_A : BaseMain() {

    private var Web_Url: String = "https://www.baidu.com/?tn=48021271_4_hao_pg"
    private var Web_Content: String = "暂无内容"
    private var Web_Title: String = "详情"
    private var Web_ID: String = "0"
    private var webType: Int = 1
    /**
     * One-shot flag that onPageFinished sets to false after the first clear, so later pages keep
     * their history.
     */
    private var clearHistory = true

    companion object {
        fun EnterThis(context: Context, webType: Int = 0, webTitle: String = "", webInfo: String = "") {
            // MainActivity is started first when it is not already on the activity stack, so this
            // screen opens above it.
            if (!ActivityStack.isContainsActivity(MainActivity2::class.java)) {
                MainActivity2.EnterThis(context)
            }
            // With the default webType of 0, onCreate falls into the else branch and reads WebInfo
            // as a URL.
            val intent = Intent(context, CommonWeb_A().javaClass)
            intent.putExtra("WebType", webType)
            intent.putExtra("WebTitle", webTitle)
            intent.putExtra("WebInfo", webInfo)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_web)
        webType = intent.getIntExtra("WebType", 0)
        Web_Title = intent.getStringExtra("WebTitle")

        // WebInfo means a URL for 100, 103 and unmatched codes, raw HTML for 1, and an article id
        // for 102 and 104.
        when (webType) {
            100, 103 -> {
                Web_Url = intent.getStringExtra("WebInfo")
            }
            1 -> {
                Web_Content = intent.getStringExtra("WebInfo")
            }
            102, 104 -> {
                Web_ID = intent.getStringExtra("WebInfo")
            }
            else -> {
                Web_Url = intent.getStringExtra("WebInfo")
            }
        }
        initView()
        getData()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        //super常规操作1
        pb_web.max = 100
        web_base.settings.loadWithOverviewMode = true
        val webSetting = web_base.settings

        //super常规操作2
        webSetting.javaScriptEnabled = true
        webSetting.builtInZoomControls = true
        webSetting.domStorageEnabled = true
        webSetting.displayZoomControls = false
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE

        //super常规操作3
        web_base.webChromeClient = MyWebChromeClient()
        // 设置不用系统浏览器打开,直接显示在当前Webview
        web_base.setWebViewClient(object : WebViewClient() {

            // Either path keeps links inside this WebView: on API 26 and later returning false
            // lets the WebView load the link itself, and on older versions the URL is loaded by
            // hand and true is returned.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                //如果不需要其他对点击链接事件的处理返回true，否则返回false
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return false
                } else {
                    view.loadUrl(url)
                    return true
                }

            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                if (webType == 103) {
                    tv_base_title.visibility = View.GONE
                }
                // The clear happens only on the first finished page, so back navigation stops at
                // the first loaded page instead of reaching any earlier entry.
                if (clearHistory) {
                    clearHistory = false
                    findViewById<WebView>(R.id.web_base).clearHistory()
                }
            }

        })
        // An empty title falls back to the string resource for every type except 103, which keeps
        // the empty title.
        if (TextUtils.isEmpty(Web_Title)) {
            when (webType) {
                1 -> {
                    Web_Title = getString(R.string.WebTitle)
                }
                103 -> {

                }
                else -> {
                    Web_Title = getString(R.string.WebTitle)
                }
            }
        }
        initTitle(Web_Title)
        if (webType == 103) {
            img_base_right.visibility = View.VISIBLE
            img_base_close.visibility = View.VISIBLE
            img_base_close.setOnClickListener {
                finish()
            }
            // For type 103 the back icon steps back through WebView pages first and leaves the
            // screen only when no history is left.
            img_base_back.setOnClickListener {
                if (findViewById<WebView>(R.id.web_base).canGoBack()){
                    findViewById<WebView>(R.id.web_base).goBack()
                }else{
                    onBackPressed()
                }

            }

            LUtils.getSystemData(baseContext_2)

            // The shared link is Web_Url, with the other three dialog values read from
            // CookUtils.getProInfoUrl for keys 4, 5 and 3.
            img_base_right.setOnClickListener {
                val shareDialog = ShareDialog(baseContext_2, CookUtils.getProInfoUrl(baseContext_2, 4),
                    CookUtils.getProInfoUrl(baseContext_2, 5), CookUtils.getProInfoUrl(baseContext_2, 3), Web_Url)
                shareDialog.show()
            }
        }

    }

    private fun getData() {
        // The first matching branch wins, so a type code handled by an earlier branch never
        // reaches a later one.
        when (webType) {
            1 -> {
                // loadDataWithBaseURL resolves relative links against the base URL, and an empty
                // body is replaced by the placeholder text.
                findViewById<WebView>(R.id.web_base).loadDataWithBaseURL("http://app.cookbook.example", if (TextUtils.isEmpty(Web_Content)) "暂无内容" else Web_Content, "text/html", "utf-8", "")
            }
            HttpIp.WEB_Type_Agreement, HttpIp.WEB_Type_Privacy, HttpIp.WEB_Type_AboutUs
            , HttpIp.WEB_Type_His, HttpIp.WEB_Type_Introduction -> {
                getWebData()
            }
            100, 103 -> {
                findViewById<WebView>(R.id.web_base).loadUrl(Web_Url)
            }
            102, 104 -> {
                getMsgData()
            }
            else -> {
                findViewById<WebView>(R.id.web_base).loadUrl(Web_Url)
            }
        }
    }

    private fun getMsgData() {
        // Web_ID is sent unchanged as the article id, and useCache(true) lets the callback deliver
        // stored or network results.
        val call: Call<HttpResult<ArticleInfoM>> = RetrofitUtils.getApiService(baseContext_2, true).API_ArticleInfo(Web_ID)
        val enhancedCall = EnhancedCall(call)
        enhancedCall.useCache(true).dataClassName(ArticleInfoM::class.java).enqueue(baseContext_2, object : MyCallBack<HttpResult<ArticleInfoM>> {
            override fun onResponse(dataM: HttpResult<ArticleInfoM>?, strJson: String?, isCache: Boolean) {
                // isCache is not checked, so every non-null delivery reloads the page with the
                // latest detail.
                if (dataM != null) {
                        findViewById<WebView>(R.id.web_base).loadDataWithBaseURL("http://app.cookbook.example", if (TextUtils.isEmpty(dataM.data.detail)) "暂无内容" else dataM.data.detail, "text/html", "utf-8", "")
                    if (webType == 104) {
                        // The saved value is seconds since boot plus the stored "timedis" offset,
                        // for example 5000 s elapsed plus an offset of 1000 gives 6000 under
                        // "Time_MsgCounts".
                        val time_now = SystemClock.elapsedRealtime() / 1000
                        val time_dis = PreferencesUtils.getLong(baseContext_2, "timedis")
                        val time_S_now = time_now + time_dis
                        PreferencesUtils.putLong(baseContext_2, "Time_MsgCounts", time_S_now)
                    }
                }
            }

            override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {
                LgU.d(msg)
            }

        })
    }

    private fun getWebData() {
        // The type code itself, converted to text, is the document key sent to API_document.
        val call: Call<HttpResult<DocuMentM>> = RetrofitUtils.getApiService(baseContext_2, true).API_document(webType.toString())
        val enhancedCall = EnhancedCall(call)
        enhancedCall.useCache(true).dataClassName(DocuMentM::class.java).enqueue(baseContext_2, object : MyCallBack<HttpResult<DocuMentM>> {
            override fun onResponse(dataM: HttpResult<DocuMentM>?, strJson: String?, isCache: Boolean) {
                if (dataM != null)
                    findViewById<WebView>(R.id.web_base).loadDataWithBaseURL("http://app.cookbook.example", if (TextUtils.isEmpty(dataM.data.detail)) "暂无内容" else dataM.data.detail, "text/html", "utf-8", "")
            }

            override fun onFinish(msg: String?, Code: Int, isSuccess: Boolean) {
                LgU.d(msg)
            }
        })
    }

    /**
     * Only drives the progress bar, which stays visible until progress reaches 100 and is then
     * hidden.
     */
    private inner class MyWebChromeClient : WebChromeClient() {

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

    override fun onDestroy() {
        try {
            // Child views are removed before destroy(), and both calls run before
            // super.onDestroy(); any exception is logged so teardown still continues.
            if (findViewById<WebView>(R.id.web_base) != null) {
                findViewById<WebView>(R.id.web_base).removeAllViews()
                findViewById<WebView>(R.id.web_base).destroy()
            }
        } catch (e: Exception) {
            LgU.e(e.toString())
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 改写物理按键——返回的逻辑
        return if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<WebView>(R.id.web_base).canGoBack()) {
            findViewById<WebView>(R.id.web_base).goBack()// 返回前一个页面
            true
        } else super.onKeyDown(keyCode, event)
    }
}
