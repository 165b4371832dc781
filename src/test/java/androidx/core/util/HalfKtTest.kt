/*
 * Runs one Robolectric test that feeds known values through each overload of m on the outline
 * object, then asserts that the platform objects obtained carry those same values back.
 */
package androidx.core.util

import android.content.ClipData
import android.graphics.Insets
import android.view.ContentInfo
import android.view.RoundedCorner
import android.view.WindowInsets
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HalfKtTest {
    private val outline = `HalfKt$$ExternalSyntheticApiModelOutline0`

    @Test
    fun wrappersBuildThePlatformObjectsFromTheirArguments() {
        val clip = ClipData.newPlainText("label", "text")
        // The same ClipData instance, not an equal one, must come back from the built ContentInfo,
        // hence assertSame.
        val info = outline.m(clip, ContentInfo.SOURCE_CLIPBOARD).build()
        assertSame(clip, info.clip)
        assertEquals(ContentInfo.SOURCE_CLIPBOARD, info.source)
        // The overload taking a ContentInfo is checked only for keeping its source.
        assertEquals(ContentInfo.SOURCE_CLIPBOARD, outline.m(info).build().source)

        val corner: RoundedCorner = outline.m(RoundedCorner.POSITION_TOP_RIGHT, 8, 100, 10)
        // Comparing lists checks the position, the radius and the centre point (100, 10) in one
        // assertion.
        assertEquals(listOf(RoundedCorner.POSITION_TOP_RIGHT, 8, 100, 10), listOf(corner.position, corner.radius, corner.center.x, corner.center.y))

        val bars = Insets.of(0, 24, 0, 0)
        val insets = outline.m().setInsets(WindowInsets.Type.statusBars(), bars).build()
        // A 24-pixel top status-bar inset must survive a round trip through the overload that
        // takes existing WindowInsets.
        assertEquals(bars, outline.m(insets).build().getInsets(WindowInsets.Type.statusBars()))

        val bounds = outline.m(Insets.NONE, bars)
        assertEquals(listOf(Insets.NONE, bars), listOf(bounds.lowerBound, bounds.upperBound))
        val interpolator = LinearInterpolator()
        val animation = outline.m(WindowInsets.Type.ime(), interpolator, 250L)
        assertEquals(listOf(WindowInsets.Type.ime(), interpolator, 250L), listOf(animation.typeMask, animation.interpolator, animation.durationMillis))

        val params = WindowManager.LayoutParams()
        outline.m(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES)
        // Here the result is a change to params rather than a returned object.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, params.layoutInDisplayCutoutMode)
    }
}
