/*
 * Maps the sign-up reply JSON into a status, a message and a DATA block whose ID, OTP, phone,
 * registration and detail-status values all arrive as strings under their annotated keys.
 */
package com.galnebex.network.response

import com.google.gson.annotations.SerializedName

data class ResponseSignUp(
    @SerializedName("DATA")
    val dATA: DATA,
    @SerializedName("MESSAGE")
    val mESSAGE: String,
    @SerializedName("STATUS")
    val sTATUS: String
) {
    data class DATA(
        @SerializedName("detail_status")
        val detailStatus: String,
        @SerializedName("ID")
        val iD: String,
        @SerializedName("OTP")
        val oTP: String,
        @SerializedName("PHONE")
        val pHONE: String,
        @SerializedName("REGISTRATION")
        val rEGISTRATION: String
    )
}
