/*
 * Retrofit declaration of the shop backend. Each method names an endpoint path relative to the
 * base URL and returns a Call whose body Gson decodes into the response model. Callers build an
 * instance through the companion's invoke, which refuses with NoConnectivityException when the
 * device is offline. They then enqueue the Call, and its callbacks arrive on the main thread, so
 * handlers may update views directly.
 */
package com.s.oyohotelvendor.networkcalls

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import com.galnebex.R
import com.galnebex.network.NoConnectivityException
import com.galnebex.network.response.RequestHome
import com.galnebex.network.response.ResponseAccountInformation
import com.galnebex.network.response.ResponseCartList
import com.galnebex.network.response.ResponseCreateOrder
import com.galnebex.network.response.ResponseOrderHistory
import com.galnebex.network.response.ResponseProductDetail
import com.galnebex.network.response.ResponseSignUp
import com.galnebex.network.response.ResponseStatusMsg
import com.galnebex.network.response.ResponseUserDetail
import com.galnebex.network.response.ResponseproductList
import com.galnebex.network.response.responseSearchList
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The shop server's requests. Every POST sends its parameters as form fields.
 */
interface MyApi {

    /**
     * Creates the account from the four form fields. The answer's model decides how the app
     * proceeds after sign-up.
     */
    @FormUrlEncoded
    @POST("signup")
    fun requestSignUp(
        @Field("name") name: String,
        @Field("phone") phone: String,
        @Field("email_id") emailId: String,
        @Field("password") password: String
    ): Call<ResponseSignUp>

    /**
     * The answer carries the status, message, cart count and category list that the home screen
     * shows.
     */
    @FormUrlEncoded
    @POST("home")
    fun requestHome(@Field("user_id") user_id: String): Call<RequestHome>

    @FormUrlEncoded
    @POST("search")
    fun requestSearch(@Field("keyword") keyword: String): Call<responseSearchList>

    @FormUrlEncoded
    @POST("product_list")
    fun requestProductList(@Field("category_id") category_id: String): Call<ResponseproductList>

    @FormUrlEncoded
    @POST("product_detail")
    fun requestProductDetail(@Field("product_id") productId: String): Call<ResponseProductDetail>

    /**
     * The ids and quantity are form text, so callers pass numbers already formatted as strings.
     */
    @FormUrlEncoded
    @POST("add_to_cart")
    fun requestAddToCart(
        @Field("user_id") userId: String,
        @Field("product_id") productId: String,
        @Field("quantity") quantity: String
    ): Call<ResponseStatusMsg>

    @FormUrlEncoded
    @POST("view_cart")
    fun requestViewCart(@Field("user_id") user_id: String): Call<ResponseCartList>

    /**
     * Cart rows are addressed by cart_id, not product_id, so callers need the id from the
     * view_cart answer.
     */
    @FormUrlEncoded
    @POST("update_quantity")
    fun requestUpdateQuantity(@Field("cart_id") cartid: String, @Field("qty") qty: String): Call<ResponseStatusMsg>

    @FormUrlEncoded
    @POST("delete_from_cart")
    fun requestDeleteFromCart(@Field("cart_id") cartid: String): Call<ResponseStatusMsg>

    /**
     * Every field is sent as given. For online payment, the answer's DATA holds the payment_id
     * that is later passed to payment.
     */
    @FormUrlEncoded
    @POST("create_order")
    fun requestCreateOrder(
        @Field("user_id") user_id: String,
        @Field("pincode") pincode: String,
        @Field("city") city: String,
        @Field("state") state: String,
        @Field("country") country: String,
        @Field("amount") amount: String,
        @Field("payment_mode") payment_mode: String,
        @Field("address") address: String
    ): Call<ResponseCreateOrder>

    /**
     * Reports the outcome of an online payment for the payment_id that create_order returned.
     */
    @FormUrlEncoded
    @POST("payment")
    fun payment(
        @Field("user_id") user_id: String,
        @Field("status") status: String,
        @Field("payment_id") payment_id: String
    ): Call<ResponseStatusMsg>

    @GET("payment_info")
    fun requestPayment(): Call<ResponseAccountInformation>

    @FormUrlEncoded
    @POST("orders")
    fun requestOrders(@Field("user_id") user_id: String): Call<ResponseOrderHistory>

    @FormUrlEncoded
    @POST("user_detail")
    fun requestUserDetail(@Field("user_id") user_id: String): Call<ResponseUserDetail>

    /**
     * The image travels as text in a form field, so the picture must be encoded first, as
     * Utils.getStringImage does.
     */
    @FormUrlEncoded
    @POST("update_profile_photo")
    fun requestUpdateProfilePhoto(@Field("image") image: String, @Field("user_id") user_id: String): Call<ResponseStatusMsg>

    /**
     * A Kotlin caller that leaves out userId still sends the user_id field, only with an empty
     * value.
     */
    @FormUrlEncoded
    @POST("update_profile")
    fun requestUpdateProfile(
        @Field("user_id") userId: String = "",
        @Field("pincode") pincode: String,
        @Field("city") city: String,
        @Field("email_id") emailId: String,
        @Field("state") state: String,
        @Field("country") country: String,
        @Field("name") name: String,
        @Field("address") address: String
    ): Call<ResponseStatusMsg>

    /**
     * The companion's invoke lets callers write MyApi(context) as though calling a constructor.
     */
    companion object {
        /**
         * The server address is the base_url string resource, unless the system property
         * "galnebex.base_url" names another (the start command and the tests set it).
         * Throws NoConnectivityException when the device has no connection.
         */
        operator fun invoke(context: Context): MyApi {
            // activeNetworkInfo is null when no network is up. The != true check treats null and
            // disconnected alike, so the exception is thrown synchronously, before any Call
            // exists.
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (manager.activeNetworkInfo?.isConnected != true) throw NoConnectivityException()
            // The property is read on every call, so a test can point the app at another server
            // between requests without restarting it.
            val baseUrl = System.getProperty("galnebex.base_url") ?: context.getString(R.string.base_url)
            // Retrofit hands each callback to this executor. Posting to the main looper lets
            // onResponse and onFailure update views. Under Robolectric, those callbacks run only
            // when the main looper is idled.
            val mainThread = Handler(Looper.getMainLooper())
            // A new Retrofit, and with it a new HTTP client, is built on each call; nothing is
            // kept between requests.
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor { mainThread.post(it) }
                .build()
                .create(MyApi::class.java)
        }
    }
}
