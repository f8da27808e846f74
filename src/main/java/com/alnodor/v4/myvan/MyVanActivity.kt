/*
 * Shows the parts held in the engineer's stock location as a list that can be searched and
 * refreshed. onCreate turns the saved user id into a stock location through DBHelper, then either
 * shows an error panel or saves that location and asks MyVanViewModel for its parts. Results come
 * back through the view model's LiveData into onPartsResponse, which rebuilds parts_list and
 * passes it to the FlexibleAdapter. The search box filters that same list, and tapping a row opens
 * a details screen with the part serialized to JSON. setupRecyclerView must run before any
 * response or query arrives, because both use partsadapter and parts_list.
 */
package com.alnodor.v4.myvan

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.alnodor.v4.Database.DBHelper
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.StockPartLists
import com.alnodor.v4.Navigation.Activities.NavigationActivity
import com.alnodor.v4.R
import com.alnodor.v4.TopActivity
import com.alnodor.v4.common.retrofit.APIUtils
import com.alnodor.v4.common.retrofit.ApiResponse
import com.alnodor.v4.common.retrofit.MyViewModelFactory
import com.alnodor.v4.common.retrofit.Status
import com.alnodor.v4.common.retrofit.createLoadingDialog
import com.alnodor.v4.common.retrofit.showErrorToast
import com.alnodor.v4.myvan.adapters.PartStockItem
import com.alnodor.v4.myvan.views.MyVanPartDetailsActivity
import com.alnodor.v4.utilities.GeneralMethods
import com.google.gson.Gson
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.FlexibleAdapter.OnItemClickListener
import eu.davidea.flexibleadapter.FlexibleAdapter.OnItemLongClickListener
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.steamcrafted.loadtoast.LoadToast

class MyVanActivity : TopActivity(), OnItemClickListener,
    OnItemLongClickListener,
    SearchView.OnQueryTextListener {
    /**
     * These getters call findViewById on every access instead of caching, so they only work after
     * setContentView has run in onCreate.
     */
    private val addPartBtn get() = findViewById<android.widget.Button>(R.id.addPartBtn)
    private val swiperefreshlayout get() = findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swiperefreshlayout)
    private val myvanlistview get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.myvanlistview)

    lateinit var myVanViewModel: MyVanViewModel
    var partsadapter: FlexibleAdapter<PartStockItem>? = null
    var toast_loading_channel: LoadToast? = null
    /**
     * Holds the full, unfiltered list of rows; search filters from it. Each successful load
     * replaces it with a new list.
     */
    var parts_list: ArrayList<PartStockItem>? = null
    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes the screens above NavigationActivity, and finish drops this
     * one, so these screens do not pile up on the back stack.
     */
    private fun onNavigateBackClick(view: View) {
        val intent = Intent(this@MyVanActivity, NavigationActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * Runs on each LiveData emission. The refresh spinner is stopped for every status, including
     * the ones that fall into the empty else branch.
     */
    private fun onPartsResponse(response: ApiResponse) {
        swiperefreshlayout.setRefreshing(false)
        when (response.status) {
            Status.SUCCESS -> lifecycleScope.launch(Dispatchers.Main) {
                toast_loading_channel?.success()
                parts_list = ArrayList()
                val partsList = response.data as StockPartLists
                val parts = partsList.currentParts
                // A null parts list shows the error panel and hides the list, leaving the
                // adapter's old rows in place. An empty but non-null list goes on to clear the
                // adapter and shows no error.
                if (parts == null) {
                    findViewById<View>(R.id.error_view).visibility = View.VISIBLE
                    (findViewById<View>(R.id.error_textview) as TextView).text =
                        getString(R.string.no_parts_found)
                    swiperefreshlayout.setVisibility(View.GONE)
                    return@launch
                }
                for (part in parts) {
                    val pItem = PartStockItem(part, this@MyVanActivity)
                    parts_list?.add(pItem)
                }
                // The adapter's rows come from this call, not from its constructor list, because
                // parts_list is now a different instance.
                partsadapter?.updateDataSet(parts_list)
                partsadapter?.addListener(this)
            }
            Status.ERROR -> {
                showErrorToast(this@MyVanActivity, "error in retrieving parts")
                toast_loading_channel?.error()
            }
            else -> {}
        }
    }

    /**
     * Swipe handler: the spinner is shown here and stopped in onPartsResponse, which the observer
     * registered in onCreate calls.
     */
    private fun onRefreshParts(userStockLocationId: Int) {
        swiperefreshlayout.setRefreshing(true)
        myVanViewModel.getPartsViaStockLocation(userStockLocationId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.myvan_list_act)
        val toolbar: Toolbar

        myVanViewModel = createViewModel()
        toast_loading_channel = createLoadingDialog(this@MyVanActivity)
        toast_loading_channel?.show()
        // Kept as a string; toInt at the DBHelper call throws NumberFormatException if the stored
        // value is not a number.
        val engineerId = GeneralMethods.getPreferenceString(this@MyVanActivity, "userId")
        setupRecyclerView()
        addPartBtn.setOnClickListener { view: View -> onAddPartClick(view) }
        toolbar = findViewById(R.id.toolbar_myvan)
        toolbar.inflateMenu(R.menu.myvan_menu)
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_black)
        // The icon is set and then hidden, but the click listener below is still attached.
        val navIcon = toolbar.navigationIcon
        if (navIcon != null) {
            navIcon.setVisible(false, true)
        }
        toolbar.setNavigationOnClickListener(View.OnClickListener { view: View ->
            onNavigateBackClick(
                view
            )
        })
        val toolbarMenu = toolbar.menu
        setupSearchView(toolbarMenu)
        toolbar.title = "My Van"
        val rowId = DBHelper.getEngineerStockLocationId(engineerId.toInt())
        // A stock location id of 0 means none is assigned to the engineer
        if (rowId == 0) {
            findViewById<View>(R.id.error_view).visibility = View.VISIBLE
            swiperefreshlayout.setVisibility(View.GONE)
            val errorTextView = findViewById<View>(R.id.error_textview) as TextView
            errorTextView.text = getString(R.string.error_no_stocklocation_assigned)
            toast_loading_channel?.success()
            addPartBtn.setVisibility(View.GONE)
        } else {
            val stockLocationId = rowId
            // Stored under the "stockLocationID" preference key.
            GeneralMethods.savePreferenceInt(
                this@MyVanActivity,
                "stockLocationID",
                stockLocationId
            )
            // The request is made before observe is called. LiveData hands its latest value to a
            // new observer once it is active, so an early response is not lost.
            myVanViewModel.getPartsViaStockLocation(stockLocationId)
            myVanViewModel.part_items_response.observe(
                this@MyVanActivity
            ) { response: ApiResponse -> this.onPartsResponse(response) }
            // The value is in pixels: the user must pull 600 px before a refresh starts.
            swiperefreshlayout.setDistanceToTriggerSync(600)
            // The lambda captures stockLocationId, so every refresh reloads the same location.
            swiperefreshlayout.setOnRefreshListener { onRefreshParts(stockLocationId) }
        }
    }

    private fun createViewModel(): MyVanViewModel {
        val factory = MyViewModelFactory(
            application,
            APIUtils.getKotlinAPIService()
        )
        return ViewModelProvider(this, factory)[MyVanViewModel::class.java]
    }

    private fun setupSearchView(menu: Menu) {
        val menuItem = menu.findItem(R.id.action_search)
        val searchView = menuItem.actionView as SearchView
        // Despite its name, this is the SearchView's text field; only its text colour is changed.
        val cancelBtn = searchView.findViewById<View>(R.id.search_src_text) as EditText
        cancelBtn.setTextColor(ContextCompat.getColor(this, R.color.grey_text))
        val plateLayout = searchView.findViewById<View>(R.id.search_plate)
        plateLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        // Without this, the expanded SearchView keeps its default maximum width instead of filling
        // the toolbar.
        searchView.maxWidth = Int.MAX_VALUE
        searchView.setOnQueryTextListener(this)
    }

    private fun setupRecyclerView() {
        myvanlistview?.setLayoutManager(SmoothScrollLinearLayoutManager(application))
        myvanlistview?.addItemDecoration(
            FlexibleItemDecoration(application)
                .addItemViewType(R.layout.myvan_item, 0, 8, 0, 8).withSectionGapOffset(0).withEdge(true)
        )
        parts_list = ArrayList()
        // The adapter starts out over this empty list instance.
        partsadapter = FlexibleAdapter<PartStockItem>(parts_list)
        partsadapter?.setNotifyMoveOfFilteredItems(true)
        partsadapter?.setMode(1)
        partsadapter?.setAnimationOnForwardScrolling(true)
        partsadapter?.setAnimationDuration(300L)
        myvanlistview?.setAdapter(partsadapter)
        partsadapter?.mItemClickListener = this
    }

    private fun onAddPartClick(view: View) {
        val intent = Intent(this@MyVanActivity, MyVanAddpartActivity::class.java)
        startActivity(intent)
    }

    /**
     * position refers to the adapter's current, possibly filtered, rows. A null item serializes to
     * the JSON text "null".
     */
    override fun onItemClick(view: View?, position: Int): Boolean {
        val intent = Intent(this, MyVanPartDetailsActivity::class.java)
        val selectedItem = partsadapter?.getItem(position)
        val selectedPart = selectedItem?.part
        val detailsStr = Gson().toJson(selectedPart)
        intent.putExtra("partdetails", detailsStr)
        startActivity(intent)
        return false
    }

    /**
     * Submitting reuses the change logic. The text is usually already applied, so hasNewFilter is
     * false and nothing is filtered again.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        return onQueryTextChange(query)
    }

    override fun onQueryTextChange(newText: String): Boolean {
        if (partsadapter != null) {
            // hasNewFilter skips the work when the text has not changed since the last filter.
            if (partsadapter!!.hasNewFilter(newText)) {
                partsadapter!!.setFilter(newText)
                // Filters the full parts_list after a 200 ms delay, so clearing the text brings
                // back every row.
                if (parts_list != null) partsadapter?.filterItems(parts_list!!, 200L)
            }
        }
        return true
    }

    /**
     * Long clicks reach this method because addListener(this) registers the activity, but it does
     * nothing with them.
     */
    override fun onItemLongClick(i: Int) {}
}
