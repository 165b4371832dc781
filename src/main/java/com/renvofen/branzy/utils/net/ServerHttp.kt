/*
 * Holds the shared state for choosing a server domain: one instance built from SharedPreferences,
 * the fetched domain list, an index into that list, and retry counters that ServerListCallback
 * updates. getServerList fills serverList from Config.debugDoMainList and reports success straight
 * away. getCurrentDomain dereferences serverList, so it must run only after the list is set. On
 * construction the stored domain index is read from preferences under spKey.
 */
package com.renvofen.branzy.utils.net

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import com.renvofen.branzy.Config
import com.renvofen.branzy.bean.HttpCallBack
import okhttp3.OkHttpClient

class ServerHttp private constructor(val sp: SharedPreferences) {

    private val client = OkHttpClient()

    val spKey = "domainIndex"

    var currentDomainIndex = 0

    var urlRetryCount = 1

    var domainLastIndex: Int = 1

    var serverList: List<String>? = null

    companion object {

        /**
         * getInstance keeps the SharedPreferences from its first call. Later calls return that
         * same instance and ignore their sp argument.
         */
        private var isInit = false

        private lateinit var serverHttpInstance: ServerHttp

        fun getInstance(sp: SharedPreferences): ServerHttp {
            if (!isInit) {
                isInit = true
                serverHttpInstance = ServerHttp(sp)
            }
            return serverHttpInstance
        }

        /**
         * True only when an active network reports both internet capability and validation. A null
         * context, a missing service or no active network gives false.
         */
        fun isNetworkAvailable(context: Context?): Boolean {
            val connectivityManager =
                context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    ?: return false

            val activeNetwork = connectivityManager.activeNetwork ?: return false

            val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)

            return networkCapabilities != null &&
                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) &&
                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }

    }

    init {
        // Defaults to 1 when no index has been stored yet.
        domainLastIndex = sp.getInt(spKey, 1)
        Log.e("aadsd", "sp获取的是：" + domainLastIndex)
    }

    fun getCurrentDomain(): String {
        // Wraps an out-of-range index back to 0. For example, index 3 with a three-item list
        // returns the first domain and resets the index.
        if (currentDomainIndex > serverList!!.size - 1) {
            currentDomainIndex = 0
        }
        val domain = serverList!![currentDomainIndex]
        val par = getPar()
        return "https://" + domain + par
    }

    fun getPar(): String {
        // The millisecond timestamp makes each generated URL different from the ones before it.
        return "/#/?isApp=1&platform=android&time=" + System.currentTimeMillis()
    }

    fun getServerList(callBack: HttpCallBack) {
        serverList = Config.debugDoMainList
        callBack.onSuccess()
    }

}
