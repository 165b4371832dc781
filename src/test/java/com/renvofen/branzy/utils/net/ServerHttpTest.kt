/*
 * Tests the ServerHttp singleton and its ServerListCallback. It covers how the instance picks up
 * its preferences and stored domain index, how the current domain wraps around the server list and
 * when the network counts as available. It also covers how a domain-list reply from a
 * MockWebServer updates the list, the retry count and the stored index.
 */
package com.renvofen.branzy.utils.net

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Base64
import com.renvofen.branzy.Config
import com.renvofen.branzy.bean.HttpCallBack
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ServerHttpTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun prefs(name: String): SharedPreferences = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Before
    fun newInstance() {
        // The singleton outlives a test in Robolectric's sandbox: start each test without it.
        ServerHttp::class.java.getDeclaredField("isInit").apply { isAccessible = true }.setBoolean(null, false)
    }

    @Test
    fun oneInstanceReadsDomainIndexAndWrapsDomains() {
        val first = prefs("first")
        val second = prefs("second").apply { edit().putInt("domainIndex", 3).commit() }
        val http = ServerHttp.getInstance(first)
        // With no stored domainIndex, the value reads as 1.
        assertEquals(1, http.domainLastIndex)
        // Once the instance is built, getInstance ignores its argument and keeps the first
        // preferences.
        assertSame(http, ServerHttp.getInstance(second))
        assertSame(first, http.sp)
        newInstance()
        // After a reset, the 3 stored in second is picked up.
        assertEquals(3, ServerHttp.getInstance(second).domainLastIndex)

        http.serverList = listOf("a.example", "b.example")
        http.currentDomainIndex = 1
        assertTrue(http.getCurrentDomain().startsWith("https://b.example/#/?isApp=1&platform=android&time="))
        http.currentDomainIndex = 2
        // Index 2 is past the two-entry list, so getCurrentDomain wraps to the first host and
        // rewrites the index to 0.
        assertTrue(http.getCurrentDomain().startsWith("https://a.example/"))
        assertEquals(0, http.currentDomainIndex)
    }

    @Test
    fun networkIsAvailableOnlyWhenValidatedInternet() {
        assertFalse(ServerHttp.isNetworkAvailable(null))
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        // INTERNET alone is not enough; the network must also be VALIDATED.
        assertFalse(ServerHttp.isNetworkAvailable(app))
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        assertTrue(ServerHttp.isNetworkAvailable(app))
    }

    /**
     * JUnit creates a new test object for each test, so each test gets its own server.
     */
    private val server = MockWebServer()

    /** Runs a real call with ServerListCallback and waits for the onSuccess that ends it (after any retry). */
    private fun fetch(http: ServerHttp) {
        // The latch lets the test thread wait for the callback that OkHttp runs on its background
        // thread.
        val done = CountDownLatch(1)
        OkHttpClient().newCall(Request.Builder().url(server.url("/list")).build())
            .enqueue(ServerListCallback(http, object : HttpCallBack {
                override fun onSuccess() = done.countDown()
                override fun onError() {}
                override fun onNoNetwork() {}
            }))
        assertTrue(done.await(5, TimeUnit.SECONDS))
    }

    /** Encodes a reply as the server does: 5 extra characters at 50..54, or at the end of a short one. */
    private fun reply(json: String): MockResponse {
        val encoded = Base64.encodeToString(json.toByteArray(), Base64.NO_WRAP)
        // For example, a 60-character encoding becomes its first 50 characters, then xxxxx, then
        // the last 10.
        return MockResponse().setBody(if (encoded.length > 50) encoded.substring(0, 50) + "xxxxx" + encoded.substring(50) else encoded + "xxxxx")
    }

    @Test
    fun serverListReplySetsTrimmedListAndStoresDomainIndex() {
        val sp = prefs("list")
        val http = ServerHttp.getInstance(sp)
        // On success, the current domainLastIndex is written to preferences as domainIndex.
        http.domainLastIndex = 2
        server.enqueue(reply("""{"code":200,"data":{"list":[" one.example ","two.example"]}}"""))
        fetch(http)
        // Entries are trimmed of surrounding spaces before they are stored.
        assertEquals(listOf("one.example", "two.example"), http.serverList)
        assertEquals(2, sp.getInt("domainIndex", 0))
        server.shutdown()
    }

    @Test
    fun otherCodeEmptyListAndFailureRetry() {
        val http = ServerHttp.getInstance(prefs("retry"))
        server.enqueue(reply("""{"code":500}"""))
        fetch(http)
        // A non-200 code keeps the list as it was and counts one retry.
        assertEquals(Config.debugDoMainList, http.serverList)
        assertEquals(1, http.urlRetryCount)

        server.enqueue(reply("""{"code":200,"data":{"list":[]}}"""))
        fetch(http)
        assertEquals(Config.debugDoMainList, http.serverList)
        assertEquals(2, http.urlRetryCount)
        // An empty list counts another retry too, but leaves domainLastIndex at 1.
        assertEquals(1, http.domainLastIndex)

        // With the server shut down, the call fails. From a count of 3, the callback ends with the
        // count at 1 and domainLastIndex advanced to 2, and fetch still waits for onSuccess.
        server.shutdown()
        http.urlRetryCount = 3
        fetch(http)
        assertEquals(1, http.urlRetryCount)
        assertEquals(2, http.domainLastIndex)
    }
}
