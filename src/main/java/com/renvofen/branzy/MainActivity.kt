/*
 * Hosts the app's single WebView screen. onCreate pads the root by the system bar insets and calls
 * initView, which wires up the views, configures WebView settings, exposes a JS bridge, attaches
 * the chrome and page clients and starts the first load. loadWebView opens the intent's "url"
 * extra directly; without it, it fetches a server list through ServerHttp and loads the current
 * domain on the UI thread. Load failures show errBody, whose retry button reloads through
 * retryLoad and whose cancel button ends the process. Back first walks the WebView history, then
 * needs a second press within two seconds to exit.
 */
package com.renvofen.branzy

import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.renvofen.branzy.base.BaseActivity
import com.renvofen.branzy.bean.HttpCallBack
import com.renvofen.branzy.utils.net.ServerHttp
import com.renvofen.branzy.web.WebJsInterface
import com.renvofen.branzy.web.WebLoadCallBack
import com.renvofen.branzy.web.ZYWebChromeClient
import com.renvofen.branzy.web.ZYWebViewClient

import java.util.LinkedHashMap
import kotlin.system.exitProcess

class MainActivity : BaseActivity() {
    /**
     * Shared with ServerHttp and ZYWebViewClient, so it must be assigned before initView runs.
     */
    lateinit var sp:SharedPreferences
    /**
     * Time of the last "press again" toast; its starting value of 0 makes the first back press at
     * the history root always show the toast.
     */
    private var mExitTime: Long = 0
    lateinit var webView:WebView
    lateinit var holedView:RelativeLayout
    lateinit var mPro:ProgressBar
    lateinit var errBody:LinearLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sp = getSharedPreferences(Config.APPNAME, MODE_PRIVATE)
        println("加载----11")
        setContentView(R.layout.activity_main)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        initView()
        // The flag passed here is true only when the activity was started without a "url" extra.
        onBackPressed(intent.getStringExtra("url") == null) {
            // 这个 lambda 其实就是 handle
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                // 这里是两次返回退出逻辑
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    Toast.makeText(this, "Press again to exit the program", Toast.LENGTH_SHORT).show()
                    mExitTime = System.currentTimeMillis()
                } else {
                    exitProcess(0)
                }
            }
        }
    }
    private fun initView() {
        holedView = findViewById(R.id.holeView)
        mPro = findViewById(R.id.mProgress)
        webView = findViewById(R.id.mWebView)
        errBody = findViewById(R.id.err_body)
        val cancelBtn = findViewById<TextView>(R.id.dialog_cancel)
        val confirmBtn = findViewById<TextView>(R.id.dialog_confirm)

        // Ends the whole process instead of just finishing the activity.
        cancelBtn.setOnClickListener {
            // 中止应用
            exitProcess(0)
        }

        // Retry hides the error panel first, and retryLoad then restores the loading state.
        confirmBtn.setOnClickListener {
            // 重试
            errBody.visibility = View.GONE
            retryLoad()
        }

        // Loading uses the dark main colour; onLoadError switches to white behind the error panel.
        changeWebColor(true)
        val webSetting = webView.settings
        webSetting.setSupportZoom(true)                          //是否可以拖动屏幕放大缩小
        webSetting.mediaPlaybackRequiresUserGesture = true       //媒体播放需要用户手势
        webSetting.builtInZoomControls = false                   //是否显示浏览器自带放大缩小的按钮
        webSetting.displayZoomControls = true                    //是否显示控制按钮
        webSetting.allowFileAccess = true                        //是否允许访问文件
        webSetting.allowContentAccess = true                     //是否允许访问内容
        webSetting.loadWithOverviewMode = false                  //不以概览模式加载网页
        webSetting.textZoom = 100                    // 文本缩放固定为100%
        webSetting.useWideViewPort = true                        //支持viewport属性
        webSetting.setSupportMultipleWindows(true)               //是否支持多窗口
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL                  //设置布局算法
        webSetting.loadsImagesAutomatically = true               //加载图片
        webSetting.blockNetworkImage = false                     //网络图片加载
        webSetting.javaScriptEnabled = true                      //JS支持
        webSetting.domStorageEnabled = true                      //DOM存储
        webSetting.setGeolocationEnabled(true)          //开启地理定位
        webSetting.javaScriptCanOpenWindowsAutomatically = false //是否可以自动打开窗口
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE        // 关闭缓存
        webSetting.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW // 不允许混合内容
        // Every page loaded in this WebView can call the WebJsInterface object under the
        // JavaScript name "Branzy".
        webView.addJavascriptInterface(WebJsInterface(this@MainActivity),"Branzy")
        webView.webChromeClient = ZYWebChromeClient(object : WebLoadCallBack(){ //监听显示上传文件window
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ) {
                // Forwards the page's file-chooser callback to getFile, which is expected to
                // deliver the chosen files.
                this@MainActivity.getFile(filePathCallback)
            }
        })
        webView.webViewClient = ZYWebViewClient(this@MainActivity,object :WebLoadCallBack(){ //加载错误监听
            override fun onLoadError(msg: String?) {
                print("加载失败:$msg")
                Log.e("sdadsa","隐藏")

                // Reverses the loading state: hides the progress bar, shows the error panel on a
                // white background, and shows msg or a default text when msg is null or empty.
                mPro.visibility = View.GONE       //错误窗口显示，隐藏进度加载窗口
                errBody.visibility = View.VISIBLE
                changeWebColor(false)
                errBody.findViewById<TextView>(R.id.dialog_content).text = if(msg.isNullOrEmpty()) "Loading failed, please try again" else msg
            }
        },sp)
        loadWebView()
    }

    fun changeWebColor(isDark : Boolean){
        val color = if (isDark) R.color.main else R.color.white
        val res = resources.getColor(color, null)
        webView.setBackgroundColor(res)
    }
    /**
     * Undoes what onLoadError changed, then repeats the same load path as the first start.
     */
    private fun retryLoad(){
        println("加载----")
        mPro.visibility = View.VISIBLE
        changeWebColor(true)
        loadWebView()
    }
    private fun loadWebView(){
        // Declared var because the server-list callback reassigns it.
        var url = intent.getStringExtra("url")
        Log.e("sda","地址:$url")
        println("地址----:$url")
        if(url == null){
            // Passed to loadUrl as extra HTTP request headers, so the first server-chosen page
            // receives platform=android-web.
            val map = LinkedHashMap<String,String>()
            map["platform"] = "android-web"
            ServerHttp.getInstance(sp).getServerList(object : HttpCallBack{
                override fun onError() {
                    // This path and onNoNetwork only reveal the error panel; unlike onLoadError,
                    // they leave the progress bar and the background colour unchanged.
                    runOnUiThread { errBody.visibility = View.VISIBLE }
                }
                override fun onSuccess() {
                    // The WebView is touched only on the UI thread, so the result is handed over
                    // with runOnUiThread.
                    runOnUiThread {
                        // When getCurrentDomain returns null, nothing is loaded.
                        url = ServerHttp.getInstance(sp).getCurrentDomain()
                        if(url != null){
                            Log.d("ZYWebViewClient====>>","首次加载的是:$url")
                            webView.loadUrl(url!!,map)
                        }
                    }
                }

                override fun onNoNetwork() {
                    runOnUiThread { errBody.visibility = View.VISIBLE }
                }
            })
        }else{
            // A URL from the intent is loaded without the platform header.
            webView.loadUrl(url!!)
        }

    }
    override fun onDestroy() {
        // Clears the cache and destroys the WebView before the activity's own teardown.
        webView.clearCache(true)
        webView.destroy()
        super.onDestroy()
    }
}
