package com.galnebex

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.galnebex.stub.ShopServer
import com.galnebex.ui.SplashActivity
import com.galnebex.ui.activity.checkout.CheckoutActivity
import com.galnebex.ui.activity.dashboard.DashboardActivity
import com.galnebex.ui.activity.detail.ProductDetailActivity
import com.galnebex.ui.activity.list.CartListActivity
import com.galnebex.ui.activity.list.ProductListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File

/**
 * Runs the app as a user would: from the launcher, against the backend replacement on a free loopback port.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: ShopServer
    private val otherServers = mutableListOf<MockWebServer>()

    @Before
    fun startServer() {
        server = ShopServer(0).start()
        System.setProperty("galnebex.base_url", server.baseUrl)
    }

    @After
    fun stopServer() {
        server.stop()
        otherServers.forEach { it.shutdown() }
    }

    /** Points the app at a server that answers each request with [answer]; its shutdown drops the connection. */
    fun serveInstead(answer: (RecordedRequest) -> MockResponse) = MockWebServer().also {
        it.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
        it.start()
        otherServers += it
        System.setProperty("galnebex.base_url", it.url("/").toString())
    }

    fun serveErrors() = serveInstead { MockResponse().setResponseCode(500) }

    /** Idles the main looper until the condition holds, while requests run on their own threads. */
    fun waitUntil(what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    fun toastSoon(text: String) = waitUntil("toast \"$text\", last \"${ShadowToast.getTextOfLatestToast()}\"") {
        ShadowToast.getTextOfLatestToast() == text
    }

    fun toastsAfter(text: String, action: () -> Unit) {
        ShadowToast.reset()
        action()
        toastSoon(text)
    }

    /** Starts the launcher activity named in the manifest. */
    fun launch(): Activity {
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    /** Opens the screen that [from] started last, with the intent it was given. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(from: Activity): T {
        var intent: Intent? = null
        waitUntil("a started activity") { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        val type = Class.forName(intent!!.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /** Taps the button and checks the toast it shows at once. */
    fun tapToasts(activity: Activity, button: Int, message: String) {
        activity.findViewById<View>(button).performClick()
        assertEquals(message, ShadowToast.getTextOfLatestToast())
    }

    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Signs a new user up through the app and returns the dashboard it lands on. */
    fun <T : Activity> signUp(phone: String = "9876543210", password: String = "secret1"): T {
        val signup: Activity = next(launch())
        type(signup, R.id.edtName, "Asha")
        type(signup, R.id.edtPhone, phone)
        type(signup, R.id.edtEmailId, "asha@example.com")
        type(signup, R.id.edtPassword, password)
        signup.findViewById<View>(R.id.btnNext).performClick()
        return next(signup)
    }

    /** Lays the list out and returns the view of its row [i]. */
    fun row(list: RecyclerView, i: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    fun rowText(list: RecyclerView, i: Int, id: Int) = row(list, i).findViewById<TextView>(id).text.toString()

    /** Draws the activity's window into target/[name].png (use with NATIVE graphics). */
    fun screenshot(activity: Activity, name: String): File {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    fun waitForRows(list: RecyclerView) = waitUntil("rows") { (list.adapter?.itemCount ?: 0) > 0 }

    /** From the dashboard, the first category's first product: LED Bulb 9W, ₹120, minimum 10. */
    fun openBulb(dashboard: DashboardActivity): ProductDetailActivity {
        val categories = dashboard.findViewById<RecyclerView>(R.id.rvCategory)
        waitForRows(categories)
        row(categories, 0).performClick()
        val list: ProductListActivity = next(dashboard)
        val products = list.findViewById<RecyclerView>(R.id.rvProducts)
        waitForRows(products)
        row(products, 0).performClick()
        val detail: ProductDetailActivity = next(list)
        waitUntil("product detail") { detail.minQtyProduct != "" }
        return detail
    }

    /** Signs up and buys the bulb: the cart, loaded, with 10 bulbs. */
    fun cartWithBulbs(): CartListActivity {
        val detail = openBulb(signUp())
        detail.findViewById<View>(R.id.tvBuynow).performClick()
        val cart: CartListActivity = next(detail)
        waitUntil("cart") { cart.amount != "" }
        return cart
    }

    /** From a loaded cart to checkout, with the address filled in. */
    fun checkout(cart: CartListActivity): CheckoutActivity {
        cart.findViewById<View>(R.id.btnSubmit).performClick()
        val checkout: CheckoutActivity = next(cart)
        type(checkout, R.id.edtDelAddress, "12 MG Road")
        type(checkout, R.id.edtCity, "Bengaluru")
        type(checkout, R.id.edtState, "Karnataka")
        type(checkout, R.id.edtPincode, "560001")
        type(checkout, R.id.edtCountry, "India")
        return checkout
    }
}
