/*
 * Shows a list of action strings in a RecyclerView, one row per string, and passes the string of a
 * tapped row to the caller's callback. onCreateViewHolder inflates a row, and onBindViewHolder
 * hands that position's string and the callback to the holder's bind, which sets the text and the
 * click handler. The row count comes from listdata's size, so changes to the list appear only
 * after the adapter is notified.
 */
package com.alnodor.v4.myvan.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alnodor.v4.R

class UploadActionAdapter  (val listdata: ArrayList<String>, val context: Context, val clickListener: (String) -> Unit) :  RecyclerView.Adapter<UploadActionAdapter.UploadViewHolders>()
{

    override fun onBindViewHolder(holder: UploadViewHolders, position: Int)
    {
        val action_text = listdata[position]
        holder.bind(action_text,clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UploadActionAdapter.UploadViewHolders
    {
        val itemview = LayoutInflater.from(context).inflate(R.layout.upload_action_listitem, parent, false)

        //make my list item fill the width of the parent
        itemview.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The click handler captures the string given at bind time, so a recycled row reports
        // whatever it currently shows.
        return UploadViewHolders(itemview, context)
    }



    override fun getItemCount(): Int
    {
        return listdata.size
    }


    class UploadViewHolders (val itemview: View, val context: Context): RecyclerView.ViewHolder(itemview)
    {
        fun bind( action_text: String, clickListener: (String) -> Unit)
        {
            itemview.findViewById<TextView>(R.id.option_list_item).text = action_text

            itemview.setOnClickListener{ clickListener(action_text) }
        }
    }

}
