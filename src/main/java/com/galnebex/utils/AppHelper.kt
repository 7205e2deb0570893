/*
 * Opens the app's own store listing, either to rate it or to send its link through an app the user
 * picks.
 */
package com.galnebex.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.galnebex.R

object AppHelper {
    /** Opens the app's store page, in the store app where there is one, else in a browser. */
    fun rateApp(activity: Activity) {
        val id = activity.packageName
        try {
            // Only a store app handles market: URIs. Without one, startActivity throws
            // ActivityNotFoundException and the https page opens instead.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id")))
        }
    }

    fun shareApp(activity: Activity) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.packageName)
        // The chooser asks the user for a target every time instead of using a default app.
        activity.startActivity(Intent.createChooser(shareIntent, "Share via"))
    }
}
