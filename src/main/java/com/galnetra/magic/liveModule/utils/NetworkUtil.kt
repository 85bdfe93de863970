package com.galnetra.magic.liveModule.utils

import android.content.Context
import android.net.ConnectivityManager
import com.galnetra.magic.liveModule.R
import java.util.Locale

/** getAPNType's answer when the device has no connected network. */
const val NO_NETWORK = -1

/** The type of the device's connected network (ConnectivityManager.TYPE_*), or NO_NETWORK. */
fun getAPNType(context: Context): Int {
    val info = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
    return if (info == null || !info.isConnected) NO_NETWORK else info.type
}

/** A request that failed on the way: the network error toast. */
fun showNetworkExceptionToast(context: Context, throwable: Throwable?) {
    throwable?.printStackTrace()
    toast(context, R.string.net_error)
}

/** A count of bytes in B, KB, MB or GB (1024 each), as "1.50MB". */
fun formatSize(size: Long): String {
    if (size < 1024) {
        return "${size}B"
    }
    val units = arrayOf("KB", "MB", "GB")
    var value = size / 1024.0
    var unit = 0
    while (value >= 1024 && unit < units.size - 1) {
        value /= 1024
        unit++
    }
    return String.format(Locale.US, "%.2f%s", value, units[unit])
}
