/*
 * Reacts to WebView page events. It hides the activity's progress bar when a page finishes. On a
 * main-frame load error it advances the shared ServerHttp domain index, then reports the error to
 * the callback.
 */
package com.renvofen.branzy.web

import android.content.SharedPreferences
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.renvofen.branzy.MainActivity
import com.renvofen.branzy.utils.net.ServerHttp

class ZYWebViewClient(
    private val activity: MainActivity,
    private val callBack: WebLoadCallBack,
    private val sp: SharedPreferences
) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        activity.mPro.visibility = View.GONE
    }

    // 主页面加载失败时，下次重试换下一个域名
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // Failures of images, scripts or frames inside the page are ignored, so only a failure of
        // the page itself moves to another domain.
        if (request?.isForMainFrame == true) {
            ServerHttp.getInstance(sp).currentDomainIndex++
            callBack.onLoadError(error?.description?.toString())
        }
    }
}
