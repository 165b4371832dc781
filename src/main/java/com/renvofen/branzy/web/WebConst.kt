/*
 * Shared, mutable web upload settings that WebJsInterface.setUploadType overwrites.
 */
package com.renvofen.branzy.web

// 存放网页上传文件的设置
object WebConst {
    var numType: Int = 0
    var fileType: String = "image/*"
}
