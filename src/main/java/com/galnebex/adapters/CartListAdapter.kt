/*
 * Binds cart entries to rows that show the name, feature text rendered from HTML, a rupee price,
 * an image and an editable quantity. The add button checks the typed quantity against the
 * product's minimum, then passes it with the action "add" to the registered onClick. The delete
 * button passes "delete" with an empty quantity. Tapping a row opens ProductDetailActivity for
 * that product. setClickListner must run before any add or delete tap, since click is dereferenced
 * with !!. setData swaps the list and redraws every row.
 */
package com.galnebex.adapters

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.Html
import android.text.Html.FROM_HTML_MODE_COMPACT
import android.text.Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galnebex.R
import com.galnebex.network.response.ResponseCartList
import com.galnebex.ui.activity.detail.ProductDetailActivity

class CartListAdapter(
    val context: Activity,
    var productList: List<ResponseCartList.CARTLIST>
) :
    RecyclerView.Adapter<CartListAdapter.ViewHolder>() {
    var click: onClick? = null
    var cartItems: Int = 0
    fun setClickListner(click: onClick) {
        this.click = click
    }


    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_all_products__cart, parent, false)
        )
    }

    override fun getItemCount() = productList.size

    /**
     * The click lambdas capture this bind's position and read productList[position] only when
     * tapped, so they use whatever list the adapter holds at that moment.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.list_name.text = productList[position].name
        // From API 24 the two-argument fromHtml is used, with compact mode and line breaks after
        // list items; older versions fall back to the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.list_features.text =
                Html.fromHtml(
                    productList[position].quickFeatures,
                    FROM_HTML_MODE_COMPACT or FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM
                )

        } else {
            holder.list_features.text = Html.fromHtml(productList[position].quickFeatures)
        }

        holder.tvPrice.text = "₹" + productList[position].discountedPrice

        val image = productList[position].image?.image
        // The stored quantity only seeds the field; the add handler reads back what the user has
        // since typed there.
        holder.tvQty.setText(productList[position].quantity)
        holder.imgAdd.setOnClickListener {

            // Reads the quantity typed into the row, not the stored one. Empty or non-numeric text
            // counts as 0, below any minimum.
            var totalqty = holder.tvQty.text.toString().trim().toIntOrNull() ?: 0
            // The product's minimum quantity is the least that may be ordered
            if (productList[position].minimumQuantity.toInt() > totalqty) {
                // For example, with minimumQuantity "5", typing 3 shows "order minimum 5 units"
                // and sends nothing, while typing 5 or more reaches the callback.
                Toast.makeText(
                    context,
                    "order minimum" + " " + productList[position].minimumQuantity + " units",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // The parsed quantity is sent back as a string, so a typed " 07 " becomes "7"; the
                // entry's id fills the parameter named cartId.
                click!!.clickActionItem(
                    productList[position].id, totalqty.toString(), "add",
                    position,
                )
            }
        }

        holder.imgDelete.setOnClickListener {
            // Delete skips the minimum check and sends an empty quantity string.
            click!!.clickActionItem(
                productList[position].id, "", "delete",
                position,
            )
        }



        // Empty URLs are not loaded; the recycled row's load is cleared and the placeholder shown.
        // A null URL still passes this check and reaches Glide.
        if (image != "") {
            Glide.with(context).load(image).placeholder(R.drawable.bg_placeholder)
                .error(R.drawable.bg_placeholder).into(holder.imgImage)
        } else {
            Glide.with(context).clear(holder.imgImage)
            holder.imgImage.setImageResource(R.drawable.bg_placeholder)
        }
        // The detail screen gets productId, which is a different field from the id passed to
        // clickActionItem.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, ProductDetailActivity::class.java)
            intent.putExtra("product_id", productList[position].productId)
            context.startActivity(intent)
        }
    }

    /**
     * Looks up each row's views once, when the row is inflated, so rebinding a recycled row does
     * no findViewById calls.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val list_name: TextView = view.findViewById(R.id.list_name)
        val list_features: TextView = view.findViewById(R.id.list_features)
        val imgImage: ImageView = view.findViewById(R.id.imgImage)
        val imgDelete: ImageView = view.findViewById(R.id.imgDelete)
        val tvPrice: TextView = view.findViewById(R.id.tvPrice)
        val tvQty: EditText = view.findViewById(R.id.tvQty)
        val imgAdd: TextView = view.findViewById(R.id.imgAdd)
    }

    /**
     * Replaces the list reference, not its contents, and rebinds all visible rows with no per-item
     * animation.
     */
    fun setData(productList: List<ResponseCartList.CARTLIST>) {
        this.productList = productList
        notifyDataSetChanged()
    }

    /**
     * This adapter calls clickActionItem with action "add" plus a quantity, or "delete" plus an
     * empty quantity.
     */
    interface onClick {
        fun clickActionItem(cartId: String, qty: String, action: String, position: Int)

    }
}
