/*
 * Describes the JSON body of the home-screen response so that Gson can map it onto typed objects.
 * The top-level class holds three lists (products, banners and categories), plus a cart count and
 * status text. Each nested class models one list element, and the SerializedName annotations tie
 * each property to its exact JSON key.
 */
package com.galnebex.network.response

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these properties by reflection, so a key that is missing from the JSON can leave a
 * property declared non-null holding null at runtime.
 */
data class RequestHome(
    @SerializedName("ALL_PRODUCT_LIST")
    val aLLPRODUCTLIST: List<ALLPRODUCTLIST>,
    @SerializedName("BANNER")
    val bANNER: List<BANNER>,
    @SerializedName("CATEGORY_LIST")
    val cATEGORYLIST: List<CATEGORYLIST>,
    @SerializedName("cart_count")
    val cartCount: String,
    @SerializedName("MESSAGE")
    val mESSAGE: String,
    @SerializedName("STATUS")
    val sTATUS: String
) {
    /**
     * Prices, the minimum quantity and the ids arrive as strings, and nothing here converts them
     * to numbers.
     */
    data class ALLPRODUCTLIST(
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
         * This is the single main image of a product, keyed by "image".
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
         * This has the same shape as Image but is used for the gallery list under "imageArray".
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

    /**
     * These keys are uppercase in the JSON, unlike the other nested types.
     */
    data class BANNER(
        @SerializedName("ID")
        val iD: String,
        @SerializedName("IMAGE")
        val iMAGE: String,
        @SerializedName("TITLE")
        val tITLE: String
    )

    /**
     * Category entries use lowercase keys.
     */
    data class CATEGORYLIST(
        @SerializedName("id")
        val id: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("image")
        val image: String
    )
}
