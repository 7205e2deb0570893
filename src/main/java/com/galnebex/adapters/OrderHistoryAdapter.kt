package com.galnebex.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.galnebex.R
import com.galnebex.network.response.ResponseOrderHistory

/**
 * Binds one row per order straight from orderList. The bill download is handed to the listener
 * set through setClickListner.
 */
class OrderHistoryAdapter(private val context: Activity, val orderList: List<ResponseOrderHistory.ORDERHISTORY>) :
    RecyclerView.Adapter<OrderHistoryAdapter.ViewHolder>()
{
    var click: onClick? = null
    public  fun setClickListner(click : onClick)
    {
        this.click = click
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val list_orderdate = view.findViewById<TextView>(R.id.list_orderdate)
        val list_status = view.findViewById<TextView>(R.id.list_status)
        val list_amt = view.findViewById<TextView>(R.id.list_amt)
        val list_payment_mode = view.findViewById<TextView>(R.id.list_payment_mode)
        val list_download_bill = view.findViewById<TextView>(R.id.list_download_bill)
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Create a new view, which defines the UI of the list item
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_orders, parent, false)

        return ViewHolder(view)
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int = orderList.size

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // - replace the contents of the view with that element
        holder.list_orderdate.setText( ""+orderList.get(position).orderDate)

        // The status, payment mode and amount get a fixed label or rupee prefix here, so the
        // layout's TextViews hold only the raw value.
        holder.list_status.setText("Delivery Status : "+orderList.get(position).orderStatus)

        holder.list_payment_mode.setText("Payment mode : "+orderList.get(position).paymentMode)

        holder.list_amt.setText("₹"+orderList.get(position).amount)

        // INVISIBLE rather than GONE keeps the link's space, so rows with and without a bill line
        // up.
        if(orderList.get(position).bill !="")
        {
            holder.list_download_bill.visibility =View.VISIBLE
        }else{
            holder.list_download_bill.visibility =View.INVISIBLE
        }

        holder.list_download_bill.setOnClickListener {
            if(orderList.get(position).bill !="")
            {
                // With no listener set, tapping a present bill does nothing.
                if (this.click != null) {
                    click!!.clickDownloadFile(orderList.get(position).bill, position)
                }
            }else{
                Toast.makeText(context,"No receipt",Toast.LENGTH_SHORT).show()
            }
        }
    }

    public interface onClick  // create an interface
    {
        fun clickDownloadFile(url: String?, position: Int)
    }

}
