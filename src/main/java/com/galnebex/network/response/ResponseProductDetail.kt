/*
 * Holds the parsed product-detail reply: Gson fills ResponseProductDetail from JSON whose
 * upper-case keys MESSAGE, PRODUCT_DETAIL and STATUS wrap a list of product records, each with one
 * image object and a list of further images. Keys are matched only through @SerializedName, so
 * property names can be renamed freely but the annotation strings must match the JSON exactly.
 */
package com.galnebex.network.response

import com.google.gson.annotations.SerializedName

data class ResponseProductDetail(
    @SerializedName("MESSAGE")
    val mESSAGE: String,
    @SerializedName("PRODUCT_DETAIL")
    val pRODUCTDETAIL: List<PRODUCTDETAIL>,
    @SerializedName("STATUS")
    val sTATUS: String
) {
    /**
     * Every value, including price, discounted price and minimum quantity, is held as a String, so
     * callers must parse it before doing arithmetic.
     */
    data class PRODUCTDETAIL(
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
         * It has the same three fields as Image, and Gson builds one per element of the imageArray
         * list.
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
