package com.galnetra.magic.liveModule.manager

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * The one progress dialog the live screens show while a request runs.
 */
class ProgressDialogManager private constructor() {
    private var dialog: ProgressDialogFragment? = null

    fun showProgressDialog(fragmentManager: FragmentManager, message: String) {
        if (dialog != null) return
        val fragment = ProgressDialogFragment()
        fragment.arguments = Bundle().apply { putString(KEY_MESSAGE, message) }
        fragment.isCancelable = false
        fragment.showNow(fragmentManager, TAG)
        dialog = fragment
    }

    fun dismiss() {
        dialog?.dismissAllowingStateLoss()
        dialog = null
    }

    /** Called when a screen that used the dialog is destroyed. */
    fun release() {
        dismiss()
    }

    class ProgressDialogFragment : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            ProgressDialog(requireContext()).apply { setMessage(arguments?.getString(KEY_MESSAGE)) }
    }

    companion object {
        private const val TAG = "progress_dialog"
        private const val KEY_MESSAGE = "message"

        @get:JvmName("sharedInstance")
        val instance = ProgressDialogManager()

        fun getInstance(): ProgressDialogManager = instance
    }
}
