package com.galnetra.magic.liveModule.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.galnetra.magic.liveModule.R

/**
 * Asks what to make of the picked clip: a poster (index 0), news (1) or an empty page (2).
 */
class VideoMakeDialog : DialogFragment() {

    interface OnItemClickListener {
        fun onItemClick(index: Int)
    }

    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val items = arrayOf(getString(R.string.live_module_make_poster), getString(R.string.live_module_make_news),
            getString(R.string.live_module_make_empty))
        return AlertDialog.Builder(requireContext())
            .setItems(items) { _, index -> listener?.onItemClick(index) }
            .create()
    }
}
