/*
 * Shows search results in a RecyclerView, one row per element of productList, with the name, the
 * price after a rupee sign and a picture loaded through Glide. Tapping a row opens
 * ProductDetailActivity and passes the product's id under the "product_id" extra. Each bind sets
 * all of a row's content and its click handler again, so a recycled row keeps nothing from the
 * product it showed before.
 */
package com.galnebex.adapters

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galnebex.R
import com.galnebex.network.response.responseSearchList
import com.galnebex.ui.activity.detail.ProductDetailActivity

/**
 * The context must be an Activity because the row click calls startActivity on it without adding a
 * new-task flag.
 */
class SearchProductsAdapter(private val context: Activity , val productList: List<responseSearchList.SEARCHLIST>) :
    RecyclerView.Adapter<SearchProductsAdapter.ViewHolder>()
{

    var click: onClick? = null
    public  fun setClickListner(click : onClick)
    {
        this.click = click
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val list_product_name = view.findViewById<TextView>(R.id.list_product_name)
        val list_amount_disocunt = view.findViewById<TextView>(R.id.list_amount_disocunt)
        val imgProduct = view.findViewById<AppCompatImageView>(R.id.imgProduct)

    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_all_products_search, parent, false)
        return ViewHolder(view)
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int = productList.size

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.list_product_name.setText(productList.get(position).name)
        holder.list_amount_disocunt.setText("₹"+productList.get(position).price)

        // A null image object makes image?.image null, which is not equal to "", so that case also
        // goes to Glide, with a null model.
        if(productList.get(position).image?.image != "") {

            // Glide.with(context) ties the request to the activity's lifecycle; the placeholder
            // shows while loading and the same drawable replaces a failed load.
            Glide.with(context)
                .load(productList.get(position).image?.image)
                .placeholder(R.drawable.bg_placeholder)
                .error(R.drawable.bg_placeholder)
                .into(holder.imgProduct)

        } else {
            // A recycled row must not keep the picture of the product it showed before.
            Glide.with(context).clear(holder.imgProduct)
            holder.imgProduct.setImageResource(R.drawable.bg_placeholder)
        }

        // The lambda captures position as it was at bind time, and each bind replaces the listener
        // left from the row's previous use.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, ProductDetailActivity::class.java)
            intent.putExtra("product_id", productList.get(position).id)
            context.startActivity(intent)
        }
    }
    public interface onClick  // create an interface
    {
        fun clickDeleteItem(productid: String?, position: Int)
    }
}
