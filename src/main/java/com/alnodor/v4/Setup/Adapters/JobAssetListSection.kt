/*
 * Shows customer asset rows in a RecyclerView and filters them by their group | type label. Each
 * row has a checkbox, that label and a line built from the row's visible_lists values. Both row
 * lists live in the companion object, so every adapter instance shares them and each new adapter
 * replaces them. The constructor points both lists at the same list until a filter result replaces
 * the displayed one. A checkbox tap posts an AssetCheckboxClickEvent on the default EventBus and
 * flips isselected on the row, which is matched by identity in the full list.
 */
package com.alnodor.v4.Setup.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.AssetCheckboxClickEvent
import com.alnodor.v4.Setup.Assets.models.CustomerassetListFormRow

import org.greenrobot.eventbus.EventBus

import java.util.Locale

class JobAssetListSection(ctx: Context, customerAssetFormRow: ArrayList<CustomerassetListFormRow>, selectedlist: ArrayList<String>) : RecyclerView.Adapter<JobAssetListSection.MyViewHolder>(), Filterable {
    private val inflater: LayoutInflater = LayoutInflater.from(ctx)
    /**
     * Holds the customerassset_uuid values of rows that show as checked; onBindViewHolder reads it
     * and the adapter itself never changes it.
     */
    var selectedlist = selectedlist
    private val filter = SectionFilter()

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var checkBox = itemView.findViewById<View>(R.id.assetcheck) as CheckBox

        val assettypeName = itemView.findViewById<View>(R.id.assetname) as TextView
        val identifiablenameView = itemView.findViewById<View>(R.id.identifyname) as TextView

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.jobasset_listrow, parent, false)
        return MyViewHolder(view)

    }

    override fun getFilter(): Filter {
        return filter
    }

    private inner class SectionFilter : Filter() {
        /**
         * Runs on the Filter worker thread and keeps rows whose "group | type" label contains the
         * lowercased constraint, e.g. "pump" keeps "Heating | Pump A". An empty constraint keeps
         * every row.
         */
        override fun performFiltering(constraint: CharSequence): FilterResults {
            var constraint: String = constraint.toString()
            constraint = constraint.lowercase(Locale.getDefault())
            val results = FilterResults()
            // searchList is a de-duplicated copy of searchcustomerassetList, in the same order;
            // count is read from it.
            // Remove duplicate rows from the search list
            val hashSet = LinkedHashSet<CustomerassetListFormRow>()
            // Duplicates are judged by CustomerassetListFormRow's equals and hashCode, and the
            // first occurrence keeps its place.
            hashSet.addAll(searchcustomerassetList)
            val searchList = ArrayList<CustomerassetListFormRow>(hashSet)
            val count = searchList.size
            val filterList =  ArrayList<CustomerassetListFormRow>(count)
            if (count > 0) {
                for (i in 0 until count) {
                    // A row that throws while its label is built is left out without notice.
                    try {
                        val fullname = searchList[i].assetgroup_text + " | " + searchList[i].assettype_text
                        if (fullname.lowercase(Locale.getDefault()).contains(constraint.lowercase(Locale.getDefault()))) {
                            filterList.add(searchList[i])
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            results.values = filterList
            results.count = filterList.size
            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // Only the displayed list is replaced; searchcustomerassetList keeps the full set, so
            // each new filter starts from all rows.
            customerassetList = results.values as ArrayList<CustomerassetListFormRow>
            if (customerassetList != null) {
                val hashSet = LinkedHashSet<CustomerassetListFormRow>()
                hashSet.addAll(customerassetList)
                customerassetList.clear()
                customerassetList.addAll(hashSet)
            }
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The selected flag is rebuilt from selectedlist on every bind and written to the row
        // and to the same row in the full list.
        if (selectedlist.contains(customerassetList[position].customerassset_uuid) == true) {
            customerassetList[position].isselected = true
            searchcustomerassetList.find { it === customerassetList[position] }?.isselected = true
        } else {
            customerassetList[position].isselected = false
            searchcustomerassetList.find { it === customerassetList[position] }?.isselected = false
        }
        var visiblelist: HashMap<String, String> = customerassetList[position].visible_lists

        holder.checkBox.isChecked = customerassetList[position].isselected
        holder.assettypeName.text = customerassetList[position].assetgroup_text + " | " + customerassetList[position].assettype_text

        if (visiblelist.size > 0) {

            var identifyName = ""
            // Values are joined in the map's iteration order, each preceded by " | ", so {a: "X",
            // b: "Y"} can give " | X | Y"; substring(0) keeps the leading separator.
            for(key in visiblelist.keys){
                identifyName=identifyName+ " | "+visiblelist.get(key)
            }
            identifyName = identifyName.substring(0)
            holder.identifiablenameView.text = identifyName
            holder.identifiablenameView.visibility = View.VISIBLE
        } else {
            holder.identifiablenameView.visibility = View.GONE
        }
        // The tag holds the bound position so the listener, which is replaced on every bind, reads
        // the current row index when it fires.
        holder.checkBox.tag = position
        holder.checkBox.setOnClickListener {
            val position:Int =holder.checkBox.tag as Int


            // CheckBox toggles its state before it calls the click listener, so the event carries
            // the new checked state.
            val checkboxClickEvent = AssetCheckboxClickEvent(customerassetList.get(position).customerassset_uuid,holder.checkBox.isChecked)
            EventBus.getDefault().post(checkboxClickEvent)

            // isselected is flipped from its own value, not copied from the checkbox, and the
            // matching object in the full list is found by identity (===).
            if(customerassetList.get(position).isselected){
                searchcustomerassetList.find { it === customerassetList.get(position) }?.isselected=false
                customerassetList.get(position).isselected = false
            }else{
                searchcustomerassetList.find { it === customerassetList.get(position) }?.isselected=true
                customerassetList.get(position).isselected = true
            }
        }



    }

 companion object {
  /**
   * Shared by all instances, kept after an adapter is gone, and reassigned in init.
   */
  var customerassetList = ArrayList<CustomerassetListFormRow>()

    var searchcustomerassetList = ArrayList<CustomerassetListFormRow>()

 }

    override fun getItemCount(): Int {
        // Counts the displayed list, which may be filtered.
        return customerassetList.size

    }


    init {
        customerassetList = customerAssetFormRow
        searchcustomerassetList = customerAssetFormRow
    }



}
