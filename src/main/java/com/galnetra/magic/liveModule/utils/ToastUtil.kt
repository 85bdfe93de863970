/*
 * Shows short toasts; the Int overload first turns a string resource id into its text.
 */
package com.galnetra.magic.liveModule.utils

import android.content.Context
import android.widget.Toast

/** A short toast of the text. */
fun toast(context: Context, text: String?) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}

fun toast(context: Context, textId: Int) {
    toast(context, context.getString(textId))
}
