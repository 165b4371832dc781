/*
 * Drives MainActivity and SplashActivity through Robolectric and checks the app from the outside:
 * splash timing, the first WebView load with its header and JavaScript bridge, the error panel
 * with domain rotation on retry, back handling, bridge calls and the file chooser. Shared state in
 * WebConst and in the ServerHttp singleton outlives each test, so it is reset first. Most checks
 * read what the shadow WebView or shadow activity recorded, not real page loads.
 */
package com.renvofen.branzy

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import android.widget.TextView
import com.renvofen.branzy.utils.net.ServerHttp
import com.renvofen.branzy.web.WebConst
import com.renvofen.branzy.web.WebJsInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * MainActivity loads from this same list, so index n here is the host loaded when the domain
     * index is n.
     */
    private val domains = Config.debugDoMainList

    /**
     * With a url extra, MainActivity loads that address as it is; without one, it loads the
     * current ServerHttp domain.
     */
    private fun start(url: String? = null): MainActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        if (url != null) intent.putExtra("url", url)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    private fun loadedUrl(activity: MainActivity) = shadowOf(activity.webView).lastLoadedUrl

    @Before
    fun reset() {
        WebConst.numType = 0
        WebConst.fileType = "image/*"
        ServerHttp.getInstance(RuntimeEnvironment.getApplication().getSharedPreferences(Config.APPNAME, Context.MODE_PRIVATE)).currentDomainIndex = 0
    }

    @Test
    fun launcherSplashHandsOverToMainAfter500ms() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MyApplication)
        assertEquals(app, MyApplication.context)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val created = SystemClock.uptimeMillis()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // Idles until 499 ms after creation, subtracting the time setup already used, so the
        // hand-off must not have fired yet.
        ShadowLooper.idleMainLooper(created + 499 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS)
        assertNull(shadowOf(splash).peekNextStartedActivity())
        // One more millisecond reaches 500 ms, the delay at which the splash must start
        // MainActivity and finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun mainLoadsFirstDomainWithHeaderAndBridge() {
        val activity = start()
        val shadow = shadowOf(activity.webView)
        // Only the prefix is compared because the time parameter changes between runs.
        assertTrue(shadow.lastLoadedUrl.startsWith("https://${domains[0]}/#/?isApp=1&platform=android&time="))
        assertEquals(mapOf("platform" to "android-web"), shadow.lastAdditionalHttpHeaders)
        assertTrue(shadow.getJavascriptInterface("Branzy") is WebJsInterface)
        assertTrue(activity.webView.settings.javaScriptEnabled)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView.settings.mixedContentMode)
        assertEquals(activity.getColor(R.color.main), shadow.backgroundColor)
        // A url extra bypasses the domain list: the address is loaded verbatim.
        assertEquals("https://example.org/a?b=1", loadedUrl(start("https://example.org/a?b=1")))
    }

    @Test
    fun loadErrorShowsPanelAndRetryLoadsNextDomain() {
        val activity = start()
        val client = shadowOf(activity.webView).webViewClient
        val errBody = activity.findViewById<View>(R.id.err_body)
        val content = activity.findViewById<TextView>(R.id.dialog_content)
        // Feeds the client a made-up error whose main-frame flag and description the test chooses.
        fun error(mainFrame: Boolean, text: String) = client.onReceivedError(activity.webView,
            object : WebResourceRequest {
                override fun getUrl() = Uri.parse("https://x.example/")
                override fun isForMainFrame() = mainFrame
                override fun isRedirect() = false
                override fun hasGesture() = false
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            },
            object : WebResourceError() {
                override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
                override fun getDescription() = text
            })

        // A sub-frame error must leave the panel hidden and the domain index untouched.
        error(false, "sub frame")
        assertEquals(View.GONE, errBody.visibility)
        error(true, "net::ERR_NAME_NOT_RESOLVED")
        assertEquals(View.VISIBLE, errBody.visibility)
        assertEquals("net::ERR_NAME_NOT_RESOLVED", content.text.toString())
        assertEquals(View.GONE, activity.mPro.visibility)
        // While the panel shows, the WebView background is white and the progress bar is hidden.
        assertEquals(Color.WHITE, shadowOf(activity.webView).backgroundColor)
        // An empty description falls back to the built-in message.
        error(true, "")
        assertEquals("Loading failed, please try again", content.text.toString())

        activity.findViewById<View>(R.id.dialog_confirm).performClick()
        assertEquals(View.GONE, errBody.visibility)
        assertEquals(View.VISIBLE, activity.mPro.visibility)
        // Two main-frame errors moved the index from 0 to 2, so retry loads domains[2]; the list
        // therefore needs at least three entries.
        assertTrue(loadedUrl(activity).startsWith("https://${domains[2]}/"))

        // Finishing the retried page hides the progress bar that the retry showed.
        client.onPageFinished(activity.webView, loadedUrl(activity))
        assertEquals(View.GONE, activity.mPro.visibility)
    }

    @Test
    fun backGoesBackThenToastsAndIsOffInUrlScreen() {
        val activity = start()
        // With history available, back navigates the WebView instead of leaving.
        shadowOf(activity.webView).setCanGoBack(true)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(activity.webView).goBackInvocations)
        shadowOf(activity.webView).setCanGoBack(false)
        // Without history, the first press only warns with a toast, and the activity stays.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals("Press again to exit the program", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        // An activity opened with a url extra finishes on the first back press and never calls
        // goBack.
        val urlScreen = start("https://example.org/")
        urlScreen.onBackPressedDispatcher.onBackPressed()
        assertEquals(0, shadowOf(urlScreen.webView).goBackInvocations)
        assertTrue(urlScreen.isFinishing)
    }

    @Test
    fun bridgeCallsActOnTheApp() {
        val activity = start()
        // The bridge object is fetched under the name the page uses, Branzy.
        val branzy = shadowOf(activity.webView).getJavascriptInterface("Branzy") as WebJsInterface

        branzy.showToast("hello")
        assertEquals("hello", ShadowToast.getTextOfLatestToast())

        branzy.setClip("copied")
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The clip label is fixed as Branzy, whatever text is copied.
        assertEquals("Branzy", clip.description.label)
        assertEquals("copied", clip.getItemAt(0).text)

        branzy.openUrl("https://example.org/x")
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Uri.parse("https://example.org/x"), view.data)
        // openUrl hands the address to an external browser through ACTION_VIEW with the browsable
        // category.
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE))

        // A javascript: address is refused and starts nothing.
        branzy.openUrlInView("javascript:alert(1)")
        assertNull(shadowOf(activity).nextStartedActivity)
        branzy.openUrlInView("http://example.org/y")
        val inView = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, inView.component!!.className)
        // An http address opens a new MainActivity carrying it as the url extra.
        assertEquals("http://example.org/y", inView.getStringExtra("url"))

        // Type 1 switches the chooser to the photo picker with the given MIME type, as the next
        // started intent shows.
        branzy.setUploadType(1, "video/*")
        shadowOf(activity.webView).webChromeClient.onShowFileChooser(activity.webView, {}, null)
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_PICK_IMAGES, pick.action)
        assertEquals("video/*", pick.type)
    }

    @Test
    fun fileChooserPicksOneAndHandsNullOnCancel() {
        val activity = start()
        val received = mutableListOf<Array<Uri>?>()
        val callback = ValueCallback<Array<Uri>> { received.add(it) }
        val chrome = shadowOf(activity.webView).webChromeClient
        val picked = Uri.parse("content://media/1")

        // true means the chooser was claimed, so the callback will be answered.
        assertTrue(chrome.onShowFileChooser(activity.webView, callback, null))
        var request = shadowOf(activity).nextStartedActivityForResult.intent
        // The defaults from reset give an ACTION_GET_CONTENT request for images.
        assertEquals(Intent.ACTION_GET_CONTENT, request.action)
        assertEquals("image/*", request.type)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(picked))
        // A single picked URI arrives as a one-element array.
        assertEquals(listOf(picked), received.single()!!.toList())

        chrome.onShowFileChooser(activity.webView, callback, null)
        request = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null)
        // Cancelling still answers the callback, with null.
        assertNull(received.last())
    }
}
