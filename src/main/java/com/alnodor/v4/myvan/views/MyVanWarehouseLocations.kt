/*
 * Shows stock locations in a bottom sheet where the user picks one, and passes that choice back to
 * the hosting activity. onCreate builds the view model and reads the preselected id from the
 * arguments that newInstance sets. onViewCreated wires the list, asks the view model to load
 * locations and fills the adapter from the observed response. The location stored under the
 * stockLocationID preference is left out, the preselected one goes first and is selected, and the
 * save button reports the first selected row through OnStockLocationListener before closing.
 */
package com.alnodor.v4.myvan.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alnodor.v4.R
import com.alnodor.v4.common.retrofit.APIUtils
import com.alnodor.v4.common.retrofit.MyViewModelFactory
import com.alnodor.v4.common.retrofit.Status
import com.alnodor.v4.common.retrofit.showErrorToast
import com.alnodor.v4.myvan.MyVanViewModel
import com.alnodor.v4.myvan.models.WareHouseLocationsResponse
import com.alnodor.v4.utilities.GeneralMethods
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import eu.davidea.flexibleadapter.FlexibleAdapter

class MyVanWarehouseLocations : BottomSheetDialogFragment(), FlexibleAdapter.OnItemClickListener {
    lateinit var myVanViewModel: MyVanViewModel
    var stockLocationsAdapter: FlexibleAdapter<WareHouseItem>? = null
    /**
     * Holds the id from the selected_location argument, and stays 0 when no arguments were given.
     * The row whose id matches it is placed first and preselected.
     */
    var selectedStockLocation : Int = 0
    var mActivatedPosition = 0
    var stockLocationsList = ArrayList<WareHouseItem>()
    var locationList = ArrayList<WareHouseLocationsResponse.Stocklocation?>()
    var locationsMap = HashMap<Int, String>()

    /**
     * The host activity implements this. The save click casts activity to this type to deliver the
     * chosen id and description.
     */
    interface OnStockLocationListener {
        fun onStockLocationSelected(id: Int, description: String)
    }

    private fun createViewModel(): MyVanViewModel {
        val application = activity!!.application
        val retrofit = APIUtils.getKotlinAPIService()
        val viewModelFactory = MyViewModelFactory(application, retrofit)
        // The view model is scoped to this fragment, so it lives only as long as the sheet and is
        // not shared with the activity.
        return  ViewModelProvider(this, viewModelFactory).get(MyVanViewModel::class.java)
    }

    /**
     * Applies the given position to the adapter and refreshes the list
     */
    private fun setActivatedPosition(position: Int) {
        // Flips the selected state of the row, then redraws every row so that the selection
        // highlight updates.
        stockLocationsAdapter?.toggleSelection(position)
        stockLocationsAdapter?.notifyDataSetChanged()
    }

    override fun onItemClick(view: View?, position: Int): Boolean {
        setActivatedPosition(position)
        // Returning true tells the adapter that the click was handled by toggling that row.
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        myVanViewModel = createViewModel()
        arguments?.let {
            selectedStockLocation = it.getInt("selected_location")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.warehouse_locations, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.warehouse_locations_list).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        view.findViewById<TextView>(R.id.save_location).setOnClickListener {
            var selectedLocation : WareHouseItem? = null
            // Only the first selected position is used. With nothing selected, selectedLocation
            // stays null and the sheet closes without any callback.
            stockLocationsAdapter?.selectedPositions?.getOrNull(0)?.let { selectedPosition ->
                selectedLocation = stockLocationsAdapter?.getItem(selectedPosition)
            }

            val mActivity = activity as OnStockLocationListener?
            if (selectedLocation?.stocklocation?.id != null && selectedLocation?.stocklocation?.description != null) {
                // This call is made only when the chosen location has both an id and a
                // description.
                mActivity?.onStockLocationSelected(selectedLocation?.stocklocation?.id as Int, selectedLocation?.stocklocation?.description as String)
            }
            // The sheet is dismissed whether or not a location was reported.
            dismiss()
        }
        stockLocationsList = ArrayList()
        // The adapter starts empty, and rows arrive only through the observer below.
        stockLocationsAdapter = FlexibleAdapter(stockLocationsList, this)
        // single selection mode
        stockLocationsAdapter?.setMode(1)
        view.findViewById<RecyclerView>(R.id.warehouse_locations_list)?.adapter = stockLocationsAdapter
        myVanViewModel.getStockLocations()
        myVanViewModel.stocklocationsResponse.observe(viewLifecycleOwner, { response ->
            when (response.status) {
                Status.SUCCESS -> {
                    // The location already stored in preferences is excluded from the list. For
                    // example, with stored id 5, selectedStockLocation 3 and ids [5, 3, 7], the
                    // rows become [3 selected, 7].
                    val selectedLocationId = GeneralMethods.getPreferenceInt(activity, "stockLocationID")
                    locationList = response?.data as ArrayList<WareHouseLocationsResponse.Stocklocation?>
                    locationList.forEach { stocklocationList ->
                        if (selectedLocationId != stocklocationList?.id) {
                            // An entry is added to locationsMap only when both its id and its
                            // description are non-null.
                            stocklocationList?.description?.let { description -> stocklocationList?.id?.let { id -> locationsMap.put(id, description) } }
                            val hi = stocklocationList?.let { WareHouseItem(it) }
                            hi?.let {
                                if (stocklocationList?.id == selectedStockLocation) {
                                    stockLocationsAdapter?.addItem(0, it)
                                    stockLocationsAdapter?.addSelection(0)
                                    // return@forEach ends only this iteration, so the
                                    // notifyDataSetChanged below is skipped for the preselected
                                    // row while later rows still trigger it.
                                    return@forEach
                                } else {
                                    stockLocationsAdapter?.addItem(it)
                                }
                            }
                        }
                        stockLocationsAdapter?.notifyDataSetChanged()
                    }
                    // The save button appears only once at least one row has been added.
                    if (stockLocationsAdapter?.itemCount!! > 0)
                        view.findViewById<TextView>(R.id.save_location).visibility = View.VISIBLE
                }
                Status.ERROR -> {
                    activity?.let { showErrorToast(it, "error in retrieving stock locations") }
                }
                else -> {}
            }
        })
    }
    companion object {
        /**
         * Stores the id under selected_location, which is the key that onCreate reads back.
         */
        fun newInstance(selectedLocation: Int): MyVanWarehouseLocations {
            val fragment = MyVanWarehouseLocations()
            val args: Bundle = Bundle()
            args.putInt("selected_location", selectedLocation)
            fragment.arguments = args
            return fragment
        }
    }
    override fun getTheme(): Int {
        // Returns this style so the sheet takes its look from R.style.BottomSheetDialog.
        return R.style.BottomSheetDialog
    }

}
