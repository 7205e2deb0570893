/*
 * Fills each RecyclerView row from a list of products: the name, the discounted price, the full
 * price struck through, the minimum quantity and an image loaded with Glide. Rows are inflated
 * from item_all_products, and the ViewHolder looks up its views once, so each bind only sets
 * values. Tapping a row starts ProductDetailActivity with that product's id. A listener can be
 * stored with setClickListner, separately from the row tap.
 */
package com.galnebex.adapters

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galnebex.R
import com.galnebex.network.response.ResponseproductList
import com.galnebex.ui.activity.detail.ProductDetailActivity

class AllProductsAdapter(private val context: Activity, val productList: List<ResponseproductList.PRODUCTLIST>) : RecyclerView.Adapter<AllProductsAdapter.ViewHolder>() {


    /**
     * Null until setClickListner is called.
     */
    var click: onClick?=null

    fun setClickListner(onClick: onClick){
        this.click=onClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_all_products, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return productList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        holder.list_product_name.text = productList.get(position).name
        // Prices get a rupee sign in front of their string form, so a discounted price of 250
        // shows as ₹250.
        holder.list_amount_disocunt.text = "₹"+productList.get(position).discountedPrice.toString()
        holder.list_amount.text = "₹"+productList.get(position).price.toString()
        holder.list_min_qty.text = "Min quantity : "+productList.get(position).minimumQuantity.toString()

        // The OR keeps the TextView's other paint flags. Setting the flag on every bind is
        // harmless, because a recycled holder just gets the same flag again.
        holder.list_amount.paintFlags = holder.list_amount.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        var image:String? = productList.get(position).image?.image
        // An empty image string skips the Glide request and shows the placeholder, which otherwise
        // covers both loading and failure.
        if (image != ""){
            Glide.with(context)
                .load(image)
                .placeholder(R.drawable.bg_placeholder)
                .error(R.drawable.bg_placeholder)
                .into(holder.imgProduct)
        } else {
            // Clearing cancels any request left over from this recycled holder, so an older image
            // can't replace the placeholder later.
            Glide.with(context).clear(holder.imgProduct)
            holder.imgProduct.setImageResource(R.drawable.bg_placeholder)
        }


        holder.itemView.setOnClickListener {
            val intent =  Intent(context, ProductDetailActivity::class.java)
            // The detail screen receives the id under the "product_id" extra.
            intent.putExtra("product_id", productList.get(position).id)
            context.startActivity(intent)
        }

    }

    interface onClick {
        fun clickDeleteItem(productid:String, position: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val list_product_name: TextView = view.findViewById(R.id.list_product_name)
        val list_amount: TextView = view.findViewById(R.id.list_amount)
        val list_amount_disocunt: TextView = view.findViewById(R.id.list_amount_disocunt)
        val imgProduct: AppCompatImageView = view.findViewById(R.id.imgProduct)
        val list_min_qty: TextView = view.findViewById(R.id.list_min_qty)

    }

}
