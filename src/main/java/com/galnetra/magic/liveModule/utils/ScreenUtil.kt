package com.galnetra.magic.liveModule.utils

import android.content.Context

/** dp in pixels on this screen, rounded. */
fun dip2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

fun getWindowHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

fun getWindowWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
