/*
 * Shows one scanned part as a swipeable FlexibleAdapter row in one of two panels: an error panel
 * with the raw barcode when the part has no matching barcode, or a detail panel with name, number,
 * location, available quantity and an editable quantity to transfer. The view holder connects the
 * link-barcode, cancel and plus/minus controls to the item's ClickListener, always reporting the
 * holder's adapter position. The holder reaches that listener through a WeakReference, so clicks
 * are dropped once the listener is gone. The typed quantity is capped by a TextWatcher, while the
 * plus/minus buttons step it by one and report the new value.
 */
package com.alnodor.v4.myvan.adapters

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alnodor.v4.R
import com.alnodor.v4.myvan.models.PartStock

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

import java.lang.ref.WeakReference

/**
 * Equality comes from the data-class constructor properties (part and _listener), and hashCode
 * below is built from the same properties.
 */
data class PartScannedItem (
    var part: PartStock,
    var _listener: ClickListener,
) : AbstractFlexibleItem<PartScannedItem.MyViewHolder>(),

    IFilterable<String> {
    init {
        isSwipeable = true
    }

    /**
     * Copied from _listener once, at construction, so a later assignment to _listener does not
     * change which listener new view holders capture.
     */
    private var listener: ClickListener = _listener

    init {
        isSwipeable = true
    }

    /**
     * Every callback gets the row's adapter position. onQuantityChanged receives the value after a
     * plus/minus step, and onCancelClicked receives the barcode of the part at that position.
     */
    interface ClickListener {
        fun onQuantityChanged(position:Int,quantity:Double)

        fun onLinkBarcodeClicked(position: Int)

        fun onCancelClicked(position: Int,barcode:String)
    }

    /**
     * This hash is built from part and _listener, matching equality.
     */
    override fun hashCode(): Int {
        // Two items with equal parts but different listener objects hash differently, in line with
        // equality.
        return 31 * part.hashCode() + _listener.hashCode()
    }

    /**
     * Both branches set the transfer quantity with setText, which runs the holder's capping
     * TextWatcher.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: MyViewHolder?, position: Int, payloads: MutableList<Any>?) {
        holder?.let {
            var ctx = it.itemView.context
            // hasMatchingBarcode is nullable and must be non-null here, or the !! throws.
            if (!part.hasMatchingBarcode!!) {
                // In the error panel the part-number view is reused to show the not-found message.
                it.part_number.text = ctx.getString(R.string.error_barcode_notfound)
                it.negativeView.visibility = View.VISIBLE
                it.positiveView.visibility = View.GONE
                it.barcode.text = part.barcode
                it.quantityToTransfer.setText("0.0")
            } else {
                it.negativeView.visibility = View.GONE
                it.positiveView.visibility = View.VISIBLE
                it.mTitle.text = part.partname
                it.part_number.text = part.partnumber
                // Available quantity is set before the transfer quantity so the watcher triggered
                // on the next line caps against this part's value, not the previously bound
                // part's.
                it.quantityAvailable.text = part.quantity
                it.stockLocation.text = part.stocklocation
                it.quantityToTransfer.setText(part?.quantity_to_transfer)
            }
        }
    }

    override fun getLayoutRes(): Int {
        return  R.layout.barcode_scanned_itemlist
    }

    override fun createViewHolder(
        v: View?,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?
    ): MyViewHolder {
        // Both the view and the adapter must be non-null, or the !! throws.
        return MyViewHolder(v!!, adapter!!)
    }

    override fun filter(char: String?): Boolean {
        TODO("not implemented")
    }

    /**
     *  The viewholder class with all the view binded to the
     *  elements in the barcode_scanned_itemlist layout
     */
    inner class MyViewHolder(view: View, adapter: FlexibleAdapter<*>) :
        FlexibleViewHolder(view, adapter) {

        var mTitle : TextView
        /**
         * The JVM names are renamed so the property's generated getter does not clash with the
         * overridden getFrontView() below.
         */
        @get:JvmName("getFrontView_")
        @set:JvmName("setFrontView_")
        var frontView: View
        var stockLocation: TextView
        var quantityAvailable: TextView
        var negativeView : View
        var positiveView : View
        var part_number : TextView
        var barcode : TextView
        var linkbarcode : TextView
        var cancel_action : TextView
        var addQuantitybtn : ImageButton
        var removeQuantityBtn : ImageButton
        var quantityToTransfer: EditText
        /**
         * Captured once, from the item whose createViewHolder built this holder. If the referent
         * has been collected, get() returns null and the click handlers do nothing.
         */
        var listenerRef: WeakReference<ClickListener> = WeakReference(this@PartScannedItem.listener)


        init {
            mTitle = view.findViewById(R.id.header_title) as TextView
            frontView = view.findViewById<View>(R.id.front_view)
            positiveView =  view.findViewById<View>(R.id.positiveView)
            negativeView =  view.findViewById<View>(R.id.negativeView)
            barcode = view.findViewById<TextView>(R.id.barcode)

            stockLocation = view.findViewById(R.id.stockLocation) as TextView
            quantityAvailable = view.findViewById(R.id.quantityAvailable) as TextView
            part_number = view.findViewById(R.id.part_number) as TextView
            linkbarcode = view.findViewById(R.id.linkbarcode) as TextView
            cancel_action = view.findViewById(R.id.cancel_action) as TextView
            addQuantitybtn = view.findViewById(R.id.addQuantitybtn) as ImageButton
            removeQuantityBtn = view.findViewById(R.id.removeQuantityBtn) as ImageButton
            quantityToTransfer = view.findViewById(R.id.quantityToTransfer) as EditText
            linkbarcode.setOnClickListener { onLinkBarcodeClick(this) }
            // The item is looked up from the adapter at click time. If the position holds no
            // PartScannedItem, the click is ignored.
            cancel_action.setOnClickListener { (mAdapter.getItem(adapterPosition) as? PartScannedItem)?.let { onCancelClick(this, it) } }
            // Caps the typed quantity at the available quantity
            quantityToTransfer.addTextChangedListener(object : TextWatcher {
                // Empty text is skipped. When the typed value exceeds the available value, the
                // text is replaced, which re-enters this method. For example, with "5.0"
                // available, typing "7" sets "5.0", and the second pass sees 5.0 > 5.0 as false
                // and stops.
                override fun afterTextChanged(p0: Editable?) {
                    p0?.let {
                        if (it.toString().length > 0) {
                            try {
                                // Parsing the available quantity first means an unparsable one
                                // aborts before the typed value is checked. Either parse failure
                                // is caught and leaves the text as typed.
                                quantityAvailable.getText().toString().toDouble()
                                var myQty: Double = it.toString().toDouble()
                                if (myQty > this@MyViewHolder.quantityAvailable.getText().toString().toDouble()) {
                                    quantityToTransfer.setText(quantityAvailable.getText().toString())
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()

                            }
                        }
                    }

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

            })

            addQuantitybtn.setOnClickListener { onAddQuantityClick(this) }
            removeQuantityBtn.setOnClickListener { onRemoveQuantityClick(this) }
        }


        /**
         * Supplies front_view as the view the adapter moves when the row is swiped.
         */
        override fun getFrontView(): View? {
            return frontView
        }


        private fun onLinkBarcodeClick(holder:  MyViewHolder) {
            val listener = holder.listenerRef.get()
            listener?.onLinkBarcodeClicked(holder.adapterPosition)
        }


        private fun onCancelClick(holder:  MyViewHolder, item: PartScannedItem) {
            val listener = holder.listenerRef.get()
            listener?.onCancelClicked(holder.adapterPosition,item.part.barcode!!)
        }


        /**
         * The guards run in order: a location of "N/A", an available quantity of exactly "0.0", or
         * a transfer already at or above the available quantity all make the click a no-op. For
         * example, "1.0" of "3.0" becomes "2.0", and then onQuantityChanged(position, 2.0) is
         * called.
         */
        private fun onAddQuantityClick(holder:  MyViewHolder) {
            if(holder.stockLocation.text == "N/A"){
                return
            }
            if(holder.quantityAvailable.text == "0.0"){
                return
            }
            // An empty field is filled with "0.0" and the click ends there, without notifying the
            // listener.
            if(holder.quantityToTransfer.text.length == 0){
                holder.quantityToTransfer.setText("0.0")
                return
            }
            if(holder.quantityAvailable.text.length == 0){
                return
            }
            if(holder.quantityToTransfer.text.toString() == null){
                return
            }

            if(holder.quantityToTransfer.text.toString().toDouble()>=holder.quantityAvailable.text.toString().toDouble()){
                return
            }

            if (holder.quantityAvailable.text.toString().toDouble()<=0){
                return
            }

            var d:Double = holder.quantityToTransfer.text.toString().toDouble() + 1
            holder.quantityToTransfer.setText(d.toString())

            val listener = holder.listenerRef.get()
            listener?.onQuantityChanged(holder.adapterPosition,d)
        }

        /**
         * Runs the same guards as adding, then lowers the quantity only when it is at least 1, so
         * it never drops below zero. "2.0" becomes "1.0" and is reported, while "0.5" stays
         * unchanged.
         */
        private fun onRemoveQuantityClick(holder:  MyViewHolder) {
            if(holder.quantityAvailable.text.length == 0){
                return
            }
            if(holder.stockLocation.text == "N/A"){
                return
            }
            if(holder.quantityAvailable.text.length == 0){
                return
            }
            if(holder.quantityAvailable.text == "0.0"){
                return
            }

            if(holder.quantityToTransfer.text.length == 0){
                holder.quantityToTransfer.setText("0.0")
                return
            }

            if(holder.quantityToTransfer.text.toString() == null){
                return
            }

            if (holder.quantityAvailable.text != null && holder.quantityToTransfer.text.toString().toDouble()>=1){
                var d:Double = holder.quantityToTransfer.text.toString().toDouble() - 1
                holder.quantityToTransfer.setText(d.toString())
                val listener = holder.listenerRef.get()
                listener?.onQuantityChanged(holder.adapterPosition,d)
            }


        }
    }


}
