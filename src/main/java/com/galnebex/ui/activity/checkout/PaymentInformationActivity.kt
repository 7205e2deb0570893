/*
 * Shows the account and payment details the user pays to after checkout, fetched from the server,
 * and sends the user back to the dashboard from the back arrow, the Finish button or the system
 * back key. onCreate sets up the header and button, then calls wsAccInfo. wsAccInfo hides the
 * content, shows the progress dialog and starts the request in the background. Its callback hides
 * the dialog and either fills the text views from the first payment-info entry and shows the
 * content, or shows the server message as a toast. The one progress dialog field is shown before
 * the request and hidden again in the callback and in the catch blocks.
 */
package com.galnebex.ui.activity.checkout

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.s.oyohotelvendor.networkcalls.MyApi
import com.alrilin.utils.showDialogNoInternetConnection
import com.alrilin.utils.toast
import com.galnebex.R
import com.galnebex.network.NoConnectivityException
import com.galnebex.network.response.ResponseAccountInformation
import com.galnebex.ui.activity.dashboard.DashboardActivity
import com.galnebex.utils.CustomProgressDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaymentInformationActivity : AppCompatActivity() {

    /**
     * Hidden through its dialog property on every path out of wsAccInfo: a response, a failure
     * callback or a thrown exception.
     */
    private var progressDialog = CustomProgressDialog()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_information)

        findViewById<ImageView>(R.id.imgHeaderBack).setOnClickListener {
            pressback()
        }

        val tvTitle = findViewById<TextView>(R.id.tvHeaderTitle)
        tvTitle.text = "Payment"

        findViewById<AppCompatButton>(R.id.btnFinish).setOnClickListener {
            pressback()
        }


        wsAccInfo()

    }

    /**
     * Clearing the task and starting a new one leaves the dashboard as the only screen in the back
     * stack, so pressing back there cannot return to the checkout screens.
     */
    fun pressback() {
        val intent = Intent(this, DashboardActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    fun wsAccInfo() {
        val root_layout = findViewById<ScrollView>(R.id.rootlayout)
        // The content stays hidden until a SUCCESS status arrives, so a failed load leaves only
        // the header, plus a toast or dialog.
        root_layout.visibility = View.GONE
        try {
            progressDialog.show(this)
            // enqueue runs the call in the background; exceptions thrown while building or
            // enqueuing it are handled by the catch blocks below, not by onFailure.
            MyApi(this).requestPayment()
                    .enqueue(object : Callback<ResponseAccountInformation> {
                        override fun onResponse(call: Call<ResponseAccountInformation>, response: Response<ResponseAccountInformation>) {
                            // Retrofit's body() is null for non-2xx responses, so status is then
                            // null and the else branch runs.
                            var model = response.body()
                            progressDialog.dialog.hide()
                            val status: String? = model?.STATUS
                            val message: String? = model?.MESSAGE
                            // Only the exact string SUCCESS counts; any other value, including
                            // null, goes to the toast.
                            if (status == "SUCCESS") {
                                val root_layout = findViewById<ScrollView>(R.id.rootlayout)
                                root_layout.visibility = View.VISIBLE
                                val bank_name = findViewById<TextView>(R.id.bank_name)
                                // Every field reads element 0 of pAYMENTINFO; prefixing with ""
                                // makes a null field show the text "null" rather than an empty
                                // view.
                                bank_name.text = "" + model?.pAYMENTINFO!![0].accountName
                                val account_holder_name = findViewById<TextView>(R.id.account_holder_name)
                                account_holder_name.text = "" + model.pAYMENTINFO!![0].holderName
                                val branch_address = findViewById<TextView>(R.id.branch_address)
                                branch_address.text = "" + model.pAYMENTINFO!![0].accountNo
                                val ifsc_code = findViewById<TextView>(R.id.ifsc)
                                ifsc_code.text = "" + model.pAYMENTINFO!![0].ifsc
                                val tvGooglePayNo = findViewById<TextView>(R.id.tvGooglePayNo)

                                tvGooglePayNo.text = "" + model.pAYMENTINFO!![0].phoneForPayuAndAll
                            } else {
                                // Falls back to the HTTP reason phrase when the body or its
                                // MESSAGE is missing.
                                toast(this@PaymentInformationActivity, message ?: response.message())
                            }
                        }

                        override fun onFailure(call: Call<ResponseAccountInformation>, t: Throwable) {
                            toast(this@PaymentInformationActivity, t.message ?: t.toString())
                            progressDialog.dialog.hide()
                        }

                    })
        } catch (e: NoConnectivityException) {
            // A NoConnectivityException carries its own message for the no-internet dialog; any
            // other exception gets a fixed text instead.
            progressDialog.dialog.hide()
            showDialogNoInternetConnection(this, e.message!!)
        } catch (e: Exception) {
            progressDialog.dialog.hide()
            showDialogNoInternetConnection(this, "Check your internet connection or restart your application")
        }
    }

    /**
     * super.onBackPressed finishes this activity, and pressback then still opens the dashboard as
     * a new cleared task.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        pressback()
    }
}
