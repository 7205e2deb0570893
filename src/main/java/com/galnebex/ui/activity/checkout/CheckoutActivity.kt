/*
 * Collects a delivery address and payment mode, creates an order on the server, and for online
 * payment opens Razorpay Checkout before confirming the payment with a second request. onCreate
 * reads the amount from the intent and the user id from MySharedPref, and the radio listener set
 * up by onChooseDeliveryType fills mType. The button runs wsCheckout, which validates and then
 * calls wsCreateOrder. A "bank" order goes straight to orderCreatedActivity, while an "online"
 * order goes to startPayment. Razorpay then calls onPaymentSuccess or onPaymentError on this
 * activity, and success leads to wsPayment with the id that startPayment saved in mPaymentId.
 */
package com.galnebex.ui.activity.checkout

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.RadioButton
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.razorpay.Checkout
import com.razorpay.PaymentResultListener
import com.s.oyohotelvendor.networkcalls.MyApi
import com.alrilin.utils.MySharedPref
import com.alrilin.utils.getEdtString
import com.alrilin.utils.showDialogNoInternetConnection
import com.alrilin.utils.toast
import com.galnebex.R
import com.galnebex.network.NoConnectivityException
import com.galnebex.network.response.ResponseCreateOrder
import com.galnebex.network.response.ResponseStatusMsg
import com.galnebex.utils.CustomProgressDialog

import kotlinx.android.synthetic.main.activity_checkout.*

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

class CheckoutActivity : AppCompatActivity(), PaymentResultListener {
    private var progressDialog = CustomProgressDialog()
    var mId = ""
    /**
     * Amount string from the launching intent. It is sent as-is in the order request and converted
     * to paise by startPayment.
     */
    var mAmount = ""
    /**
     * The server-issued payment id, stored as text by startPayment so onPaymentSuccess can pass it
     * to wsPayment. It stays empty until a payment is started.
     */
    var mPaymentId = ""
    /**
     * Empty until a radio button is chosen, then "bank" or "online". wsCheckout will not proceed
     * while it is empty.
     */
    var mType = ""
    val TAG = "Fill Address"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)
        Checkout.preload(applicationContext)
        // The launching intent must carry an "amount" extra. If it is missing, the !! throws and
        // the screen fails to start.
        mAmount = intent.getStringExtra("amount")!!
        setHeader("Checkout")
        onChooseDeliveryType()
        MySharedPref.init(this)
        // Relies on "user_id" having been stored, as SignupActivity does after a successful
        // sign-up. A missing value throws here.
        mId = MySharedPref.getString("user_id")!!
        btnUpdateProfile.setOnClickListener{
          wsCheckout()
        }
    }

    fun setHeader(title : String){
        tvHeaderTitle.text = title
        imgHeaderBack.setOnClickListener{
            finish()
        }
    }

    /**
     * Each field is trimmed and checked in order, stopping at the first failure with a toast. The
     * pincode must be exactly 6 characters after trimming, so "56001" and "5600011" are both
     * rejected. wsCreateOrder runs only when every check passes, including a chosen payment mode.
     */
    fun wsCheckout(){
        if (edtDelAddress.text.toString().trim().isEmpty()) {
            toast(this, "Enter delivery address")
        } else if (edtCity.text.toString().trim().isEmpty()) {
            toast(this, "Enter city")
        } else if (edtState.text.toString().trim().isEmpty()) {
            toast(this, "Enter state")
        } else if (edtPincode.text.toString().trim().isEmpty()) {
            toast(this, "Enter pincode")
        } else if(edtPincode.text.toString().trim().length!=6){
            toast(this, "Enter valid pincode")
        } else if (edtCountry.text.toString().trim() == "") {
            toast(this, "Enter country")
        } else if (mType == "") {
            toast(this, "Select payment mode")
        } else
            wsCreateOrder()
    }

    fun onChooseDeliveryType(){
        // The checked button's label is copied into mType and then mapped: exactly "At Bank"
        // becomes "bank", and any other label becomes "online".
        radioDeliveryType.setOnCheckedChangeListener{radioGroup, i ->
            var radioButton = radioGroup?.findViewById<RadioButton>(i)
            radioButton?.let {
                mType = it.text.toString()
            }
            mType = if(mType == "At Bank")
                "bank"
            else
                "online"
        }
    }

    fun wsCreateOrder(){
        try {
            progressDialog.show(this, "Please wait...")
            var api = MyApi(this)
            // Field values are read at send time, and user_id is read again from MySharedPref
            // rather than taken from mId.
            var user_id = MySharedPref.getString("user_id")!!
            var code = getEdtString(this, edtPincode)
            var state = getEdtString(this, edtState)
            var city = getEdtString(this, edtCity)
            var del_add = getEdtString(this, edtDelAddress)
            var country = getEdtString(this, edtCountry)
            api.requestCreateOrder(user_id = user_id, pincode = code, city = city, state = state, country = country, amount = mAmount, payment_mode = mType, address = del_add).enqueue(object : retrofit2.Callback<ResponseCreateOrder>{
                override fun onResponse(call: Call<ResponseCreateOrder>, response: Response<ResponseCreateOrder>) {
                    var model = response.body()
                    var status = model?.getSTATUS()
                    var msg  = model?.getMESSAGE()
                    if(status == "SUCCESS"){
                        progressDialog.dialog.hide()
                        // For "online" the response must contain DATA with a payment id, or the !!
                        // throws. The id is then handed to startPayment together with the same
                        // mAmount sent in the order.
                        if(mType == "online"){
                            var paymentId = model?.getDATA()?.getPaymentId()!!
                            startPayment(mAmount, paymentId)
                        }
                        else{
                            // Bank orders open the confirmation screen without a "payment_mode"
                            // extra, unlike the online path in wsPayment.
                            var intent = Intent(this@CheckoutActivity, orderCreatedActivity::class.java)
                            startActivity(intent)
                        }
                    }else{
                        // When the body or its MESSAGE is null, the HTTP status message from the
                        // Retrofit response is shown instead.
                        toast(this@CheckoutActivity, msg ?: response.message())
                        progressDialog.dialog.hide()
                    }
                }
                override fun onFailure(call: Call<ResponseCreateOrder>, t: Throwable) {
                    toast(this@CheckoutActivity, t.message ?: t.toString())
                    progressDialog.dialog.hide()
                }
            })
        } catch (e: NoConnectivityException) {
            progressDialog.dialog.hide()
            showDialogNoInternetConnection(this, e.message!!)
        } catch (e: Exception) {
            progressDialog.dialog.hide()
            showDialogNoInternetConnection(this, "Check your internet connection or restart your application")
        }
    }

    /**
     * Second request of the online flow. It reports payment_id to the server with status fixed to
     * "success", and on "SUCCESS" opens orderCreatedActivity with payment_mode "online"; otherwise
     * it toasts the server or HTTP message.
     */
    fun wsPayment(response: String, mPaymentId: String){
        try {
            progressDialog.show(this, "Confirming...")
            var api = MyApi(this)
            var user_id = MySharedPref.getString("user_id")!!
            api.payment(user_id = user_id, status = "success", payment_id = mPaymentId).enqueue(object : retrofit2.Callback<ResponseStatusMsg>{
                override fun onResponse(call: Call<ResponseStatusMsg>, response: Response<ResponseStatusMsg>) {
                    var model = response.body()
                    progressDialog.dialog.hide()
                    var status = model?.getSTATUS()
                    var message = model?.getMESSAGE()
                    if(status == "SUCCESS") {
                        var intent = Intent(this@CheckoutActivity, orderCreatedActivity::class.java)
                        intent.putExtra("payment_mode", "online")
                        startActivity(intent)
                    }else{
                        toast(this@CheckoutActivity, message ?: response.message())
                    }
                }
                override fun onFailure(call: Call<ResponseStatusMsg>, t: Throwable) {
                    toast(this@CheckoutActivity, t.message ?: t.toString())
                    progressDialog.dialog.hide()
                }
            })
        } catch (e: NoConnectivityException) {
            progressDialog.dialog.hide()
            showDialogNoInternetConnection(this, e.message!!)
        } catch (e: Exception) {
            progressDialog.dialog.hide()
            showDialogNoInternetConnection(this, "Check your internet connection or restart your application")
        }
    }


    /**
     * Converts the amount to paise, for example "499.5" becomes 49950.0 and rounds to 49950. It
     * then saves the server payment id, builds the options JSON in INR and opens Razorpay Checkout
     * over this activity. Errors while building or opening are only logged, so the user sees no
     * message.
     */
    private fun startPayment(amount: String, payment_id : Int) {
        // Razorpay expects the amount in whole paise
        var amt : Long = Math.round(amount.toDouble() * 100)
        val co = Checkout()
        co.setKeyID("RAZORPAY_KEY_ID")
        try {
            // Must be set before co.open, because onPaymentSuccess reads mPaymentId when Razorpay
            // reports back.
            mPaymentId = ""+payment_id
            val options = JSONObject()
            options.put("name", "Buying")
            options.put("description", "")
            options.put("currency", "INR")
            options.put("amount", amt)
            options.put("payment_capture", "1")
            co.open(this, options)
        } catch (e: Exception) {
            Log.e(TAG, "Error in starting Razorpay Checkout", e)
        }
    }

    /**
     * Razorpay calls this after a successful payment, and response must be non-null for the !!.
     * wsPayment starts before the try, so an exception from the toast or log cannot stop the
     * confirmation request.
     */
    override fun onPaymentSuccess(response: String?) {
        wsPayment(response!!, mPaymentId)
        try {
            Log.d("response ", response)
            Toast.makeText(this, "Payment Successful", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Log.e(TAG, "Exception in onPaymentSuccess", e)
        }
    }

    /**
     * Only reports, logs and hides the dialog. No request is sent here, so the order created
     * earlier is left as it is, and the user stays on this screen.
     */
    override fun onPaymentError(code: Int, response: String?) {
        try {
            Toast.makeText(this, "Payment failed", Toast.LENGTH_SHORT).show()
            Log.e(TAG, "Exception in onPaymentError$code, $response")
            progressDialog.dialog.hide()
        } catch (e: Exception) {
            Log.e(TAG, "Exception in onPaymentError", e)
        }
    }
}
