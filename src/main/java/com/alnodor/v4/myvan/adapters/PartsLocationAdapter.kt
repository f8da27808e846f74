/*
 * Lists the stock locations of CurrentParts entries in a plain RecyclerView, one row per entry in
 * the given list. Each row shows the room location and the available balance. A tap on a row calls
 * clickListener with that entry.
 */
package com.alnodor.v4.myvan.adapters

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.CurrentParts
import com.alnodor.v4.R

class PartsLocationAdapter(
    val partStockList: ArrayList<CurrentParts>,
    val context: Context,
    val clickListener: (model: CurrentParts, isLabel:Boolean) -> Unit): RecyclerView.Adapter<PartsLocationAdapter.PartsLocationViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PartsLocationViewHolder {
        val view =
            LayoutInflater.from(this.context).inflate(R.layout.other_location_list_item, parent, false)
        // Rows fill the list's width and wrap their content height.
        view.
        layoutParams =
            RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        return PartsLocationViewHolder(view,this.context)
    }

    override fun getItemCount(): Int = partStockList.size

    override fun onBindViewHolder(holder: PartsLocationViewHolder, position: Int) {
        // The list is read at bind time, so changes to partStockList show only after the adapter
        // is notified.
        holder.bind(this.partStockList.get(position),clickListener)
    }


    class PartsLocationViewHolder(val itemview: View, val context: Context) : RecyclerView.ViewHolder(itemview) {

        fun bind(currentParts: CurrentParts, clickListener: (model: CurrentParts, isLabel:Boolean) -> Unit) {

            itemview.apply {
                val locationName = findViewById(R.id.location_name_text) as TextView
                // The views are looked up again on every bind, since the holder keeps no
                // references to them.
                locationName.text = currentParts.getroomLocation()
                val quantityNumber = findViewById(R.id.part_quantity_text) as TextView
                // The balance is wrapped in an HTML font tag with a fixed color, and Html.fromHtml
                // turns that into styled text.
                val quantity = "Q: <font color='#F2994A'>" + currentParts.balanceAvailable + "</font>"
                quantityNumber.text = Html.fromHtml(quantity)
                // This adapter always passes isLabel as false.
                setOnClickListener { clickListener(currentParts, false) }
            }

        }
    }

}
