/*
 * Lets the user search for parts, shows the server's results in a list, narrows that list locally
 * while the query is edited, and opens a transfer screen for a tapped part. onCreate must build
 * the view model, the toolbar search view and the adapter before any query can be handled. A
 * submitted query goes to the view model's searchParts. Its part_items_response LiveData then
 * feeds handlePartsResponse, which rebuilds parts_list and the adapter and hides the prompt
 * message. Typing without submitting only filters the items already in parts_list.
 */
package com.alnodor.v4.myvan

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alnodor.v4.Jobs.NormalJobs.Jobparts.Stock.Model.ApiResponse.PartSearchResults
import com.alnodor.v4.R
import com.alnodor.v4.TopActivity
import com.alnodor.v4.common.retrofit.APIUtils
import com.alnodor.v4.common.retrofit.ApiResponse
import com.alnodor.v4.common.retrofit.MyViewModelFactory
import com.alnodor.v4.common.retrofit.Status
import com.alnodor.v4.common.retrofit.createLoadingDialog
import com.alnodor.v4.common.retrofit.showErrorToast
import com.alnodor.v4.myvan.views.MyVanPartTransferActivity
import com.alnodor.v4.utilities.GeneralMethods
import com.alnodor.v4.views.IconTextView
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager
import eu.davidea.flexibleadapter.FlexibleAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration
import net.steamcrafted.loadtoast.LoadToast

class MyVanAddpartActivity : TopActivity(), SearchView.OnQueryTextListener,
    FlexibleAdapter.OnItemClickListener {
    /**
     * Holds every result of the latest successful search, not only the filtered ones, because
     * onQueryTextChange filters from this list each time.
     */
    var parts_list: ArrayList<SearchPartItems>? = null
    var partsadapter: FlexibleAdapter<SearchPartItems>? = null
    /**
     * Shown on each submit and finished as success or error in handlePartsResponse.
     */
    var toast_loading_channel: LoadToast? = null
    lateinit var myVanViewModel: MyVanViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.myvan_addpart)
        supportActionBar?.setTitle("Search for part")

        // Must be set before the first submit, since onQueryTextSubmit uses this lateinit field
        // directly.
        myVanViewModel = createViewModel()
        findViewById<Toolbar>(R.id.toolbar_myvan).inflateMenu(R.menu.myvan_addpart_menu)

        setupSearchView(findViewById<Toolbar>(R.id.toolbar_myvan).menu)
        // Creates parts_list and partsadapter; handlePartsResponse reaches them through safe
        // calls, so results would be silently dropped if this had not run.
        setupRecyclerView()

        toast_loading_channel = createLoadingDialog(this)
        // Shows the prompt message until the first results arrive; handlePartsResponse hides it on
        // success and shows it again on error.
        GeneralMethods.showViews(findViewById<LinearLayout>(R.id.progress_linear), findViewById<TextView>(R.id.resultsmessage_view), findViewById<IconTextView>(R.id.resultsmessage_icon), null)
        findViewById<TextView>(R.id.resultsmessage_view).text = getString(R.string.search_part_tovan)

        findViewById<Toolbar>(R.id.toolbar_myvan).setNavigationIcon(R.drawable.ic_baseline_arrow_back_black)
        findViewById<Toolbar>(R.id.toolbar_myvan).setNavigationOnClickListener { view ->
            navigateBack(this, view)
        }

        findViewById<Toolbar>(R.id.toolbar_myvan).title = getString(R.string.add_part)

        // Relies on the menu inflated above containing scanicon; findItem would otherwise give
        // null here.
        findViewById<Toolbar>(R.id.toolbar_myvan).menu.findItem(R.id.scanicon).setOnMenuItemClickListener {
            onScanClick(this, it)
        }

    }

    /**
     * ViewModelProvider returns the same view model instance for this activity across
     * configuration changes; the factory supplies the application and the API service.
     */
    private fun createViewModel(): MyVanViewModel {
        return ViewModelProvider(this, MyViewModelFactory(application, APIUtils.getKotlinAPIService()))
            .get(MyVanViewModel::class.java)
    }

    /**
     * SUCCESS replaces the list with the new results, ERROR restores the prompt, and any other
     * status is ignored.
     */
    private fun handlePartsResponse(activity: MyVanAddpartActivity, it: ApiResponse) {
        when (it.status) {
            Status.SUCCESS -> {
                // Runs in lifecycleScope, so the update is dropped if the activity is destroyed
                // before it runs.
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    activity.toast_loading_channel?.success()

                    // Both are cleared so a new search replaces the earlier results instead of
                    // adding to them.
                    activity.parts_list?.clear()
                    activity.partsadapter?.clear()

                    val partSearchResults = it.data as PartSearchResults
                    // A null parts list throws here; an empty list leaves the adapter empty but
                    // still hides the prompt.
                    for (searchItem in partSearchResults.parts!!) {
                        val searchPartItem = SearchPartItems(searchItem, activity)
                        activity.parts_list?.add(searchPartItem)
                    }
                    activity.partsadapter?.updateDataSet(activity.parts_list)
                    activity.partsadapter?.addListener(this)
                    GeneralMethods.hideViews(activity.findViewById<LinearLayout>(R.id.progress_linear), activity.findViewById<TextView>(R.id.resultsmessage_view), activity.findViewById<IconTextView>(R.id.resultsmessage_icon), null)
                }
            }
            Status.ERROR -> {
                showErrorToast(activity, "error in retrieving parts")
                GeneralMethods.showViews(activity.findViewById<LinearLayout>(R.id.progress_linear), activity.findViewById<TextView>(R.id.resultsmessage_view), activity.findViewById<IconTextView>(R.id.resultsmessage_icon), null)
                activity.findViewById<TextView>(R.id.resultsmessage_view).text = activity.getString(R.string.search_part_tovan)

                activity.toast_loading_channel?.error()
            }
            else -> {
            }
        }
    }

    private fun setupSearchView(menu: Menu?) {
        // menu!! requires a menu, and the item's action view must be a SearchView or the cast
        // fails.
        val searchMenuItem: MenuItem = menu!!.findItem(R.id.app_bar_search)
        val searchView: SearchView = searchMenuItem.actionView as SearchView
        val et: EditText = searchView.findViewById(R.id.search_src_text)
        et.setTextColor(ContextCompat.getColor(this, R.color.grey_text))
        // Opens the search field as soon as the screen appears, so the user can type without
        // tapping the icon first.
        searchMenuItem.expandActionView()
        searchView!!.findViewById<View>(R.id.search_plate)
            .setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        searchView.setOnQueryTextListener(this)
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.partsSearchListview)?.layoutManager = SmoothScrollLinearLayoutManager(application)
        findViewById<RecyclerView>(R.id.partsSearchListview)?.addItemDecoration(FlexibleItemDecoration(application).addItemViewType(R.layout.myvan_item, 0, 8, 0, 8).withSectionGapOffset(0).withEdge(true))

        parts_list = ArrayList<SearchPartItems>()
        partsadapter = FlexibleAdapter<SearchPartItems>(parts_list)
        partsadapter?.setNotifyMoveOfFilteredItems(true)
        partsadapter?.setMode(1)
        // Makes the view holder's card click reach onItemClick below.
        partsadapter?.mItemClickListener = this
        partsadapter?.setAnimationOnForwardScrolling(true)
        partsadapter?.setAnimationDuration(300L)

        findViewById<RecyclerView>(R.id.partsSearchListview)?.adapter = partsadapter
    }



    /**
     * Filters locally, with no server call; hasNewFilter skips work when the text equals the
     * current filter.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        if (partsadapter != null) {
            if (partsadapter!!.hasNewFilter(newText)) {
                partsadapter!!.setFilter(newText)
                // The filter is applied to the full parts_list after a 200 ms delay, so restoring
                // shorter text brings back items hidden earlier.
                parts_list?.let { partsadapter?.filterItems(it, 200) }
            }
        }

        return true
    }

    /**
     * Each submit starts a server search. The first submit observes the response with this activity
     * as lifecycle owner; later submits reuse that observer.
     */
    override fun onQueryTextSubmit(query: String): Boolean {

        toast_loading_channel?.show()
        myVanViewModel.searchParts(query)
        // Without this check each submit would add another observer, and handlePartsResponse would
        // run several times for one response.
        if (!myVanViewModel.part_items_response.hasObservers()) {
            myVanViewModel.part_items_response.observe(this) { response ->
                handlePartsResponse(this, response)
            }
        }
        // Returning false lets SearchView also perform its default submit handling.
        return false
    }

    override fun onItemClick(
        view: View,
        position: Int,
    ): Boolean {

        // getItem gives null for a position outside the list, so in that case nothing opens.
        val item = partsadapter?.getItem(position)
        if (item != null) {
            val part = item.part
            val intent = Intent(this, MyVanPartTransferActivity::class.java)

            // The receiving screen reads the part under the "partdetails" key.
            intent.putExtra("partdetails", part)
            startActivity(intent)
        }

        return true
    }

    private fun navigateBack(activity: MyVanAddpartActivity, view: View) {

        activity.onBackPressed()
    }

    private fun onScanClick(activity: MyVanAddpartActivity, item: MenuItem): Boolean {

        // Returns true to consume the menu click.
        activity.startActivity(Intent(activity, MyVanScanPartActivity::class.java))
        return true
    }
}
