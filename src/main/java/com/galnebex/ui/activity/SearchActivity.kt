/*
 * Product search screen that sends a request on every edit of edtSearch and shows the results in a
 * two-column grid. wsSearch cancels the call held in searchCall, starts a new one through MyApi
 * and shows the progress view. The callback fills rvProducts when STATUS is "SUCCESS", and
 * otherwise shows the server message in tvEmpty and removes the adapter. Because searchCall always
 * holds the newest call, only the latest keystroke's response is meant to reach the views.
 */
package com.galnebex.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.s.oyohotelvendor.networkcalls.MyApi
import com.alrilin.utils.showDialogNoInternetConnection
import com.alrilin.utils.toast
import com.galnebex.R
import com.galnebex.adapters.SearchProductsAdapter
import com.galnebex.custom.GridSpacingItemDecoration
import com.galnebex.network.NoConnectivityException
import com.galnebex.network.response.responseSearchList

import kotlinx.android.synthetic.main.activity_search.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchActivity : AppCompatActivity() {
    /**
     * Newest enqueued search, kept so that the next keystroke can cancel it; it is null until the
     * first search.
     */
    private var searchCall: Call<responseSearchList>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        imgback.setOnClickListener {
            finish()
        }

        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Clearing the field gives length 0, so no request is sent and the previous
                // results stay on screen.
                if(s?.length!=0) {

                    var search  = s?.toString()?.trim()
                    // Each keystroke starts a new request and cancels the previous one. Whitespace-only
                    // input trims to an empty keyword and is still sent.
                    wsSearch(search!!)

                }
            }

        })

    }

    fun wsSearch(keyword:String){
        try {
            progress.visibility = View.VISIBLE
            tvEmpty.visibility = View.GONE

            // Cancelling first means the replaced call ends in onFailure, which returns early
            // without touching the views.
            searchCall?.cancel()
            val call = MyApi(this).requestSearch(keyword = keyword)
            searchCall = call


            call.enqueue(object : Callback<responseSearchList> {
                override fun onResponse(call: Call<responseSearchList>, response: Response<responseSearchList>) {

                    // body() is null for a non-2xx response, so status is null and the else branch
                    // shows an empty message.
                    val data = response.body()
                    progress.visibility = View.GONE
                    var mProductsList: List<responseSearchList.SEARCHLIST>? = null


                    val status = data?.sTATUS
                    val message = data?.mESSAGE

                    // Only the exact string "SUCCESS" counts; any other value, including a null
                    // body, clears the grid.
                    if (status == "SUCCESS") {
                        tvEmpty.visibility = View.GONE
                        mProductsList = data?.sEARCHLIST

                        rvProducts.setHasFixedSize(true)
                        // A new layout manager and adapter are set on every successful response
                        // instead of updating the existing ones.
                        rvProducts.layoutManager = GridLayoutManager(this@SearchActivity, 2)
                        // Add the spacing only once, each search reuses the same RecyclerView
                        if (rvProducts.itemDecorationCount == 0) {
                            rvProducts.addItemDecoration(GridSpacingItemDecoration(2, 5, false))
                        }

                        val adapter = SearchProductsAdapter(this@SearchActivity, mProductsList!!)
                        rvProducts.adapter = adapter

                    }else{

                        tvEmpty.visibility = View.VISIBLE
                        tvEmpty.setText(message.orEmpty())
                        rvProducts.adapter = null

                    }

                }

                override fun onFailure(call: Call<responseSearchList>, t: Throwable) {
                    // A call cancelled by a newer keystroke must not hide the progress view, which
                    // now belongs to the newer request.
                    if (call.isCanceled) return
                    toast(this@SearchActivity, t.message ?: t.toString())
                    progress.visibility = View.GONE
                }

            })

        } catch (e: NoConnectivityException) {

            // Only exceptions thrown synchronously while the call is built or enqueued reach these
            // handlers; errors during the request itself arrive in onFailure.
            progress.visibility = View.GONE
            showDialogNoInternetConnection(this, e.message!!)

        }catch (e: Exception){

            // Any other synchronous exception gets a fixed message instead of its own text.
            progress.visibility = View.GONE
            showDialogNoInternetConnection(this, "Check your internet connection or restart your application")

        }
    }
}
