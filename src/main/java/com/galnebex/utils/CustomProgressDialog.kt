package com.galnebex.utils

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context

/**
 * A modal spinner; callers keep one instance and hide its latest dialog when a request ends.
 */
class CustomProgressDialog {
    lateinit var dialog: Dialog

    fun show(context: Context, title: CharSequence? = null): Dialog {
        dialog = ProgressDialog.show(context, null, title ?: "Please wait...", true, false)
        return dialog
    }
}
