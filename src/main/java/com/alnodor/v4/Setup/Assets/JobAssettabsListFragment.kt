/*
 * Shows the customer assets linked to one job, grouped by asset group in a sectioned RecyclerView,
 * with local text filtering and a server lookup by barcode. When the view is created, a background
 * task reads the standard asset's visible keys, the property id and the token, then calls
 * loadAssets. loadAssets reads the job's customerasset_uuids, builds asset_map through
 * loadAssetMap and fills the sections on the UI thread. Typing and the search button both filter
 * asset_map and pass the result to showSearchResults, which rebuilds the list. EventBus delivery
 * runs only between onResume and onPause: an asset click opens AssetTabsActivity, and a
 * "deleteasset" TransferEvent reloads the list.
 */
package com.alnodor.v4.Setup.Assets

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.alnodor.v4.App
import com.alnodor.v4.Database.CustomerViews
import com.alnodor.v4.Database.DBHelper
import com.alnodor.v4.Database.JobViews
import com.alnodor.v4.Database.Types
import com.alnodor.v4.OttoEvents.TransferEvent
import com.alnodor.v4.Permissions.PermissionsHelper
import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.Activity.AssetTabsActivity
import com.alnodor.v4.Setup.Assets.models.CustomerassetListFormRow
import com.alnodor.v4.Setup.Assets.view.CustomerAssetListSection
import com.alnodor.v4.Setup.Assets.view.getAssetFieldValues
import com.alnodor.v4.Setup.Assets.view.getStandardAssetUUID
import com.alnodor.v4.Setup.Assets.view.searchCustomerAssetsByBarcode
import com.alnodor.v4.common.BindViewFragment
import com.alnodor.v4.utilities.ConnectionDetector
import com.alnodor.v4.utilities.GeneralMethods

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

import java.net.URLEncoder

import uk.me.lewisdeane.ldialogs.CustomListDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class JobAssettabsListFragment : BindViewFragment() {
    /**
     * Each getter looks its widget up again on every access and asserts non-null, so it can only
     * be used while the fragment has a view; requireView throws outside that window.
     */
    private val searchText get() = requireView().findViewById<android.widget.EditText>(R.id.searchText)!!
    private val progress_linear get() = requireView().findViewById<android.widget.LinearLayout>(R.id.progress_linear)!!
    private val resultsmessage_icon get() = requireView().findViewById<com.alnodor.v4.views.IconTextView>(R.id.resultsmessage_icon)!!
    private val resultsmessage_view get() = requireView().findViewById<android.widget.TextView>(R.id.resultsmessage_view)!!
    private val recycler_view get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)!!
    private val searchButtonView get() = requireView().findViewById<com.alnodor.v4.views.IconTextView>(R.id.searchButtonView)!!
    private val searchbarcodeButton get() = requireView().findViewById<android.widget.ImageView>(R.id.searchbarcodeButton)!!
    private val addcustomer_asset get() = requireView().findViewById<com.getbase.floatingactionbutton.AddFloatingActionButton>(R.id.addcustomer_asset)!!
    /**
     * These View extensions reach the same widgets through the fragment's nullable view, so
     * callers can write view?.searchText and skip the call when there is no view.
     */
    private val android.view.View.searchText get() = findViewById<android.widget.EditText>(R.id.searchText)!!
    private val android.view.View.progress_linear get() = findViewById<android.widget.LinearLayout>(R.id.progress_linear)!!

    /**
     * Empty until the background task in onViewCreated fills it; it is passed to AssetTabsActivity
     * from both click paths.
     */
    var standard_asset_uuid = ""
    var property_uuid: String? = ""
    var job_uuid: String? = ""
    /**
     * Replaced as a whole by each loadAssets run; both filters read it, so a search before the
     * first load finds nothing.
     */
    var asset_map = HashMap<String, ArrayList<CustomerassetListFormRow>>()
    var propertyId: Int? = 0
    var token: String? = ""
    val sectionAdapter = SectionedRecyclerViewAdapter()
    /**
     * Filled from the standard asset's visible_keys and passed to getAssetFieldValues and to the
     * barcode search.
     */
    var keys_list = ArrayList<String>()
    /**
     * Holds the last clicked asset so the dialog handler knows which asset to open or unlink.
     */
    var customerassetevent = CustomerAssetClickEvent(0, "", "")
    var customDialog: CustomListDialog? = null

    /**
     * For each asset uuid, skips deleted documents, resolves the asset type document and then its
     * related group document, and files a row under the group's descriptionText. For example, two
     * "Pump" assets in group "Mechanical" and one "Sensor" in "Electrical" give a map with two
     * keys holding 2 and 1 rows. An asset whose type or group document is missing is skipped by
     * continue. A failing cast only drops that one asset, because the inner catch prints the error
     * and the loop goes on.
     */
    fun loadAssetMap(jobasset_lists: ArrayList<String>): HashMap<String, ArrayList<CustomerassetListFormRow>> {

        val assetMap = HashMap<String, ArrayList<CustomerassetListFormRow>>()
        val assetgrouplist = ArrayList<String>()

        try {
            for (assetUuid in jobasset_lists) {
                val properties = GeneralMethods.getDocumentProperties(assetUuid)

                try {
                    // Only assets whose deleted flag is not truthy are listed.
                    if (!(GeneralMethods.isTruthy(properties["deleted"]))) {
                        val assettypeUuid = properties["assettype_uuid"]

                        //Get Assets belonging to this group
                        if (assettypeUuid != null) {
                            val uuid = properties["uuid"] as String
                            val fieldValues = getAssetFieldValues(properties, keys_list)
                            val assettypeDoc =
                                App.getDatabase().getDocument(assettypeUuid as String) ?: continue
                            val assettypeText = assettypeDoc.properties["descriptionText"] as String
                            // The asset type's related document is its asset group
                            val assetgroupDoc =
                                App.getDatabase().getDocument(assettypeDoc.properties["related_uuid"] as String)
                                    ?: continue
                            val assetgroupText = assetgroupDoc.properties["descriptionText"] as String

                            //Build Customerassetmap
                            if (!assetgrouplist.contains(assetgroupText)) {
                                assetgrouplist.add(assetgroupText)
                                assetMap[assetgroupText] = ArrayList()
                            }
                            assetMap[assetgroupText]!!.add(
                                CustomerassetListFormRow(assettypeUuid, uuid, assettypeText, assetgroupText, fieldValues)
                            )
                        }
                    }

                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        } catch (ex: Exception) {
            com.couchbase.lite.util.Log.d("getjobassets", ex.message)
        }
        return assetMap
    }

    /**
     * Hands dialog choices to the companion handler together with this fragment instance.
     */
    internal var onCustomListItemListener: CustomListDialog.ListClickListener =
        CustomListDialog.ListClickListener { position, items, value -> onCustomDialogItemClick(this, position, items, value) }

    /**
     * Runs only while registered between onResume and onPause; the activity check skips events
     * that arrive when the fragment is detached. It uses request code 1, the same as the barcode
     * scan, so onActivityResult tells them apart by the barcode extra. Unlike dialog option 0, it
     * also marks the asset as a job asset.
     */
    @Subscribe
    fun getClickedItem(event: CustomerAssetClickEvent) {
        if (this@JobAssettabsListFragment.activity != null) {
            customerassetevent = event
            val intent = Intent(this@JobAssettabsListFragment.activity, AssetTabsActivity::class.java)
            intent.putExtra("property_uuid", property_uuid)
            intent.putExtra("customerasset_uuid", customerassetevent.uuid)
            intent.putExtra("standard_asset_uuid", standard_asset_uuid)
            intent.putExtra("assettype_uuid", customerassetevent.assettype_uuid)
            intent.putExtra("isjobasset", true)
            startActivityForResult(intent, 1)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both values come from newInstance and are null if the arguments lack them.
        property_uuid = arguments?.getString("property_uuid")
        job_uuid = arguments?.getString("job_uuid")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.assetformslist, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here, matched by registering in onResume, keeps events from reaching a
        // paused fragment.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = sectionAdapter
        val itemDecor = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        recycler_view.addItemDecoration(itemDecor)
        // The add button is hidden in this job view.
        addcustomer_asset.visibility = View.GONE
        // Refilters on every keystroke by case-insensitive substring match on type or group text.
        // An empty string matches every row, so clearing the field shows the whole list again.
        searchText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                val searchresultmap =
                    HashMap<String, ArrayList<CustomerassetListFormRow>>()
                for ((key, assetslist) in asset_map) {
                    for (assets in assetslist) {
                        if (assets.assettype_text.lowercase()
                                .contains(s.toString().lowercase())
                            || assets.assetgroup_text.lowercase()
                                .contains(s.toString().lowercase())
                        ) {
                            // Rows are regrouped under their group name so the result keeps the
                            // same sections.
                            if (searchresultmap[assets.assetgroup_text] == null) {
                                searchresultmap[assets.assetgroup_text] =
                                    ArrayList<CustomerassetListFormRow>()
                            }
                            searchresultmap[assets.assetgroup_text]!!.add(assets)
                        }
                    }

                }
                showSearchResults(searchresultmap, sectionAdapter)
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }
          override fun afterTextChanged(s: Editable) {

            }
        })

        // Runs off the main thread. keys_list must be filled before loadAssets starts, because
        // loadAssetMap reads it for each asset's field values.
        doAsync {
            standard_asset_uuid = getStandardAssetUUID()
            val standardAssetmap =
                GeneralMethods.getDocumentProperties(standard_asset_uuid)
            val visiblekeys =
                standardAssetmap["visible_keys"] as Map<String, Any>
            for (key in visiblekeys.keys) {
                keys_list.add(key)
            }
            propertyId =
                GeneralMethods.toInteger(
                    GeneralMethods.getDocumentProperties(property_uuid)["id"]
                )
            // The token and propertyId are kept for the barcode lookup URL.
            token = GeneralMethods.getPreferenceString(activity, "token")
            loadAssets()
        }
        // Both handlers live in the companion and get this fragment passed in.
        searchButtonView.setOnClickListener { v -> onSearchButtonClick(this, v) }
        searchbarcodeButton.setOnClickListener { v -> onBarcodeButtonClick(this, v) }

    }

    /**
     * Handles the "deleteasset" event that the dialog handler posts after unlinking an asset.
     * Sections are cleared first because loadAssets only adds sections. Other event ids are
     * ignored.
     */
    @Subscribe
    fun getClickedItem(event: TransferEvent) {

        when (event.id) {
            "deleteasset" -> {
                sectionAdapter.removeAllSections()
                loadAssets()

            }

        }

    }

    /**
     * Loads the job's asset links in the background and rebuilds the sections on the UI thread. It
     * never clears the adapter itself, so callers that reload must call removeAllSections first.
     */
    fun loadAssets() {
        doAsync {
            val jobmap =
                GeneralMethods.getDocumentProperties(job_uuid)
            val assetuuidlist =
                jobmap["customerasset_uuids"] as ArrayList<String>
            asset_map = loadAssetMap(assetuuidlist)
            uiThread {
                val sizemap = asset_map.size
                // With no groups, the message views are shown and the search field is hidden;
                // otherwise the search field is shown.
                if (sizemap == 0) {
                    progress_linear.visibility = View.VISIBLE
                    resultsmessage_icon.visibility = View.VISIBLE
                    resultsmessage_view.visibility = View.VISIBLE
                    view?.searchText?.visibility = View.GONE

                } else {
                    view?.searchText?.visibility = View.VISIBLE
                    view?.progress_linear?.visibility = View.GONE
                }
                for ((key, assetslist) in asset_map) {
                    // Groups with an empty list get no section.
                    if (assetslist.size > 0) {
                        val section = CustomerAssetListSection(assetslist, key)
                        sectionAdapter.addSection(section)

                    }
                }
                sectionAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Clears all sections first, so the results replace the list instead of being added to it. An
     * empty map hides the recycler and shows the message views; any match shows the recycler
     * again.
     */
    fun showSearchResults(
        searchresultmap: HashMap<String, ArrayList<CustomerassetListFormRow>>,
        sectionAdapter: SectionedRecyclerViewAdapter
    ) {
        sectionAdapter.removeAllSections()
        if (searchresultmap.size == 0) {
            progress_linear.visibility = View.VISIBLE
            resultsmessage_icon.visibility = View.VISIBLE
            resultsmessage_view.visibility = View.VISIBLE
            recycler_view.visibility = View.GONE
        } else {
            progress_linear.visibility = View.GONE
            recycler_view.visibility = View.VISIBLE
        }
        for ((key, assetslist) in searchresultmap) {
            if (assetslist.size > 0) {
                sectionAdapter.addSection(CustomerAssetListSection(assetslist, key))
            }
        }
        sectionAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Acts only on request code 1 with a barcode extra, so AssetTabsActivity results, which
        // share code 1, are ignored unless they carry one.
        if (requestCode == 1 && data != null && data.getStringExtra("barcode") != null) {
            val barcode = data.getStringExtra("barcode")
            // setText fires the TextWatcher at once, so the local filter runs first and the server
            // results below then replace it.
            view?.searchText?.setText(barcode)
            val search_string = view?.searchText!!.text.toString()
            // Only the barcode is URL-encoded; the token and propertyId are added as they are.
            val URL =
                GeneralMethods.getServerApi() + "assets/barcode?token=" + token + "&barcode=" + URLEncoder.encode(search_string, "UTF-8") + "&propertyId=" + propertyId
            val searchresultmap = searchCustomerAssetsByBarcode(context!!, URL, keys_list)
            showSearchResults(searchresultmap, sectionAdapter)
        }

    }

    companion object {
        /**
         * Stores both uuids in the arguments, which onCreate reads back.
         */
        fun newInstance(property_uuid: String, job_uuid: String): JobAssettabsListFragment {
            val fragment = JobAssettabsListFragment()
            val args = Bundle()
            args.putString("property_uuid", property_uuid)
            args.putString("job_uuid", job_uuid)
            fragment.arguments = args
            return fragment
        }

        /**
         * Position 0 opens the last clicked asset in AssetTabsActivity. Position 1 needs customer
         * asset permission and unlinks that asset from a job. It runs a query on the job view and
         * finds the first job whose customerasset_uuids holds the asset. It removes the uuid,
         * saves the list with fresh sync metadata, posts "deleteasset" so the list reloads, and
         * stops. Only the job's link is changed here, not the asset document.
         */
        private fun onCustomDialogItemClick(
            jobAssettabsListFragment: JobAssettabsListFragment,
            position: Int,
            items: Array<String>?,
            value: String?
        ) {
            when (position) {
                0 -> {
                    val intent = Intent(jobAssettabsListFragment.activity, AssetTabsActivity::class.java)
                    intent.putExtra("property_uuid", jobAssettabsListFragment.property_uuid)
                    intent.putExtra("customerasset_uuid", jobAssettabsListFragment.customerassetevent.uuid)
                    intent.putExtra("standard_asset_uuid", jobAssettabsListFragment.standard_asset_uuid)
                    intent.putExtra(
                        "assettype_uuid",
                        jobAssettabsListFragment.customerassetevent.assettype_uuid
                    )
                    jobAssettabsListFragment.startActivityForResult(
                        intent,
                        1
                    )
                }
                1 -> if (PermissionsHelper.hasPermission(
                        jobAssettabsListFragment.context,
                        Types.CUSTOMERASSET.toString()
                    )
                ) {
                    try {
                        // The query key is a string pair built from the property uuid and the
                        // job-by-uuid view name.
                        val jobquery = App.getDatabase().getExistingView(JobViews.getJobViews())
                            .createQuery()
                        jobquery.setKeys(
                            GeneralMethods.makeStringPairKey(
                                jobAssettabsListFragment.property_uuid,
                                CustomerViews.jobByUuidView
                            )
                        )
                        val jobrows = jobquery.run()
                        while (jobrows.hasNext()) {
                            val jobdoc = jobrows.next()
                                .document
                            val jobprops = jobdoc.properties
                            val customerassetlistUuids =
                                jobprops["customerasset_uuids"] as ArrayList<String>
                            if (customerassetlistUuids.contains(jobAssettabsListFragment.customerassetevent.uuid)) {
                                customerassetlistUuids.remove(
                                    jobAssettabsListFragment.customerassetevent.uuid
                                )
                                val syncpropertiesMap =
                                    DBHelper.buildSyncMetadata(jobAssettabsListFragment.context, true, false)
                                // Merges the new uuid list and the sync metadata into the current
                                // revision; returning true lets the update be saved.
                                jobdoc.update { revision ->
                                    val properties =
                                        revision.userProperties
                                    properties["customerasset_uuids"] = customerassetlistUuids
                                    properties.putAll(syncpropertiesMap)
                                    revision.setUserProperties(properties)
                                    true
                                }
                                EventBus.getDefault().post(TransferEvent("deleteasset"))
                                // Stops after the first job that held the asset.
                                break
                            }
                        }
                    } catch (ex: Exception) {
                        val message = ex.message
                        // Errors without a message are not logged.
                        if (message != null) {
                            Log.d("Jobassetlist", message)
                        }
                    }

                } else {
                    // Without permission, a toast is shown and nothing changes.
                    Toast.makeText(
                        jobAssettabsListFragment.context,
                        jobAssettabsListFragment.context!!.getString(R.string.user_permission_error),
                        Toast.LENGTH_LONG
                    ).show()
                }

            }


        }

        /**
         * Same case-insensitive type-or-group filter as the TextWatcher, run on demand with the
         * current search text.
         */
        private fun onSearchButtonClick(
            jobAssettabsListFragment: JobAssettabsListFragment,
            v: View
        ) {
            val searchresultmap =
                HashMap<String, ArrayList<CustomerassetListFormRow>>()
            val search =
                jobAssettabsListFragment.searchText.text.toString()

            for ((key, assetslist) in jobAssettabsListFragment.asset_map) {
                for (assets in assetslist) {
                    if (assets.assettype_text.lowercase().contains(search.lowercase()) || assets.assetgroup_text.lowercase()
                            .contains(search.lowercase())
                    ) {
                        if (searchresultmap[assets.assetgroup_text] == null) {
                            searchresultmap[assets.assetgroup_text] = ArrayList<CustomerassetListFormRow>()
                        }
                        searchresultmap[assets.assetgroup_text]!!.add(assets)
                    }
                }
            }
            jobAssettabsListFragment.showSearchResults(searchresultmap, jobAssettabsListFragment.sectionAdapter)
        }

        /**
         * Scanning is only offered when a connection is detected, because the scanned code is then
         * looked up on the server. The scan returns through onActivityResult with request code 1,
         * and the fragment's tag is passed along as an extra.
         */
        private fun onBarcodeButtonClick(
            jobAssettabsListFragment: JobAssettabsListFragment,
            v: View
        ) {
            val cd = ConnectionDetector(jobAssettabsListFragment.activity)
            val isConnectingToInternet = cd.isConnectingToInternet()
            if (isConnectingToInternet) {
                val intent = Intent(jobAssettabsListFragment.activity, AssetBarcodeActivity::class.java)
                intent.putExtra("tag", jobAssettabsListFragment.tag.toString())
                jobAssettabsListFragment.startActivityForResult(intent, 1)
            } else {
                Toast.makeText(
                    jobAssettabsListFragment.activity, jobAssettabsListFragment.activity!!.getString(
                        R.string.error_internet_connection
                    ), Toast.LENGTH_LONG
                ).show()
            }
        }
    }


}
