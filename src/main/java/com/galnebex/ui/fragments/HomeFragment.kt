/*
 * Loads the dashboard's home data once the fragment's view exists. wsHome posts the stored user_id
 * to the home endpoint while a progress dialog shows. On SUCCESS it stores the cart count, writes
 * it into the host activity's header badge and fills a two-column category grid. A failed or
 * unsuccessful reply becomes a toast. When there is no connection, MyApi's factory throws before
 * any request starts, and the no-internet dialog is shown instead.
 */
package com.galnebex.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.alrilin.utils.MySharedPref
import com.alrilin.utils.showDialogNoInternetConnection
import com.alrilin.utils.toast
import com.galnebex.R
import com.galnebex.adapters.CategoryAdapter
import com.galnebex.network.NoConnectivityException
import com.galnebex.network.response.RequestHome
import com.galnebex.utils.CustomProgressDialog
import com.s.oyohotelvendor.networkcalls.MyApi
import kotlinx.android.synthetic.main.fragment_home.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The dashboard's home: the shop's categories, each opening its product list.
 */
class HomeFragment : Fragment() {
    /**
     * There is one holder per fragment, and each exit path of wsHome hides the dialog it last
     * showed.
     */
    private var progressDialog = CustomProgressDialog()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        wsHome()
    }

    fun wsHome() {
        val activity = requireActivity()
        try {
            progressDialog.show(activity, "Please wait...")
            // getString falls back to its default for an unset key, so the !! holds once
            // MySharedPref is initialized. MyApi(activity) can throw NoConnectivityException here,
            // before enqueue, which the catch below handles.
            MyApi(activity).requestHome(user_id = MySharedPref.getString("user_id")!!).enqueue(object : Callback<RequestHome> {
                override fun onResponse(call: Call<RequestHome>, response: Response<RequestHome>) {
                    // The callback runs on the main thread through MyApi's executor, so touching
                    // the dialog and views here is allowed.
                    progressDialog.dialog.hide()
                    val model = response.body()
                    if (model?.sTATUS == "SUCCESS") {
                        MySharedPref.put("cartcount", model.cartCount)
                        // The badge belongs to the host activity's layout, so it is looked up
                        // there; the ?. skips it when that layout has no such view.
                        activity.findViewById<TextView>(R.id.tvHeaderCartCount)?.text = model.cartCount
                        // The reply can arrive after the fragment's view is destroyed. The cart
                        // count is still saved, but the grid is skipped because the synthetic
                        // rvCategory lookup needs a live view.
                        if (view == null) return
                        rvCategory.layoutManager = GridLayoutManager(activity, 2)
                        rvCategory.adapter = CategoryAdapter(activity, model.cATEGORYLIST)
                    } else {
                        toast(activity, model?.mESSAGE.orEmpty())
                    }
                }

                override fun onFailure(call: Call<RequestHome>, t: Throwable) {
                    progressDialog.dialog.hide()
                    toast(activity, t.message.orEmpty())
                }
            })
        } catch (e: NoConnectivityException) {
            // show has already assigned the lateinit dialog before MyApi threw, so hide is valid
            // here.
            progressDialog.dialog.hide()
            showDialogNoInternetConnection(activity, e.message)
        }
    }
}
