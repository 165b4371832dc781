/*
 * Connects a web file-chooser callback to Android's activity-result pickers. getFile stores the
 * pending ValueCallback and launches one of two pickers, and that picker's result lambda hands the
 * chosen Uris to the stored callback. Both launchers are registered as property initializers, so
 * they exist before the activity starts, which registerForActivityResult requires. Cancelled or
 * empty picks report null and drop the stored callback.
 */
package com.renvofen.branzy.base

import android.net.Uri
import android.webkit.ValueCallback
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.renvofen.branzy.web.WebConst

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Both launchers share this field between getFile and the picker result, so a second getFile
     * call before a result arrives replaces the first callback.
     */
    private var valueCallback: ValueCallback<Array<Uri>>? = null

    private val filePickerLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) {
                valueCallback?.onReceiveValue(arrayOf(uri))
            } else {
                // A null uri means nothing was chosen, so null is passed on and the field is
                // cleared; no later result can then reach this callback.
                valueCallback?.apply {
                    onReceiveValue(null)
                    valueCallback = null
                }
            }
        }

    private val filePickerLauncherMore =
        registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) { uris ->
            if (uris.isEmpty()) {
                valueCallback?.apply {
                    onReceiveValue(null)
                    valueCallback = null
                }
            } else {
                valueCallback?.onReceiveValue(uris.toTypedArray())
            }
        }

    fun getFile(callback: ValueCallback<Array<Uri>>?) {
        valueCallback = callback
        // numType 0 uses GetContent with fileType as the MIME filter and returns one Uri. Any
        // other value allows several media items, limited to the single MIME type fileType.
        if (WebConst.numType == 0) {
            filePickerLauncher.launch(WebConst.fileType)
        } else {
            filePickerLauncherMore.launch(
                PickVisualMediaRequest(
                    ActivityResultContracts.PickVisualMedia.SingleMimeType(
                        WebConst.fileType
                    )
                )
            )
        }
    }

    fun AppCompatActivity.onBackPressed(
        isEnable: Boolean,
        callback: () -> Unit
    ) {
        // The activity is passed as lifecycle owner, so the handler is removed when the activity
        // is destroyed. isEnable sets whether it catches back presses from the start.
        onBackPressedDispatcher.addCallback(
            this, object : OnBackPressedCallback(isEnable) {
                override fun handleOnBackPressed() {
                    callback()
                }
            })
    }
}
