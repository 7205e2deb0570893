/*
 * Shows categories as tiles, each with a name and a background image loaded by Glide into the
 * item_best_seller layout. Tapping a tile opens ProductListActivity with the category's id under
 * "category_id".
 */
package com.galnebex.adapters

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galnebex.R
import com.galnebex.network.response.RequestHome
import com.galnebex.ui.activity.list.ProductListActivity

class CategoryAdapter(private val context: Activity, val categoryList: List<RequestHome.CATEGORYLIST>) :
    RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {
    var click: onClick? = null
    fun setClickListner(click: onClick) {
        this.click = click
    }


    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_best_seller, parent, false)
        )
    }

    override fun getItemCount() = categoryList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvCategory.text = categoryList[position].name
        val image = categoryList[position].image
        // Only non-empty URLs are loaded; an empty one shows the placeholder. No error drawable is
        // set, so a failed load shows no fallback image.
        if (image != "") {
            Glide.with(context).load(image).placeholder(R.drawable.bg_placeholder)
                .into(holder.imgBg)
        } else {
            // Clearing cancels any load still pending from the row's earlier binding, so it cannot
            // replace the placeholder set next.
            Glide.with(context).clear(holder.imgBg)
            holder.imgBg.setImageResource(R.drawable.bg_placeholder)
        }

        // The listener is replaced on every bind, so a recycled tile opens the category it now
        // shows.
        holder.itemView.setOnClickListener {
            val i = Intent(context, ProductListActivity::class.java)
            i.putExtra("category_id", categoryList[position].id)
            context.startActivity(i)
        }
    }

    /**
     * Holds the tile's name and background views, found once per inflated tile.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvCategory: TextView = view.findViewById(R.id.tvCategory)
        val imgBg: ImageView = view.findViewById(R.id.imgBg)
    }

    interface onClick {
        fun clickDeleteItem(cartId: String, position: Int)
        fun updateQty(productId: String, priceId: String, position: Int, apiType: String)
    }
}
