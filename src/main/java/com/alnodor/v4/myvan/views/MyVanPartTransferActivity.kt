/*
 * Shows the part passed in the intent and lets the user move a quantity of it from another stock
 * location into the user's own location, which is read from preferences. onCreate builds the view
 * model, registers the observers, fills the header and preselects as the source the other location
 * with the largest available balance. The bottom sheet can replace that choice through
 * onStockLocationSelected. The plus and minus buttons and typing change quantityToTransfer, and a
 * text watcher keeps it at or below quantityAvailable while it shows or hides the add menu item.
 * Pressing add calls submitTransfer, and the result comes back through transferStockResponse.
 */
package com.alnodor.v4.myvan.views

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.CurrentParts
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.PartsList
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.StockPartLists
import com.alnodor.v4.R
import com.alnodor.v4.TopActivity
import com.alnodor.v4.common.retrofit.APIUtils
import com.alnodor.v4.common.retrofit.MyViewModelFactory
import com.alnodor.v4.common.retrofit.Status
import com.alnodor.v4.common.retrofit.createLoadingDialog
import com.alnodor.v4.common.retrofit.showErrorToast
import com.alnodor.v4.common.retrofit.showSuccessToast
import com.alnodor.v4.myvan.LocationsOfParts
import com.alnodor.v4.myvan.MyVanActivity
import com.alnodor.v4.myvan.MyVanViewModel
import com.alnodor.v4.myvan.adapters.PartsLocationAdapter
import com.alnodor.v4.myvan.models.TransferStockRequest
import com.alnodor.v4.myvan.models.TransferValue
import com.alnodor.v4.utilities.GeneralMethods
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response
import net.steamcrafted.loadtoast.LoadToast

/**
 * Implements the bottom sheet's listener, so a location picked there comes back through
 * onStockLocationSelected.
 */
class MyVanPartTransferActivity : TopActivity(), MyVanWarehouseLocations.OnStockLocationListener {

    /**
     * A new instance is created each time action_right is tapped.
     */
    lateinit var stockLocationsBottomSheetFragment: MyVanWarehouseLocations

    /**
     * Part read from the "partdetails" intent extra. When the extra is absent it stays null: the
     * header and preselection are skipped and submitTransfer sends nothing.
     */
    var partDetails: PartsList? = null
    var partsadapter: PartsLocationAdapter? = null
    /**
     * All locations that hold the part, unfiltered, so a location picked in the bottom sheet can
     * be looked up even if preselection filtered it out.
     */
    var locationsOfParts: List<LocationsOfParts>? = null
    var selectedLocation: List<LocationsOfParts>? = null
    /**
     * Assigned in onCreateOptionsMenu; the text watcher and the options handler both use it.
     */
    lateinit var addMenuItem: MenuItem
    lateinit var myVanViewModel: MyVanViewModel
    /**
     * Source location passed with the transfer: 0 until one is chosen, -1 after resetStockFields,
     * otherwise a location id.
     */
    var priority_stock_location_id: Int=0
    /**
     * The user's own location, read from the "stockLocationID" preference in onCreate. It is sent
     * as the destination of the transfer.
     */
    var user_stockLocationID: Int = -1
    /**
     * Loading toast from createLoadingDialog; here it is only marked as failed, on a transfer
     * error.
     */
    var toast_loading_channel: LoadToast? = null

    /**
     * The provider is scoped to this activity, so the same MyVanViewModel instance is returned
     * across configuration changes; MyViewModelFactory gives it the Kotlin API service.
     */
    private fun createViewModel(): MyVanViewModel{
        val myVanViewModel = ViewModelProvider(
            this,
            MyViewModelFactory(
                application,
                APIUtils.getKotlinAPIService()
            )
        ).get(MyVanViewModel::class.java)

        return myVanViewModel
    }

    /**
     * Both observers are tied to this activity's lifecycle, so their callbacks arrive only while
     * it is at least started.
     */
    private fun setUpObservers(){

        myVanViewModel.part_locations_response.observe(this) { response ->

            when(response.status){

                // On success, data is cast to StockPartLists and its currentParts fill the
                // other-locations list; null data is skipped.
                Status.SUCCESS ->{
                    lifecycleScope.launch(Dispatchers.Main) {
                        (response.data as StockPartLists?)?.let { apiResponse ->
                            updateOtherLocations(apiResponse.currentParts)
                        }
                    }
                }
                // Errors are only logged, and the screen keeps its earlier state.
                Status.ERROR ->{
                    response.error?.message?.let {
                        Log.d("Error_get_partLocations", it)
                    }
                }

                else -> {}
            }
        }

        myVanViewModel.transferStockResponse.observe(this) { response ->

            when(response.status) {

                // After a successful transfer the user goes back to MyVanActivity. CLEAR_TASK
                // together with NEW_TASK empties the task, so Back does not return to this screen.
                Status.SUCCESS ->{
                    lifecycleScope.launch(Dispatchers.Main) {
                        val msg = getString(R.string.parts_transfer_success)
                        showSuccessToast(this@MyVanPartTransferActivity, msg)
                        val intent = Intent(this@MyVanPartTransferActivity, MyVanActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        finish()
                    }
                }

                Status.ERROR -> {
                    // On error, data holds the Retrofit Response when the server answered, and its
                    // HTTP code is shown to the user. A request that got no answer carries no data.
                    val error = response.data as Response<Any>?

                    showErrorToast(this, if (error != null) "error code: " + error.code() else getString(R.string.error_server))

                    // Marks the loading toast as failed if one was created.
                    toast_loading_channel?.error()
                }

                else -> {}
            }
        }
    }

    /**
     * Puts the screen into the no-stock state. The plus and minus listeners compare
     * quantityAvailable to the literal "0.0", so after this reset they do nothing.
     */
    private fun resetStockFields(){

        findViewById<TextView>(R.id.quantityAvailable).text = "0.0"
        findViewById<TextView>(R.id.stockLocation).text =
            getString(R.string.not_available_in_locations)
        priority_stock_location_id = -1
    }

    /**
     * Adds one to quantityToTransfer while it is below the available balance. Example: with 5.0
     * available, 3.0 becomes 4.0, and 4.5 becomes 5.5, which the text watcher then clamps back to
     * 5.0.
     */
    var addListener = View.OnClickListener {

        // Compares against the literal text, not against the string resource set by
        // resetStockFields.
        if (findViewById<TextView>(R.id.stockLocation).text == "N/A"){

            return@OnClickListener
        }
        if (findViewById<TextView>(R.id.quantityAvailable).text == "0.0"){

            return@OnClickListener
        }

        // An empty field is first set to "0.0", and the next tap increments from there.
        if (findViewById<EditText>(R.id.quantityToTransfer).text.isEmpty()) {

            findViewById<EditText>(R.id.quantityToTransfer).setText("0.0")
            return@OnClickListener
        }
        if (findViewById<EditText>(R.id.quantityToTransfer).text.toString().toDouble()< findViewById<TextView>(R.id.quantityAvailable).text.toString().toDouble()) {

            if (findViewById<TextView>(R.id.quantityAvailable).text.toString().toDouble() <= 0){

                return@OnClickListener
            }

            // add
            findViewById<EditText>(R.id.quantityToTransfer).setText("${(findViewById<EditText>(R.id.quantityToTransfer).text.toString().toDouble() + 1)}")
        }
    }

    /**
     * Subtracts one only when the field is at least 1, so the value never drops below zero.
     * Example: 2.5 becomes 1.5, while 0.5 stays as it is.
     */
    var substractListener = View.OnClickListener {

        if (findViewById<TextView>(R.id.stockLocation).text == "N/A"){

            return@OnClickListener
        }
        if (findViewById<TextView>(R.id.quantityAvailable).text == "0.0"){

            return@OnClickListener
        }

        if (findViewById<EditText>(R.id.quantityToTransfer).text.isEmpty()) {

            findViewById<EditText>(R.id.quantityToTransfer).setText("0.0")
            return@OnClickListener
        }
        if (findViewById<EditText>(R.id.quantityToTransfer).text.toString().toDouble()>= 1) {
                // subtract
            findViewById<EditText>(R.id.quantityToTransfer).setText("${(findViewById<EditText>(R.id.quantityToTransfer).text.toString().toDouble() - 1)}")
        }
    }

    /**
     * Sends a single transfer entry made of the user's own location id and the typed quantity,
     * both as strings, with priority_stock_location_id passed alongside. Nothing is sent when the
     * quantity is not positive, the available balance is zero or the part has no id. Example:
     * field "3.0", available "5.0", own location 7, source 3, part id "42" gives
     * TransferValue("7", "3.0") for part 42 with source 3.
     */
    private fun submitTransfer(){

        val transferStockValueList = ArrayList<TransferValue>()

        val toStockLocationId = user_stockLocationID.toString()

        val transferValue = findViewById<EditText>(R.id.quantityToTransfer).text.toString().toDouble()

        if (transferValue > 0.0 && findViewById<TextView>(R.id.quantityAvailable).text.toString()
                .toDouble() != 0.0
        ){

            transferStockValueList.add(
                TransferValue(
                    toStockLocationId,
                    transferValue.toString()
                )
            )

            val transferStockRequest = TransferStockRequest(transferStockValueList)

            partDetails?.id?.let {
                myVanViewModel.transferStock(
                    transferStockRequest,
                    it.toInt(),
                    priority_stock_location_id
                )
            }
        }
    }

    /**
     * Copies the list so the adapter gets its own ArrayList. A non-empty list shows the
     * other-locations group with a vertical list, and an empty one hides the group. Row clicks are
     * ignored.
     */
    private fun updateOtherLocations(list: List<CurrentParts>) {

        val listOfOtherLocations = ArrayList<CurrentParts>()
        listOfOtherLocations.addAll(list)

        if (listOfOtherLocations.size != 0){

            findViewById<RecyclerView>(R.id.other_locationList).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

            partsadapter = PartsLocationAdapter(listOfOtherLocations, this) { _, _ -> }
            findViewById<RecyclerView>(R.id.other_locationList).adapter = partsadapter
            findViewById<Group>(R.id.otherlocation_group).visibility = View.VISIBLE
        }else{

            findViewById<Group>(R.id.otherlocation_group).visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model must exist before setUpObservers, which observes its LiveData.
        myVanViewModel = createViewModel()

        // The layout is set before every findViewById call that follows.
        setContentView(R.layout.myvan_transfers_act)

        findViewById<Toolbar>(R.id.toolbar_myvan_transfer_details).title =
            getString(R.string.transfer_part)
        setSupportActionBar(findViewById(R.id.toolbar_myvan_transfer_details))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<Toolbar>(R.id.toolbar_myvan_transfer_details).setNavigationOnClickListener{
            finish()
        }

        user_stockLocationID = GeneralMethods.getPreferenceInt(
            this,
            "stockLocationID"
        )

        toast_loading_channel =  createLoadingDialog(this)

        setUpObservers()

        if (intent.hasExtra("partdetails")){

            partDetails = intent.getParcelableExtra("partdetails")
        }

        myVanViewModel.getStockLocations()

        //Initializing all the views
        if (partDetails != null) {

            partDetails?.description.also {
                findViewById<TextView>(R.id.header_title).text = it
            }
            if (partDetails?.manufacturepartnumber != null) {

                partDetails?.manufacturepartnumber.also {
                    findViewById<TextView>(R.id.part_number).text = it
                }
            } else {

                findViewById<TextView>(R.id.part_number).visibility = View.GONE
            }
            if (partDetails?.partCategory != null) {

                partDetails?.partCategory.also {
                    findViewById<TextView>(R.id.part_category).text = it
                }
            } else {

                findViewById<TextView>(R.id.part_category).visibility = View.GONE
            }

            val partImage: String? = partDetails?.partImageUrl

            if (partImage != null) {

                Glide.with(this)
                    .load(partImage)
                    .placeholder(R.drawable.image_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(false)
                    .into(findViewById<ImageView>(R.id.part_imageview))
            }

            // Preselects the source. The user's own location is dropped first, since the transfer
            // goes into it. When stockLocationMap is not empty, any location whose id is a key of
            // it is dropped too, using whatever the map holds at this point. The highest
            // balanceAvailable then wins. Example: own id 7 and locations 3 (2.0), 5 (4.0), 7
            // (9.0) with an empty map: location 5 is chosen and 4.0 is shown.
            partDetails?.locations?.let {

                // Kept unfiltered for onStockLocationSelected.
                locationsOfParts = it

                var filterList: List<LocationsOfParts>? = it.filter { parts-> parts.locationId != user_stockLocationID.toString()}
                Log.d("filtering1", "$filterList")

                // No location other than the user's own holds the part.
                if (filterList.isNullOrEmpty()) {

                    Log.d("filtering7", "$filterList")
                    resetStockFields()
                } else {

                    if (myVanViewModel.stockLocationMap.isNotEmpty()) {

                        filterList =
                            filterList.filter { parts-> !myVanViewModel.stockLocationMap.containsKey(parts.locationId) }
                        Log.d("filtering2", "$filterList")
                    }
                    Log.d("filtering3", "$filterList")

                    // Preselect the location holding the most stock
                    val maxValue = filterList.maxByOrNull { parts-> parts.balanceAvailable!! }

                    // maxByOrNull returns null only for an empty list, which the second filter can
                    // produce.
                    if (maxValue == null) {

                        if (filterList.isNotEmpty()) {

                            Log.d("filtering4", "$filterList")
                            findViewById<TextView>(R.id.quantityAvailable).text =
                                filterList.first().balanceAvailable.toString()

                            findViewById<TextView>(R.id.stockLocation).text =
                                filterList.first().location

                            priority_stock_location_id = filterList.first().locationId!!.toInt()
                        } else {

                            Log.d("filtering5", "$filterList")
                            resetStockFields()
                        }
                    } else {

                        // On a tie, maxByOrNull keeps the first location with the highest balance.
                        findViewById<TextView>(R.id.quantityAvailable).text =
                            filterList.maxByOrNull { parts-> parts.balanceAvailable!! }!!.balanceAvailable.toString()

                        findViewById<TextView>(R.id.stockLocation).text =
                            filterList.maxByOrNull { parts-> parts.balanceAvailable!! }!!.location

                        Log.d("filtering6", "${filterList.maxByOrNull { parts-> parts.balanceAvailable!! }!!}")

                        priority_stock_location_id = filterList.maxByOrNull { parts-> parts.balanceAvailable!! }!!.locationId!!.toInt()
                    }
                }
            }
        }

        val mobileNumberEditText = findViewById<EditText>(R.id.quantityToTransfer)

        val mobileNumberTextWatcher : TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

            // Hides add when the field is empty. A value above the balance is replaced by the
            // balance, and that replacement re-enters this watcher with an equal value. Otherwise
            // add is shown unless the text is exactly "0.0" or above the balance. Example: with
            // 5.0 available, typing 7 sets "5.0", and the second pass shows add.
            override fun afterTextChanged(editable: Editable?) {

                if (editable == null || editable.toString().isEmpty()){

                    addMenuItem.isVisible = false
                    return
                }

                try {

                    if (editable.toString().toDouble() > findViewById<TextView>(R.id.quantityAvailable).text.toString().toDouble()){

                        findViewById<EditText>(R.id.quantityToTransfer).setText(findViewById<TextView>(R.id.quantityAvailable).text.toString())
                        return
                    }

                    addMenuItem.isVisible = !(
                            editable.toString() == "0.0" ||
                            !(editable.toString().toDouble() <= findViewById<TextView>(R.id.quantityAvailable).text.toString().toDouble())
                    )
                }catch (e: Exception){

                    // Text that does not parse, such as a lone "." or "-", hides add.
                    addMenuItem.isVisible = false
                    e.printStackTrace()
                }
            }
        }
        mobileNumberEditText.addTextChangedListener(mobileNumberTextWatcher)

        // Opens the location picker with the current source id, or with -1 while the source is
        // still 0.
        findViewById<TextView>(R.id.action_right).setOnClickListener{

            val preferLocation: Int =
                if (priority_stock_location_id != 0){

                    priority_stock_location_id

                }else{

                    -1
                }

            stockLocationsBottomSheetFragment =
                MyVanWarehouseLocations.newInstance(preferLocation)
            stockLocationsBottomSheetFragment.show(
                supportFragmentManager,
                "bottomSheetFragment.tag"
            )
        }

        findViewById<ImageButton>(R.id.addQuantitybtn).setOnClickListener(addListener)
        findViewById<ImageButton>(R.id.removeQuantityBtn).setOnClickListener(substractListener)
    }

    /**
     * Add starts hidden; only the text watcher makes it visible.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.myvan_barcodescan, menu)
        addMenuItem = menu?.findItem(com.alnodor.v4.R.id.add)!!
        addMenuItem.isVisible = false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when(item.itemId){

            // The add item is the submit action.
            com.alnodor.v4.R.id.add ->{
                submitTransfer()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Receives the location picked in the bottom sheet. In both branches the quantity goes back to
     * "0.0", so an earlier amount cannot exceed the new balance.
     */
    override fun onStockLocationSelected(
        priorityStockLocationId: Int,
        locationName: String
    ){
        this.priority_stock_location_id = priorityStockLocationId

        // Does nothing when the part came without a locations list.
        locationsOfParts?.let {

            // Matches on the parsed id; the first match supplies the name and balance shown.
            selectedLocation = it.filter { parts-> parts.locationId?.toInt() == this.priority_stock_location_id}

            if (selectedLocation == null){

                return
            }

            if (selectedLocation!!.isNotEmpty()) {

                findViewById<EditText>(R.id.quantityToTransfer).setText("0.0")

                selectedLocation!![0].also {

                    findViewById<TextView>(R.id.stockLocation).text = it.location
                    findViewById<TextView>(R.id.quantityAvailable).text =
                        it.balanceAvailable.toString()
                }

            }else{

                // A location with no entry for this part is shown with the given name and a zero
                // balance, which stops plus, minus and submit.
                findViewById<EditText>(R.id.quantityToTransfer).setText("0.0")
                findViewById<TextView>(R.id.stockLocation).text = locationName
                findViewById<TextView>(R.id.quantityAvailable).text = "0.0"
            }
        }
    }
}
