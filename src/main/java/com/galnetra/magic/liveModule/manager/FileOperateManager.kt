package com.galnetra.magic.liveModule.manager

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Where the live screens find the app's assets as plain files.
 */
val SD_COPY_DIR: String = Environment.getExternalStorageDirectory().absolutePath + File.separator + "magic"

class FileOperateManager private constructor(private val context: Context) {
    interface OnFileOprateListener {
        fun onSuccess()

        fun onFail(error: String?)
    }

    /**
     * Copies every asset file into dir, keeping its folders, on a worker thread; the listener hears
     * the outcome on the main thread.
     */
    fun copyAssets(dir: String, listener: OnFileOprateListener?) {
        Thread {
            val error = try {
                copy("", File(dir))
                null
            } catch (e: IOException) {
                e.toString()
            }
            Handler(Looper.getMainLooper()).post {
                if (error == null) listener?.onSuccess() else listener?.onFail(error)
            }
        }.start()
    }

    private fun copy(path: String, target: File) {
        val children = context.assets.list(path) ?: emptyArray()
        if (children.isEmpty()) {
            if (path.isEmpty()) return
            target.parentFile?.mkdirs()
            context.assets.open(path).use { input -> FileOutputStream(target).use { input.copyTo(it) } }
            return
        }
        for (child in children) {
            copy(if (path.isEmpty()) child else "$path/$child", File(target, child))
        }
    }

    companion object {
        private var instance: FileOperateManager? = null

        @Synchronized
        fun getInstance(context: Context): FileOperateManager {
            return instance ?: FileOperateManager(context.applicationContext).also { instance = it }
        }
    }
}
