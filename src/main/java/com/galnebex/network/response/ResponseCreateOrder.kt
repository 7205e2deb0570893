package com.galnebex.network.response

import com.google.gson.annotations.SerializedName

/**
 * The answer to an order; DATA carries the payment id that online payment confirms.
 */
class ResponseCreateOrder(
    @SerializedName("DATA")
    private val DATA: Data?,
    @SerializedName("MESSAGE")
    private val MESSAGE: String?,
    @SerializedName("STATUS")
    private val STATUS: String?
) {
    fun getSTATUS() = STATUS
    fun getMESSAGE() = MESSAGE
    fun getDATA() = DATA

    class Data(
        @SerializedName("payment_id")
        private val paymentId: Int
    ) {
        fun getPaymentId() = paymentId
    }
}
