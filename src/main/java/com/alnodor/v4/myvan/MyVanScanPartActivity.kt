/*
 * Scans part barcodes with the camera, resolves each one to parts through MyVanViewModel, and
 * collects the results as rows whose stock can be moved into the user's own stock location. A read
 * passes the duplicate check against list_barcodes, goes to checkBarcode, and comes back through
 * the barcode_check_response observer to handleBarcodeCheckResult, which adds rows and asks for
 * each matched part's locations through updateStockQuantity. The locations observer then fills in
 * each row's source location and quantity, using the shared priority_stock_location_id and
 * new_stock_location_selected. A row with no matching part is linked by opening the bottom-sheet
 * search (searchParts) and picking a result, which returns through handleLinkBarcodeResult; the
 * toolbar add item runs transferStock. onCreate creates the view model before setupObservers, and
 * both run before any scan can be processed.
 */
package com.alnodor.v4.myvan

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.ScanMode
import com.alnodor.v4.Jobs.NormalJobs.Model.PartDetails
import com.alnodor.v4.R
import com.alnodor.v4.TopActivity
import com.alnodor.v4.common.retrofit.APIUtils
import com.alnodor.v4.common.retrofit.MyViewModelFactory
import com.alnodor.v4.common.retrofit.Status
import com.alnodor.v4.common.retrofit.createLoadingDialog
import com.alnodor.v4.common.retrofit.showErrorToast
import com.alnodor.v4.common.retrofit.showInfoToast
import com.alnodor.v4.common.retrofit.showSuccessToast
import com.alnodor.v4.common.retrofit.TAG
import com.alnodor.v4.common.retrofit.models.PartsandpriceResponse
import com.alnodor.v4.myvan.adapters.PartScannedItem
import com.alnodor.v4.myvan.adapters.PartsSearchMyVanAdapter
import com.alnodor.v4.myvan.models.BarcodeToPartCheckResponse
import com.alnodor.v4.myvan.models.LinkBarcodeToPartRequest
import com.alnodor.v4.myvan.models.LinkBarcodeToPartResponse
import com.alnodor.v4.myvan.models.PartStock
import com.alnodor.v4.myvan.models.TransferStockRequest
import com.alnodor.v4.myvan.models.TransferValue
import com.alnodor.v4.myvan.models.WareHouseLocationsResponse
import com.alnodor.v4.myvan.views.MyVanWarehouseLocations
import com.alnodor.v4.utilities.GeneralMethods
import com.google.android.material.bottomsheet.BottomSheetBehavior
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.steamcrafted.loadtoast.LoadToast

/**
 * Acts as the click listener for the scanned rows, the search results and the stock-location
 * picker. onItemClick(position) links the current barcode to a search result. The FlexibleAdapter
 * variant onItemClick(view, position) only returns true.
 */
class MyVanScanPartActivity : TopActivity(), FlexibleAdapter.OnItemClickListener, FlexibleAdapter.OnItemLongClickListener, PartsSearchMyVanAdapter.ViewHolder.ClickListener, MyVanWarehouseLocations.OnStockLocationListener {

    /**
     * Latest barcode accepted as new. It fills the rows built by handleBarcodeCheckResult.
     */
    var barcode: String = ""
    /**
     * Read from the "stockLocationID" preference in onCreate. It is the destination of every
     * transfer, and the locations observer leaves it out when choosing where to take stock from.
     */
    var user_stock_location: Int=0
    /**
     * Built in setupCodeScanner, which onCreate runs first. onPause, onResume and the permission
     * result rely on it already being set.
     */
    private lateinit var codeScanner: CodeScanner
    /**
     * Assigned in onCreate before setupObservers. All barcode, link, location and transfer calls
     * go through it; only searchParts calls the API service directly.
     */
    lateinit var myVanViewModel: MyVanViewModel
    /**
     * One loading toast shared by every observer. LOADING and item clicks show it, and the
     * responses end it with success() or error().
     */
    var toast_loading_channel: LoadToast? = null
    /**
     * Row positions in this adapter are sent with each locations request and link request, and
     * they come back as extraData or index. That is how a response finds the row it belongs to.
     */
    var partsScannedAdapter: FlexibleAdapter<PartScannedItem>? = null
    var partsScannedList: ArrayList<PartScannedItem>?=null
    /**
     * Set by onLinkBarcodeClicked. onItemClick takes the barcode from this row and sends
     * selectedPosition as the link request's index, which handleLinkBarcodeResult later uses to
     * find the row again.
     */
    private var selectedPartScannedItem: PartScannedItem? = null
    private var selectedPosition: Int = 0
    /**
     * onResume starts the camera preview only when this is true. Both setupCodeScanner and the
     * permission result set it.
     */
    var mPermissionGranted: Boolean = false
    var partsSearchList_: ArrayList<PartDetails>? = null
    /**
     * Reset to 0 only after a successful transfer. The other counter updates show
     * adapter.itemCount instead.
     */
    var number_of_parts_scanned: Int = 0
    lateinit var partSearchAdapter: PartsSearchMyVanAdapter
    var page: Int = 0
    /**
     * Zero-based. Requests send searchpartpage+1, and submitting a new query resets it to 0.
     */
    var searchpartpage: Int = 0
    /**
     * The search sheet used to link an unmatched barcode. onLinkBarcodeClicked expands it, and
     * picking a result hides it.
     */
    lateinit var sheetBehavior: BottomSheetBehavior<View>
    lateinit var stockLocationsBottomSheetFragment: MyVanWarehouseLocations
    /**
     * The location stock is taken from. The user's picker sets it, or the first processed
     * locations response sets it to the location with the largest quantity. It is -1 when that
     * response left no candidate location.
     */
    var priority_stock_location_id: Int = 0
    /**
     * While false, the next locations response picks a location by quantity. Once it is true,
     * every later response reuses priority_stock_location_id instead.
     */
    var new_stock_location_selected: Boolean = false
    /**
     * Maps a location id, in its integer string form, to its description; it is filled from
     * stocklocationsResponse. While it is empty, the locations observer skips the stockLocationMap
     * filtering step.
     */
    var locationsMap: HashMap<String, String> = HashMap()
    /**
     * Barcodes already accepted; a scan found here is rejected as a duplicate. Entries are removed
     * when a row is cancelled and when a check fails.
     */
    var list_barcodes: ArrayList<String> = ArrayList()
    /**
     * The latest read, duplicate or not; the check error handler removes this value from
     * list_barcodes.
     */
    var current_barcode_scanned: String = ""


    /**
     * One listener instance shared by every PartScannedItem this activity creates.
     */
    var scanned_items_listeners: PartScannedItem.ClickListener =
        object : PartScannedItem.ClickListener {
            override fun onLinkBarcodeClicked(position: Int) {
                // ADJUST_NOTHING keeps the window from resizing or panning when the keyboard opens
                // over the expanded sheet. onItemClick switches back to ADJUST_PAN.
                sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                val pos = position
                // Positions with no item leave the previous selection in place.
                if (partsScannedAdapter?.getItem(pos) != null) {
                    selectedPartScannedItem = partsScannedAdapter?.getItem(pos)!!
                    selectedPosition = pos
                }
            }

            override fun onCancelClicked(position: Int, barcodeScanned: String) {
                // The counter is refreshed from itemCount after removal, and the barcode is taken
                // out of list_barcodes so the same code can be scanned again.
                partsScannedAdapter?.removeItem(position)

                partsScannedAdapter?.let { adapter ->
                    val itemCount = adapter.itemCount ?: 0
                    val numScannedTxt = findViewById<TextView>(R.id.number)
                    numScannedTxt.text = itemCount.toString()
                }
                barcodeScanned?.let { list_barcodes.remove(it) }
            }

            // The quantity is stored as text, for example 2.0 becomes "2.0". transferStock falls
            // back to this value when the row has no bound view.
            override fun onQuantityChanged(position: Int, quantity: Double) {
                val stock = partsScannedAdapter?.getItem(position)?.part
                stock?.quantity_to_transfer = "$quantity"
                partsScannedAdapter?.notifyItemChanged(position)
            }
        }

    /**
     * Sends one transfer request per qualifying row, each with a single TransferValue aimed at
     * user_stock_location and taken from the row's stocklocationID. For example, a row showing "3"
     * with location id "12" and user location 5 yields TransferValue("5", "3.0") from 12. Rows are
     * skipped when the quantity is zero or less, the location is "N/A", the id is missing, or any
     * parse fails.
     */
    private fun transferStock(){
        var transferValues = ArrayList<TransferValue>()
        if(partsScannedAdapter != null && partsScannedAdapter!!.getCurrentItems() != null) {

            for (item in partsScannedAdapter!!.getCurrentItems()!!) {
                val part = item.part
                try {
                    // findViewHolderForAdapterPosition finds only rows the RecyclerView currently
                    // has laid out. For any other row the value comes from
                    // part.quantity_to_transfer.
                    val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
                    val viewHolder =
                        recyclerView.findViewHolderForAdapterPosition(partsScannedAdapter!!.getGlobalPositionOf(item))
                    val itemView = viewHolder?.itemView
                    val etQuantity =
                        if (viewHolder != null && itemView != null) itemView.findViewById<View?>(
                            R.id.quantityToTransfer
                        ) as EditText? else null
                    // The amount comes from the row's on-screen EditText, or from the part for a
                    // row without a bound view. Non-numeric text throws here and the catch skips
                    // that row.
                    val quantity = (etQuantity?.text?.toString() ?: part.quantity_to_transfer).toDouble()


                    // "N/A" is the label the locations observer gives a part that has no stock
                    // locations at all.
                    if(quantity > 0 && part!!.stocklocation.equals("N/A").not()) {
                        transferValues = ArrayList()
                        transferValues.add(
                            TransferValue(
                                user_stock_location.toString(),
                                quantity.toString()
                            )
                        )
                        val transferStockRequest = TransferStockRequest(transferValues)
                        val sourceStockLocationId = part.stocklocationID
                            ?.toInt() ?: continue
                        myVanViewModel.transferStock(
                            transferStockRequest,
                            part.settingspartid,
                            sourceStockLocationId
                        )
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }

            }

        }

    }

    /**
     * Sets up the scanned-rows list. myvan_item rows get 8 units of offset at top and bottom, and
     * the adapter wraps partsScannedList, so rows added through the adapter also appear in that
     * list.
     */
    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerview)?.layoutManager = SmoothScrollLinearLayoutManager(application)
        findViewById<RecyclerView>(R.id.recyclerview)?.addItemDecoration(
            FlexibleItemDecoration(application)
                .addItemViewType(
                    R.layout.myvan_item,
                    0,
                    8,
                    0,
                    8
                )
                .withSectionGapOffset(0)
                .withEdge(true)
        )
        partsScannedList = ArrayList()
        partsScannedAdapter = FlexibleAdapter(partsScannedList!!)

        partsScannedAdapter?.setNotifyMoveOfFilteredItems(true)

        findViewById<RecyclerView>(R.id.recyclerview)?.adapter = partsScannedAdapter
        partsScannedAdapter?.setNotifyChangeOfUnfilteredItems(false)?.setDisplayHeadersAtStartUp(false)

    }

    /**
     * Fetches one page of up to 20 matches for a name or part-number query and merges new ones
     * into the search adapter. The URL carries the stored token and the encoded query, and the
     * page argument is searchpartpage+1. Results arrive on the main thread.
     */
    private fun searchParts(partname_partnumber: String){
        val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
        progressBar.visibility = View.VISIBLE
        var token: String? = GeneralMethods.getPreferenceString(application,"token")
        // The query is trimmed of leading and trailing spaces and control characters (every char
        // up to ' ') and encoded before it goes into the URL.
        val URL: String = GeneralMethods.getServerApi() + "partsandprices?token=" + token +"&part_and_mpn=${Uri.encode(partname_partnumber.trim { it <= ' ' })}"

        try {
            APIUtils.getAPIService().getSearchPartprices(
                URL, 20, searchpartpage+1
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    Observer<PartsandpriceResponse> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(partsandpriceResponse: PartsandpriceResponse) {
                        progressBar.visibility = View.GONE
                        findViewById<RecyclerView>(R.id.parts_search_listview).visibility = View.VISIBLE

                        // An empty or missing result adds nothing but leaves the list visible.
                        if(partsandpriceResponse.partsandprices==null || partsandpriceResponse.partsandprices.size == 0){

                        }else{
                            for (idx in 0 until partsandpriceResponse.partsandprices.size){
                                var searchPartsResponse: PartsandpriceResponse.Partsandprices = partsandpriceResponse.partsandprices.get(idx)

                                // A part whose id is already a key in partDescriptions is not
                                // added again, so repeated pages or queries add no duplicate rows.
                                if(!partSearchAdapter.partDescriptions.keys.contains(searchPartsResponse.id!!)){
                                    var partDetails: PartDetails = PartDetails(
                                        searchPartsResponse.id,
                                        searchPartsResponse.uuid,
                                        searchPartsResponse.description,
                                        searchPartsResponse.vat.toString(),
                                        searchPartsResponse.markup,
                                        searchPartsResponse.price.toString(),
                                        searchPartsResponse.manufacturepartnumber,
                                        0,
                                        1.0,
                                        false,
                                        1,
                                        ""
                                    )


                                    if (searchPartsResponse.settingstaxitemid != null) {
                                        (partDetails).taxitemID = searchPartsResponse.settingstaxitemid.id
                                        partDetails.taxitem_uuid = searchPartsResponse.settingstaxitemid.uuid
                                    }


                                    // Each new part goes in at index 0 of allParts and
                                    // displayedParts. A response [A, B] therefore shows B above A.
                                    synchronized(partSearchAdapter) { partSearchAdapter.allParts.add(0, partDetails) }
                                    partSearchAdapter.displayedParts.add(0, partDetails)
                                    partSearchAdapter.partDescriptions.put(searchPartsResponse?.id ?: 0, searchPartsResponse.description)
                                    partSearchAdapter.notifyItemRangeInserted(0, 1)


                                }
                            }
                            partSearchAdapter.notifyDataSetChanged()

                            // A response with exactly 20 entries calls searchParts again with the
                            // same query, and searchpartpage is then raised by one. A shorter
                            // response ends the chain.
                            if (partsandpriceResponse.partsandprices.size == 20) {
                                progressBar.visibility = View.GONE
                                searchParts(partname_partnumber)

                                searchpartpage += 1
                            }
                        }


                    }

                    // On failure the result list is hidden along with the progress bar.
                    override fun onError(e: Throwable) {
                        progressBar.visibility = View.GONE
                        findViewById<RecyclerView>(R.id.parts_search_listview).visibility = View.GONE
                    }

                    override fun onComplete() {
                    }
                })
        }catch (e: Exception){

        }
    }


    /**
     * Registers the five LiveData observers, bound to this activity's lifecycle. Every network
     * result in the screen is handled here.
     */
    private fun setupObservers(){

        myVanViewModel.barcode_check_response.observe(this, {response ->
            when(response.status){
                Status.SUCCESS -> {
                    lifecycleScope.launch(Dispatchers.Main) {
                        handleBarcodeCheckResult(response.data as BarcodeToPartCheckResponse)
                    }
                }

                // Frees the latest read barcode so it can be scanned again after a failed check.
                Status.ERROR -> {
                    if(current_barcode_scanned in list_barcodes) list_barcodes.remove(current_barcode_scanned)
                    val errorMessage = getString(R.string.error_checking_barcode)
                    showErrorToast(this, errorMessage)
                    toast_loading_channel?.error()
                }
                else -> {}
            }
        })

        // On success the row named by the response index is updated through
        // handleLinkBarcodeResult.
        myVanViewModel.barcode_link_response.observe(this) { response ->
            when(response.status){
                Status.SUCCESS -> {
                    lifecycleScope.launch(Dispatchers.Main) {
                        toast_loading_channel?.success()
                        handleLinkBarcodeResult(response.data as LinkBarcodeToPartResponse)
                    }
                }

                Status.ERROR -> {
                    val errorMessage = getString(R.string.error_linkbarcode_to_part)
                    showErrorToast(this, errorMessage)
                    toast_loading_channel?.error()
                }
                else -> {}
            }
        }

        // data maps a location id string to the quantity held there, and extraData is the row
        // position that was passed to updateStockQuantity. The code below fills that row's
        // quantity, location name and location id.
        myVanViewModel.locationsOfPartResponse.observe(this) { response ->
            when(response.status){
                Status.SUCCESS -> {
                    toast_loading_channel?.success()
                    Log.d("part_index", (response.extraData as Int).toString())

                    // A part with no locations is marked "N/A", which makes transferStock skip the
                    // row.
                    if((response.data as HashMap<*,*>).isEmpty()){
                        Log.d("empty", "")

                        val position = response.extraData as Int
                        partsScannedAdapter?.getItem(position as Int)?.part?.stocklocation = "N/A"
                        partsScannedAdapter?.getItem(position)?.part?.stocklocation =  "N/A"
                        partsScannedAdapter?.notifyItemChanged(position)
                    }else{
                        val stocklocationMap = response.data as HashMap<String, Double>
                        val position = response.extraData as Int
                        val partScannedItem = partsScannedAdapter?.getItem(position as Int)
                        Log.d("response", stocklocationMap.toString())

                        Log.d("response", "got here once")

                        // This branch runs on the first processed response, or on the next one
                        // after priority_stock_location_id is set to -1 with nothing available. It
                        // chooses a location and stores it in priority_stock_location_id.
                        if(new_stock_location_selected==false) {
                            val filteredStockLocationMap = LinkedHashMap<String, Double>()
                            for (entry in stocklocationMap.entries) {
                                // Step one drops the user's own location. For example, with user
                                // location 5 and {"5":10.0, "7":3.0, "9":6.0}, the result is
                                // {"7":3.0, "9":6.0}.
                                if (entry.key != user_stock_location.toString()) {
                                    filteredStockLocationMap[entry.key] = entry.value
                                }
                            }

                            Log.d("response-filtering1", filteredStockLocationMap.toString())

                            if (filteredStockLocationMap.isNotEmpty()) {

                                val finalfilteredStockLocationMap = LinkedHashMap<String, Double>()
                                // Step two runs only once locationsMap has loaded. It drops ids
                                // that are keys of the view model's stockLocationMap.
                                if(locationsMap.isNotEmpty()) {

                                    for (entry in filteredStockLocationMap.entries) {

                                        if (myVanViewModel.stockLocationMap.containsKey(entry.key) == false) {
                                            finalfilteredStockLocationMap[entry.key] = entry.value
                                        }
                                    }
                                    Log.d(
                                        "response-filtering2",
                                        finalfilteredStockLocationMap.toString()
                                    )

                                    // If step two removed every candidate, the code falls back to
                                    // the step-one result.
                                    if (finalfilteredStockLocationMap.isEmpty()) {
                                        val filteredByValueGreaterThanZ = LinkedHashMap<String, Double>()
                                        for (entry in stocklocationMap.entries) {
                                            if (entry.key != user_stock_location.toString()) {
                                                filteredByValueGreaterThanZ[entry.key] = entry.value
                                            }
                                        }

                                        finalfilteredStockLocationMap.putAll(
                                            filteredByValueGreaterThanZ
                                        )
                                    }
                                }else{
                                    finalfilteredStockLocationMap.putAll(filteredStockLocationMap)
                                }

                                Log.d("response-filtering3", finalfilteredStockLocationMap.toString())

                                // Picks the candidate with the largest quantity; on a tie
                                // maxByOrNull keeps the first. In the example this is "9", so the
                                // row gets quantity "6.0", the name locationsMap["9"], and
                                // priority 9.
                                val maxEntry = finalfilteredStockLocationMap.maxByOrNull { (_, value) ->
                                    (value as Number).toDouble()
                                }
                                if (maxEntry == null) {
                                    if (finalfilteredStockLocationMap.isNotEmpty()) {

                                        Log.d(
                                            "response-filtering4",
                                            finalfilteredStockLocationMap.toString()
                                        )

                                        val firstQuantity =
                                            finalfilteredStockLocationMap.entries.first()
                                        partScannedItem?.part?.quantity =
                                            ((firstQuantity.value as Number).toDouble()).toString()
                                        partScannedItem?.part?.stocklocation = locationsMap.get(
                                            finalfilteredStockLocationMap.keys.first() as String?
                                        )
                                        priority_stock_location_id = Integer.parseInt(
                                            finalfilteredStockLocationMap.keys.first() as String
                                        )
                                        partScannedItem?.part?.stocklocationID =
                                            priority_stock_location_id.toString()
                                    } else {
                                        Log.d(
                                            "response-filtering5",
                                            finalfilteredStockLocationMap.toString()
                                        )

                                        // No candidate location: the row shows zero and the
                                        // not-available label, and priority -1 is stored for later
                                        // responses.
                                        partScannedItem?.part?.quantity = "0.0"
                                        partScannedItem?.part?.stocklocation =
                                            getString(R.string.not_available_in_locations)
                                        priority_stock_location_id = -1
                                    }
                                } else {
                                    partScannedItem?.part?.quantity =
                                        ((maxEntry.value as Number).toDouble()).toString()
                                    partScannedItem?.part?.stocklocation =
                                        locationsMap.get(maxEntry.key as String?)
                                    Log.d("response-filtering6",maxEntry.toString())

                                    priority_stock_location_id = Integer.parseInt(maxEntry.key as String)
                                    partScannedItem?.part?.stocklocationID =
                                        maxEntry.key as String
                                }

                            } else {
                                Log.d("response-filtering7",filteredStockLocationMap.toString())

                                partScannedItem?.part?.quantity = "0.0"
                                partScannedItem?.part?.stocklocation =
                                    getString(R.string.not_available_in_locations)
                                priority_stock_location_id = -1
                            }
                            partsScannedAdapter?.notifyItemChanged(position)
                            // From here on, every row's locations response reuses the chosen
                            // priority_stock_location_id instead of choosing again.
                            new_stock_location_selected = true
                        }else{
                            // Reuse the stored location. With priority 9 and {"7":2.0, "9":4.0},
                            // the row gets "4.0" and location 9. With {"7":2.0}, the row gets
                            // "0.0" but still keeps id "9".
                            if(stocklocationMap.containsKey(priority_stock_location_id.toString())) {
                                Log.d("response", "got here once1")
                                Log.d("response-priority-stock", priority_stock_location_id.toString())
                                partScannedItem?.part?.quantity =
                                    "${stocklocationMap.get(priority_stock_location_id.toString())}"
                                partScannedItem?.part?.stocklocation =
                                    locationsMap.get(priority_stock_location_id.toString())
                                partScannedItem?.part?.stocklocationID =
                                    priority_stock_location_id.toString()

                            }else{
                                Log.d("response", "got here once2")
                                partScannedItem?.part?.quantity = "0.0"
                                partScannedItem?.part?.stocklocation =
                                    locationsMap.get(priority_stock_location_id.toString())
                                partScannedItem?.part?.stocklocationID =
                                    priority_stock_location_id.toString()
                            }
                            partsScannedAdapter?.notifyItemChanged(position)
                        }


                    }
                }

                Status.ERROR -> {
                    val errorMessage = getString(R.string.error_stocklocations_for_part)
                    showErrorToast(this, errorMessage)
                    toast_loading_channel?.error()
                }

                // The loading toast is shown for each locations request that reports LOADING.
                Status.LOADING -> {
                    val infoMessage = getString(R.string.please_wait)
                    showInfoToast(this, infoMessage)
                    toast_loading_channel?.show()
                }
                else -> {}
            }
        }

        // Any successful transfer response clears every scanned row and resets the counter to 0.
        // transferStock sends one request per row, so this can run once for each row that
        // succeeds. list_barcodes keeps its entries.
        myVanViewModel.transferStockResponse.observe(this) { response ->
            when(response.status){
                Status.SUCCESS -> {
                    lifecycleScope.launch(Dispatchers.Main) {
                        val message = getString(R.string.parts_transfer_success)
                        showSuccessToast(this@MyVanScanPartActivity, message)
                        toast_loading_channel?.success()
                        partsScannedAdapter?.clear()
                        findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
                        number_of_parts_scanned = 0
                        findViewById<TextView>(R.id.number).text = number_of_parts_scanned.toString()
                    }

                }

                Status.ERROR -> {
                    toast_loading_channel?.error()
                }
                else -> {}
            }
        }

        // Builds locationsMap from the warehouse list. Entries with no description or id are
        // skipped, and ids are stored in their integer string form to match the keys compared in
        // the locations observer.
        myVanViewModel.stocklocationsResponse.observe(this) { response ->
            when(response.status){
                Status.SUCCESS -> {
                    val listStocklocations = response.data as ArrayList<WareHouseLocationsResponse.Stocklocation?>

                    for(stocklocation in listStocklocations){
                        if(stocklocation==null) continue
                        val stocklocationName = stocklocation.description ?: continue
                        val stocklocationId = stocklocation.id?.toInt() ?: continue
                        locationsMap[stocklocationId.toString()] = stocklocationName
                    }

                }

                Status.ERROR -> {
                    showErrorToast(this, "error in retrieving stock locations")
                }
                else -> {}
            }
        }

    }

    /**
     * Submitting a query resets paging and fetches from the server. Typing only filters the rows
     * already loaded, through the adapter's filter.
     */
    private fun setupSearch() {

        partsSearchList_ = ArrayList()
        partSearchAdapter = PartsSearchMyVanAdapter(this, partsSearchList_, this)
        findViewById<RecyclerView>(R.id.parts_search_listview)?.layoutManager = SmoothScrollLinearLayoutManager(application)
        findViewById<RecyclerView>(R.id.parts_search_listview).adapter = partSearchAdapter

        findViewById<SearchView>(R.id.search_inputview).setOnClickListener {
            findViewById<SearchView>(R.id.search_inputview).onActionViewExpanded()
        }

        findViewById<SearchView>(R.id.search_inputview).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                searchpartpage = 0
                searchParts(query)

                // Returning false lets the SearchView also run its own default handling.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                partSearchAdapter.notifyDataSetChanged()
                partSearchAdapter.getFilter().filter(newText)
                return false

            }

        });
    }


    /**
     * Requests the camera permission with request code 1, which onRequestPermissionsResult checks
     * for, then configures the scanner. Without the permission, mPermissionGranted stays false
     * until the user grants it.
     */
    fun setupCodeScanner() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
                mPermissionGranted = false
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CAMERA),
                    1
                )
            } else {
                mPermissionGranted = true
            }
        } else {
            mPermissionGranted = true
        }


        val codeScannerView = findViewById<CodeScannerView>(R.id.scanner_view)
        codeScanner =  CodeScanner(this, codeScannerView)

        // In SINGLE scan mode the preview stops after each decoded code, so tapping the view
        // starts the next scan.
        codeScannerView.setOnClickListener {
            codeScanner.startPreview()
        }

        codeScanner.setCamera(-1)
        codeScanner.setFormats(CodeScanner.ALL_FORMATS)
        codeScanner.setAutoFocusMode(AutoFocusMode.SAFE)
        codeScanner.setScanMode(ScanMode.SINGLE)
        codeScanner.setAutoFocusEnabled(true)
        // The decode callback is not on the main thread. Switching to it keeps every change to
        // list_barcodes, barcode and the adapter on the UI thread.
        codeScanner.setDecodeCallback {
             runOnUiThread {
                Log.d("SCABY", "Barcode read: ${it.text}")
                current_barcode_scanned = it.text
                // A new code is recorded before the check is sent, and the adapter's current
                // itemCount goes with it as its position. For example, with 3 rows the position is
                // 3.
                if(it.text !in list_barcodes) {
                    barcode = it.text
                    list_barcodes.add(it.text)
                    val position = partsScannedAdapter?.itemCount
                    if (position != null) {
                        checkBarcode(it.text, position)
                    }
                }else{
                    runOnUiThread {
                        showErrorToast(this, getString(R.string.barcode_already_scanned))
                    }
                }
            }
        }
        codeScanner.setErrorCallback {
            runOnUiThread {
                Toast.makeText(
                    this, "Camera initialization error: ${it.message}",
                    Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The position indexes displayedParts, the filtered list on screen. If no row was selected,
     * the latest accepted barcode is linked, and selectedPosition is sent as the index for the
     * result to update.
     */
    override fun onItemClick(position: Int) {
        val part = partSearchAdapter.displayedParts.get(position)

        if(part!=null) {

            sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            toast_loading_channel?.show()

            var linkBarcodeToPartRequest = LinkBarcodeToPartRequest(
                part.partid.toString(),
                part.description,
                selectedPartScannedItem?.part?.barcode ?: barcode,
                selectedPosition
            )
            Log.d("response", linkBarcodeToPartRequest.toString())
            myVanViewModel.linkBarcodeToPart(linkBarcodeToPartRequest)
        }
    }

    override fun onItemLongClick(position: Int) {
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {

    }

    /**
     * Stores the chosen location and then requests locations for every current row again. Because
     * new_stock_location_selected is now true, each response fills its row from this location, or
     * with 0.0 where the location holds none of that part.
     */
    override fun onStockLocationSelected(locationId: Int, locationName: String) {
        priority_stock_location_id = locationId
        new_stock_location_selected = true
        if(partsScannedAdapter!=null && partsScannedAdapter!!.getCurrentItems()!=null) {

            for (item in partsScannedAdapter!!.getCurrentItems()!!) {

                val partId = item.part.settingspartid
                partsScannedAdapter?.let { updateStockQuantity(partId, it.getGlobalPositionOf(item)) }

            }
        }
    }

    override fun onItemClick(view: View?, position: Int): Boolean {
        return true
    }


    /**
     * The provider is scoped to this activity, so the factory-built MyVanViewModel instance
     * outlives configuration changes.
     */
    private fun createViewModel(): MyVanViewModel {
        val application = application
        val kotlinAPIService = APIUtils.getKotlinAPIService()
        val factory = MyViewModelFactory(application, kotlinAPIService)
        return ViewModelProvider(this, factory)[MyVanViewModel::class.java]
    }


    /**
     * Makes the transfer (add) menu item visible once a row exists. This activity never hides it
     * again.
     */
    fun showAddMenuItem() {
        findViewById<Toolbar>(R.id.toolbar_scan)?.menu?.findItem(R.id.add)?.isVisible = true

    }

    /**
     * Order matters here. The view model exists before the observers, and the observers are
     * registered before getStockLocations, so the locations response reaches the observer that
     * fills locationsMap.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.myvan_barcode_scan)
        myVanViewModel = createViewModel()
        toast_loading_channel = createLoadingDialog(this)

        setupCodeScanner()
        user_stock_location = GeneralMethods.getPreferenceInt(this, "stockLocationID")

        setupSearch()
        setupRecyclerView()
        setupObservers()


        findViewById<TextView>(R.id.number).visibility = View.VISIBLE
        findViewById<TextView>(R.id.number).text = number_of_parts_scanned.toString()

        findViewById<Toolbar>(R.id.toolbar_scan).setNavigationIcon(R.drawable.ic_baseline_arrow_back_black);
        findViewById<Toolbar>(R.id.toolbar_scan).setNavigationOnClickListener {
            val intent = Intent(this, MyVanActivity::class.java)
            // NEW_TASK together with CLEAR_TASK removes the current task's activities and starts
            // MyVanActivity as the new root.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }

        sheetBehavior = BottomSheetBehavior.from(findViewById<NestedScrollView>(R.id.bottom_sheet))
        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        findViewById<Toolbar>(R.id.toolbar_scan).setTitle("Scan")

        findViewById<Toolbar>(R.id.toolbar_scan)?.menu?.findItem(R.id.add)?.setOnMenuItemClickListener(
            object : MenuItem.OnMenuItemClickListener {
                override fun onMenuItemClick(p0: MenuItem?): Boolean {
                    transferStock()
                    return true
                }

            })

        myVanViewModel.getStockLocations()

        findViewById<TextView>(R.id.action_right).setOnClickListener {
            // A new picker is created on each tap, seeded with the current
            // priority_stock_location_id. Its choice comes back through onStockLocationSelected.
            stockLocationsBottomSheetFragment = MyVanWarehouseLocations.newInstance(priority_stock_location_id)
            stockLocationsBottomSheetFragment.show(supportFragmentManager, "bottomSheetFragment.tag")
        }
    }


    /**
     * Releasing the camera here frees it while the activity is not in the foreground. onResume
     * starts the preview again if the permission is granted.
     */
    override fun onPause() {
        codeScanner.releaseResources()
        super.onPause()
    }

    /**
     * Code 1 matches the request made in setupCodeScanner. When it is granted, the preview starts
     * at once without waiting for onResume.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 1){
            if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mPermissionGranted = true
                codeScanner.startPreview()
            } else {
                Toast.makeText(this, "You need to give permission for the camera to use this feature", Toast.LENGTH_LONG).show()
                mPermissionGranted = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Exceptions from starting the preview are logged, not thrown.
        try {
            if (mPermissionGranted){
                codeScanner.startPreview()
            }
        }
        catch (e: Exception){
            com.couchbase.lite.util.Log.d(TAG, e.message)
        }
    }

    /**
     * The position is passed to the view model with the barcode. The result arrives through the
     * barcode_check_response observer.
     */
    fun checkBarcode(barcode: String, position: Int) {
        myVanViewModel.checkIfBarCodeExistsOnPart(barcode, position)
    }

    /**
     * Turns a barcode check into rows, using the barcode field, which holds the latest accepted
     * read. An error gives one unmatched row at the top. A result whose first entry has no parts
     * gives one unmatched row per result entry. Otherwise it adds one matched row per part in the
     * first entry and requests that part's locations.
     */
    fun handleBarcodeCheckResult(response: BarcodeToPartCheckResponse?) {
        if(response?.error!=null){
            // Barcode doesnt exist in the db so we prepare for manual matching by linking.
            val partStock: PartStock?
            partStock = PartStock()
            partStock.img_qrcode = barcode
            partStock.barcode = barcode
            partStock.hasMatchingBarcode = false
            var addedItem = PartScannedItem(partStock, scanned_items_listeners)
            // Unmatched rows carry only the barcode, and their row's link button starts manual
            // linking.
            partsScannedAdapter?.addItem(0, addedItem)
            partsScannedAdapter?.smoothScrollToPosition(0)
            partsScannedAdapter?.let { adapter ->
                val itemCount = adapter.itemCount ?: 0
                val numScannedTxt = findViewById<TextView>(R.id.number)
                numScannedTxt.text = itemCount.toString()
            }
            showAddMenuItem()

        }else if(response?.result!=null){
            // Barcode can exist on multiple parts or one part or none at all.
            // We proceed to fill the recyclerview.
            if(response?.result?.get(0)?.parts?.isEmpty()!!){
                // Barcode doesnt exist on any part in the system.
                // so we prepare for manual matching.
                for (i in response?.result?.indices!!){
                    val partStock: PartStock
                    partStock = PartStock()
                    partStock.barcode = barcode
                    partStock.img_qrcode = barcode
                    partStock.partname = barcode
                    partStock.hasMatchingBarcode = false
                    var addedItem = PartScannedItem(partStock,scanned_items_listeners)

                    partsScannedAdapter?.addItem(0, addedItem)
                    partsScannedAdapter?.smoothScrollToPosition(0)
                    partsScannedAdapter?.let { adapter ->
                        val itemCount = adapter.itemCount ?: 0
                        val numScannedTxt = findViewById<TextView>(R.id.number)
                        numScannedTxt.text = itemCount.toString()
                    }
                    showAddMenuItem()
                }
            }else{
                // Matched rows are inserted at index i, which keeps the response order at the top
                // of the list. Parts with ids 40 and 41 become rows 0 and 1, followed by
                // updateStockQuantity(40, 0) and updateStockQuantity(41, 1).
                for (i in response?.result?.get(0)?.parts?.indices!!) {

                    val partStock: PartStock
                    partStock = PartStock()
                    partStock.barcode = barcode
                    partStock.partname = response?.result?.get(0)?.parts?.get(i)?.description
                    partStock.settingspartid = response?.result?.get(0)?.parts?.get(i)?.id!!
                    Log.d("part_id", (response?.result?.get(0)?.parts?.get(i)?.id).toString())
                    partStock.hasMatchingBarcode = true
                    if(response?.result?.get(0)?.parts?.get(i)?.partnumber!=null) {
                        partStock.partnumber =
                            response?.result?.get(0)?.parts?.get(i)?.partnumber as String?
                    }else{
                        // A part without a part number shows "N/A".
                        partStock.partnumber = "N/A"
                    }

                    showAddMenuItem()

                    var addedItem = PartScannedItem(partStock, scanned_items_listeners)

                    partsScannedAdapter?.addItem(i, addedItem)
                    partsScannedAdapter?.smoothScrollToPosition(0)
                    partsScannedAdapter?.let { adapter ->
                        val itemCount = adapter.itemCount ?: 0
                        val numScannedTxt = findViewById<TextView>(R.id.number)
                        numScannedTxt.text = itemCount.toString()
                    }

                    response?.result?.get(0)?.parts?.get(i)?.id?.let {
                        updateStockQuantity(it.toInt(),
                            i
                        )
                    }
                }
            }
        }
    }

    /**
     * On "success", finds the row by the response index, which is the selectedPosition sent by
     * onItemClick. It then stores the linked part's name and id, marks the row matched, refreshes
     * it, and requests its locations. For example, index 2 updates row 2 and calls
     * updateStockQuantity(id, 2).
     */
    fun handleLinkBarcodeResult(response: LinkBarcodeToPartResponse) {

        if(response.status=="success") {
            toast_loading_channel?.success()
            val item = response.index?.toInt()?.let {
                partsScannedAdapter?.getItem(it)
            }
            item?.part?.partname = response.linkBarcodeToPartRequest.description
            item?.part?.settingspartid = response.linkBarcodeToPartRequest.id?.toInt()!!
            item?.part?.hasMatchingBarcode = true

            response.index?.toInt()?.let { index ->
                partsScannedAdapter?.notifyItemChanged(index)
                item?.part?.let { part -> updateStockQuantity(part.settingspartid, index) }
            }
        }else{
            toast_loading_channel?.error()
            val errorMessage = getString(R.string.error_link_barcode_to_part)
            showErrorToast(this, errorMessage)
        }
    }

    /**
     * The index travels with the request and comes back as extraData, which the locations observer
     * uses as the row position.
     */
    private fun updateStockQuantity(partid: Int, index: Int){
        myVanViewModel.getLocationsOfPart(
            partid,
            index
        )
    }
}
