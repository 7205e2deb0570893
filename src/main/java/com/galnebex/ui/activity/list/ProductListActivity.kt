/*
 * Shows the products of one category in a two-column grid, fetched from the API using the
 * category_id passed in the launching intent. onCreate only stores the id. onResume calls
 * wsProductList, so the list is fetched again each time the screen returns to the foreground. The
 * shared CustomProgressDialog is shown before each request and hidden on a reply, a failure or a
 * thrown exception.
 */
package com.galnebex.ui.activity.list

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.s.oyohotelvendor.networkcalls.MyApi
import com.alrilin.utils.MySharedPref
import com.alrilin.utils.showDialogNoInternetConnection
import com.alrilin.utils.toast
import com.galnebex.R
import com.galnebex.adapters.AllProductsAdapter
import com.galnebex.custom.GridSpacingItemDecoration
import com.galnebex.network.NoConnectivityException
import com.galnebex.network.response.ResponseproductList
import com.galnebex.utils.CustomProgressDialog

import kotlinx.android.synthetic.main.activity_product_list.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductListActivity : AppCompatActivity() {
    private var progressDialog = CustomProgressDialog()
    var categoryId=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_list)
        setHeader()
        MySharedPref.init(this)

        // Read once here rather than in onResume, so every reload uses the id the screen was
        // opened with.
        categoryId=intent.getStringExtra("category_id")
    }
    private fun setHeader() {
        imgHeaderBack.setOnClickListener {
            finish()
        }
        tvHeaderTitle.text = "Product List"
    }
    override fun onResume() {
        super.onResume()
        wsProductList()
    }

    /**
     * The try/catch covers only building and enqueueing the request. Errors after enqueue come to
     * onFailure, which toasts and hides the dialog.
     */
    fun wsProductList() {

        try {
            progressDialog.show(this,"Please wait...")
            MyApi(this).requestProductList(category_id = categoryId).enqueue(object :
                Callback<ResponseproductList> {
                override fun onResponse(
                    call: Call<ResponseproductList>,
                    response: Response<ResponseproductList>
                ) {
                    val model = response.body()
                    progressDialog.dialog.hide()
                    val status = model?.STATUS
                    val message = model?.MESSAGE
                    // A null body leaves status null and leads to a toast with the server MESSAGE,
                    // or the HTTP reason phrase if there is none. In that case the grid keeps
                    // whatever it showed before.
                    if (status == "SUCCESS") {
                        val productList = model!!.pRODUCTLIST

                        rvProducts.setHasFixedSize(true)

                        // Span count 2 matches the 2 passed to GridSpacingItemDecoration below.
                        rvProducts.layoutManager = GridLayoutManager(this@ProductListActivity, 2)

                        // The list reloads on every resume; the spacing is added only once
                        if (rvProducts.itemDecorationCount == 0) rvProducts.addItemDecoration(GridSpacingItemDecoration(2, 5, false))

                        // A new adapter replaces the previous one on every reload.
                        val productsAdapter = AllProductsAdapter(this@ProductListActivity, productList)

                        rvProducts.adapter = productsAdapter
                    } else {
                        toast(this@ProductListActivity, message ?: response.message())
                    }
                }

                override fun onFailure(call: Call<ResponseproductList>, t: Throwable) {
                    toast(this@ProductListActivity, t.message ?: t.toString())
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

}
