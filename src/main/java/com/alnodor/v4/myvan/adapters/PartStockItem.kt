/*
 * Shows one CurrentParts stock entry as a FlexibleAdapter row with description, part number,
 * category, stock total and an image loaded through Glide. Card taps go to the adapter's item
 * click listener together with the row position. Rows slide in from the left as they scroll into
 * view. Filtering matches the query against the description or part number. Equality is identity,
 * so each instance is a distinct row.
 */
package com.alnodor.v4.myvan.adapters

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.CurrentParts
import com.alnodor.v4.R

import com.bumptech.glide.Glide

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.helpers.AnimatorHelper
import eu.davidea.viewholders.FlexibleViewHolder

class PartStockItem(val part: CurrentParts,
                    val ctx : AppCompatActivity): AbstractFlexibleItem<PartStockItem.MyViewHolder>(),

    IFilterable<String> {



    /**
     * Only the non-null branches force the subtitles VISIBLE. The fallback branches set text but
     * keep whatever visibility the recycled view already had.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: MyViewHolder?, position: Int, payloads: MutableList<Any>?) {
        holder?.let {
            it.mTitle.text = part.description
            if(part.partnumber !=null) {
                it.mSubtitle.text = part.partnumber.toString()
                it.mSubtitle.visibility = View.VISIBLE
            } else {
                it.mSubtitle.text = "N/A"
            }

            if(part.partCategory !=null) {
                it.mSubtitle1.text = part.partCategory.toString()
                it.mSubtitle1.visibility = View.VISIBLE
            } else {
                it.mSubtitle1.text = ""
            }
            // With no totalStock, the label is cleared.
            part.totalStock?.let {stock->
                it.stock_quantity.text = ctx.getString(R.string.quantity_stock) +":  "  +stock
            } ?: run {
                it.stock_quantity.text = ""
            }

            // A null URL loads the placeholder drawable itself, so a recycled row never keeps the
            // previous part's image.
            part.partImageUrl?.let { url ->
                Glide.with(ctx).load(url).placeholder(R.drawable.image_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(false).into(it.item_image)
            }?:run{
                Glide.with(ctx).load(R.drawable.image_placeholder)
                    .placeholder(R.drawable.image_placeholder).into(it.item_image)
            }




        }

    }

    override fun getLayoutRes(): Int {
        return  R.layout.myvan_item
    }

    override fun createViewHolder(
        v: View?,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?
    ): MyViewHolder {
        return MyViewHolder(v!!, adapter!!)
    }

    /**
     * The description is lowercased but the query is not, so only a lowercase query can match it.
     * For example, "pump" matches "Water PUMP" and "Pump" does not. The part-number match is
     * case-sensitive.
     */
    override fun filter(char: String?): Boolean {
        val descriptionMatch = part.description?.lowercase()?.contains(char.toString())!!
        val partNumber = part.partnumber
        val partNumberMatch = char?.let { partNumber.contains(it) }!!
        return partNumberMatch || descriptionMatch
    }

    /**
     * An item compares equal only to itself.
     */
    override fun equals(other: Any?): Boolean {
        return this === other
    }

    /**
     *  The viewholder class with all the view binded to the
     *  elements in the myvan_item layout
     */
    inner class MyViewHolder(view: View, adapter: FlexibleAdapter<*>) :
        FlexibleViewHolder(view, adapter) {

        var mTitle : TextView
        var mSubtitle  : TextView
        var mSubtitle1  : TextView
        var item_image  : ImageView
        var stock_quantity  : TextView

        var main_cardview: ConstraintLayout

        init {
            mTitle = view.findViewById(R.id.a1) as TextView
            mSubtitle = view.findViewById(R.id.a2) as TextView
            mSubtitle1 = view.findViewById(R.id.a3) as TextView
            stock_quantity = view.findViewById(R.id.stock_quantity) as TextView
            item_image = view.findViewById(R.id.item_image)
            main_cardview = view.findViewById(R.id.mainListLayout)
            main_cardview.setOnClickListener { onCardClick(this) }
        }

        /**
         * When the adapter has no item click listener set, a tap does nothing.
         */
        private fun onCardClick(holder : PartStockItem.MyViewHolder) {
            val listener = mAdapter.mItemClickListener
            listener?.onItemClick(holder.main_cardview,holder.adapterPosition)
        }

        /**
         * Every scroll animation uses the same slide-in-from-left animator, whatever the position
         * or drag state.
         */
        override fun scrollAnimators(animators: List<Animator>, position: Int, isForDrag: Boolean) {
            AnimatorHelper.slideInFromLeftAnimator(animators, itemView, this.mAdapter.getRecyclerView(), 0.5f)

        }




    }
}
