/*
 * Feeds product-detail images to a card slider, one card per entry, each inflated from
 * item_images. Binding happens in bindVH, which overrides CardSliderAdapter's hook, and loads the
 * entry's image URL with Glide behind a placeholder.
 */
package com.galnebex.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galnebex.R
import com.galnebex.network.response.ResponseProductDetail

class ImagesAdapter(private val context: Activity, val imageList: List<ResponseProductDetail.PRODUCTDETAIL.ImageArray>) :
    CardSliderAdapter<ImagesAdapter.ViewHolder>() {
    var click: onClick? = null
    fun setClickListner(click: onClick) {
        this.click = click
    }


    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_images, parent, false)
        )
    }

    override fun getItemCount() = imageList.size

    /**
     * There is no empty-URL branch here, and no error drawable is set. The !! throws if
     * item_images has no view with id tvCategory.
     */
    override fun bindVH(holder: ViewHolder, position: Int) {
        Glide.with(context).load(imageList[position].image).placeholder(R.drawable.bg_placeholder)
            .into(holder.image!!)

    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView? = view.findViewById(R.id.tvCategory)
    }

    interface onClick {
        fun clickDeleteItem(cartId: String, position: Int)
        fun updateQty(productId: String, priceId: String, position: Int, apiType: String)
    }
}
