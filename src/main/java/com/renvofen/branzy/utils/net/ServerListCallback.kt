/*
 * OkHttp callback that turns a server-list response into ServerHttp state and retries on failure.
 * Five characters are removed from the body, the rest is Base64-decoded to JSON, and when code is
 * 200, data.list becomes serverHttp.serverList. Network failures and empty lists advance the retry
 * counters. Every retry calls getServerList again on a new thread after one second. A non-empty
 * list saves domainLastIndex to preferences before success is reported.
 */
package com.renvofen.branzy.utils.net

import android.util.Base64
import android.util.Log
import com.renvofen.branzy.bean.HttpCallBack
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class ServerListCallback(private val serverHttp: ServerHttp, private val callBack: HttpCallBack) :
    Callback {
    override fun onFailure(call: Call, e: IOException) {
        // urlRetryCount starts at 1 and goes to 2, then 3. On the third failure in a row it resets
        // to 1 and domainLastIndex moves to the next value.
        if (serverHttp.urlRetryCount > 2) {
            serverHttp.urlRetryCount = 1
            serverHttp.domainLastIndex++
        } else {
            serverHttp.urlRetryCount++
        }
        Thread {
            Thread.sleep(1000)
            serverHttp.getServerList(callBack)
        }.start()
    }

    override fun onResponse(call: Call, response: Response) {

        val responseString = response.body?.string()
        Log.e("sdadsa", "响应字符串:$responseString")

        // 前50个字符 + 第56个字符开始往后
        val newStr = if (responseString!!.length <= 55) {
            responseString.dropLast(5)
        } else {
            responseString.removeRange(50, 55).toString()
        }

        Log.e("sdadsa", "移除后字符串:$responseString")

        // decode
        val decodedString = Base64.decode(newStr, Base64.DEFAULT).toString(Charsets.UTF_8)
        Log.e("sdadsa", "解码后字符串:$decodedString")

        val jsonObject = JSONObject(decodedString)

        // A non-200 code retries after one second and leaves both counters unchanged.
        if (jsonObject.getInt("code") != 200) {
            Thread {
                Thread.sleep(1000)
                serverHttp.getServerList(callBack)
            }.start()
            return
        }

        val jsonArray = jsonObject.getJSONObject("data").getJSONArray("list")
        val serverList = mutableListOf<String>()
        for (i in 0 until jsonArray.length()) {
            serverList.add(jsonArray.getString(i).trim())
        }

        serverHttp.serverList = serverList

        // serverList was just given a non-null list, so only an empty list reaches the retry
        // branch.
        if (serverHttp.serverList == null || serverHttp.serverList!!.isEmpty()) {
            if (serverHttp.urlRetryCount > 2) {
                serverHttp.urlRetryCount = 1
                serverHttp.domainLastIndex++
            } else {
                serverHttp.urlRetryCount++
            }
            Thread {
                Thread.sleep(1000)
                serverHttp.getServerList(callBack)
            }.start()
        } else {
            // Saving domainLastIndex lets the next ServerHttp construction start from the index
            // that produced a usable list.
            serverHttp.sp
                .edit().apply {
                    putInt(serverHttp.spKey, serverHttp.domainLastIndex)
                    apply()
                }
            callBack.onSuccess()
        }

    }
}
