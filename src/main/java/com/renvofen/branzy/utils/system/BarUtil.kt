/*
 * Colors the status bar and picks dark or light status bar icons from how bright the given color
 * is. setStatusBarColor is the only entry point: it paints the bar or makes it transparent, then
 * computes the icon tone once and passes it to the platform icon setter and to each vendor setter
 * whose detector matches. Vendor detection and vendor flags use reflection, and each reflective
 * step has its own try/catch, so an absent class, field or method becomes false or a log line and
 * the platform settings stay in place.
 */
package com.renvofen.branzy.utils.system

import android.app.Activity
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.WindowInsetsController
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat

object BarUtil {
    /**
     * 设置状态栏颜色，并自动调整文字/图标颜色
     * @param color 要设置的背景颜色
     * @param isTransparent 是否使用透明状态栏（默认false）
     */
    fun setStatusBarColor(
        activity: Activity,
        color: Int,
        isTransparent: Boolean = false
    ) {
        val window = activity.window

        // 设置背景色
        if (isTransparent) {
            // The transparent path assigns systemUiVisibility outright, wiping any earlier
            // light-icon bit, so the background must be set before the icon step below.
            setTransparentStatusBar(activity)
        } else {
            window.setStatusBarColor(color)
        }


        // Icon tone is taken from color even when isTransparent is true, so the caller's color,
        // not the transparent bar, decides it.
        val shouldUseDarkIcons = shouldUseDarkIcons(color)

        // 设置图标颜色
        setStatusBarIconsColor(activity, shouldUseDarkIcons)

        // 针对 MIUI/EMUI/OPPO 机型做额外适配
        adaptForOEMDevices(activity, color, shouldUseDarkIcons)
    }

    private fun setStatusBarIconsColor(activity: Activity, darkIcons: Boolean) {
        val window = activity.window

        // From Android 11 the mask argument limits the change to the light-status-bar bit, and a
        // null insetsController changes nothing; older versions read, modify and write
        // systemUiVisibility so the layout flags set by the transparent path survive.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // Android 11+ 属于新APi，老版本没有
            window.insetsController?.let { controller ->
                controller.setSystemBarsAppearance(
                    if (darkIcons) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
                Log.e("StatusBarUtil", "执行了----")
            }
        } else {
            var flags = window.decorView.systemUiVisibility
            flags = if (darkIcons) {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // 设置为深色图标
            } else {
                flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() // 设置为浅色图标
            }
            window.decorView.systemUiVisibility = flags
        }
    }

    /**
     * 设置透明状态栏
     */
    private fun setTransparentStatusBar(activity: Activity) {
        val window = activity.window
        window.statusBarColor = Color.TRANSPARENT
        // Both calls let content extend under the status bar; the assignment replaces all earlier
        // systemUiVisibility bits instead of adding to them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // 让内容延伸到状态栏区域
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    /**
     * 背景较亮时返回 true（状态栏使用深色图标）
     */
    private fun shouldUseDarkIcons(color: Int): Boolean {
        // calculateLuminance returns 0 to 1: white gives 1.0 and dark icons, black gives 0 and
        // light icons, pure red 0xFFFF0000 gives about 0.21 and light icons, and pure green gives
        // about 0.72 and dark icons.
        return ColorUtils.calculateLuminance(color) > 0.5
    }

    /**
     * 针对 MIUI/EMUI/OPPO 机型做额外适配
     */
    private fun adaptForOEMDevices(activity: Activity, statusBarColor: Int, darkIcons: Boolean) {
        // The three checks are independent ifs, so every matching setter runs, and each setter
        // catches its own failures so one cannot stop the next.
        if (isMiui()) {
            setMiuiStatusBar(activity, statusBarColor, darkIcons)
        }

        if (isEmui()) {
            setEmuiStatusBar(activity, darkIcons)
        }

        if (isOppo()) {
            setOppoStatusBar(activity, darkIcons)
        }
    }


    private fun isMiui(): Boolean {
        try {
            // getBoolean(null) reads a static field; a missing class or field throws and yields
            // false.
            val clazz = Class.forName("miui.os.Build")
            val field = clazz.getField("IS_MIUI")
            return field.getBoolean(null)
        } catch (ignore: Exception) {
            return false
        }
    }

    // MIUI 设备适配
    private fun setMiuiStatusBar(activity: Activity, statusBarColor: Int, darkIcons: Boolean) {
        try {
            val window = activity.window
            val clazz: Class<*> = window.javaClass
            val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
            val darkModeFlag = field.getInt(layoutParams)
            val method = clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            // setExtraFlags takes a value and a mask: passing the flag as both sets the bit, and
            // passing 0 with the flag as mask clears only that bit.
            if (darkIcons) {
                method.invoke(window, darkModeFlag, darkModeFlag) // 深色模式
            } else {
                method.invoke(window, 0, darkModeFlag) // 浅色模式
            }
            window.setStatusBarColor(statusBarColor)
        } catch (e: Exception) {
            Log.e("StatusBarUtil", "MIUI status bar adaptation failed: " + e.message)
        }
    }



    private fun isEmui(): Boolean {
        return try {
            val clazz = Class.forName("com.huawei.android.os.BuildEx")
            val method = clazz.getMethod("getEmuiVersionCode")
            // Invokes a static method; any non-null version code counts as a match, and any
            // exception counts as no match.
            method.invoke(clazz) != null
        } catch (e: Exception) {
            false
        }
    }

    // EMUI 设备适配
    private fun setEmuiStatusBar(activity: Activity, darkIcons: Boolean) {
        try {
            val window = activity.window
            val windowManagerLayoutParams = window.attributes
            val clazz = Class.forName("android.view.WindowManager\$LayoutParams")
            val fieldMeizuFlagDarkStatusBarIcon = clazz.getField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
            val darkStatusBarIconFlag = fieldMeizuFlagDarkStatusBarIcon.getInt(null)
            val fieldMeizuFlags = clazz.getField("meizuFlags")
            // Changing only one bit keeps the other bits in meizuFlags, e.g. flags 0b0100 with
            // icon bit 0b0001 become 0b0101 for dark icons and return to 0b0100 for light ones.
            var meizuFlags = fieldMeizuFlags.getInt(windowManagerLayoutParams)
            if (darkIcons) {
                meizuFlags = meizuFlags or darkStatusBarIconFlag
            } else {
                meizuFlags = meizuFlags and darkStatusBarIconFlag.inv()
            }
            fieldMeizuFlags.setInt(windowManagerLayoutParams, meizuFlags)
            // Reassigning attributes makes the window apply the changed params.
            window.attributes = windowManagerLayoutParams
        } catch (e: Exception) {
            Log.e("StatusBarUtil", "EMUI status bar adaptation failed: " + e.message)
        }
    }

    // 检测当前设备是否为 OPPO 设备
    private fun isOppo(): Boolean {
        return try {
            val romInfo = System.getProperty("ro.rom.different.version")
            // A null property means not detected; the match ignores case.
            romInfo != null && romInfo.contains("coloros", ignoreCase = true)
        } catch (e: Exception) {
            false
        }
    }

    // OPPO 设备适配
    private fun setOppoStatusBar(activity: Activity, darkIcons: Boolean) {
        try {
            val window = activity.window
            val windowManagerLayoutParams = window.attributes
            val clazz = Class.forName("android.view.WindowManager\$LayoutParams")
            val fieldOppoFlagLightStatusBar = clazz.getField("OPPO_FLAG_LIGHT_STATUS_BAR")
            val lightStatusBarFlag = fieldOppoFlagLightStatusBar.getInt(null)
            val fieldOppoFlags = clazz.getField("oppoFlags")
            var oppoFlags = fieldOppoFlags.getInt(windowManagerLayoutParams)
            // Same bit change as setEmuiStatusBar, on oppoFlags and the OPPO_FLAG_LIGHT_STATUS_BAR
            // bit.
            if (darkIcons) {
                oppoFlags = oppoFlags or lightStatusBarFlag
            } else {
                oppoFlags = oppoFlags and lightStatusBarFlag.inv()
            }
            fieldOppoFlags.setInt(windowManagerLayoutParams, oppoFlags)
            window.attributes = windowManagerLayoutParams
        } catch (e: Exception) {
            Log.e("StatusBarUtil", "OPPO status bar adaptation failed: " + e.message)
        }
    }
}
