/*
 * Gson model of the user_detail answer, with STATUS, MESSAGE and a nullable USERINFO list of
 * profile records.
 */
package com.galnebex.network.response

import com.google.gson.annotations.SerializedName

data class ResponseUserDetail(
    @SerializedName("MESSAGE")
    val MESSAGE: String,
    @SerializedName("STATUS")
    val STATUS: String,
    @SerializedName("USERINFO")
    val USERINFO: List<UserInfo>?
) {
    /**
     * The annotations, not the property names, set the JSON keys, so a property can be renamed as
     * long as its annotation stays.
     */
    data class UserInfo(
        @SerializedName("address")
        val address: String,
        @SerializedName("city")
        val city: String,
        @SerializedName("country")
        val country: String,
        @SerializedName("image")
        val image: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("phone")
        val phone: String,
        @SerializedName("pincode")
        val pincode: String,
        @SerializedName("state")
        val state: String
    )
}
