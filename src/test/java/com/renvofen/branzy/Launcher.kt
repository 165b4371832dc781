/*
 * Resolves the launcher activity from the package manager and lets the splash screen run for 500
 * ms of main-looper time. It then builds whatever activity the splash started and prints the
 * WebView's last URL and headers.
 */
package com.renvofen.branzy

import android.app.Activity
import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Starts the app in Robolectric as a launcher does (README: the start command); it asserts nothing. */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        println("Launcher activity: ${launch.component!!.className}")
        // Builds an activity from the class named in the intent's component; setup() takes it
        // through create, start and resume, and a class that is not an Activity fails in
        // asSubclass.
        fun start(intent: Intent): Activity = Robolectric.buildActivity(
            Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
        var activity = start(launch)
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        // nextStartedActivity removes the intent it returns, so it is read once and kept.
        val next: Intent? = shadowOf(activity).nextStartedActivity
        println("Splash finished after 500 ms: ${activity.isFinishing}")
        if (next != null) activity = start(next)
        println("Showing: ${activity.javaClass.name}")
        // Any screen other than MainActivity ends the test here, with nothing more printed.
        val webView = (activity as? MainActivity)?.webView ?: return
        println("WebView loaded: ${shadowOf(webView).lastLoadedUrl}")
        println("Headers: ${shadowOf(webView).lastAdditionalHttpHeaders}")
    }
}
