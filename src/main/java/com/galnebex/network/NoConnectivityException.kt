package com.galnebex.network

import java.io.IOException

/**
 * Thrown by MyApi when the device has no network connection; its message is shown to the user.
 */
class NoConnectivityException : IOException() {
    override val message: String
        get() = "No internet connection. Please check your connection and try again."
}
