/*
 * Stores the application context in a companion property when the process starts, so code without
 * a Context can read it; it is null before onCreate.
 */
package com.renvofen.branzy

import android.app.Application
import android.content.Context

class MyApplication : Application() {
    // 在类中定义一个全局共享的 context
    companion object {
        var context: Context? = null
            private set
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }
}
