package com.selbelor.cookbook.ui.fg03.view

import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Keeps links of a detail description inside its WebView and fits the pictures of each loaded page
 * to the view width.
 */
class RecipeWebViewClient(private val webView: WebView) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        webView.loadUrl(url)
        return true
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        webView.loadUrl("javascript:(function(){var imgs=document.getElementsByTagName('img');" +
                "for(var i=0;i<imgs.length;i++){imgs[i].style.maxWidth='100%';imgs[i].style.height='auto';}})()")
    }
}
