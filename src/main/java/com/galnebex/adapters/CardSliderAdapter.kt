/*
 * Base adapter that lets subclasses bind in bindVH, then records each bound holder by position in
 * viewHolders, replacing any earlier one.
 */
package com.galnebex.adapters

import android.util.SparseArray
import androidx.recyclerview.widget.RecyclerView

abstract class CardSliderAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    internal val viewHolders = SparseArray<VH>()

    override fun onBindViewHolder(holder: VH, position: Int) {
        bindVH(holder, position)
        viewHolders.put(position, holder)
    }

    abstract fun bindVH(holder: VH, position: Int)
}
