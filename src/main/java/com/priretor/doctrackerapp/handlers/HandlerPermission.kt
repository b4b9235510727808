/*
 * Checks and requests runtime permissions for one activity. checkAllPermissions is true only when
 * every listed permission is granted. requestAllPermissions asks for all of them in a single
 * request, and the outcome reaches the activity's result callback later, not a return value here.
 */
package com.priretor.doctrackerapp.handlers

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Every request uses request code 1, the code the activities handle in onRequestPermissionsResult.
 */
class HandlerPermission(private val activity: Activity) {

    /**
     * Camera is the sole entry, so the all-permission calls cover the camera alone.
     */
    private val permissions = arrayOf(Manifest.permission.CAMERA)

    fun checkAllPermissions(): Boolean {
        return permissions.all { checkPermission(it) }
    }

    fun requestAllPermissions() {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE)
    }

    fun checkPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
    }

    fun requestPermission(permission: String) {
        ActivityCompat.requestPermissions(activity, arrayOf(permission), REQUEST_CODE)
    }

    companion object {
        private const val REQUEST_CODE = 1
    }
}
