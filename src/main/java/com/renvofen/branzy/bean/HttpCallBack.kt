/*
 * Reports how a server-list request ended: success, error or no network.
 */
package com.renvofen.branzy.bean

interface HttpCallBack {
    fun onSuccess()
    fun onError()
    fun onNoNetwork()
}
