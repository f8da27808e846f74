/*
 * Wraps one PartsList result as a FlexibleAdapter list item. It binds the part's description,
 * manufacturer number and image into the myvan_item layout and answers the adapter's text filter.
 * Taps on the card go to the adapter's item click listener together with the holder's current
 * position.
 */
package com.alnodor.v4.myvan

import android.animation.Animator
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.PartsList
import com.alnodor.v4.R
import com.bumptech.glide.Glide
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.helpers.AnimatorHelper as AnimatorHelper
import eu.davidea.viewholders.FlexibleViewHolder

/**
 * ctx is kept only so Glide can load the part image.
 */
class SearchPartItems(val part: PartsList, val ctx: Context) :
    AbstractFlexibleItem<SearchPartItems.MyViewHolder>(), IFilterable<String> {

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?,
        holder: MyViewHolder?,
        position: Int,
        payloads: List<Any>?,
    ) {
        if (holder != null) {
            // The second subtitle is always hidden, and stock_quantity is never set here.
            holder.mTitle.text = part.description
            // When the manufacturer number is null or empty, the subtitle text is cleared.
            if (part.manufacturepartnumber != null && part.manufacturepartnumber!!.isNotEmpty()) {
                holder.mSubtitle.text = "Manufacturer number: ${part.manufacturepartnumber}"
            } else {
                holder.mSubtitle.text = ""
            }
            holder.mSubtitle1.visibility = View.GONE

            // A null URL loads the placeholder instead. Loading into the same ImageView replaces
            // the earlier request, so a recycled row does not keep the previous part's image.
            if (part.partImageUrl != null) {
                Glide.with(ctx)
                    .load(part.partImageUrl)
                    .placeholder(R.drawable.image_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(false)
                    .into(holder.item_image)
            }
            else {
                Glide.with(ctx)
                    .load(R.drawable.image_placeholder)
                    .placeholder(R.drawable.image_placeholder)
                    .into(holder.item_image)

            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.myvan_item
    }

    /**
     * The adapter's filter (the text typed in the search view) keeps the results whose description
     * or manufacturer number contains it, ignoring case.
     */
    override fun filter(constraint: String?): Boolean {
        // A null constraint becomes "", which every string contains. Every part with a non-null
        // description or manufacturer number then passes, and a part with both null never does.
        val text = (constraint ?: "").lowercase()
        return part.description?.lowercase()?.contains(text) == true ||
                part.manufacturepartnumber?.lowercase()?.contains(text) == true
    }

    override fun createViewHolder(
        view: View?,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?,
    ): MyViewHolder {
        // Both arguments must be non-null, or the !! throws.
        return MyViewHolder(view!!, adapter!!)
    }

    override fun equals(other: Any?): Boolean {
        return false
    }

    inner class MyViewHolder
    constructor(
        view: View,
        adapter: FlexibleAdapter<*>,
    ) : FlexibleViewHolder(view, adapter) {
        var mTitle: TextView = view.findViewById(R.id.a1)
        var mSubtitle: TextView = view.findViewById(R.id.a2)
        var mSubtitle1: TextView = view.findViewById(R.id.a3)
        var stock_quantity: TextView = view.findViewById(R.id.stock_quantity)
        var item_image: ImageView = view.findViewById(R.id.item_image)
        var maincardView: ConstraintLayout = view.findViewById(R.id.mainListLayout)

        init {
            // The whole card is the click target, not only the text.
            maincardView.setOnClickListener { view ->

                onItemClicked(this, view)

            }
        }

        private fun onItemClicked(holder: MyViewHolder, view: View) {

            // The listener is read from the adapter at click time, so it is the one the activity
            // set in setupRecyclerView.
            val mIOnItemClickListener: FlexibleAdapter.OnItemClickListener? = this.mAdapter.mItemClickListener
            if (mIOnItemClickListener != null) {
                // adapterPosition can be -1 when the holder is no longer bound; the activity's
                // getItem then returns null.
                mIOnItemClickListener.onItemClick(view, holder.adapterPosition)
            }
        }

        override fun scrollAnimators(
            animators: List<Animator?>,
            position: Int,
            isForward: Boolean,
        ) {
            // The same slide-in-from-left animation is used for every scroll animation, whatever
            // the scroll direction.
            AnimatorHelper.slideInFromLeftAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f)
        }
    }
}
