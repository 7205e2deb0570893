/*
 * Gson fills these data classes from an account-information JSON response: the top level holds
 * STATUS and MESSAGE strings plus a PAYMENT_INFO array, and each array element becomes one nested
 * record.
 */
package com.galnebex.network.response

import com.google.gson.annotations.SerializedName

data class ResponseAccountInformation(
    @SerializedName("MESSAGE")
    val MESSAGE: String,
    @SerializedName("PAYMENT_INFO")
    val pAYMENTINFO: List<PAYMENTINFO>,
    @SerializedName("STATUS")
    val STATUS: String
) {
    /**
     * Every field, including id and account number, is read as a JSON string.
     */
    data class PAYMENTINFO(
        @SerializedName("account_name")
        val accountName: String,
        @SerializedName("account_no")
        val accountNo: String,
        @SerializedName("holder_name")
        val holderName: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("ifsc")
        val ifsc: String,
        @SerializedName("phone_for_payu_and_all")
        val phoneForPayuAndAll: String
    )
}
