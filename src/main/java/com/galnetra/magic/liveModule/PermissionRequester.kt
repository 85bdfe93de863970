/*
 * Checks camera, microphone and storage write permissions and asks only for those not yet granted.
 * If all are granted, no request is made and no result comes back. The activity must forward its
 * permission result to onRequestPermissionsResult, which shows a toast when any permission was
 * refused.
 */
package com.galnetra.magic.liveModule

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks for what pushing a live room needs: the camera, the microphone and storage for the
 * copied assets.
 */
class PermissionRequester(private val activity: Activity) {
    private val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    fun requestPermissions() {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isNotEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CODE)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results from other request codes are ignored. An empty grantResults, such as a cancelled
        // request, shows no toast, because any is false on an empty array.
        if (requestCode == REQUEST_CODE && grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            Toast.makeText(activity, R.string.live_module_permission_tip, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        private const val REQUEST_CODE = 1001
    }
}
