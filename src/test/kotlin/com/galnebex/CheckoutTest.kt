/*
 * Drives the checkout screens under Robolectric. A cart is carried into CheckoutActivity, a
 * payment mode is chosen by radio button, and the submit button either places a bank-transfer
 * order that leads on to the bank details, or starts the Razorpay checkout and waits for its
 * success or error callback. One shared assertion checks the bank details, which can also be
 * opened from the dashboard drawer. A last test puts the server on errors to check that each
 * request toasts and starts no screen.
 */
package com.galnebex

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import com.galnebex.ui.activity.checkout.CheckoutActivity
import com.galnebex.ui.activity.checkout.PaymentInformationActivity
import com.galnebex.ui.activity.checkout.orderCreatedActivity
import com.galnebex.ui.activity.dashboard.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.json.JSONObject

class CheckoutTest : AppTest() {

    /**
     * Both flags together clear the back stack. The assertions mask the intent's flags with them,
     * so other flags on the same intent don't matter.
     */
    private val clearTask = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK

    private fun assertBankDetails(info: PaymentInformationActivity) {
        // The details come from a request, so the test waits for the root layout first and does
        // not read fields that are still empty.
        waitUntil("bank details") { info.findViewById<View>(R.id.rootlayout).visibility == View.VISIBLE }
        assertEquals("State Bank of India", text(info, R.id.bank_name))
        assertEquals("Galnebex Traders", text(info, R.id.account_holder_name))
        assertEquals("30218765432", text(info, R.id.branch_address))
        assertEquals("SBIN0001234", text(info, R.id.ifsc))
        assertEquals("9876543210", text(info, R.id.tvGooglePayNo))
    }

    @Test
    fun bankTransferPlacesTheOrderAndShowsTheBankDetails() {
        val checkout = checkout(cartWithBulbs())
        // Checking the radio button alone sets mType, so the mode is chosen when the button
        // changes, not on submit.
        checkout.findViewById<RadioButton>(R.id.rbBank).isChecked = true
        assertEquals("bank", checkout.mType)
        checkout.findViewById<View>(R.id.btnUpdateProfile).performClick()
        val created: orderCreatedActivity = next(checkout)
        created.findViewById<Button>(R.id.btnViewAccountInformation).performClick()
        val info: PaymentInformationActivity = next(created)
        assertBankDetails(info)
        info.findViewById<View>(R.id.btnFinish).performClick()
        val dashboard: DashboardActivity = next(info)
        // Masking keeps only these two bits, so the equality holds only when both are set.
        assertEquals(clearTask, dashboard.intent.flags and clearTask)
        // After Finish, Back on the same screen also leads to the dashboard, not back to the order
        // screen before it.
        assertTrue(info.isFinishing)
        info.onBackPressed()
        assertTrue(next<android.app.Activity>(info) is DashboardActivity)
    }

    @Test
    fun checkoutChecksTheAddressInOrderBeforeThePaymentMode() {
        signUp<DashboardActivity>()
        // The screen is built straight from an intent that carries only the amount, so every
        // address field starts empty.
        val checkout = Robolectric.buildActivity(CheckoutActivity::class.java, Intent().putExtra("amount", "1300")).setup().get()
        fun expect(message: String) = tapToasts(checkout, R.id.btnUpdateProfile, message)
        // Country is filled first because the screen checks it only after the pincode. The toasts
        // below pin the order: address, city, state, pincode, pincode format, country, payment
        // mode.
        type(checkout, R.id.edtCountry, "India")
        expect("Enter delivery address")
        type(checkout, R.id.edtDelAddress, "12 MG Road")
        expect("Enter city")
        type(checkout, R.id.edtCity, "Bengaluru")
        expect("Enter state")
        type(checkout, R.id.edtState, "Karnataka")
        expect("Enter pincode")
        // Five digits are refused as invalid, while six pass on to the next check.
        type(checkout, R.id.edtPincode, "56001")
        expect("Enter valid pincode")
        type(checkout, R.id.edtPincode, "560001")
        // A lone space counts as no country, so the value is trimmed before it is checked.
        type(checkout, R.id.edtCountry, " ")
        expect("Enter country")
        type(checkout, R.id.edtCountry, "India")
        // With the whole address valid and no radio button checked, payment mode is the last check
        // left.
        expect("Select payment mode")
        waitUntil { true }
        assertNull(shadowOf(checkout).nextStartedActivity)
    }

    @Test
    fun onlinePaymentIsHandedToRazorpayAndConfirmedAfterwards() {
        // A payable amount with paise, as the cart hands it on
        val checkout = checkout(cartWithBulbs().apply { amount = "1300.35" })
        checkout.findViewById<RadioButton>(R.id.rbOnline).isChecked = true
        assertEquals("online", checkout.mType)
        checkout.findViewById<View>(R.id.btnUpdateProfile).performClick()
        // The payment id arrives with the order reply, so the test waits until it is no longer the
        // empty starting value.
        waitUntil("payment id") { checkout.mPaymentId != "" }
        assertEquals("1001", checkout.mPaymentId)
        // Razorpay's checkout is started as an activity, and its options travel as a JSON string
        // in the OPTIONS extra.
        val razorpay = shadowOf(checkout).nextStartedActivity
        assertEquals("com.razorpay.CheckoutActivity", razorpay.component!!.className)
        // Razorpay takes amounts in paise: 1300.35 × 100 gives 130035, and the .35 is kept
        // exactly.
        assertEquals("130035", JSONObject(razorpay.getStringExtra("OPTIONS")!!).get("amount").toString())

        // An error callback only toasts and the screen stays, so a success can still follow.
        checkout.onPaymentError(0, "cancelled")
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast())
        // Success sends a request of its own, then opens the order-created screen with
        // payment_mode online.
        checkout.onPaymentSuccess("pay_test")
        val created: orderCreatedActivity = next(checkout)
        assertEquals("online", created.intent.getStringExtra("payment_mode"))
        assertEquals("Thank you!\nyour order has been received", text(created, R.id.tv_Msg))
        // After an online order, the same button leads to the dashboard with a cleared task, not
        // to the bank details as after a bank transfer.
        created.findViewById<Button>(R.id.btnViewAccountInformation).performClick()
        val dashboard: DashboardActivity = next(created)
        assertEquals(clearTask, dashboard.intent.flags and clearTask)
    }

    @Test
    fun paymentInformationOpensFromTheDrawer() {
        val dashboard: DashboardActivity = signUp()
        // performIdentifierAction runs the drawer item as if it were tapped, without opening the
        // drawer.
        dashboard.findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_payment, 0)
        assertBankDetails(next(dashboard))
    }

    @Test
    fun serverErrorsAreToastedAtCheckoutPaymentAndPaymentInformation() {
        val checkout = checkout(cartWithBulbs())
        // Bank is checked so that the click passes every form check, as in the bank-transfer test;
        // the error toast can then only come from the order request.
        checkout.findViewById<RadioButton>(R.id.rbBank).isChecked = true
        serveErrors()
        toastsAfter("Server Error") { checkout.findViewById<View>(R.id.btnUpdateProfile).performClick() }
        // A failed request starts no screen, neither the order screen nor Razorpay.
        assertNull(shadowOf(checkout).nextStartedActivity)
        toastsAfter("Server Error") { checkout.onPaymentSuccess("pay_test") }
        assertNull(shadowOf(checkout).nextStartedActivity)
        // The payment information screen loads when it is created, so setting it up is enough to
        // trigger its request.
        toastsAfter("Server Error") { Robolectric.buildActivity(PaymentInformationActivity::class.java).setup() }
    }
}
