/*
 * Helpers that check an email address, encode a bitmap as Base64 JPEG text for a form upload, and
 * convert dp to pixels.
 */
package com.alrilin.utils

import android.content.Context
import android.graphics.Bitmap
import android.util.Base64
import android.util.Patterns
import java.io.ByteArrayOutputStream

object Utils {
    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /** The picture as JPEG, encoded in Base64 for upload. */
    fun getStringImage(bitmap: Bitmap): String {
        val bytes = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes)
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)
    }

    /**
     * The result is rounded to the nearest pixel: 10 dp at density 2.75 gives 27.5, which rounds
     * to 28.
     */
    fun dpToPx(context: Context, dp: Int): Int = Math.round(dp * context.resources.displayMetrics.density)
}
