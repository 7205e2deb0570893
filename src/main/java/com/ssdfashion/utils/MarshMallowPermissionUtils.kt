/*
 * Checks and requests the CAMERA and READ_EXTERNAL_STORAGE permissions. A check returns true only
 * when the permission is already granted. A request returns at once, and the user's answer arrives
 * later in the activity's onRequestPermissionsResult, tagged with CAMERA_REQUEST_CODE or
 * GALLERY_REQUEST_CODE.
 */
package com.ssdfashion.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Run-time permission checks and requests for the profile photo; the request codes also mark the
 * camera and gallery results.
 */
object MarshMallowPermissionUtils {
    /**
     * The two codes must differ so that a result can be told apart by its code alone.
     */
    const val CAMERA_REQUEST_CODE = 101
    const val GALLERY_REQUEST_CODE = 102

    fun checkPermissionForCamera(activity: Activity) = granted(activity, Manifest.permission.CAMERA)

    fun requestPermissionForCamera(activity: Activity) =
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST_CODE)

    fun checkPermissionToReadExternalStorage(activity: Activity) =
        granted(activity, Manifest.permission.READ_EXTERNAL_STORAGE)

    fun requestPermissionToReadExternalStorage(activity: Activity) = ActivityCompat.requestPermissions(
        activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), GALLERY_REQUEST_CODE
    )

    /**
     * Both public checks go through here, comparing the context's current grant state for one
     * permission.
     */
    private fun granted(activity: Activity, permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
}
