/*
 * Gson reads an order-history reply into these nested types: the reply holds a message, a status
 * and a list of orders, each order holds its cart items, and each item holds one main image plus a
 * list of more images. @SerializedName binds each property to its JSON key, so keys must match the
 * server text exactly.
 */
package com.galnebex.network.response

import com.google.gson.annotations.SerializedName

/**
 * MESSAGE and STATUS keep their key names; oRDERHISTORY carries the list of past orders.
 */
data class ResponseOrderHistory(
    @SerializedName("MESSAGE")
    val MESSAGE: String,
    @SerializedName("ORDER_HISTORY")
    val oRDERHISTORY: List<ORDERHISTORY>,
    @SerializedName("STATUS")
    val STATUS: String
) {
    /**
     * Amount, bill, date and time stay as the strings sent, so callers must parse them before
     * doing arithmetic or sorting.
     */
    data class ORDERHISTORY(
        @SerializedName("amount")
        val amount: String,
        @SerializedName("cart_array")
        val cartArray: List<CartArray>,
        @SerializedName("order_date")
        val orderDate: String,
        @SerializedName("order_status")
        val orderStatus: String,
        @SerializedName("order_time")
        val orderTime: String,
        @SerializedName("payment_mode")
        val paymentMode: String,
        @SerializedName("bill")
        val bill: String
    ) {
        /**
         * Prices and minimumQuantity are strings too.
         */
        data class CartArray(
            @SerializedName("detail_features")
            val detailFeatures: String,
            @SerializedName("discounted_price")
            val discountedPrice: String,
            @SerializedName("id")
            val id: String,
            @SerializedName("image")
            val image: Image,
            @SerializedName("imageArray")
            val imageArray: List<ImageArray>,
            @SerializedName("minimum_quantity")
            val minimumQuantity: String,
            @SerializedName("model_name")
            val modelName: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("price")
            val price: String,
            @SerializedName("quick_features")
            val quickFeatures: String,
            @SerializedName("technical_specification")
            val technicalSpecification: String
        ) {
            data class Image(
                @SerializedName("id")
                val id: String,
                @SerializedName("image")
                val image: String,
                @SerializedName("product_id")
                val productId: String
            )

            /**
             * Image and ImageArray have the same three keys: the JSON key image holds one such
             * object, while imageArray holds a list of them.
             */
            data class ImageArray(
                @SerializedName("id")
                val id: String,
                @SerializedName("image")
                val image: String,
                @SerializedName("product_id")
                val productId: String
            )
        }
    }
}
