/*
 * Extension helpers on Context and View for short toasts, one-button message dialogs, showing or
 * hiding views, reading the stored cart count and reading trimmed EditText text. The functions at
 * the end pass the context as an argument and forward to the same helpers.
 */
package com.alrilin.utils

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog

/**
 * Shows the message for the short toast duration; toastShort below does the same.
 */
fun Context.toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Context.toastShort(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}


/**
 * hide uses GONE, so the view also gives up its layout space, unlike INVISIBLE.
 */
fun View.hide() = run { visibility = View.GONE }
fun View.show() = run { visibility = View.VISIBLE }

/**
 * Puts msg in the dialog title with no body text; the single "ok" button cancels the dialog.
 */
fun Context.showDialogMessage( msg: String) {
    AlertDialog.Builder(this)
        .setTitle(msg)
        .setNegativeButton("ok",
            DialogInterface.OnClickListener { dialog, which ->
                dialog!!.cancel()
            }).show()

}

fun Context.showDialogNoInternetConnection(msg: String) {
    AlertDialog.Builder(this)
        .setTitle(msg)
        .setNegativeButton("ok",
            DialogInterface.OnClickListener { dialog, which ->
                dialog!!.cancel()
            }).show()

}

fun Context.getCartCount():String{
    // Loads the shared preferences before reading. The count is returned as text, and a stored
    // empty string comes back as "0".
    MySharedPref.init(this)
    var cart_count: String? = MySharedPref.getString("cartcount")
    if (cart_count == ""){
        cart_count="0"
    }
    return cart_count!!
}

/**
 * True when the text is empty after trimming, so "   " counts as empty while " a " does not.
 */
fun Context.checkEditTextIsNull(editText: EditText):Boolean{
    return editText.text.toString().trim().isEmpty()
}

fun Context.checkTextViewIsNull(editText: EditText):Boolean{
    return editText.text.toString().trim().isEmpty()
}

/**
 * Length after trimming, so " ab " gives 2.
 */
fun Context.checkEdittextLength(editText: EditText): Int {
    return editText.text.toString().trim().length
}

fun Context.getEdtString(editText: EditText): String{
    return editText.text.toString().trim()
}

// The same helpers in the form most screens call them, with the context as first argument
// (named apart on the JVM, where both forms take the same parameters).
@JvmName("toastOf") fun toast(context: Context, message: String) = context.toast(message)
@JvmName("showDialogMessageOf") fun showDialogMessage(context: Context, msg: String) = context.showDialogMessage(msg)
@JvmName("showDialogNoInternetConnectionOf") fun showDialogNoInternetConnection(context: Context, msg: String) = context.showDialogNoInternetConnection(msg)
@JvmName("checkEditTextIsNullOf") fun checkEditTextIsNull(context: Context, editText: EditText) = context.checkEditTextIsNull(editText)
@JvmName("checkEdittextLengthOf") fun checkEdittextLength(context: Context, editText: EditText) = context.checkEdittextLength(editText)
@JvmName("getEdtStringOf") fun getEdtString(context: Context, editText: EditText) = context.getEdtString(editText)
