/*
 * Shows a property's customer assets in a dialog, grouped under headings taken from each asset
 * type's parent type. onViewCreated reads the fragment arguments and sets up the toolbar and
 * search box. It then calls loadCustomerassets, which runs on a background thread: it fills
 * keys_list from the standard asset document's visible_keys and starts a live query for the
 * property's customer assets. Each query change reaches customerassetLiveQuery_listener, which
 * groups rows into a fresh map and then swaps asset_map and rebuilds sectionAdapter on the UI
 * thread. onDestroyView detaches the listener and stops the query.
 */
package com.alnodor.v4.Setup.Assets

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.alnodor.v4.App
import com.alnodor.v4.Database.CombinedCustomerView
import com.alnodor.v4.Database.Types
import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.models.CustomerassetListFormRow
import com.alnodor.v4.Setup.Assets.view.CustomerAssetListSection
import com.alnodor.v4.Setup.Assets.view.getAssetFieldValues
import com.alnodor.v4.Setup.Assets.view.getStandardAssetUUID
import com.alnodor.v4.common.BaseDialogFragment
import com.alnodor.v4.common.appliances.model.ApplianceBurnerDetails
import com.alnodor.v4.common.appliances.model.ApplianceDetails
import com.alnodor.v4.common.certificates.Adapters.CertificateApplianceListAdapter
import com.alnodor.v4.utilities.GeneralMethods
import com.alnodor.v4.views.IconTextView
import com.couchbase.lite.LiveQuery
import com.couchbase.lite.QueryEnumerator
import com.getbase.floatingactionbutton.AddFloatingActionButton
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import org.jetbrains.anko.doAsync

class AssetFormsListFragment : BaseDialogFragment() {

    companion object {

    }


    var UUID: String? = null
    var certificate_uuid: String? = null
    var gas_specific_uuid: String? = null
    var oil_specific_uuid: String? = null
    var certificateName: String  = "certificatename"
    var faultscreen :Boolean = false

    var certificate_appliance_readings_list: ArrayList<ArrayList<ApplianceBurnerDetails>> = ArrayList()
    var certificateApplianceListAdapter: CertificateApplianceListAdapter? = null
    /**
     * Names of the asset fields to show, passed to getAssetFieldValues for every row.
     * loadCustomerassets fills it before the live query starts; calling that method again would
     * append the same keys a second time.
     */
    var keys_list: ArrayList<String> = ArrayList()
    var applianceLiveQuery: LiveQuery? = null

    /**
     * Kept in a field so onDestroyView can remove the listener and stop this query.
     */
    var customerassetLiveQuery: LiveQuery? = null

    /**
     * Maps each parent asset-type description to the rows under it. The listener replaces the
     * whole map on the UI thread rather than editing it in place.
     */
    var asset_map = HashMap<String, ArrayList<CustomerassetListFormRow>>()
    val sectionAdapter = SectionedRecyclerViewAdapter()

    var appliancelist: List<ApplianceDetails>? = null

    var applianceDetails: ApplianceDetails? = null
    var allnozzles_map: HashMap<Int, Any>? = null

    var burner_count = 0

    var applianceBurnerDetails: ApplianceBurnerDetails? = null

    var toast: Toast? = null

    var property_uuid :String? = ""

    var certificatename: String? = ""

    var uuids_list: ArrayList<String> = ArrayList()

    /**
     * Builds the new grouping in a local map before touching any view, so the adapter never sees a
     * half-built map.
     */
    var customerassetLiveQuery_listener = LiveQuery.ChangeListener { change ->

        try{
            val result: QueryEnumerator? = change.rows

            val new_asset_map = HashMap<String, ArrayList<CustomerassetListFormRow>>()
            var sectionHeadings = mutableListOf<String>()

            if (result != null) {
                try {
                    while (result.hasNext()) {
                        val properties: Map<String, Any?> = result.next().document.properties
                        try {
                            // A missing uuid or description makes its cast throw, and the catch
                            // below then drops just that row, so one bad document does not empty
                            // the list.
                            val asset_uuid = properties["uuid"] as String


                            val valuesMap = getAssetFieldValues(properties, keys_list)


                            // Rows without an asset type are skipped. A row whose type document or
                            // parent type document is missing is also dropped, without any
                            // message.
                            val assettype_uuid = properties["assettype_uuid"] as String? ?: continue

                            val assetTypeDoc = App.getDatabase().getDocument(assettype_uuid)
                            if (assetTypeDoc != null) {
                                val title = assetTypeDoc.properties["descriptionText"] as String
                                val parent_uuid = assetTypeDoc.properties["related_uuid"] as String

                                val parentDoc = App.getDatabase().getDocument(parent_uuid)

                                if (parentDoc != null) {
                                    val heading = parentDoc.properties["descriptionText"] as String
                                    // sectionHeadings only records which headings already have a
                                    // list. For example, two assets whose types share the parent
                                    // "Boilers" both go into the one list under that key.
                                    if (!sectionHeadings.contains(heading)) {
                                        //add heading
                                        sectionHeadings.add(heading)
                                        new_asset_map[heading] = ArrayList<CustomerassetListFormRow>()
                                    }
                                    new_asset_map[heading]!!.add(CustomerassetListFormRow(assettype_uuid, asset_uuid, title, heading, valuesMap))
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // All view and adapter changes are posted to the UI thread. requireActivity throws if
            // the fragment is detached, and the outer catch absorbs that.
            requireActivity().runOnUiThread {
                asset_map = new_asset_map
                sectionAdapter.removeAllSections()
                try {
                    // An empty result, including one where every row was skipped, shows the
                    // empty-results message and hides the search box.
                    if (asset_map.size == 0) {
                        requireView().findViewById<LinearLayout>(R.id.progress_linear)!!.visibility = View.VISIBLE
                        requireView().findViewById<IconTextView>(R.id.resultsmessage_icon)!!.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.resultsmessage_view)!!.visibility = View.VISIBLE

                        view?.findViewById<LinearLayout>(R.id.searchLayout)?.visibility = LinearLayout.GONE
                    }
                    else {

                        // Show search box
                        view?.findViewById<LinearLayout>(R.id.progress_linear)?.visibility = View.GONE

                        view?.findViewById<LinearLayout>(R.id.searchLayout)?.let {
                            it.visibility = View.VISIBLE
                        }
                    }

                    // Sections are added in the HashMap's iteration order. The size check keeps
                    // empty headings out, though every stored list holds at least one row.
                    for ((heading, assets) in asset_map) {
                        if (assets.size > 0) {
                            val listSection = CustomerAssetListSection( assets, heading)
                            sectionAdapter.addSection(listSection)
                        }
                    }
                } catch(e: Exception) {
                    e.printStackTrace()
                }
                // This runs even if building the sections threw, so the adapter redraws whatever
                // sections were added before the failure.
                sectionAdapter.notifyDataSetChanged()
            }


        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            GeneralMethods.logDebug("error in attached files query")
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.certificate_appliance_listview, container, false)
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onResume() {
        super.onResume()

    }

    override fun onDestroyView() {
        // The listener is removed and the query stopped before the view goes away, so no later
        // change calls requireView on a destroyed view.
        customerassetLiveQuery?.removeChangeListener(customerassetLiveQuery_listener)
        customerassetLiveQuery?.stop()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The arguments must be present, because the !! calls throw otherwise. The "uuids" entry
        // must also be non-null, since casting null to ArrayList<String> throws.
        property_uuid = arguments?.getString("property_uuid")

        certificatename = arguments?.getString("certificatename")

        faultscreen  = arguments!!.getBoolean("isfault", false)

        uuids_list =arguments!!.getStringArrayList("uuids") as ArrayList<String>

       setupToolbar()

        appliancelist = ArrayList()

        requireView().findViewById<AddFloatingActionButton>(R.id.add)!!.visibility = View.GONE

        // Each keystroke passes the text to the filter of certificateApplianceListAdapter. The
        // safe calls make this do nothing while that adapter is null.
        requireView().findViewById<EditText>(R.id.searchText)!!.addTextChangedListener(object
            : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s:
                                       CharSequence, start: Int, count: Int, before: Int) {
                certificateApplianceListAdapter?.notifyDataSetChanged()
                certificateApplianceListAdapter?.getFilter()?.filter(s)
            }

        })

        // Called last, so that property_uuid, which goes into the query key, has already been
        // read.
        loadCustomerassets()
    }


    fun loadCustomerassets() {

        doAsync {

            // Runs off the UI thread. The standard asset document must hold a visible_keys map, or
            // the cast throws.
            val standardAssetValues = GeneralMethods.getDocumentUserProperties(getStandardAssetUUID())
            val visibleKeysRaw = standardAssetValues["visible_keys"] as Map<String, Any>
            // Only the map's keys are kept, in the map's iteration order.
            for ((key) in visibleKeysRaw) {
                keys_list.add(key)
            }

            val parentList = ArrayList<String?>()
            parentList.add(property_uuid)

            val customerassetViewList = CombinedCustomerView.getCombinedCustomerViews()
            // The view is looked up, not created, so it must already exist; the !! throws
            // otherwise.
            val myView = App.getDatabase().getExistingView(customerassetViewList)!!
            val customerassetQuery = myView.createQuery()

            // Query for Customerasset list, cross referenced to the Assettype and parent Assettype
            customerassetQuery.setKeys(GeneralMethods.makeStringPairKey(property_uuid, Types.CUSTOMERASSET.toString()))
            // The listener is attached before start so the first result set reaches it. Each later
            // change rebuilds the whole list.
            customerassetLiveQuery = customerassetQuery.toLiveQuery()
            customerassetLiveQuery!!.addChangeListener(customerassetLiveQuery_listener)
            customerassetLiveQuery!!.start()

        }
    }


    /**
     * Looks up the toolbar again for each step. Cancel dismisses the dialog; any other item
     * returns false, so it is not consumed.
     */
    fun setupToolbar() {
        requireView().findViewById<Toolbar>(R.id.dialog_toolbar)!!.visibility = View.VISIBLE
        requireView().findViewById<Toolbar>(R.id.dialog_toolbar)!!.inflateMenu(R.menu.generic_cancel)

        requireView().findViewById<Toolbar>(R.id.dialog_toolbar)!!.setTitle(getString(R.string.appliances))

        requireView().findViewById<Toolbar>(R.id.dialog_toolbar)!!.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.cancel -> {
                    dismiss()
                    return@setOnMenuItemClickListener true
                }

            }
            return@setOnMenuItemClickListener false
        }
    }



}
