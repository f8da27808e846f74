/*
 * Lists a customer's assets in a dialog, in sections by asset group, so that one can be picked for
 * a certificate or for its fault screen. onViewCreated attaches the shared section adapter and
 * search button, then starts a Couchbase Lite live query for the customer's CUSTOMERASSET rows.
 * Each change to the query result rebuilds asset_map and assetlist off the view and then redraws
 * the sections on the UI thread; search filters asset_map in memory. A tapped row arrives as a
 * CustomerAssetClickEvent through EventBus, registered in onResume and unregistered in onStop.
 * Depending on the certificate name and the fault-screen flag, the tap either opens the appliance
 * add/edit dialog with gas, oil and burner data, or writes the appliance onto the certificate
 * document and posts an Otto event.
 */
package com.alnodor.v4.common.certificates.Fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.bugsnag.android.Bugsnag
import com.alnodor.v4.App
import com.alnodor.v4.R
import com.alnodor.v4.Database.CombinedCustomerView
import com.alnodor.v4.Database.DBHelper
import com.alnodor.v4.Database.Types
import com.alnodor.v4.OttoEvents.AndroidBusProvider
import com.alnodor.v4.OttoEvents.CertificateApplianceListEvent
import com.alnodor.v4.OttoEvents.CertificateDefectsEvent
import com.alnodor.v4.Setup.Assets.CustomerAssetClickEvent
import com.alnodor.v4.Setup.Assets.models.AssetFormRow
import com.alnodor.v4.Setup.Assets.models.CustomerassetListFormRow
import com.alnodor.v4.Setup.Assets.view.CustomerAssetListSection
import com.alnodor.v4.Setup.Assets.view.getAssetFieldValues
import com.alnodor.v4.Setup.Assets.view.getStandardAssetUUID
import com.alnodor.v4.common.BaseDialogFragment
import com.alnodor.v4.common.appliances.Fragments.CustomerApplianceAddEditFragment
import com.alnodor.v4.common.appliances.model.ApplianceBurnerDetails
import com.alnodor.v4.common.appliances.model.ApplianceDetails
import com.alnodor.v4.common.certificates.Adapters.CertificateApplianceListAdapter
import com.alnodor.v4.utilities.GeneralMethods
import com.couchbase.lite.LiveQuery

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.TreeMap


import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * The view accessors below call findViewById again on each access, and requireView throws if the
 * fragment has no view yet or any more. searchLayout uses view? instead, so it yields null rather
 * than throwing.
 */
class CertificateAssetListFragment : BaseDialogFragment() {
    private val progress_linear get() = requireView().findViewById<android.widget.LinearLayout>(R.id.progress_linear)!!
    private val resultsmessage_icon get() = requireView().findViewById<com.alnodor.v4.views.IconTextView>(R.id.resultsmessage_icon)!!
    private val resultsmessage_view get() = requireView().findViewById<android.widget.TextView>(R.id.resultsmessage_view)!!
    private val searchLayout get() = view?.findViewById<android.widget.LinearLayout>(R.id.searchLayout)
    private val recycler_view get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)!!
    private val dialog_toolbar get() = requireView().findViewById<Toolbar>(R.id.dialog_toolbar)!!
    private val searchbarcodeButton get() = requireView().findViewById<android.widget.ImageView>(R.id.searchbarcodeButton)!!
    private val addcustomer_asset get() = requireView().findViewById<com.getbase.floatingactionbutton.AddFloatingActionButton>(R.id.addcustomer_asset)!!
    private val searchButtonView get() = requireView().findViewById<com.alnodor.v4.views.IconTextView>(R.id.searchButtonView)!!
    private val searchText get() = requireView().findViewById<android.widget.EditText>(R.id.searchText)!!
    /**
     * This receiver-based lookup works on the freshly inflated view in onCreateView, before the
     * fragment's own view is set and while requireView would still throw.
     */
    private val View.dialog_toolbar get() = findViewById<Toolbar>(R.id.dialog_toolbar)
    var dialogtoolbarView: Toolbar? = null
    /**
     * Holds the customer uuid from the "customer_uuid" argument. It is the first half of the live
     * query key and is passed on to the add/edit dialog.
     */
    var UUID: String? = null
    var certificate_uuid: String? = null
    var gas_specific_uuid: String? = null
    var oil_specific_uuid: String? = null
    var certificateApplianceListAdapter: CertificateApplianceListAdapter? = null
    var customerassetLiveQuery: LiveQuery? = null
    var appliancelist: List<ApplianceDetails>? = null
    var applianceDetails: ApplianceDetails? = null
    /**
     * Maps nozzles keyed by 1, 2, 3 and so on in read order. Each value is an index map of one
     * nozzle's fields.
     */
    var allnozzles_map: HashMap<Int, Any>? = null
    /**
     * Starts at 0 and is incremented once for each burner row read in getClickedItem, so the first
     * burner read gets count 1.
     */
    var burner_count: Int = 0
    var applianceBurnerDetails: ApplianceBurnerDetails? = null
    var toast: Toast? = null
    /**
     * Set in onCreate from the arguments, defaulting to false. The code reads it with !!, so it
     * must not be read before onCreate.
     */
    var isFaultscreen:Boolean?=null
    var appliance_burner_list = ArrayList<ApplianceBurnerDetails>()
    var assetlist: ArrayList<CustomerassetListFormRow> = ArrayList()
    /**
     * Filled from the "uuid_list" argument. The listener reads each entry as a map and compares
     * its "appliance_uuid" with the asset row's uuid.
     */
    var certificate_appliance_readings_list: ArrayList<*>? = ArrayList<Any>()
    /**
     * One adapter instance, attached to the recycler in onViewCreated. The live query listener and
     * showSearchResults both clear all of its sections and refill them.
     */
    val sectionAdapter = SectionedRecyclerViewAdapter()
    /**
     * Maps each asset group name to its rows. It is replaced on every live query change and is the
     * only source the search button filters.
     */
    var asset_map = HashMap<String, ArrayList<CustomerassetListFormRow>>()
    /**
     * Holds the visible keys of the standard asset document. startCustomerassetQuery appends to it
     * before the live query starts, and each row's field values are read with these keys.
     */
    var keys_list = ArrayList<String>()
    /**
     * Holds the most recent row's assetfieldvalue_details. The three lists below are taken from
     * its "standard", "assetType" and "assetGroup" entries.
     */
    var answer_map = HashMap<String, ArrayList<AssetFormRow>>()
    var standard_answermap_list = ArrayList<HashMap<String, String>>()
    var assettype_answermap_list = ArrayList<HashMap<String, String>>()
    var assetgroup_answermap_list = ArrayList<HashMap<String, String>>()
    companion object {
        // Shared by every instance. newInstance stores the name under the "certificatename"
        // Bundle key, and onCreate replaces this value with the name read from that key.
        var certificateName: String? = "certificatename"

        /**
         * Creates the dialog with the customer, certificate name, appliance list, fault screen flag and certificate as arguments.
         */
        @JvmOverloads
        fun newInstance(customer_uuid: String?, certificatename: String?, certificateApplianceReadings: ArrayList<String>?,isFaultscreen:Boolean?, certificate_uuid: String? = null): CertificateAssetListFragment {
            val hiddenDialog = CertificateAssetListFragment()
            val b = Bundle()
            b.putString("certificatename", certificatename)
            b.putStringArrayList("uuid_list", certificateApplianceReadings)
            b.putString("customer_uuid", customer_uuid)
            b.putString("certificate_uuid", certificate_uuid)
            // Bundle.putBoolean takes a non-null value, so a null isFaultscreen throws here.
            b.putBoolean("isFaultscreen",isFaultscreen!!)
            hiddenDialog.arguments = b
            return hiddenDialog
        }
    }

    /**
     * The work runs off the main thread through Anko's doAsync. keys_list is filled before the
     * query starts, so the listener's getAssetFieldValues calls already have the visible keys.
     */
    fun startCustomerassetQuery() {
        doAsync {
            val standardAnsweraUuid = getStandardAssetUUID()
            val standardassetdetails = GeneralMethods.getDocumentUserProperties(standardAnsweraUuid)
            // The unchecked cast requires visible_keys to be a map. Only its keys are used, in the
            // map's iteration order.
            for ((key, _) in standardassetdetails["visible_keys"] as Map<String, Any>) {
                keys_list.add(key)
            }

            val viewNames: String = CombinedCustomerView.getCombinedCustomerViews()
            // getExistingView returns null when the view is not registered, and the !! then throws
            // inside the async block.
            val combinedCustomerView = App.getDatabase().getExistingView(viewNames)!!
            val doc2keyListquery = combinedCustomerView.createQuery()
            // The key pairs the customer uuid with the CUSTOMERASSET type, so only that customer's
            // asset documents match.
            doc2keyListquery.setKeys(GeneralMethods.makeStringPairKey(UUID, Types.CUSTOMERASSET.toString()))
            // Kept in a field so onDestroyView can detach the listener and stop the query. The
            // listener is attached before start so that the first result is delivered to it.
            customerassetLiveQuery = doc2keyListquery.toLiveQuery()
            customerassetLiveQuery!!.addChangeListener(customerassetLiveQuery_listener)
            customerassetLiveQuery!!.start()
        }
    }

    /**
     * Called with each new live query result. It rebuilds the asset collections from scratch, then
     * posts a redraw of the sections to the UI thread.
     */
    var customerassetLiveQuery_listener = LiveQuery.ChangeListener { event ->
        try {
            val rows = event.rows
            // Fresh collections on each event let deleted documents drop out. Despite its name,
            // assettypeList records the group names already seen in this pass.
            asset_map = HashMap()
            assetlist = ArrayList()
            val assettypeList = ArrayList<String>()

            if (rows != null) {
                try {
                    while (rows.hasNext()) {
                        val row = rows.next()
                        val properties = row.document.properties
                        try {
                            // A row without a string uuid throws here, and the per-row catch below
                            // skips just that row.
                            val uuid = properties["uuid"] as String
                            // assetfieldvalue_details may come back as a TreeMap or as a HashMap
                            val answerDetails: Any? = properties["assetfieldvalue_details"]
                            if (answerDetails != null) {
                                try {
                                    if (answerDetails is TreeMap<*, *>) {
                                        // A TreeMap is merged into the existing answer_map, while
                                        // any other value replaces answer_map outright.
                                        answer_map.putAll(answerDetails as TreeMap<String, ArrayList<AssetFormRow>>)
                                    } else {
                                        answer_map = answerDetails as HashMap<String, ArrayList<AssetFormRow>>
                                    }
                                    // "standard" and "assetType" keep the previous row's list when
                                    // the key is absent, whereas "assetGroup" is reset to an empty
                                    // list.
                                    answer_map["standard"]?.let { standardAnswers ->
                                        standard_answermap_list= standardAnswers as ArrayList<HashMap<String, String>>
                                    }
                                    answer_map["assetType"]?.let { assetTypeAnswers ->
                                        assettype_answermap_list= assetTypeAnswers as ArrayList<HashMap<String, String>>
                                    }
                                    if(answer_map["assetGroup"]!=null){
                                        assetgroup_answermap_list= answer_map["assetGroup"] as ArrayList<HashMap<String, String>>
                                    } else {
                                        assetgroup_answermap_list = ArrayList()
                                    }
                                }catch(e : Exception ) {
                                    // If the answer details cannot be read, a toast is shown and
                                    // the hosting activity is finished.
                                    Toast.makeText(activity, "Data not loaded properly , please wait", Toast.LENGTH_LONG).show()
                                    activity!!.finish()
                                    e.message?.let { message -> Log.d("Assetdetails", message) }
                                }
                            }

                            // Becomes true when the row's uuid equals an "appliance_uuid" in the
                            // readings list. This check is made only for cp12, cp17, cp14, pat and
                            // lpg.
                            var customerassetInCertificate: Boolean = false

                            if (DBHelper.nullToEmpty(certificateName) == getString(R.string.certificate_cp12)||DBHelper.nullToEmpty(certificateName) == getString(R.string.certificate_cp17)||DBHelper.nullToEmpty(certificateName) == getString(R.string.certificate_cp14)||DBHelper.nullToEmpty(certificateName) == getString(R.string.pat)||DBHelper.nullToEmpty(certificateName) == getString(R.string.certificate_lpg)) {
                                if (certificate_appliance_readings_list!!.isNotEmpty()) {
                                    for (applianceuuid in certificate_appliance_readings_list!!) {
                                        val assetuuid = applianceuuid as Map<String?, String?>
                                        if (DBHelper.nullToEmpty(uuid) == DBHelper.nullToEmpty(assetuuid["appliance_uuid"])) {
                                            customerassetInCertificate = true
                                        }
                                    }
                                }
                            }
                            // A row is shown if (a) this is not the fault screen, the asset is not
                            // on the certificate and the certificate is not cd10 or cd11; or (b)
                            // this is the fault screen and the asset is on the certificate; or (c)
                            // the certificate is cp6, cd10 or cd11. Example: on cp12 outside the
                            // fault screen, an asset already on the certificate fails all three
                            // and is hidden. The same asset on the fault screen passes (b) and is
                            // shown.
                            if ((!customerassetInCertificate&&!isFaultscreen!!&&certificateName != getString(R.string.certificate_cd10)&&certificateName != getString(R.string.certificate_cd11))||(isFaultscreen!!&&customerassetInCertificate)||certificateName == getString(R.string.certificate_cp6)||certificateName == getString(R.string.certificate_cd10)||certificateName == getString(R.string.certificate_cd11)) {
                                val answerRowMap =
                                    getAssetFieldValues(properties, keys_list)
                                // A row is dropped when it has no assettype_uuid, or when its type
                                // or group document cannot be loaded.
                                val assettypeUuid= properties["assettype_uuid"] as String?
                                if(assettypeUuid!=null) {
                                    val assettypeDocument = App.getDatabase().getDocument(assettypeUuid)
                                    if(assettypeDocument!=null) {
                                        val assettypename = assettypeDocument.properties["descriptionText"] as String

                                        val assetgroupDocument =
                                            App.getDatabase().getDocument(assettypeDocument.properties["related_uuid"] as String)
                                        if(assetgroupDocument!=null) {
                                            val assetgroupname = assetgroupDocument.properties["descriptionText"] as String

                                            // The first row of a group creates that group's list,
                                            // and both branches add the same row to asset_map and
                                            // assetlist. Example: two assets whose types both
                                            // belong to one group end up as one section with two
                                            // rows, plus two entries in assetlist.
                                            if (!assettypeList.contains(assetgroupname)) {
                                                assettypeList.add(assetgroupname)
                                                asset_map[assetgroupname] = ArrayList()
                                                assetlist.add(CustomerassetListFormRow(assettypeUuid, uuid, assettypename, assetgroupname, answerRowMap))
                                                asset_map[assetgroupname]!!.add(CustomerassetListFormRow(assettypeUuid, uuid, assettypename, assetgroupname, answerRowMap))
                                            } else {
                                                asset_map[assetgroupname]!!.add(CustomerassetListFormRow(assettypeUuid, uuid, assettypename, assetgroupname, answerRowMap))
                                                assetlist.add(CustomerassetListFormRow(assettypeUuid, uuid, assettypename, assetgroupname, answerRowMap))
                                            }
                                        }
                                    }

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
            // The views may only be touched on the main thread, so the redraw is posted through
            // uiThread.
            doAsync {
                uiThread {
                    sectionAdapter.removeAllSections()
                    try {
                        // An empty result shows the progress/empty-message views and hides the
                        // search bar; any result shows the search bar and hides the progress view.
                        if (asset_map.size == 0) {
                            progress_linear.visibility = View.VISIBLE
                            resultsmessage_icon.visibility = View.VISIBLE
                            resultsmessage_view.visibility = View.VISIBLE
                            searchLayout?.visibility = View.GONE
                        } else {
                            searchLayout?.visibility = View.VISIBLE
                            progress_linear?.visibility = View.GONE
                        }
                        // Sections follow HashMap iteration order, not name order, and groups with
                        // no rows are skipped.
                        for ((assetgroupname, assetdetails) in asset_map) {
                            if (assetdetails.size > 0) {
                                val details = assetdetails
                                sectionAdapter.addSection(
                                    CustomerAssetListSection(
                                        details,
                                        assetgroupname
                                    )
                                )
                            }
                        }
                    } catch (e: java.lang.Exception) {
                    }
                    // Called after the sections change so that the recycler redraws with the new
                    // set.
                    sectionAdapter.notifyDataSetChanged()
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
            GeneralMethods.logDebug("error in attached files query")
        }
    }

    /**
     * Redraws the shared adapter from a filtered group map. Unlike the live query redraw, it
     * toggles the recycler's visibility rather than the search bar's.
     */
    fun showSearchResults(searchresultmap: HashMap<String, ArrayList<CustomerassetListFormRow>>, sectionAdapter: SectionedRecyclerViewAdapter) {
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
        for ((assetgroupname, assetdetails) in searchresultmap) {

            if (assetdetails.size > 0) {
                val details: ArrayList<CustomerassetListFormRow> = assetdetails
                sectionAdapter.addSection(
                    CustomerAssetListSection(
                        details,
                        assetgroupname
                    )
                )
            }
        }
        sectionAdapter.notifyDataSetChanged()
    }

    var appliance_clicklistener = AdapterView.OnItemClickListener { parent, view, position, id ->

    }

    /**
     * Needs dialogtoolbarView, which is set in onCreateView. The cancel item dismisses the dialog
     * and reports the click as handled; every other item returns false.
     */
    fun setupToolbar() {
        dialogtoolbarView!!.inflateMenu(R.menu.generic_cancel)
        dialogtoolbarView!!.title= getString(R.string.asset)
        dialogtoolbarView!!.setOnMenuItemClickListener { item ->
            when {
                item.itemId == R.id.cancel -> {
                    this.dismiss()
                    return@setOnMenuItemClickListener true
                }
            }
            false
        }
    }

    /**
     * Writes the given list onto the certificate document. Couchbase's update runs the closure on
     * a new revision, and returning true saves it.
     */
    fun saveApplianceList(certificateApplianceReadings: ArrayList<*>) {
        val ourDoc = App.getDatabase().getDocument(certificate_uuid)
        try {
            ourDoc.update { newRevision ->
                val props = DBHelper.buildSyncMetadata(activity, false, false)
                val userProperties = newRevision.userProperties
                userProperties.putAll(props)
                // cp6 and cp14 store the list under appliance_uuids; all other certificates use
                // appliance_readings_uuids. Either way the stored value is replaced. Example: the
                // one-entry list built in getClickedItem leaves just that appliance under the key.
                if (DBHelper.nullToEmpty(certificateName) == getString(R.string.certificate_cp6) || DBHelper.nullToEmpty(certificateName) == getString(R.string.certificate_cp14)) {
                    userProperties["appliance_uuids"] = certificateApplianceReadings
                }
                else{
                    userProperties["appliance_readings_uuids"] = certificateApplianceReadings
                }
                newRevision.userProperties = userProperties
                true
            }

        } catch (e: Exception) {
            // A failed update is reported to Bugsnag and logged, and is not rethrown to the
            // caller.
            Bugsnag.notify(e)
            Log.d("Error", "Error to add or update appliance list on certificate", e)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // retainInstance keeps this fragment and its fields across configuration changes instead
        // of recreating it.
        retainInstance = true
        setHasOptionsMenu(true)
        if (arguments != null) {
            UUID = arguments!!.getString("customer_uuid")
            certificate_uuid = arguments!!.getString("certificate_uuid")
            // certificateName lives in the companion, so this assignment changes the value for
            // every instance, not just this one.
            certificateName = arguments!!.getString("certificatename")
            applianceDetails = arguments!!.getParcelable("Object")
            certificate_appliance_readings_list = arguments!!.getStringArrayList("uuid_list")
            isFaultscreen = arguments!!.getBoolean("isFaultscreen",false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.assetformslist, container, false)
        // Uses the View extension, because the fragment's own view is not set yet at this point.
        dialogtoolbarView = v.dialog_toolbar as Toolbar
        return v
    }

    override fun onResume() {
        super.onResume()
        // The isRegistered check keeps repeated onResume calls from registering the same
        // subscriber twice. Clicks reach getClickedItem only between onResume and onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroyView() {
        // The listener is removed before the query stops, so that no later result reaches code
        // that calls requireView after the view is gone.
        customerassetLiveQuery?.removeChangeListener(customerassetLiveQuery_listener)
        customerassetLiveQuery?.stop()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is attached before the query starts, so the first results have a recycler to
        // draw into.
        recycler_view.layoutManager = LinearLayoutManager(context!!)
        recycler_view.adapter=sectionAdapter
        val itemDecor = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
        recycler_view.addItemDecoration(itemDecor)
        // In this dialog the toolbar is shown, while the barcode and add-asset buttons stay
        // hidden.
        dialog_toolbar.visibility = View.VISIBLE
        searchbarcodeButton.visibility = View.GONE
        addcustomer_asset.visibility = View.GONE
        // Filters asset_map by a case-insensitive substring match on type text or group text, and
        // groups the matches by group text. An empty query matches every row. Example: "boil"
        // matches a type text of "Combi Boiler", since both sides are lowercased.
        searchButtonView.setOnClickListener {
            val searchresultmap: HashMap<String, ArrayList<CustomerassetListFormRow>> = HashMap()
            val searchQuery: String = searchText.text.toString()
            for (customerassetMap: ArrayList<CustomerassetListFormRow> in asset_map.values) {
                for (customerassetlist in customerassetMap) {
                    if (customerassetlist.assettype_text.lowercase().contains(searchQuery.lowercase()) || customerassetlist.assetgroup_text.lowercase().contains(searchQuery.lowercase())) {
                        if (searchresultmap[customerassetlist.assetgroup_text] == null)
                            searchresultmap[customerassetlist.assetgroup_text] = ArrayList()
                        searchresultmap[customerassetlist.assetgroup_text]!!.add(customerassetlist)
                    }
                }
            }

            showSearchResults(searchresultmap, sectionAdapter)
        }

        // The toolbar is set up first, and the query is started last, after the recycler and
        // adapter are ready.
        setupToolbar()
        startCustomerassetQuery()
    }

    @Subscribe
    fun getClickedItem(event: CustomerAssetClickEvent) {
        // event.position counts only within the tapped section, so the row is found by the
        // tapped asset's uuid in the flat assetlist.
        val assetPosition: CustomerassetListFormRow = assetlist.first { it.customerassset_uuid == event.uuid }

        // This local toast shadows the field of the same name. It is cancelled again on the save
        // path below.
        val toast = Toast.makeText(activity, getString(R.string.please_wait), Toast.LENGTH_SHORT)
        toast.show()
        val applianceObject = ApplianceDetails(assetPosition.customerassset_uuid, assetPosition.assetgroup_text,assetPosition.assettype_uuid ,assetPosition.assettype_text)
        this.dismiss()
        // For cp17, cp12, lpg and pat outside the fault screen, gas, oil and burner documents are
        // read on the calling thread and the add/edit dialog is opened, then the method returns.
        // All other cases fall through to the save or defect path.
        if(DBHelper.nullToEmpty(certificateName) == getString(R.string.certificate_cp17)||DBHelper.nullToEmpty(certificateName) == getString(R.string.certificate_cp12)||DBHelper.nullToEmpty(certificateName) == getString(R.string.certificate_lpg)||DBHelper.nullToEmpty(certificateName) == getString(R.string.pat)){
            if(!isFaultscreen!!){
                //getting gas details
                try {
                    // Queries are keyed by the appliance uuid and a document type. If several rows
                    // match, the last row's uuid is the one kept.
                    val viewNames: String = CombinedCustomerView.getCustomerApplianceViews()
                    val combinedCustomerApplianceView = App.getDatabase().getExistingView(viewNames)
                    val doc2keyListquery = combinedCustomerApplianceView.createQuery()

                    doc2keyListquery.setKeys(GeneralMethods.makeStringPairKey(applianceObject.uuid, Types.CUSTOMERAPPLIANCEGAS.toString()))
                    val rows = doc2keyListquery.run()
                    while (rows.hasNext()) {
                        val row = rows.next()
                        gas_specific_uuid = row.document.properties["uuid"] as String?
                    }
                } catch (e: Exception) {
                    Log.d("Error", "error to get view", e)
                }
                //getting oil details
                try {
                    val viewNames: String = CombinedCustomerView.getCustomerApplianceViews()
                    val combinedCustomerApplianceView = App.getDatabase().getExistingView(viewNames)
                    val doc2keyListquery = combinedCustomerApplianceView.createQuery()
                    doc2keyListquery.setKeys(GeneralMethods.makeStringPairKey(applianceObject.uuid, Types.CUSTOMERAPPLIANCEOIL.toString()))
                    val rows = doc2keyListquery.run()
                    while (rows.hasNext()) {
                        val row = rows.next()
                        oil_specific_uuid = row.document.properties["uuid"] as String?
                    }
                } catch (e: Exception) {
                    Log.d("Error", "error to get view", e)
                }

                //getting Burner details
                try {
                    val viewNames: String = CombinedCustomerView.getCustomerApplianceViews()
                    val combinedCustomerApplianceView = App.getDatabase().getExistingView(viewNames)
                    val doc2keyListquery = combinedCustomerApplianceView.createQuery()
                    doc2keyListquery.setKeys(GeneralMethods.makeStringPairKey(applianceObject.uuid, Types.CUSTOMERAPPLIANCEOILBURNER.toString()))
                    val rows = doc2keyListquery.run()
                    // Reset before burners are read, so nozzles from an earlier read are not
                    // carried over.
                    allnozzles_map = HashMap()
                    while (rows.hasNext()) {
                        // Each burner row gets a fresh details object. The field is left holding
                        // the last burner read, and that burner is passed to the add/edit dialog.
                        applianceBurnerDetails = ApplianceBurnerDetails(0, "", "", "", "", "", null, "")
                        burner_count = burner_count + 1
                        val row = rows.next()
                        val properties = row.document.properties

                        val uuid = properties["uuid"] as String?
                        val burnertype = properties.get("burnertype") as String?
                        val burnermake = properties.get("burnermake") as String?
                        val burnermodel = properties.get("burnermodel") as String?
                        val burnercode = properties.get("burnercode") as String?
                        val burnerserialnumber = properties.get("burnerserialnumber") as String?

                        applianceBurnerDetails!!.setBurnerUuid(uuid)
                        applianceBurnerDetails!!.count = burner_count
                        applianceBurnerDetails!!.burnertype = burnertype
                        applianceBurnerDetails!!.burnermake = burnermake
                        applianceBurnerDetails!!.burnermodel = burnermodel
                        applianceBurnerDetails!!.burnercode = burnercode
                        applianceBurnerDetails!!.burnerserialnumber = burnerserialnumber
                        try {
                            val viewNames: String = CombinedCustomerView.getCustomerApplianceViews()
                            val combinedCustomerApplianceView = App.getDatabase().getExistingView(viewNames)
                            val doc2keyListquery = combinedCustomerApplianceView.createQuery()
                            // Nozzle documents are found by the burner's uuid paired with the
                            // APPLIANCES_BURNER_NOZZLE type.
                            doc2keyListquery.setKeys(GeneralMethods.makeStringPairKey(uuid, Types.APPLIANCES_BURNER_NOZZLE.toString()))
                            val rows = doc2keyListquery.run()
                            // A new map for each burner gives each burner its own nozzlesmap, with
                            // keys restarting at 1.
                            allnozzles_map = HashMap()
                            var count = 1
                            while (rows.hasNext()) {

                                val allnozzlesHashMap = HashMap<Int, String?>()
                                val querySelectedRow = rows.next()
                                val properties = querySelectedRow.document.properties

                                val nozzle_uuid = properties["uuid"] as String?
                                val nozzletype = properties["nozzletype"] as String?
                                val nozzlesize = properties["nozzlesize"] as String?
                                val nozzleangle = properties["nozzleangle"] as String?
                                val spraypattern = properties["spraypattern"] as String?

                                allnozzlesHashMap[0] = nozzle_uuid
                                // The index keys are 0 uuid, 1 type, 2 size, 3 angle and 4 spray
                                // pattern. Example: two nozzle rows give {1: {0..4}, 2: {0..4}}
                                // under allnozzles_map.
                                allnozzlesHashMap[1] = nozzletype
                                allnozzlesHashMap[2] = nozzlesize
                                allnozzlesHashMap[3] = nozzleangle
                                allnozzlesHashMap[4] = spraypattern

                                allnozzles_map!![count] = allnozzlesHashMap
                                count++
                            }
                            applianceBurnerDetails!!.nozzlesmap = allnozzles_map
                            // The burner is added to the list only if its nozzle query completes
                            // without an exception.
                            appliance_burner_list.add(applianceBurnerDetails!!)
                            applianceObject.burnerList = appliance_burner_list
                        } catch (e: Exception) {
                            Log.d("Error", "Error to get Nozzle", e)
                        }
                    }
                } catch (e: Exception) {
                    Log.d("Error", "error to Burner get view", e)
                }

                // The tag check keeps a second add/edit dialog from opening if one is already
                // showing.
                if (fragmentManager!!.findFragmentByTag("CustomerApplianceAddEditFragment") == null) {
                    val fragment = CustomerApplianceAddEditFragment.newCertificateInstance(UUID, applianceBurnerDetails, gas_specific_uuid, oil_specific_uuid, applianceObject, certificateName,true, certificate_uuid, null,false)
                    fragment.show(activity!!.supportFragmentManager, "CustomerApplianceAddEditFragment")
                }
                return
            }
        }
        try {
            // On the remaining paths, the wait toast is cancelled before the certificate or defect
            // handling runs.
            toast.cancel()
            if(!isFaultscreen!!) {
                try {

                    // Outside the fault screen, the certificate gets a one-entry list of
                    // {"appliance_uuid": uuid}, and then CertificateApplianceListEvent is posted.
                    val customerapplianceUuidsList = ArrayList<LinkedHashMap<String, String>>()
                    val linkedHashMap = LinkedHashMap<String, String>()
                    linkedHashMap.put("appliance_uuid", applianceObject.uuid)
                    customerapplianceUuidsList.add(linkedHashMap)
                    saveApplianceList(customerapplianceUuidsList)
                    AndroidBusProvider.getInstance().post(CertificateApplianceListEvent(applianceObject, true,false))
                }catch (e : Exception){
                    Log.d("Error","Error to update appliance on certificate",e)
                }
            }
            else{
                // On the fault screen, nothing is written; the chosen appliance is posted as a
                // CertificateDefectsEvent.
                AndroidBusProvider.getInstance().post(CertificateDefectsEvent(applianceObject,true))
            }

        } catch (e: Exception) {
        }
    }


}
