/*
 * Maps a product-list JSON reply through Gson: a status and message wrap a list of products, each
 * with one Image and a list of ImageArray entries. Gson matches the SerializedName keys, not the
 * property names.
 */
package com.galnebex.network.response

import com.google.gson.annotations.SerializedName

/**
 * STATUS and MESSAGE are plain strings, so any success check compares text.
 */
data class ResponseproductList(
    @SerializedName("MESSAGE")
    val MESSAGE: String,
    @SerializedName("PRODUCT_LIST")
    val pRODUCTLIST: List<PRODUCTLIST>,
    @SerializedName("STATUS")
    val STATUS: String
) {
    /**
     * Prices and minimum quantity arrive as strings and need parsing before arithmetic.
     */
    data class PRODUCTLIST(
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
        /**
         * product_id ties this image back to its product's id.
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
         * Same fields as Image, decoded from each element of imageArray.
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
