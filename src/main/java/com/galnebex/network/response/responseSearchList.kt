/*
 * Gson mapping of the product search response: a STATUS string, a MESSAGE and a SEARCH_LIST of
 * products, each carrying one nested image record. The Kotlin properties are declared non-null,
 * but Gson fills them by reflection, so a key missing from the JSON still leaves that property
 * null.
 */
package com.galnebex.network.response

import com.google.gson.annotations.SerializedName

data class responseSearchList(
    @SerializedName("MESSAGE")
    val mESSAGE: String,
    @SerializedName("SEARCH_LIST")
    val sEARCHLIST: List<SEARCHLIST>,
    @SerializedName("STATUS")
    val sTATUS: String
) {
    /**
     * One product entry; price, features and specification text are kept as raw strings, exactly
     * as the server sends them.
     */
    data class SEARCHLIST(
        @SerializedName("detail_features")
        val detailFeatures: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("image")
        val image: Image,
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
         * Image entry that points back to its product through productId.
         */
        data class Image(
            @SerializedName("id")
            val id: String,
            @SerializedName("image")
            val image: String,
            @SerializedName("product_id")
            val productId: String
        )
    }
}
