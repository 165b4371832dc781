/*
 * Callback base with empty default hooks, so subclasses override only the load-error or
 * file-chooser events they need.
 */
package com.renvofen.branzy.web

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

abstract class WebLoadCallBack {
    open fun onLoadError(msg: String?){

    }
    open fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ){

    }
}
