/*
 * Hands web page file-chooser requests to a WebLoadCallBack.
 */
package com.renvofen.branzy.web

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

class ZYWebChromeClient(private val callBack: WebLoadCallBack) : WebChromeClient() {

    // 网页的文件选择交给回调处理
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        callBack.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        // Returning true claims the request, so filePathCallback must later be invoked, with null
        // on cancel.
        return true
    }
}
