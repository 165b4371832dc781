/*
 * Holds app-wide constants: the name that MainActivity uses for its SharedPreferences file, a
 * debug flag, a list of debug-environment domains and a release-environment domain string.
 */
package com.renvofen.branzy

object Config {
    const val APPNAME = "Branzy"

    /**
     * 是否开启DEBUG  true表示在测试环境
     */
    const val DEBUG = true

    /**
     * 测试环境域名集合
     */
    val debugDoMainList = listOf("site03.example","site07.example","site08.example","site66.example","site99.example", "www.site2.example","www.site3.example", "www.site4.example", "www.site5.example", "www.site888.example", "www.site999.example")  // debug里，程序的域名

    /**
     * 发布环境的域名特征
     */
    const val releaseBaseDomain = "yzormaabccd"
}
