package com.alrilin.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's stored values (user, login flag, cart count), kept in its SharedPreferences.
 * init must run before any read or write.
 */
object MySharedPref {
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.applicationContext.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
    }

    /** An unset key reads as "". */
    fun getString(key: String): String? = preferences.getString(key, "")

    fun getBoolean(key: String): Boolean = preferences.getBoolean(key, false)

    fun put(key: String, value: String) = preferences.edit().putString(key, value).apply()

    fun put(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()
}
