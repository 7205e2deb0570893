/*
 * Robolectric end-to-end tests of the account area: profile view and edit, photo upload, order
 * history with bill download, drawer and bottom-bar actions, logout, server errors and a missing
 * network. Each test drives real activities from the launcher through the AppTest helpers, against
 * the stub shop server started before each test. It idles the main looper while replies arrive.
 * Screens are handed on with next, which opens whatever the previous screen started last, so the
 * steps must follow the app's own navigation order.
 */
package com.galnebex

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.alrilin.utils.MySharedPref
import com.galnebex.network.NoConnectivityException
import com.galnebex.ui.SplashActivity
import com.galnebex.ui.activity.auth.SignupActivity
import com.galnebex.ui.activity.dashboard.DashboardActivity
import com.galnebex.ui.activity.editprofile.EditProfileActivity
import com.galnebex.ui.activity.editprofile.ViewProfileActivity
import com.galnebex.ui.activity.list.OrderHistoryActivity
import com.galnebex.ui.activity.notifications.NotificationActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class AccountTest : AppTest() {

    /**
     * Fires the drawer menu item through the menu, which reaches the same listener as a tap
     * without opening the drawer.
     */
    private fun drawer(dashboard: DashboardActivity, item: Int) =
        dashboard.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)

    private fun bottom(dashboard: DashboardActivity, item: Int) {
        // Setting selectedItemId runs the bottom bar's selection handling, just as a tap does.
        dashboard.findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId = item
    }

    /**
     * Robolectric records the dialog shown most recently; the cast expects an AppCompat
     * AlertDialog.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * The title view is AppCompat's alertTitle. Some outcomes in the app are reported only as a
     * dialog title.
     */
    private fun dialogTitle() = latestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()

    /** Signs up, pays for bulbs online through the app, and returns to a fresh dashboard. */
    private fun dashboardAfterPaidOrder(): DashboardActivity {
        // The checkout screen arrives with ten bulbs in the cart and the address already filled
        // in.
        val checkout = checkout(cartWithBulbs())
        checkout.findViewById<RadioButton>(R.id.rbOnline).isChecked = true
        // Submitting with online payment creates the order. Its reply sets mPaymentId, which the
        // wait below polls.
        checkout.findViewById<View>(R.id.btnUpdateProfile).performClick()
        waitUntil("payment id") { checkout.mPaymentId != "" }
        // Consumes the activity that checkout started after the order, so the next call below sees
        // only what follows the success callback.
        shadowOf(checkout).nextStartedActivity
        // Calls the payment success callback directly, the way the payment flow would on success.
        checkout.onPaymentSuccess("pay_test")
        next<Activity>(checkout)
        // The user is still signed in, so relaunching routes through the splash to a fresh
        // dashboard.
        return next(launch())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun orderHistoryListsOrdersAndDownloadsTheBill() {
        val dashboard = dashboardAfterPaidOrder()
        // The bottom bar's orders item opens the order history screen.
        bottom(dashboard, R.id.nav_order)
        val history: OrderHistoryActivity = next(dashboard)
        val orders = history.findViewById<RecyclerView>(R.id.rvProducts)
        waitForRows(orders)
        assertEquals("Delivery Status : Paid", rowText(orders, 0, R.id.list_status))
        assertEquals("Payment mode : online", rowText(orders, 0, R.id.list_payment_mode))
        assertEquals("₹1300", rowText(orders, 0, R.id.list_amt))
        // Only the dd-mm-yyyy shape of the date is checked, because the value depends on when the
        // test runs.
        assertTrue(rowText(orders, 0, R.id.list_orderdate).matches(Regex("\\d\\d-\\d\\d-\\d{4}")))
        // The bill button must be visible on the paid order's row for the download steps below.
        val bill = row(orders, 0).findViewById<View>(R.id.list_download_bill)
        assertEquals(View.VISIBLE, bill.visibility)

        // The first tap only asks for storage permission, since none is granted yet, so nothing
        // downloads.
        bill.performClick()
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(history).lastRequestedPermission.requestedPermissions[0])
        // With read and write storage granted, the second tap goes on to save the bill.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        bill.performClick()
        toastSoon("Courier receipt downloaded successfully!")
        // The saved bill is found by its sonutek_ name prefix. single fails if no file or more
        // than one matches.
        val saved = Environment.getExternalStorageDirectory().listFiles()!!.single { it.name.startsWith("sonutek_") }
        val picture = BitmapFactory.decodeFile(saved.path)!!
        // Decoding proves that a real image was written, and the size floor rules out an empty or
        // tiny picture.
        assertTrue(picture.width >= 300 && picture.height >= 200)

        // With the stub stopped, the next download cannot reach the server, and the app must
        // report it with a Download error: toast.
        server.stop()
        bill.performClick()
        waitUntil("download error") { ShadowToast.getTextOfLatestToast().startsWith("Download error: ") }
    }

    @Test
    fun ordersAlsoOpenFromTheDrawerAndSayWhenThereAreNone() {
        // A freshly signed-up user has no orders, so the history shows its empty state.
        val dashboard: DashboardActivity = signUp()
        drawer(dashboard, R.id.nav_my_order)
        val history: OrderHistoryActivity = next(dashboard)
        waitUntil("no orders") { history.findViewById<View>(R.id.llError).visibility == View.VISIBLE }
        assertEquals("No orders yet", text(history, R.id.tvEmpty))
    }

    private fun openProfile(): ViewProfileActivity {
        val dashboard: DashboardActivity = signUp()
        drawer(dashboard, R.id.nav_my_account)
        val profile: ViewProfileActivity = next(dashboard)
        // The wait treats rootLayout becoming visible as the sign that the profile reply has been
        // shown.
        waitUntil("profile") { profile.findViewById<View>(R.id.rootLayout).visibility == View.VISIBLE }
        return profile
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun profileShowsTheUserAndUploadsANewPhoto() {
        val profile = openProfile()
        // These are the name and phone that AppTest.signUp typed, returned by the stub's
        // user_detail.
        assertEquals("Asha", text(profile, R.id.tvName))
        assertEquals("9876543210", text(profile, R.id.tvModelNumber))

        // Camera permission is granted first, so the camera option launches the capture intent
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        profile.findViewById<View>(R.id.imgUpdate).performClick()
        // The photo picker is a dialog that offers a camera button.
        latestDialog().findViewById<View>(R.id.cameraButton)!!.performClick()
        val camera = shadowOf(profile).nextStartedActivityForResult
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.action)
        val photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(0xff3366cc.toInt()) }
        // Delivers a 64×64 bitmap in the "data" extra, the thumbnail form of an IMAGE_CAPTURE
        // result, which the app then uploads.
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", photo))
        toastSoon("Profile photo updated")
        // Reloading the profile stores the uploaded photo's address in profile_image, and the stub
        // serves it under user_image/.
        profile.wsViewProfile()
        waitUntil("photo address") { MySharedPref.getString("profile_image")!!.startsWith(server.baseUrl + "user_image/") }
        // A fresh dashboard loads the stored address into its drawer header. A 64-pixel-wide
        // bitmap there shows that the uploaded picture came back from the server.
        val header = next<DashboardActivity>(launch()).findViewById<ImageView>(R.id.imgNavProfilePic)
        waitUntil("header photo") { (header.drawable as? BitmapDrawable)?.bitmap?.width == 64 }

        profile.findViewById<View>(R.id.share).performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(profile).nextStartedActivity.action)
        profile.findViewById<View>(R.id.rateus).performClick()
        // The rate action opens a market: URI built from the package name.
        assertEquals(Uri.parse("market://details?id=com.galnebex"), shadowOf(profile).nextStartedActivity.data)
    }

    @Test
    fun editProfileChecksTheFieldsThenSavesThem() {
        val profile = openProfile()
        profile.findViewById<View>(R.id.editprofile).performClick()
        val edit: EditProfileActivity = next(profile)
        assertEquals("Asha", text(edit, R.id.edtName))
        assertEquals("asha@example.com", text(edit, R.id.edtEmailId))
        // Each call taps save and checks the toast shown at once. The fields are therefore filled
        // one at a time, in the order the form validates them.
        fun expect(message: String) = tapToasts(edit, R.id.btnUpdateProfile, message)
        // Name and email are prefilled from the profile, so the delivery address is the first
        // field reported missing.
        expect("Enter delivery address")
        type(edit, R.id.edtDelAddress, "12 MG Road")
        type(edit, R.id.edtCity, "Bengaluru")
        type(edit, R.id.edtState, "Karnataka")
        // A malformed email reaches the email check now that city and state are filled.
        type(edit, R.id.edtEmailId, "asha.example.com")
        expect("Invalid email id")
        type(edit, R.id.edtEmailId, "asha@shop.in")
        expect("Enter country")
        type(edit, R.id.edtCountry, "India")
        // Seven digits are rejected here, while the six-digit 560001 below is accepted.
        type(edit, R.id.edtPincode, "5600011")
        expect("Enter valid pincode")
        type(edit, R.id.edtName, "Asha Rao")
        type(edit, R.id.edtPincode, "560001")
        edit.findViewById<View>(R.id.btnUpdateProfile).performClick()
        toastSoon("Profile updated successfully")
        // The success message appears both as a toast and as a dialog title.
        assertEquals("Profile updated successfully", dialogTitle())
        // Saving also updates the stored name and email that other screens read.
        assertEquals("Asha Rao", MySharedPref.getString("name"))
        assertEquals("asha@shop.in", MySharedPref.getString("emailid"))
        profile.wsViewProfile()
        waitUntil("reloaded profile") { text(profile, R.id.tvName) == "Asha Rao" }
    }

    @Test
    fun serverErrorsAndALostConnectionAreShownOnTheAccountScreens() {
        val profile = openProfile()
        profile.findViewById<View>(R.id.editprofile).performClick()
        val edit: EditProfileActivity = next(profile)
        // This points the base URL at a server that answers 500 to everything. The screens already
        // open use it because MyApi reads the URL on each request.
        val errors = serveErrors()
        // toastsAfter clears earlier toasts first, so an old "Server Error" cannot satisfy the
        // wait.
        toastsAfter("Server Error") { profile.wsViewProfile() }
        toastsAfter("Server Error") { profile.wsUpdateProfilePicture("cGhvdG8=") }
        type(edit, R.id.edtDelAddress, "12 MG Road")
        type(edit, R.id.edtCity, "Bengaluru")
        type(edit, R.id.edtState, "Karnataka")
        type(edit, R.id.edtCountry, "India")
        type(edit, R.id.edtPincode, "560001")
        toastsAfter("Server Error") { edit.findViewById<View>(R.id.btnUpdateProfile).performClick() }

        // The history screen is built directly, so its first request goes to the error server.
        val history = Robolectric.buildActivity(OrderHistoryActivity::class.java).setup().get()
        val error = history.findViewById<View>(R.id.llError)
        waitUntil("order error") { error.visibility == View.VISIBLE }
        assertEquals("Server Error", text(history, R.id.tvEmpty))
        // Shutting the error server down refuses connections, so the retry fails in onFailure with
        // OkHttp's "Failed to connect" message.
        errors.shutdown()
        history.wsOrderHistory()
        waitUntil("connection error") { error.visibility == View.VISIBLE }
        assertTrue(text(history, R.id.tvEmpty).startsWith("Failed to connect"))
        // The list's own progress bar must be hidden again after a failure.
        assertEquals(View.GONE, history.findViewById<View>(R.id.progresslist).visibility)
    }

    @Test
    fun drawerSharesRatesAndLogsOut() {
        val dashboard: DashboardActivity = signUp()
        drawer(dashboard, R.id.nav_share)
        val share = shadowOf(dashboard).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The chooser wraps the actual ACTION_SEND intent in its EXTRA_INTENT extra.
        assertEquals(Intent.ACTION_SEND, (share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)
        drawer(dashboard, R.id.nav_rateus)
        assertEquals(Uri.parse("market://details?id=com.galnebex"), shadowOf(dashboard).nextStartedActivity.data)

        drawer(dashboard, R.id.nav_logout)
        // Logout asks for confirmation first, and the positive button confirms it.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("logged out") { !MySharedPref.getBoolean("islogin") }
        // The dashboard restarts the splash, which sees islogin cleared and routes to sign-up.
        val splash: SplashActivity = next(dashboard)
        assertTrue(next<Activity>(splash) is SignupActivity)
    }

    @Test
    fun bottomNavigationOpensMoreAndWhatsAppOnlyWhereInstalled() {
        val dashboard: DashboardActivity = signUp()
        bottom(dashboard, R.id.nav_more)
        // The More item opens the notifications screen.
        assertEquals("Notifications", text(next<NotificationActivity>(dashboard), R.id.tvHeaderTitle))

        bottom(dashboard, R.id.nav_whatsapp)
        // While no app resolves the WhatsApp intent, selecting the item starts nothing.
        assertNull(shadowOf(dashboard).nextStartedActivity)
        // The registered entry resolves only an intent that matches this one, so its URI and
        // package mirror what the app sends.
        val chat = Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=910000000000&text="))
            .setPackage("com.whatsapp")
        val whatsApp = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                packageName = "com.whatsapp"
                name = "com.whatsapp.Chat"
                applicationInfo = ApplicationInfo().apply { packageName = "com.whatsapp" }
            }
        }
        shadowOf(dashboard.packageManager).addResolveInfoForIntent(chat, whatsApp)
        // Selecting home first makes the next WhatsApp selection a change of item rather than a
        // repeat.
        bottom(dashboard, R.id.nav_home)
        bottom(dashboard, R.id.nav_whatsapp)
        assertEquals(chat.data, shadowOf(dashboard).nextStartedActivity.data)
    }

    @Test
    fun withoutANetworkEachRequestShowsTheNoConnectionDialog() {
        val dashboard: DashboardActivity = signUp()
        val manager = dashboard.getSystemService(ConnectivityManager::class.java)
        // A null active network makes MyApi's factory throw NoConnectivityException on the next
        // request.
        shadowOf(manager).setActiveNetworkInfo(null)
        dashboard.findViewById<View>(R.id.imgCartList).performClick()
        // Building the cart screen runs its request, which meets the missing network.
        next<Activity>(dashboard)
        // The no-connection dialog uses the exception's message as its title.
        assertEquals(NoConnectivityException().message, dialogTitle())
    }
}
