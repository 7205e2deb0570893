/*
 * Gson maps a cart-list JSON response into nested immutable data classes. The top level holds
 * totals and status strings, and each cart item carries product details, one image object and a
 * list of images. Properties are bound through their @SerializedName keys, so Kotlin names may
 * differ from the JSON keys.
 */
package com.galnebex.network.response

import com.google.gson.annotations.SerializedName

/**
 * Only cartTotal is typed as Int; the product count, courier charges and total payable stay as
 * strings and need parsing before any arithmetic.
 */
data class ResponseCartList(
    @SerializedName("CART_LIST")
    val cARTLIST: List<CARTLIST>,
    @SerializedName("cart_total")
    val cartTotal:Int,
    @SerializedName("MESSAGE")
    val MESSAGE: String,
    @SerializedName("no_of_products")
    val noOfProducts:String,
    @SerializedName("STATUS")
    val STATUS: String,
    @SerializedName("courier_charges")
    val courier_charges:String,
    @SerializedName("total_payable")
    val total_payable:String
) {
    /**
     * One cart entry, with quantity, minimum quantity and both prices kept as strings; id and
     * productId come from separate keys.
     */
    data class CARTLIST(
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
        @SerializedName("product_id")
        val productId: String,
        @SerializedName("quantity")
        val quantity: String,
        @SerializedName("quick_features")
        val quickFeatures: String,
        @SerializedName("technical_specification")
        val technicalSpecification: String
    ) {
        /**
         * Image record read from the "image" key, with the same fields as ImageArray but a
         * separate type.
         */
        data class Image(
            @SerializedName("id")
            val id: String,
            @SerializedName("image")
            val image: String,
            @SerializedName("product_id")
            val productId: String
        )

        /**
         * Element type of imageArray; each entry holds its own id and the productId it belongs to.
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
