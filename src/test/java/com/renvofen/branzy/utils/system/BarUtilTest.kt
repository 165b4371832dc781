/*
 * Checks that BarUtil.setStatusBarColor sets the status bar colour and picks dark icons for a
 * white bar and light icons for a dark one. In transparent mode it ignores the colour and lets
 * content draw under the bar.
 */
package com.renvofen.branzy.utils.system

import android.graphics.Color
import android.view.View
import android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
import com.renvofen.branzy.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BarUtilTest {
    @Test
    fun setsColourAndIconsForDarkLightAndTransparentBars() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val window = activity.window
        // A non-zero result means the light-status-bar appearance, which draws dark icons.
        val darkIcons = { window.insetsController!!.systemBarsAppearance and APPEARANCE_LIGHT_STATUS_BARS }

        BarUtil.setStatusBarColor(activity, Color.WHITE)
        assertEquals(Color.WHITE, window.statusBarColor)
        assertEquals(APPEARANCE_LIGHT_STATUS_BARS, darkIcons())

        BarUtil.setStatusBarColor(activity, Color.rgb(20, 30, 60))
        assertEquals(Color.rgb(20, 30, 60), window.statusBarColor)
        assertEquals(0, darkIcons())

        BarUtil.setStatusBarColor(activity, Color.WHITE, isTransparent = true)
        assertEquals(Color.TRANSPARENT, window.statusBarColor)
        // Only the layout-fullscreen bit is compared, so other visibility flags may vary.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }
}
