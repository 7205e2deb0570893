/*
 * Walks the shopping path under Robolectric: dashboard categories, product list, search, product
 * detail and cart, checking what each screen shows from the server's replies. Screens are reached
 * by clicking rows or buttons and taking the activity that was started. The cart test changes
 * quantities in place and then reloads to see which changes were kept. Two tests take over the
 * server's replies: one answers searches itself and holds back the first keyword, so that a late
 * earlier reply must not replace a newer one; the other turns replies into errors and finally into
 * a closed connection.
 */
package com.galnebex

import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.galnebex.adapters.SearchProductsAdapter
import com.galnebex.ui.activity.SearchActivity
import com.galnebex.ui.activity.checkout.CheckoutActivity
import com.galnebex.ui.activity.dashboard.DashboardActivity
import com.galnebex.ui.activity.detail.ProductDetailActivity
import com.galnebex.ui.activity.list.CartListActivity
import com.galnebex.ui.activity.list.ProductListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import okhttp3.mockwebserver.MockResponse
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class ShoppingTest : AppTest() {

    @Test
    fun homeShowsCategoriesTheCartCountAndTheUser() {
        val dashboard: DashboardActivity = signUp()
        val categories = dashboard.findViewById<RecyclerView>(R.id.rvCategory)
        waitForRows(categories)
        // Three categories. Row 1, the second, is Fans, which the next test opens.
        assertEquals(3, categories.adapter!!.itemCount)
        assertEquals("Fans", rowText(categories, 1, R.id.tvCategory))
        // A new user's cart is empty, so the header shows 0.
        assertEquals("0", text(dashboard, R.id.tvHeaderCartCount))
        // The navigation header's name view holds the phone number here.
        assertEquals("9876543210", dashboard.tvNavName.text.toString())
        assertEquals("asha@example.com", dashboard.tvNavEmailId.text.toString())

        // The added product is the bulb at its minimum of 10 units, yet the count below becomes 1,
        // so the header counts cart lines, not units.
        openBulb(dashboard).findViewById<View>(R.id.tvAddtocart).performClick()
        toastSoon("Product added to cart")
        // A fresh launch is used to read the header count again after the add.
        val again: DashboardActivity = next(launch())
        waitUntil("cart count") { text(again, R.id.tvHeaderCartCount) == "1" }
    }

    @Test
    fun aCategoryOpensItsProductsInATwoColumnGrid() {
        val dashboard: DashboardActivity = signUp()
        val categories = dashboard.findViewById<RecyclerView>(R.id.rvCategory)
        waitForRows(categories)
        row(categories, 1).performClick()
        val list: ProductListActivity = next(dashboard)
        assertEquals("2", list.categoryId)
        val products = list.findViewById<RecyclerView>(R.id.rvProducts)
        waitForRows(products)
        // Two columns and one item decoration; this category holds two products.
        assertEquals(2, (products.layoutManager as GridLayoutManager).spanCount)
        assertEquals(1, products.itemDecorationCount)
        assertEquals(2, products.adapter!!.itemCount)
        // Row 1 is the second product. The discounted ₹1650 is shown plainly and the list price
        // ₹1900 is struck through by a paint flag.
        val price = row(products, 1).findViewById<TextView>(R.id.list_amount)
        assertEquals("Table Fan 400mm", rowText(products, 1, R.id.list_product_name))
        assertEquals("₹1650", rowText(products, 1, R.id.list_amount_disocunt))
        assertEquals("₹1900", price.text.toString())
        assertTrue(price.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals("Min quantity : 2", rowText(products, 1, R.id.list_min_qty))
        // The adapter is kept so that a reload can be detected when it is replaced.
        val shown = products.adapter
        list.wsProductList()
        waitUntil("reloaded") { products.adapter !== shown }
        // Still one decoration after the reload, so reloading does not stack another spacing
        // decoration.
        assertEquals(1, products.itemDecorationCount)
    }

    @Test
    fun searchListsMatchesAndShowsTheServerMessageWhenNoneMatch() {
        val dashboard: DashboardActivity = signUp()
        // The dashboard's search field only opens the search screen when clicked.
        dashboard.findViewById<View>(R.id.edtSearch).performClick()
        val search: SearchActivity = next(dashboard)
        val results = search.findViewById<RecyclerView>(R.id.rvProducts)
        type(search, R.id.edtSearch, "led")
        waitForRows(results)
        assertEquals(3, results.adapter!!.itemCount)
        assertEquals("LED Bulb 9W", rowText(results, 0, R.id.list_product_name))
        row(results, 2).performClick()
        // Row 2 passes product id 3 on to the detail screen.
        assertEquals("3", next<ProductDetailActivity>(search).productId)

        // With no match, the server's message with the keyword in quotes is shown, and the adapter
        // is removed rather than left with the three earlier rows.
        type(search, R.id.edtSearch, "lamp")
        val empty = search.findViewById<TextView>(R.id.tvEmpty)
        waitUntil("no match") { empty.visibility == View.VISIBLE }
        assertEquals("No products found for \"lamp\"", empty.text.toString())
        assertNull(results.adapter)
    }

    @Test
    fun searchKeepsTheLatestKeywordsResultsAndNoStalePicture() {
        val dashboard: DashboardActivity = signUp()
        dashboard.findViewById<View>(R.id.edtSearch).performClick()
        val search: SearchActivity = next(dashboard)
        // Both keywords use the same picture URL, and only Fan B has none.
        val picture = server.baseUrl + "images/fan.png"
        val firstKeyword = CountDownLatch(1)
        // The keyword is read from the form body. The reply to "f" blocks on the latch, so it
        // arrives after the reply to "fa".
        serveInstead { request ->
            val keyword = request.body.readUtf8().substringAfter("keyword=")
            // The wait is capped at 5 seconds, so a missed countDown cannot hang the test.
            if (keyword == "f") firstKeyword.await(5, TimeUnit.SECONDS)
            val found = if (keyword == "f") listOf("Fan" to picture) else listOf("Fan A" to picture, "Fan B" to "")
            // Ids are list indexes, so the replies to "f" and "fa" both contain a row with id 0.
            val rows = found.mapIndexed { i, (name, image) -> "{\"id\":\"$i\",\"name\":\"$name\",\"image\":{\"image\":\"$image\"}}" }
            MockResponse().setBody("{\"STATUS\":\"SUCCESS\",\"SEARCH_LIST\":[${rows.joinToString(",")}]}")
        }
        val results = search.findViewById<RecyclerView>(R.id.rvProducts)
        type(search, R.id.edtSearch, "f")
        type(search, R.id.edtSearch, "fa")
        waitUntil("results for \"fa\"") { results.adapter?.itemCount == 2 }
        // Releasing the reply to "f" only after "fa" is shown makes it the stale one.
        firstKeyword.countDown()
        // A full second lets the stale reply land before the list is checked again; the list must
        // still hold the two rows for "fa".
        val end = System.currentTimeMillis() + 1000
        waitUntil { System.currentTimeMillis() > end }
        assertEquals("Fan A", rowText(results, 0, R.id.list_product_name))
        assertEquals(2, results.adapter!!.itemCount)

        // Fan A's row, with its picture, is bound again to Fan B, which has none.
        val holder = results.findViewHolderForAdapterPosition(0) as SearchProductsAdapter.ViewHolder
        val loaded = holder.imgProduct.drawable
        (results.adapter as SearchProductsAdapter).onBindViewHolder(holder, 1)
        waitUntil { true }
        // assertNotSame compares identity, so any new drawable passes, even a placeholder; only
        // keeping Fan A's drawable fails.
        assertNotSame(loaded, holder.imgProduct.drawable)
    }

    @Test
    fun productDetailShowsTheProductAndItsImages() {
        val detail = openBulb(signUp())
        // A visible root layout marks a loaded detail, and the error test below expects it gone
        // after a failed reload.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.rootLayout).visibility)
        assertEquals("1", detail.productId)
        assertEquals("LED Bulb 9W", text(detail, R.id.tvproductname))
        assertEquals("₹120", text(detail, R.id.tvprice))
        assertEquals("Minimum quantity : 10", text(detail, R.id.tvMinQty))
        // No '<' may remain in the shown text, so any markup in the descriptions is rendered, not
        // shown as raw tags.
        assertTrue(text(detail, R.id.tvShortDes).isNotBlank() && !text(detail, R.id.tvShortDes).contains("<"))
        assertTrue(text(detail, R.id.tvFeatures).isNotBlank() && !text(detail, R.id.tvFeatures).contains("<"))
        assertEquals(2, detail.findViewById<ViewPager>(R.id.pager_mainAct).adapter!!.count)
    }

    @Test
    fun addToCartAddsTheMinimumAndBuyNowOpensTheCart() {
        val detail = openBulb(signUp())
        // Add to cart only toasts and stays on the detail screen.
        detail.findViewById<View>(R.id.tvAddtocart).performClick()
        toastSoon("Product added to cart")
        assertNull(shadowOf(detail).nextStartedActivity)
        // Buy now also adds the product before opening the cart: the earlier 10 plus another 10,
        // the minimum shown above, gives 20.
        detail.findViewById<View>(R.id.tvBuynow).performClick()
        val cart: CartListActivity = next(detail)
        waitUntil("cart") { cart.amount != "" }
        assertEquals("20", rowText(cart.findViewById(R.id.rvProducts), 0, R.id.tvQty))
    }

    @Test
    fun cartShowsTotalsKeepsTheMinimumAndEmptiesOnDelete() {
        val cart = cartWithBulbs()
        val rows = cart.findViewById<RecyclerView>(R.id.rvProducts)
        assertEquals("LED Bulb 9W", rowText(rows, 0, R.id.list_name))
        assertEquals("₹120", rowText(rows, 0, R.id.tvPrice))
        // 10 bulbs × ₹120 = ₹1200, plus ₹100 courier, makes ₹1300 payable.
        assertEquals("₹1200", text(cart, R.id.tvCartAmt))
        assertEquals("₹100", text(cart, R.id.tvCourierAmt1))
        assertEquals("₹1300", text(cart, R.id.tvPayAmt))

        // Types a quantity into row 0 and presses that row's update button.
        fun update(quantity: String) {
            row(rows, 0).findViewById<EditText>(R.id.tvQty).setText(quantity)
            row(rows, 0).findViewById<View>(R.id.imgAdd).performClick()
        }
        update("50")
        // 50 × ₹120 = ₹6000, a total at which courier becomes ₹0.
        waitUntil("raised") { text(cart, R.id.tvPayAmt) == "₹6000" }
        assertEquals("₹0", text(cart, R.id.tvCourierAmt1))
        update("15")
        // 15 × ₹120 = ₹1800, plus the ₹100 courier charged again, makes ₹1900.
        waitUntil("lowered to 15") { text(cart, R.id.tvPayAmt) == "₹1900" }
        update("9")
        // Asserted without waiting, so this lower-case toast is raised on the click itself: 9 is
        // below the minimum of 10.
        assertEquals("order minimum 10 units", ShadowToast.getTextOfLatestToast())
        // An empty quantity gets the same refusal.
        toastsAfter("order minimum 10 units") { update("") }
        // Reloading shows 15, so neither refused value was saved.
        cart.wsCartList()
        waitUntil("reloaded") { rowText(rows, 0, R.id.tvQty) == "15" }
        assertEquals("₹1900", text(cart, R.id.tvPayAmt))

        cart.findViewById<View>(R.id.btnSubmit).performClick()
        // Checkout receives the payable amount as a bare number, without the ₹ sign.
        assertEquals("1900", next<CheckoutActivity>(cart).mAmount)

        // Deleting the only line swaps the list for the empty-cart message.
        row(rows, 0).findViewById<View>(R.id.imgDelete).performClick()
        waitUntil("empty cart") { cart.findViewById<View>(R.id.llError).visibility == View.VISIBLE }
        assertEquals(View.GONE, cart.findViewById<View>(R.id.rootLayout).visibility)
        assertEquals("Your cart is empty", text(cart, R.id.tvEmpty))
    }

    @Test
    fun serverErrorsAndALostConnectionAreShownWhileShopping() {
        val detail = openBulb(signUp())
        // The cart is opened while replies still succeed, so it can later be reloaded into an
        // error.
        detail.findViewById<View>(R.id.tvBuynow).performClick()
        val cart: CartListActivity = next(detail)
        waitUntil("cart") { cart.amount != "" }
        // The handle is kept so that shutting it down below turns error replies into a refused
        // connection.
        val errors = serveErrors()
        toastsAfter("Server Error") { detail.wsProductDetail() }
        // A failed reload hides the detail that was shown before.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.rootLayout).visibility)
        toastsAfter("Server Error") { detail.findViewById<View>(R.id.tvAddtocart).performClick() }
        toastsAfter("Server Error") {
            Robolectric.buildActivity(ProductListActivity::class.java, Intent().putExtra("category_id", "1")).setup()
        }
        // The cart shows errors in its empty-state view instead of a toast.
        val error = cart.findViewById<View>(R.id.llError)
        cart.wsCartList()
        waitUntil("cart error") { error.visibility == View.VISIBLE }
        assertEquals("Server Error", text(cart, R.id.tvEmpty))
        toastsAfter("Server Error") { cart.wsUpdateCart() }

        // With the server shut down, the connection failure's own text reaches the empty-state
        // view.
        errors.shutdown()
        cart.wsCartList()
        waitUntil("connection error") { error.visibility == View.VISIBLE }
        assertTrue(text(cart, R.id.tvEmpty).startsWith("Failed to connect"))
    }
}
