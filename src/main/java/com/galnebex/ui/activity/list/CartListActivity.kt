/*
 * Loads the signed-in user's shopping cart from the server, shows it in a list with the cart,
 * courier and payable totals, and lets the user change quantities or delete lines before going to
 * checkout. Every resume runs wsCartList, which builds a new adapter and registers this activity
 * as its click listener. Adapter clicks arrive in clickActionItem and go to wsUpdateQty or
 * wsDeleteFromCart, and on success each of those calls wsUpdateCart, which reloads the cart into
 * the existing adapter. All calls share one progress dialog, and three helpers switch between the
 * content layout and the error panel.
 */
package com.galnebex.ui.activity.list

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.s.oyohotelvendor.networkcalls.MyApi
import com.alrilin.utils.MySharedPref
import com.alrilin.utils.showDialogNoInternetConnection
import com.alrilin.utils.toast
import com.galnebex.R
import com.galnebex.adapters.CartListAdapter
import com.galnebex.network.NoConnectivityException
import com.galnebex.network.response.ResponseCartList
import com.galnebex.network.response.ResponseStatusMsg
import com.galnebex.ui.activity.checkout.CheckoutActivity
import com.galnebex.utils.CustomProgressDialog
import kotlinx.android.synthetic.main.activity_product_cart_list.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CartListActivity : AppCompatActivity(),CartListAdapter.onClick {
    /**
     * One dialog is shared by every request, so a mutation can open it and the refresh that
     * follows can be the one that hides it.
     */
    private var progressDialog = CustomProgressDialog()
    private lateinit var cartListAdapter: CartListAdapter
    /**
     * Holds total_payable as text after each successful load; the submit button forwards it to
     * CheckoutActivity under the "amount" extra.
     */
    var amount = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_cart_list)
        setHeader()
        // The shared preferences must be initialised before wsCartList reads user_id in onResume,
        // which runs after onCreate.
        MySharedPref.init(this)
        btnSubmit.setOnClickListener {
            var intent = Intent(this,CheckoutActivity::class.java)
            intent.putExtra("amount",amount)
            startActivity(intent)
        }
    }

    private fun setHeader() {
        imgHeaderBack.setOnClickListener { finish() }
        tvHeaderTitle.text = "Shopping Cart"
    }

    /**
     * Reloading on every resume means that coming back from checkout shows the cart as the server
     * now has it.
     */
    override fun onResume() {
        super.onResume()
        wsCartList()
    }


    /*****************
    Web Service methods start here
     *****************/

    fun wsCartList() {
        try {
            progressDialog.show(this, "Please wait...")
            // Both the content and the error panel stay hidden until the response decides which
            // one to show.
            showProgress()
            val api = MyApi(this)
            // If no user_id is stored, !! throws here, inside the try, and the generic catch below
            // shows the connection dialog.
            val user_id = MySharedPref.getString("user_id")!!
            api.requestViewCart(user_id = user_id).enqueue(object : Callback<ResponseCartList> {
                override fun onResponse(
                    call: Call<ResponseCartList>,
                    response: Response<ResponseCartList>
                ) {
                    // With Retrofit the body is null for non-2xx responses, so status is null and
                    // the else branch shows the HTTP status message.
                    val model = response.body()
                    progressDialog.dialog.hide()
                    val status = model?.STATUS
                    val message = model?.MESSAGE

                    // Only the exact string "SUCCESS" counts as success; any other value, or a
                    // missing body, shows the error panel.
                    if (status == "SUCCESS") {
                        showContent()
                        val list = model!!.cARTLIST
                        rvProducts.layoutManager = LinearLayoutManager(this@CartListActivity)
                        // A full load always creates a new adapter; wsUpdateCart depends on this
                        // field having been assigned here first.
                        cartListAdapter = CartListAdapter(this@CartListActivity, list)
                        rvProducts.adapter = cartListAdapter
                        cartListAdapter.setClickListner(this@CartListActivity)
                        tvCartAmt.text = "₹" + model?.cartTotal
                        tvCourierAmt1.text = "₹" + model?.courier_charges
                        tvPayAmt.text = "₹" + model?.total_payable
                        // For example, a total_payable of 540 shows "₹540" in tvPayAmt and stores
                        // "540" in amount.
                        amount = "" + model?.total_payable
                    } else {
                        showError(message ?: response.message())
                    }
                }

                // A transport failure shows a toast and also replaces the list with the error
                // panel.
                override fun onFailure(call: Call<ResponseCartList>, t: Throwable) {
                    toast(this@CartListActivity, t.message ?: t.toString())
                    showError(t.message ?: t.toString())
                    progressDialog.dialog.hide()
                }
            })
        } catch (e: NoConnectivityException) {
            progressDialog.dialog.hide()
            showDialogNoInternetConnection(
                this@CartListActivity,
                e.message!!
            )
        } catch (e: Exception) {
            progressDialog.dialog.hide()
            showDialogNoInternetConnection(
                this,
                "Check your internet connection or restart your application"
            )
        }
    }

    /**
     * Refreshes the cart after a change. It does not open the progress dialog itself, because the
     * mutation that calls it has already opened it, and it only closes it. Unlike wsCartList, it
     * reuses the existing adapter through setData.
     */
    fun wsUpdateCart() {
        try {
            val api = MyApi(this)
            val user_id = MySharedPref.getString("user_id")!!
            api.requestViewCart(user_id = user_id).enqueue(object : Callback<ResponseCartList> {
                override fun onResponse(
                    call: Call<ResponseCartList>,
                    response: Response<ResponseCartList>
                ) {
                    val model = response.body()
                    progressDialog.dialog.hide()
                    val status = model?.STATUS
                    val message = model?.MESSAGE

                    if (status == "SUCCESS") {
                        showContent()
                        val list = model!!.cARTLIST
                        rvProducts.layoutManager = LinearLayoutManager(this@CartListActivity)
                        cartListAdapter.setData(list)
                        cartListAdapter.setClickListner(this@CartListActivity)
                        tvCartAmt.text = "₹" + model?.cartTotal
                        tvCourierAmt1.text = "₹" + model?.courier_charges
                        tvPayAmt.text = "₹" + model?.total_payable
                        amount = "" + model?.total_payable
                    } else {
                        // A failed refresh shows a toast as well as the error panel, so the user
                        // learns why the list disappeared.
                        toast(this@CartListActivity, message ?: response.message())
                        showError(message ?: response.message())
                    }
                }

                // On a transport failure the list shown before the change stays on screen, and
                // only a toast reports the error.
                override fun onFailure(call: Call<ResponseCartList>, t: Throwable) {
                    toast(this@CartListActivity, t.message ?: t.toString())
                    progressDialog.dialog.hide()
                }
            })
        } catch (e: NoConnectivityException) {
            progressDialog.dialog.hide()
            showDialogNoInternetConnection(
                this@CartListActivity,
                e.message!!
            )
        } catch (e: Exception) {
            progressDialog.dialog.hide()
            showDialogNoInternetConnection(
                this,
                "Check your internet connection or restart your application"
            )
        }
    }

    /**
     * Sends the quantity the adapter passed in. On success the dialog stays open until the
     * wsUpdateCart response closes it.
     */
    fun wsUpdateQty(cartid:String,qty:String) {
        try {
            progressDialog.show(this,"Please wait...")
            val api = MyApi(this)
            api.requestUpdateQuantity(cartid = cartid, qty = qty).enqueue(object : Callback<ResponseStatusMsg> {
                override fun onResponse(
                    call: Call<ResponseStatusMsg>,
                    response: Response<ResponseStatusMsg>
                ) {
                    val model = response.body()
                    val status = model?.STATUS
                    val message = model?.MESSAGE

                    if (status == "SUCCESS") {
                        // Reloading the whole cart is what updates the line and all three totals
                        // after the server accepts the new quantity.
                        wsUpdateCart()
                    } else {
                        toast(this@CartListActivity, message ?: response.message())
                        // Only the failure branches close the dialog here; on success, closing it
                        // is left to wsUpdateCart.
                        progressDialog.dialog.hide()
                    }
                }

                override fun onFailure(call: Call<ResponseStatusMsg>, t: Throwable) {
                    toast(this@CartListActivity, t.message ?: t.toString())
                    progressDialog.dialog.hide()
                }
            })
        } catch (e: NoConnectivityException) {
            progressDialog.dialog.hide()
            showDialogNoInternetConnection(
                this@CartListActivity,
                e.message!!
            )
        } catch (e: Exception) {
            progressDialog.dialog.hide()
            showDialogNoInternetConnection(
                this,
                "Check your internet connection or restart your application"
            )
        }
    }

    /**
     * Works like wsUpdateQty: it keeps the dialog open on success and reloads the cart so the
     * removed line and the new totals appear.
     */
    fun wsDeleteFromCart(cartid:String) {
        try {
            progressDialog.show(this,"Please wait...")
            val api = MyApi(this)
            api.requestDeleteFromCart(cartid = cartid).enqueue(object : Callback<ResponseStatusMsg> {
                override fun onResponse(
                    call: Call<ResponseStatusMsg>,
                    response: Response<ResponseStatusMsg>
                ) {
                    val model = response.body()
                    val status = model?.STATUS
                    val message = model?.MESSAGE

                    if (status == "SUCCESS") {
                        wsUpdateCart()
                    } else {
                        toast(this@CartListActivity, message ?: response.message())
                        progressDialog.dialog.hide()
                    }
                }

                override fun onFailure(call: Call<ResponseStatusMsg>, t: Throwable) {
                    toast(this@CartListActivity, t.message ?: t.toString())
                    progressDialog.dialog.hide()
                }
            })
        } catch (e: NoConnectivityException) {
            progressDialog.dialog.hide()
            showDialogNoInternetConnection(
                this@CartListActivity,
                e.message!!
            )
        } catch (e: Exception) {
            progressDialog.dialog.hide()
            showDialogNoInternetConnection(
                this,
                "Check your internet connection or restart your application"
            )
        }
    }

    /******************
    Web Service method end here
     *******************/



    override fun clickActionItem(cartId: String, qty: String, action: String, position: Int) {
        // "add" and "sub" make the same call because the adapter supplies the resulting quantity;
        // any other action string does nothing.
        when (action) {
            "delete" -> wsDeleteFromCart(cartId)
            "add" -> wsUpdateQty(cartId,qty)
            "sub" -> wsUpdateQty(cartId,qty)
        }
    }

    /**
     * The message goes into tvEmpty, so the same panel is used for server errors, empty carts and
     * transport failures alike.
     */
    fun showError(msg: String) {
        rootLayout.visibility = View.GONE
        llError.visibility = View.VISIBLE
        tvEmpty.text = msg
    }

    /**
     * Hides both panels so that neither old content nor an old error is visible while a full load
     * is running.
     */
    fun showProgress() {
        rootLayout.visibility = View.GONE
        llError.visibility = View.GONE
    }

    /**
     * Called only on a successful response, before the list and totals are filled in.
     */
    fun showContent() {
        rootLayout.visibility = View.VISIBLE
        llError.visibility = View.GONE
    }
}
