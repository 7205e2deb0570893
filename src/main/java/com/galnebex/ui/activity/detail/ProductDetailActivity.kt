/*
 * Shows one product's details and lets the user add it to the cart or buy it at once. The product
 * id comes from an intent extra in onCreate. Each onResume fetches the detail through MyApi and
 * fills the name, price, minimum quantity, HTML feature text and image slider, saving the minimum
 * quantity in a field. Add-to-cart and buy-now both send the product id and that saved quantity
 * for the user id read from MySharedPref, and buy-now also opens the cart list on success. One
 * progress dialog covers each request, and the scroll view stays hidden while the detail loads or
 * after it fails.
 */
package com.galnebex.ui.activity.detail

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.afollestad.viewpagerdots.DotsIndicator
import com.s.oyohotelvendor.networkcalls.MyApi
import com.alrilin.utils.MySharedPref
import com.alrilin.utils.showDialogNoInternetConnection
import com.alrilin.utils.toast
import com.galnebex.R
import com.galnebex.adapters.SliderImageAdapter
import com.galnebex.network.NoConnectivityException
import com.galnebex.network.response.ResponseProductDetail
import com.galnebex.network.response.ResponseStatusMsg
import com.galnebex.ui.activity.list.CartListActivity
import com.galnebex.utils.CustomProgressDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductDetailActivity : AppCompatActivity() {

    /**
     * Both requests share this one dialog; every response, failure and catch path calls hide on
     * it.
     */
    private var progressDialog = CustomProgressDialog()

    /**
     * Filled from the "product_id" extra; the !! in onCreate throws when the extra is missing.
     */
    var productId = ""

    /**
     * Set from the first detail item's minimumQuantity and sent as the cart quantity by
     * wsAddtocart; until a detail response succeeds it is still the empty string.
     */
    var minQtyProduct = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail)

        onClickhandler()
        setHeader()
        // Reading the id after the click handlers are wired is fine, since they read it only when
        // tapped and onResume, the first reader, runs after onCreate.
        productId = intent.getStringExtra("product_id")!!
    }

    private fun setHeader() {
        findViewById<ImageView>(R.id.imgHeaderBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvHeaderTitle).setText("Product Detail")

        findViewById<ImageView>(R.id.imgCard).setOnClickListener {
            val intent = Intent(this@ProductDetailActivity, CartListActivity::class.java)
            startActivity(intent)
        }

        findViewById<TextView>(R.id.tvBuynow).setOnClickListener {
            wsAddtocart("buy")
        }
    }

    private fun onClickhandler() {
        findViewById<TextView>(R.id.tvAddtocart).setOnClickListener {
            wsAddtocart("add")
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, for example coming back from the cart list, so
        // the details are fetched again each time.
        wsProductDetail()
    }

    fun wsProductDetail() {
        try {
            progressDialog.show(this, "Please wait...")
            // The content stays hidden until a successful response makes it visible again.
            findViewById<ScrollView>(R.id.rootLayout).visibility = View.GONE

            var call = MyApi(this).requestProductDetail(productId = productId)


            call.enqueue(object : Callback<ResponseProductDetail> {
                override fun onResponse(
                    call: Call<ResponseProductDetail>,
                    response: Response<ResponseProductDetail>
                ) {
                    // A non-2xx response has a null body, so status is null and the else branch
                    // shows response.message().
                    val model = response.body()

                    progressDialog.dialog.hide()
                    var status = model?.sTATUS
                    var message = model?.mESSAGE

                    if (status == "SUCCESS") {
                        findViewById<ScrollView>(R.id.rootLayout).visibility = View.VISIBLE
                        // Only element 0 of the detail list is read, and each access asserts it
                        // with !!.
                        val array = model?.pRODUCTDETAIL


                        findViewById<TextView>(R.id.tvproductname).text =
                            array?.get(0)!!.name
                        findViewById<TextView>(R.id.tvprice).text =
                            "₹" + array?.get(0)!!.discountedPrice
                            findViewById<TextView>(R.id.tvMinQty).text =
                            "Minimum quantity : " + array?.get(0)!!.minimumQuantity

                        minQtyProduct = array?.get(0)!!.minimumQuantity

                        // The two-argument Html.fromHtml with a mode flag needs API 24 (N); older
                        // devices fall back to the single-argument form.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            findViewById<TextView>(R.id.tvShortDes).text = Html.fromHtml(
                                array?.get(0)!!.quickFeatures,
                                Html.FROM_HTML_MODE_COMPACT
                            )
                        } else {
                            findViewById<TextView>(R.id.tvShortDes).text =
                                Html.fromHtml(array?.get(0)!!.quickFeatures)
                        }

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            findViewById<TextView>(R.id.tvFeatures).text = Html.fromHtml(
                                array?.get(0)!!.detailFeatures,
                                Html.FROM_HTML_MODE_COMPACT
                            )
                        } else {
                            findViewById<TextView>(R.id.tvFeatures).text =
                                Html.fromHtml(array?.get(0)!!.detailFeatures)
                        }


                        val array_images = array?.get(0)!!.imageArray

                        // Each reload installs a new adapter, and the dots are attached to the
                        // same pager again so their count matches the new image list.
                        findViewById<ViewPager>(R.id.pager_mainAct)?.adapter =
                            SliderImageAdapter(this@ProductDetailActivity, array_images)
                        findViewById<ViewPager>(R.id.pager_mainAct)?.adapter?.notifyDataSetChanged()
                        findViewById<DotsIndicator>(R.id.indicator_mainAct).attachViewPager(
                            findViewById<ViewPager>(
                                R.id.pager_mainAct
                            )
                        )
                    } else {
                        // Uses the server's message if there is one, otherwise the HTTP reason
                        // phrase.
                        this@ProductDetailActivity.toast(message ?: response.message())
                        findViewById<ScrollView>(R.id.rootLayout).visibility = View.GONE
                    }
                }

                // Retrofit calls this for transport errors and for bodies it cannot parse.
                override fun onFailure(call: Call<ResponseProductDetail>, t: Throwable) {
                    this@ProductDetailActivity.toast(t.message ?: t.toString())
                    progressDialog.dialog.hide()
                    findViewById<ScrollView>(R.id.rootLayout).visibility = View.GONE
                }
            })
        } catch (e: NoConnectivityException) {
            // This exception comes from building or enqueueing the call, not from the callbacks,
            // and its message is shown in the no-internet dialog.
            progressDialog.dialog.hide()
            findViewById<ScrollView>(R.id.rootLayout).visibility = View.GONE
            showDialogNoInternetConnection(this, e.message!!)
        } catch (e: Exception) {
            progressDialog.dialog.hide()
            findViewById<ScrollView>(R.id.rootLayout).visibility = View.GONE
            showDialogNoInternetConnection(
                this@ProductDetailActivity,
                "Check your internet connection or restart your application"
            )
        }

    }

    /**
     * s picks what happens after success: "buy" also opens the cart list, while any other value,
     * such as "add", only shows a toast.
     */
    fun wsAddtocart(s: String) {
        try {
            progressDialog.show(this, "Please wait...")
            // A missing "user_id" makes the !! throw a NullPointerException, which the generic
            // Exception catch below turns into the dialog.
            var call = MyApi(this).requestAddToCart(
                userId = MySharedPref.getString("user_id")!!,
                productId = productId,
                quantity = minQtyProduct
            )

            call.enqueue(object : Callback<ResponseStatusMsg> {
                override fun onResponse(
                    call: Call<ResponseStatusMsg>,
                    response: Response<ResponseStatusMsg>
                ) {
                    val model = response.body()

                    progressDialog.dialog.hide()
                    var status = model?.getSTATUS()
                    var message = model?.getMESSAGE()

                    if (status == "SUCCESS") {
                        // The cart list opens before the toast is shown, so the message appears
                        // over the new screen.
                        if(s == "buy")
                        {
                            val intent = Intent(this@ProductDetailActivity, CartListActivity::class.java)
                            startActivity(intent)
                        }
                        // On SUCCESS the message is asserted non-null.
                        this@ProductDetailActivity.toast(message!!)
                    } else {
                        this@ProductDetailActivity.toast(message ?: response.message())
                    }
                }

                // Unlike the detail failure, the content stays visible here, because the product
                // already shown is still valid.
                override fun onFailure(call: Call<ResponseStatusMsg>, t: Throwable) {
                    this@ProductDetailActivity.toast(t.message ?: t.toString())
                    progressDialog.dialog.hide()
                }
            })
        } catch (e: NoConnectivityException) {
            progressDialog.dialog.hide()
            showDialogNoInternetConnection(this, e.message!!)
        } catch (e: Exception) {
            progressDialog.dialog.hide()
            showDialogNoInternetConnection(
                this@ProductDetailActivity,
                "Check your internet connection or restart your application"
            )
        }

    }

}
