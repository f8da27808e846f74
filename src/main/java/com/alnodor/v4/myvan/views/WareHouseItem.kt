/*
 * Builds one row of a FlexibleAdapter list for a single stock location. The row shows the
 * location's description and a check mark, and both the check mark and the activated state follow
 * whether the adapter has the row's position selected. Equality and hashCode depend only on
 * stocklocation, so two items wrapping equal locations count as the same entry.
 */
package com.alnodor.v4.myvan.views

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alnodor.v4.R
import com.alnodor.v4.myvan.models.WareHouseLocationsResponse
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

class WareHouseItem(var stocklocation : WareHouseLocationsResponse.Stocklocation) : AbstractFlexibleItem<WareHouseItem.MyViewHolder>() {

    init {
        // Marks the item as swipeable for the adapter's swipe handling.
        isSwipeable = true
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WareHouseItem) return false

        if (stocklocation != other.stocklocation) return false

        return true
    }

    override fun hashCode(): Int {
        return stocklocation.hashCode()
    }

    override fun getLayoutRes(): Int {
        return R.layout.warehouse_item_view
    }

    override fun createViewHolder(view: View,adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): MyViewHolder {
        return MyViewHolder(view, adapter)
    }

    /**
     * Selection is read from the adapter for each bind, so rebinding after a selection change
     * updates the row. INVISIBLE keeps the check mark's space, so the text does not shift. With a
     * null adapter the check mark is hidden and isActivated is left as it was.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: MyViewHolder?, position: Int, payloads: MutableList<Any>?) {
        holder?.run {
            val context = itemView.context
            if (adapter != null) {
                itemView.isActivated = adapter.isSelected(position)
            }
            myTextView.text = stocklocation.description
            if (adapter != null && adapter.isSelected(position)) {
                checkMarkView.visibility = View.VISIBLE
            } else {
                checkMarkView.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Looks up the two views once per holder, and the properties expose them to bindViewHolder.
     */
    inner class MyViewHolder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view,adapter){

        private var nameText: TextView = itemView.findViewById(R.id.warehouse_name)
        private var checkMarkIcon: ImageView = itemView.findViewById(R.id.checkmark)

        var myTextView: TextView
            get() = nameText
            set(textView) {
                nameText = textView
            }

        var checkMarkView: ImageView
            get() = checkMarkIcon
            set(imageView) {
                checkMarkIcon = imageView
            }
    }

    override fun toString(): String {
        return "WareHouseItem(stocklocation=$stocklocation)"
    }

}
