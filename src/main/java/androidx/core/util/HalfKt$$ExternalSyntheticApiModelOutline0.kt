/*
 * Holds static factory methods that construct Android platform objects for content info, rounded
 * corners, window insets and inset animations, plus one setter for the display-cutout layout mode.
 * Each method passes its arguments straight to a platform constructor or field, with no checks.
 * All share the name m and are told apart only by their parameter types, and @JvmStatic lets Java
 * callers invoke them without the object instance.
 */
package androidx.core.util

import android.content.ClipData
import android.graphics.Insets
import android.view.ContentInfo
import android.view.RoundedCorner
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import android.view.WindowManager
import android.view.animation.Interpolator

object `HalfKt$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    fun m(clipData: ClipData, i: Int): ContentInfo.Builder {
        // The Int is passed on as the content source of the new builder.
        return ContentInfo.Builder(clipData, i)
    }

    @JvmStatic
    fun m(contentInfo: ContentInfo): ContentInfo.Builder {
        return ContentInfo.Builder(contentInfo)
    }

    @JvmStatic
    fun m(i: Int, i2: Int, i3: Int, i4: Int): RoundedCorner {
        // Arguments follow the platform order: position, radius, then the centre's x and y.
        return RoundedCorner(i, i2, i3, i4)
    }

    @JvmStatic
    fun m_2() {
    }

    @JvmStatic
    fun `m$1`() {
    }

    @JvmStatic
    fun `m$2`() {
    }

    @JvmStatic
    fun m(): WindowInsets.Builder {
        return WindowInsets.Builder()
    }

    @JvmStatic
    fun m(windowInsets: WindowInsets): WindowInsets.Builder {
        return WindowInsets.Builder(windowInsets)
    }

    @JvmStatic
    fun m(insets: Insets, insets2: Insets): WindowInsetsAnimation.Bounds {
        // The first Insets is the lower bound and the second is the upper bound.
        return WindowInsetsAnimation.Bounds(insets, insets2)
    }

    @JvmStatic
    fun m(i: Int, interpolator: Interpolator, j: Long): WindowInsetsAnimation {
        // The Int is the insets type mask and the Long is the duration in milliseconds.
        return WindowInsetsAnimation(i, interpolator, j)
    }

    @JvmStatic
    fun m(layoutParams: WindowManager.LayoutParams, i: Int) {
        // Only the passed LayoutParams object is changed, and nothing is returned.
        layoutParams.layoutInDisplayCutoutMode = i
    }
}
