/*
 * Exposes methods to page JavaScript through @JavascriptInterface: toasts, clipboard copy, upload
 * settings kept in WebConst, and opening links in another app or in a new MainActivity, all
 * through the Context given at construction.
 */
package com.renvofen.branzy.web

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.JavascriptInterface
import android.widget.Toast
import com.renvofen.branzy.MainActivity

open class WebJsInterface(private val context: Context) {

    val tag = "WebJsInterface"

    @JavascriptInterface
    fun showToast(str: String) {
        Log.e(tag,"showToast")
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show()
    }

    @JavascriptInterface
    fun setUploadType(numType: Int, fileType: String) {
        Log.e(tag,"setUploadType")

        // Stored globally, so a later call overwrites the settings for every page.
        WebConst.numType = numType
        WebConst.fileType = fileType
    }

    @JavascriptInterface
    fun setClip(str: String) {
        Log.e(tag,"setClip:$str")

        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Branzy", str)
        clipboard.setPrimaryClip(clip)
    }

    @JavascriptInterface
    fun openUrl(url: String) {
        try {
            Log.e(tag,"content:$url")

            // 使用浏览器打开指定的URL
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE)
            // Clearing component and selector leaves the intent implicit, resolved only by action,
            // data and the browsable category; a failure such as no matching app is logged and
            // dropped.
            browserIntent.component = null
            browserIntent.selector = null
            context.startActivity(browserIntent)
        }catch (e: Exception){
            Log.e(tag,"content:$e")

        }
    }

    @JavascriptInterface
    fun openUrlInView(url: String) {

        // Only http and https reach MainActivity, under the "url" extra; anything else is logged
        // and ignored.
        if (!isWebUrl(url)) {
            Log.e(tag, "openUrlInView unsupported url:$url")
            return
        }

        // 跳转到 WebView 打开指定的 URL
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("url", url)
        context.startActivity(intent)
    }

    private fun isWebUrl(url: String): Boolean {
        // Lowercasing lets "HTTPS" pass; a string without a scheme gives null and returns false.
        val scheme = Uri.parse(url).scheme?.lowercase()
        return scheme == "http" || scheme == "https"
    }
}
