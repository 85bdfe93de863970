package com.galnetra.magic.liveModule.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A time in milliseconds as local date and time to the second.
 */
fun formatDate(time: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(time))

/**
 * A length of time in milliseconds as minutes and seconds ("01:05"), with the hours before them
 * from one hour on ("1:02:03"); null reads as 0.
 */
fun format(time: Long?): String {
    val seconds = (time ?: 0L) / 1000
    val hours = seconds / 3600
    return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
    else String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
}
