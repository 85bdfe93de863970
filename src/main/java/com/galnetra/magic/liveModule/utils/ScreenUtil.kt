package com.galnetra.magic.liveModule.utils

import android.content.Context

/**
 * dp as whole pixels for the screen's density, rounded to the nearest.
 */
fun dip2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

/** The window's width in pixels. */
fun getWindowWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

/** The window's height in pixels. */
fun getWindowHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

/**
 * The status bar's height in pixels, as the system's status_bar_height dimension gives it (0 when
 * the system has none).
 */
fun getStatusBarHeight(context: Context): Int {
    val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
}
