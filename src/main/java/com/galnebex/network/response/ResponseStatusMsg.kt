package com.galnebex.network.response

import com.google.gson.annotations.SerializedName

/**
 * The plain STATUS/MESSAGE answer. Screens read it both as fields and through getters.
 */
data class ResponseStatusMsg(
    @JvmField
    @SerializedName("MESSAGE")
    val MESSAGE: String?,
    @JvmField
    @SerializedName("STATUS")
    val STATUS: String?
) {
    fun getSTATUS() = STATUS
    fun getMESSAGE() = MESSAGE
}
