package com.alnodor.v4.myvan

import android.animation.Animator
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.n.j_2
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.PartsList
import com.alnodor.v4.R
import e.b.a.c_2
import i.a.a.b
import i.a.a.j.a
import i.a.a.j.e_2
import i.a.a.i.a as AnimatorHelper

/**
 * One search result row wrapping a single PartsList. Binds its description, manufacturer number
 * and image.
 */
class SearchPartItems(val part: PartsList, val ctx: Context) :
    a<SearchPartItems.MyViewHolder>() {

    override fun h(
        adapter: b<e_2<RecyclerView.c0>>?,
        holder: MyViewHolder?,
        position: Int,
        payloads: List<Any>?,
    ) {
        if (holder != null) {
            holder.mTitle.text = part.description
            // When the manufacturer number is null or empty, the subtitle text is not set here.
            if (part.manufacturepartnumber != null && part.manufacturepartnumber!!.isNotEmpty()) {
                holder.mSubtitle.text = "Manufacturer number: ${part.manufacturepartnumber}"
            }
            // The second subtitle line is never shown for search results.
            holder.mSubtitle1.visibility = View.GONE

            if (part.partImageUrl != null) {
                c_2.v(ctx)
                    .t(part.partImageUrl)
                    .U(R.drawable.image_placeholder)
                    .g(j_2.e)
                    .c0(false)
                    .t0(holder.item_image)
            }
            else {
                // Without an image URL the placeholder is loaded explicitly, so a reused view does
                // not keep another part's image.
                c_2.v(ctx)
                    .r(R.drawable.image_placeholder)
                    .U(R.drawable.image_placeholder)
                    .t0(holder.item_image)

            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.myvan_item
    }

    override fun e(
        view: View?,
        adapter: b<e_2<RecyclerView.c0>>?,
    ): MyViewHolder {
        return MyViewHolder(view!!, adapter!!)
    }

    /**
     * Always false, so no two items ever compare equal, not even an item with itself.
     */
    override fun equals(other: Any?): Boolean {
        return false
    }

    inner class MyViewHolder
    constructor(
        view: View,
        adapter: b<*>,
    ) : i.a.b.c_2(view, adapter) {
        var mTitle: TextView = view.findViewById(R.id.a1)
        var mSubtitle: TextView = view.findViewById(R.id.a2)
        var mSubtitle1: TextView = view.findViewById(R.id.a3)
        var stock_quantity: TextView = view.findViewById(R.id.stock_quantity)
        var item_image: ImageView = view.findViewById(R.id.item_image)
        var maincardView: ConstraintLayout = view.findViewById(R.id.mainListLayout)

        init {
            // A tap anywhere on the card counts as an item click.
            maincardView.setOnClickListener { view ->

                onItemClicked(this, view)

            }
        }

        private fun onItemClicked(holder: MyViewHolder, view: View) {

            val mIOnItemClickListener: b.o_2? = this.z.N0
            // With no listener registered the tap is ignored. Otherwise the listener gets the
            // tapped view and the holder's adapter position.
            if (mIOnItemClickListener != null) {
                mIOnItemClickListener.c(view, holder.adapterPosition)
            }
        }

        override fun J(
            animators: List<Animator?>,
            position: Int,
            isForward: Boolean,
        ) {
            AnimatorHelper.b(animators, b, z.O(), 0.5f)
        }
    }
}
