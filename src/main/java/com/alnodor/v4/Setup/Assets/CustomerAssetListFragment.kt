/*
 * Shows a property's customer assets grouped by asset group and lets the user search them, pick
 * one for a certificate, or act on one. A Couchbase Lite live query feeds onAttachedFilesChanged,
 * which rebuilds asset_map (group description text to rows) and fills the shared sectioned
 * adapter. Text search, the search button and barcode results only redraw the adapter from a
 * filtered map, and asset_map stays whole. Row taps arrive as EventBus events: with a certificate
 * flag in the arguments the tap starts AssetsActivity and closes; otherwise an options dialog
 * leads to adding a sub-asset (via getSubassets), opening the asset's tabs, or deleting it. The
 * query runs from onViewCreated until onDestroyView, and EventBus delivery from onResume until
 * onStop.
 */
package com.alnodor.v4.Setup.Assets

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alnodor.v4.App
import com.alnodor.v4.Database.CombinedCustomerView
import com.alnodor.v4.Database.CustomerViews
import com.alnodor.v4.Database.JobViews
import com.alnodor.v4.Database.Types
import com.alnodor.v4.OttoEvents.DeleteEvent
import com.alnodor.v4.Permissions.PermissionsHelper
import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.Activity.AssetTabsActivity
import com.alnodor.v4.Setup.Assets.Activity.SubAssetAddActivity
import com.alnodor.v4.Setup.Assets.models.CustomerassetListFormRow
import com.alnodor.v4.Setup.Assets.view.CustomerAssetListSection
import com.alnodor.v4.Setup.Assets.view.getAssetFieldValues
import com.alnodor.v4.Setup.Assets.view.getSettingsAssetFormUuid
import com.alnodor.v4.Setup.Assets.view.getStandardAssetUUID
import com.alnodor.v4.Setup.Assets.view.searchCustomerAssetsByBarcode
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Field
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Page
import com.alnodor.v4.common.BaseDialogFragment
import com.alnodor.v4.common.CustomersDialogFragment
import com.alnodor.v4.utilities.ConnectionDetector
import com.alnodor.v4.utilities.GeneralMethods
import com.alnodor.v4.views.IconTextView
import com.couchbase.lite.LiveQuery
import com.getbase.floatingactionbutton.AddFloatingActionButton

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import uk.me.lewisdeane.ldialogs.CustomListDialog

import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.TreeMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Arguments come from the companion factories; the "fromCertificate" and "fromNormalCertificate"
 * flags decide both the toolbar and what a row tap does.
 */
class CustomerAssetListFragment : BaseDialogFragment() {
    /**
     * Holds whichever list dialog was shown last; the options dialog is replaced by the sub-asset
     * dialog when option 0 finds matches.
     */
    var customDialog: CustomListDialog? = null
    /**
     * Set from the tapped event only in the non-certificate path.
     */
    var clickeditem_position: Int = 0

    /**
     * Null until loadCustomerAssets builds it on its background thread, and null again after
     * onDestroyView.
     */
    var customerassetLiveQuery: LiveQuery? = null
    /**
     * Kept as a field so the same listener instance can be removed in onDestroyView.
     */
    var customerassetLiveQuery_listener: LiveQuery.ChangeListener = LiveQuery.ChangeListener { event -> onAttachedFilesChanged(event) }

    /**
     * Assigned only in the delete paths (option 2 without a job link, or confirmDeleteAsset);
     * deleteClieckedItem reads it, so a DeleteEvent arriving before either assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: AssetsViewModel
    val TAG: String = "Customerassetlist"
    /**
     * Filled on the background thread of loadCustomerAssets and then forwarded as an extra to
     * every activity this fragment starts.
     */
    var standard_asset_uuid: String = ""
    var property_uuid: String? = ""
    /**
     * Group description text to its rows, as last built from the live query; every text search
     * filters this map and never changes it.
     */
    var asset_map: HashMap<String, ArrayList<CustomerassetListFormRow>> = HashMap()
    /**
     * One adapter for the fragment's life, attached in onViewCreated; live results and search
     * results both clear and refill its sections.
     */
    val sectionAdapter = SectionedRecyclerViewAdapter()
    /**
     * Read from the property document's "id" in onViewCreated and used only in the barcode search
     * URL.
     */
    var propertyId: Int? = 0
    var token: String? = ""
    /**
     * Placeholder with position 0 and empty uuids until the first non-certificate tap replaces it;
     * getSubassets skips loading answers while its uuid is empty.
     */
    var customerassetevent: CustomerAssetClickEvent = CustomerAssetClickEvent(0, "", "")
    /**
     * Answer entries of the tapped asset, gathered from its standard, asset type and asset group
     * sections; rebuilt on each getSubassets call.
     */
    var mainasset_answermap_list = ArrayList<HashMap<String, String>>()
    /**
     * Sub-asset title to its form entry, for sub-assets whose dependencies match; the titles
     * become the sub-asset dialog items.
     */
    var subasset_map: HashMap<String, HashMap<String, Any>> = HashMap()
    /**
     * Question key to a two-item list, [value, fieldValueId], from the tapped asset's answers.
     */
    val hashmap_values = HashMap<String, List<String>>()
    /**
     * Set both by getSubassets (from the tapped event) and by onSubassetItemSelected (from the
     * chosen sub-asset entry).
     */
    var assettype_uuid: String = ""
    var assetgroup_uuid: String = ""
    /**
     * Asset uuids to leave out of the list, read from the arguments in onCreate; empty when the
     * arguments carry none.
     */
    var selectedassetlist = ArrayList<String>()

    /**
     * Names of the standard asset's visible keys, refilled in loadCustomerAssets and passed to
     * getAssetFieldValues and the barcode search.
     */
    var keys_list: ArrayList<String> = ArrayList()

    /**
     * Builds the grouped map from a change event: each row's document leads to its asset type
     * document through "assettype_uuid", and the type document leads to its group through
     * "related_uuid"; rows are grouped under the group's descriptionText. For example, assets of
     * types "Boiler" and "Radiator" whose types share group "Heating" give one key "Heating" with
     * two rows, in row order.
     */
    private fun onAttachedFilesChanged(event: LiveQuery.ChangeEvent) {
        try {
            val rows = event.rows
            // A new map is built here and replaces the old one on the UI thread, so nothing from
            // the previous result set survives.
            val asset_map: HashMap<String, ArrayList<CustomerassetListFormRow>> = HashMap()
            var assettypesList: ArrayList<String> = ArrayList()
            if (rows != null) {
                try {
                    while (rows.hasNext()) {
                        val properties = rows.next().document.properties
                        try {
                            // A missing uuid makes this cast throw; the per-row catch below prints
                            // it and moves to the next row, so one bad document does not drop the
                            // rest.
                            val customerassetUuid = properties["uuid"] as String
                            // Assets already chosen by the caller are left out of the list
                            // entirely.
                            if (selectedassetlist.contains(customerassetUuid)) {
                                continue
                            }
                            val assetMapList = getAssetFieldValues(properties, keys_list)
                            // Rows with no asset type are skipped rather than grouped.
                            val assettypeUuid = properties["assettype_uuid"] as String? ?: continue
                            val assetgroup = App.getDatabase().getDocument(assettypeUuid)
                            if (assetgroup == null) {
                                continue
                            } else {
                                val assettypeText = assetgroup.properties["descriptionText"] as String
                                //Get the asset group
                                val assetgroupUuid = assetgroup.properties["related_uuid"] as String
                                // Rows whose group document cannot be found are skipped.
                                val assetgroupDoc = App.getDatabase().getDocument(assetgroupUuid) ?: continue

                                val assetgroupText = assetgroupDoc.properties["descriptionText"] as String
                                //First key first
                                if (!assettypesList.contains(assetgroupText)) {
                                    assettypesList.add(assetgroupText)
                                    asset_map[assetgroupText] = ArrayList()
                                    asset_map[assetgroupText]!!.add(CustomerassetListFormRow(assettypeUuid,
                                            customerassetUuid, assettypeText, assetgroupText, assetMapList))
                                } else {
                                    asset_map[assetgroupText]!!.add(CustomerassetListFormRow(assettypeUuid,
                                            customerassetUuid, assettypeText, assetgroupText, assetMapList))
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

            // Only the UI update is posted to the UI thread; the map was built on the thread that
            // delivered the event.
            doAsync {
                uiThread {
                    // Replacing the field here makes the new result the source for later searches.
                    this@CustomerAssetListFragment.asset_map = asset_map
                    sectionAdapter.removeAllSections()
                    try {
                        // An empty result shows the progress area and the results message and
                        // hides the search bar; any result shows the search bar and hides the
                        // progress area.
                        if (asset_map.size == 0) {
                            requireView().findViewById<LinearLayout>(R.id.progress_linear)!!.visibility = View.VISIBLE
                            requireView().findViewById<IconTextView>(R.id.resultsmessage_icon)!!.visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.resultsmessage_view)!!.visibility = View.VISIBLE

                            view?.findViewById<LinearLayout>(R.id.searchLayout)?.visibility = View.GONE
                        } else {
                            view?.findViewById<LinearLayout>(R.id.searchLayout)?.visibility = View.VISIBLE
                            view?.findViewById<LinearLayout>(R.id.progress_linear)?.visibility = View.GONE
                        }

                        // Only non-empty groups become sections; HashMap iteration order decides
                        // section order, not the order rows arrived.
                        for ((asset_gp, formrows) in asset_map) {
                            if (formrows.size > 0) {
                                val section = CustomerAssetListSection(formrows, asset_gp)
                                sectionAdapter.addSection(section)
                            }
                        }
                    } catch (e: Exception) {
                    }
                    // A single refresh after all sections are added.
                    sectionAdapter.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            GeneralMethods.logDebug("error in attached files query")
        }
    }


    /**
     * Reads the standard asset's "visible_keys" map for field names, then starts a live query on
     * the combined customer view keyed by the pair (property_uuid, CUSTOMERASSET), so only this
     * property's customer assets arrive.
     */
    fun loadCustomerAssets() {
        // Runs off the UI thread. keys_list is refilled here.
        doAsync {
            standard_asset_uuid = getStandardAssetUUID()
            val assetProperties = GeneralMethods.getDocumentUserProperties(standard_asset_uuid)
            // If the standard asset has no "visible_keys", this cast throws and the rest of the
            // block, including the query start, does not run.
            val visibleKeys: Map<String, Any> = assetProperties["visible_keys"] as Map<String, Any>
            // Clearing first keeps a second call from repeating key names.
            keys_list.clear()
            for (key in visibleKeys) {
                keys_list.add(key.key)
            }
            ArrayList<String?>().add(property_uuid)
            val combinedCustomerviews = com.alnodor.v4.Database.CombinedCustomerView.getCombinedCustomerViews()
            val view = App.getDatabase().getExistingView(combinedCustomerviews)!!
            val query = view.createQuery()
            // The key must be built the same way the view emits it, or no rows match.
            query.keys = GeneralMethods.makeStringPairKey(property_uuid, Types.CUSTOMERASSET.toString())
            customerassetLiveQuery = query.toLiveQuery()
            // The listener is added before start so the first result also reaches
            // onAttachedFilesChanged.
            customerassetLiveQuery!!.addChangeListener(customerassetLiveQuery_listener)
            customerassetLiveQuery!!.start()
        }
    }

    /**
     * Redraws the adapter from the given map only; asset_map is untouched, so clearing the search
     * text brings back the full list, because every string contains "" and every row matches.
     */
    fun showSearchResults(searchresultmap: HashMap<String, ArrayList<CustomerassetListFormRow>>, sectionAdapter: SectionedRecyclerViewAdapter) {
        sectionAdapter.removeAllSections()

        // No match hides the list and shows the results message; any match shows the list again
        // and hides the progress area.
        if (searchresultmap.size == 0) {
            requireView().findViewById<LinearLayout>(R.id.progress_linear)!!.visibility = View.VISIBLE
            requireView().findViewById<IconTextView>(R.id.resultsmessage_icon)!!.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.resultsmessage_view)!!.visibility = View.VISIBLE

            requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.progress_linear)!!.visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.visibility = View.VISIBLE
        }


        for ((asset_gp, formrows) in searchresultmap) {
            if (formrows.size > 0) {
                val section = CustomerAssetListSection(formrows, asset_gp)
                sectionAdapter.addSection(section)
            }
        }
        sectionAdapter.notifyDataSetChanged()
    }

    /**
     * Called only when a certificate flag is set; it adds the cancel menu, the title and the click
     * handler to the dialog toolbar.
     */
    fun setupToolbar() {
        view?.findViewById<androidx.appcompat.widget.Toolbar>(R.id.dialog_toolbar)!!.inflateMenu(R.menu.generic_cancel)
        requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.dialog_toolbar)!!.title = getString(R.string.asset)
        requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.dialog_toolbar)!!.setOnMenuItemClickListener { item: MenuItem -> onToolbarItemClick(item) }
    }

    /**
     * Only the cancel item is handled, and false is returned in every case.
     */
    private fun onToolbarItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.cancel) {
            dismiss()
        }
        return false
    }

    /**
     * Fires after a delete confirmed in CustomersDialogFragment; it relies on viewModel having
     * been built for that asset in onCustomListItemSelected.
     */
    @Subscribe
    fun deleteClieckedItem(event: DeleteEvent) {
        viewModel.refreshAssetDocument()
    }

    /**
     * Ignored while detached. In certificate mode the tap hands the asset and the certificate
     * state to AssetsActivity and closes this fragment; otherwise it stores the event and opens
     * the options dialog.
     */
    @Subscribe
    fun getClickedItem(event: CustomerAssetClickEvent) {
        if (activity != null) {
            val fromCertificate = requireArguments().getBoolean("fromCertificate", false)
            val fromNormalCertificate = requireArguments().getBoolean("fromNormalCertificate", false)
            if (fromCertificate || fromNormalCertificate) {
                var intent = Intent(activity, AssetsActivity::class.java)
                intent.putExtra("property_uuid", property_uuid)
                intent.putExtra("customerasset_uuid", event.uuid)
                intent.putExtra("standard_asset_uuid", standard_asset_uuid)
                intent.putExtra("assettype_uuid", event.assettype_uuid)

                if (fromCertificate) {
                    intent.putExtra("fromCertificate", true)
                    // The certificate page, fields, list index, draft and add flag are passed on
                    // unchanged so the next screen can resume the certificate.
                    intent.putExtra("dynamic_page", requireArguments().getParcelable<Parcelable>("dynamic_page"))
                    intent.putExtra("dynamic_fields", requireArguments().getParcelableArrayList<Parcelable>("dynamic_fields"))
                    intent.putExtra("list_index", requireArguments().getInt("list_index"))
                    // This cast holds only when the draft map given to newInstanceWithPage is a
                    // LinkedHashMap; any other map type throws ClassCastException here.
                    intent.putExtra("draft_map", requireArguments().getSerializable("draft_map") as LinkedHashMap<String, Any?>)
                    intent.putExtra("isAdd", requireArguments().getBoolean("isAdd"))
                }

                if (fromNormalCertificate) {
                    intent.putExtra("fromNormalCertificate", true)
                    intent.putExtra("dynamic_page", requireArguments().getParcelable<Parcelable>("dynamic_page"))
                    intent.putExtra("dynamic_fields", requireArguments().getParcelableArrayList<Parcelable>("dynamic_fields"))
                    intent.putExtra("list_index", requireArguments().getInt("list_index"))
                    intent.putExtra("draft_map", requireArguments().getSerializable("draft_map") as HashMap<String, Any?>)
                    intent.putExtra("isAdd", requireArguments().getBoolean("isAdd"))
                }

                // Started through the activity, so the result goes to the activity's
                // onActivityResult, not this fragment's, and this fragment is dismissed right
                // after.
                activity?.startActivityForResult(intent, 1)

                dismiss()
            } else {
                // Kept so the option chosen later still knows which asset was tapped.
                clickeditem_position = event.position
                customerassetevent = event
                val builder = CustomListDialog.Builder(activity, R.string.select_any, R.array.choose_mainassset_options)
                builder.itemColorRes(R.color.default_blue)
                customDialog = builder.build()
                customDialog!!.show()
                // The listener is set after show; a choice goes to onCustomListItemSelected.
                customDialog!!.setListClickListener(onCustomListItemListener)
            }
        }
    }

    internal var onCustomListItemListener: CustomListDialog.ListClickListener = CustomListDialog.ListClickListener { i, items, item -> onCustomListItemSelected(i, items, item) }

    /**
     * i is the index of the chosen option: 0 offers matching sub-assets, 1 opens the asset's tabs,
     * 2 starts deletion; any other index does nothing. Options 0 and 2 check the add or delete
     * permission first.
     */
    private fun onCustomListItemSelected(i: Int, items: Array<String>, item: String) {
        var intent: Intent
        if (i == 0) {
            if (PermissionsHelper.canAdd(context, Types.CUSTOMERASSET.toString())) {
                // Runs on the UI thread and fills subasset_map before the size check below.
                getSubassets()
                if (subasset_map.size != 0) {
                    // Dialog items are the sub-asset titles; onSubassetItemSelected finds the
                    // entry again by the chosen title.
                    val strings: Array<String> = subasset_map.keys.toTypedArray()
                    val builder = CustomListDialog.Builder(activity, getString(R.string.select_any), strings)
                    builder.itemColorRes(R.color.default_blue)
                    customDialog = builder.build()
                    customDialog!!.show()
                    customDialog!!.setListClickListener(onsubassetItemListener)
                } else {
                    Toast.makeText(activity, getString(R.string.no_associatedasset), Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(context, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show()
            }
        } else if (i == 1) {
            intent = Intent(activity, AssetTabsActivity::class.java)
            intent.putExtra("property_uuid", property_uuid)
            intent.putExtra("customerasset_uuid", customerassetevent.uuid)
            intent.putExtra("standard_asset_uuid", standard_asset_uuid)
            intent.putExtra("assettype_uuid", customerassetevent.assettype_uuid)

            startActivity(intent)
        } else if (i == 2) {
            if (PermissionsHelper.canDelete(context, Types.CUSTOMERASSET.toString())) {
                try {
                    // Scans the property's jobs from the job view for one whose
                    // "customerasset_uuids" lists this asset, stopping at the first one found.
                    val jobViews = JobViews.getJobViews()
                    val view = App.getDatabase().getExistingView(jobViews)
                    val query = view.createQuery()
                    query.keys = GeneralMethods.makeStringPairKey(property_uuid, CustomerViews.jobByUuidView)
                    val result = query.run()

                    var isAssetLinkedtoJob: Boolean = false
                    while (result.hasNext()) {
                        val row = result.next()
                        val document = row.document
                        // A job without this list makes the cast throw; the catch only logs the
                        // message, so no dialog is shown.
                        val customerasset_uuids = document.properties["customerasset_uuids"] as ArrayList<String>
                        if (customerasset_uuids.contains(customerassetevent.uuid)) {
                            isAssetLinkedtoJob = true
                            break
                        }
                    }

                    // A linked asset gets a warning dialog whose proceed button calls
                    // confirmDeleteAsset directly; an unlinked asset goes through
                    // CustomersDialogFragment, whose confirmation comes back as a DeleteEvent.
                    if (isAssetLinkedtoJob) {
                        val builder = AlertDialog.Builder(activity)
                        builder.setMessage(getString(R.string.icon_error) + " Selected asset linked to the job, Are you sure you want to delete the selected asset")
                                .setPositiveButton(getString(R.string.proceed)) { dialog, id -> confirmDeleteAsset() }
                                .setNegativeButton(getString(R.string.cancel), null).create().show()
                    } else {
                        // Built before the dialog opens so deleteClieckedItem has a view model
                        // when the DeleteEvent arrives.
                        viewModel = AssetsViewModel(activity!!.application, property_uuid!!, customerassetevent.assettype_uuid, assetgroup_uuid, customerassetevent.uuid)
                        val deleteFragment = CustomersDialogFragment.newInstance(customerassetevent.uuid, getString(R.string.confirm_dialog_item_delete), TAG, Types.CUSTOMERASSET.toString())
                        deleteFragment.show(fragmentManager!!, "dialog")
                    }
                } catch (e: Exception) {
                    e.message?.let { Log.d(TAG, it) }
                }
            } else {
                Toast.makeText(context, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * assetgroup_uuid here is whatever the last getSubassets or sub-asset choice left, or empty if
     * neither ran.
     */
    private fun confirmDeleteAsset() {
        viewModel = AssetsViewModel(activity!!.application, property_uuid!!, customerassetevent.assettype_uuid, assetgroup_uuid, customerassetevent.uuid)
        viewModel.refreshAssetDocument()
    }

    /**
     * Only the "fromCertificate" mode passes page, fields, index, draft and add flag on to the
     * asset type list; the normal certificate mode and plain mode both open it with the property
     * uuid alone.
     */
    private fun onAddAssetClick() {
        if (PermissionsHelper.canAdd(context, Types.CUSTOMERASSET.toString())) {
            if (requireArguments().getBoolean("fromCertificate", false)) {
                val assetTypeDialogFragment = AssetTypesListFragment.newInstanceWithPage(property_uuid!!, requireArguments().getParcelable("dynamic_page"),
                        requireArguments().getParcelableArrayList<Field>("dynamic_fields")!!,
                        requireArguments().getBoolean("isAdd"),
                        requireArguments().getInt("list_index", 0),
                        requireArguments().getSerializable("draft_map") as HashMap<String, Any>,
                        requireArguments().getBoolean("fromCertificate"))

                assetTypeDialogFragment.show(fragmentManager!!, "dialog")
            } else {
                val assetTypeDialogFragment = AssetTypesListFragment.newInstance(property_uuid!!)
                assetTypeDialogFragment.show(fragmentManager!!, "dialog")
            }
        } else {
            Toast.makeText(context, getString(R.string.user_permission_error), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Case-insensitive substring match on the asset type or asset group text, regrouped by group
     * text. For example, "heat" matches every row of group "Heating" and any type whose text
     * contains "heat"; uuids are never searched.
     */
    private fun onSearchClick() {
        var searchresultmap = HashMap<String, ArrayList<CustomerassetListFormRow>>()
        val searchtext = (requireView().findViewById<EditText>(R.id.searchText))!!.text.toString()
        for ((gpname, formrows) in asset_map) {
            for (formrow in formrows) {
                //Get result which contains asset group name or asset type name, but not by uuid's
                if (formrow.assettype_text.lowercase().contains(searchtext.lowercase()) || formrow.assetgroup_text.lowercase().contains(searchtext.lowercase())) {
                    if (searchresultmap[formrow.assetgroup_text] == null) {
                        searchresultmap[formrow.assetgroup_text] = ArrayList<CustomerassetListFormRow>()
                    }
                    searchresultmap[formrow.assetgroup_text]!!.add(formrow)
                }
            }
        }
        showSearchResults(searchresultmap, sectionAdapter)
    }


    /**
     * Needs a connection because the scanned code is searched on the server; the scan activity is
     * started from this fragment, so its result returns to onActivityResult here.
     */
    private fun onBarcodeScanClick() {
        val cd = ConnectionDetector(activity)
        if (cd.isConnected()) {
            val intent = Intent(activity, AssetBarcodeActivity::class.java)
            intent.putExtra("tag", tag.toString())
            startActivityForResult(intent, 1)
        } else {
            Toast.makeText(activity, getString(R.string.error_internet_connection), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Only request code 1 with a "barcode" extra is handled; any other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1) {
            if (data != null && data.getStringExtra("barcode") != null) {
                val barcodetext: String? = data.getStringExtra("barcode")
                (requireView().findViewById<EditText>(R.id.searchText))!!.setText(barcodetext)
                val searchtext = (requireView().findViewById<EditText>(R.id.searchText))!!.text.toString()
                // The barcode is form-encoded, so "A 1" is sent as "A+1".
                val uri = "${GeneralMethods.getServerApi()}assets/barcode?token=$token&barcode=${URLEncoder.encode(searchtext, "UTF-8")}&propertyId=$propertyId"
                showSearchResults(searchCustomerAssetsByBarcode(requireContext(), uri, keys_list), sectionAdapter)
            }
        }
    }


    internal var onsubassetItemListener: CustomListDialog.ListClickListener = CustomListDialog.ListClickListener { i, items, item -> onSubassetItemSelected(i, items, item) }

    /**
     * Titles not found in subasset_map are ignored. A found entry supplies the type and group
     * uuids for SubAssetAddActivity, with the tapped asset as the parent.
     */
    private fun onSubassetItemSelected(i: Int, items: Array<String>, item: String) {
        if (subasset_map[item] != null) {
            val assetMap: HashMap<String, Any>? = subasset_map[item]
            assettype_uuid = assetMap?.get("asset_type_uuid") as String
            assetgroup_uuid = assetMap["asset_group_uuid"] as String

            val intent = Intent(activity, SubAssetAddActivity::class.java)
            intent.putExtra("assettype_uuid", assettype_uuid)
            intent.putExtra("assetgroup_uuid", assetgroup_uuid)
            intent.putExtra("standard_asset_uuid", standard_asset_uuid)
            intent.putExtra("property_uuid", property_uuid)
            intent.putExtra("customerasset_uuid", customerassetevent.uuid)

            activity?.startActivity(intent)
        }
    }

    // Collects the sub-assets whose dependencies match the answers stored on the selected asset
    fun getSubassets() {
        // Reset on every call so answers or matches from a previously tapped asset do not mix in.
        // The group uuid comes from the asset type document's "related_uuid".
        subasset_map.clear()
        hashmap_values.clear()
        mainasset_answermap_list = ArrayList()
        val assettypeDoc = App.getDatabase().getDocument(customerassetevent.assettype_uuid)
        assettype_uuid = customerassetevent.assettype_uuid
        assetgroup_uuid = assettypeDoc.properties["related_uuid"] as String
        if (customerassetevent.uuid.isNotEmpty()) {
            // Answers come from the asset's "assetfieldvalue_details", whose "standard",
            // "assetType" and "assetGroup" lists are joined in that order.
            val assetProperties = GeneralMethods.getDocumentUserProperties(customerassetevent.uuid) as HashMap<String, Any>
            val fieldValueDetails = assetProperties["assetfieldvalue_details"]
            if (fieldValueDetails != null) {
                try {
                    var detailsMap = HashMap<String, Any>()
                    // A TreeMap is copied into a HashMap; any other map type fails the cast, and
                    // the catch shows a toast with the answers left as loaded so far.
                    if (fieldValueDetails is TreeMap<*, *>) {
                        detailsMap.putAll(fieldValueDetails as TreeMap<String, Any>)
                    } else {
                        detailsMap = fieldValueDetails as HashMap<String, Any>
                    }
                    if (detailsMap["standard"] != null) {
                        mainasset_answermap_list.addAll(detailsMap["standard"] as ArrayList<HashMap<String, String>>)
                    }
                    if (detailsMap["assetType"] != null) {
                        mainasset_answermap_list.addAll(detailsMap["assetType"] as ArrayList<HashMap<String, String>>)
                    }
                    if (detailsMap["assetGroup"] != null) {
                        mainasset_answermap_list.addAll(detailsMap["assetGroup"] as ArrayList<HashMap<String, String>>)
                    }
                } catch (e: Exception) {
                    Toast.makeText(activity, "Data not loaded properly, Please try again", Toast.LENGTH_LONG).show()
                }
            }
            // Each answer becomes [value, fieldValueId] under its "key"; a key repeated later in
            // the list overwrites the earlier one, so "q1" as "Yes" in standard and "No" in
            // assetGroup ends as ["No", id].
            for (i in 0 until mainasset_answermap_list.size) {
                var answermap = HashMap<String, String>()
                val answerItem: Any = mainasset_answermap_list[i]
                if (answerItem is TreeMap<*, *>) {
                    answermap.putAll(answerItem as TreeMap<String, String>)
                } else {
                    answermap = mainasset_answermap_list[i]
                }
                val values = ArrayList<String>()
                // A missing value is stored as the string "null" because toString is called on a
                // nullable value.
                values.add(answermap["value"].toString())
                values.add(answermap["fieldValueId"].toString())
                hashmap_values[answermap["key"] as String] = values
            }
        }

        // Group form first, then the type form below, both checked with the same dependency rule.
        val assetgroupFormUuid = getSettingsAssetFormUuid(assetgroup_uuid)!!
        if (assetgroupFormUuid.isNotEmpty()) {
            val formDoc = App.getDatabase().getDocument(assetgroupFormUuid)
            try {
                if (formDoc != null) {
                    val properties = formDoc.properties
                    if (properties["sub_assets"] != null) {
                        for (subasset in properties["sub_assets"] as ArrayList<HashMap<String, Any>>) {
                            if (subasset["dependencies"] != null) {
                                val dependencies = subasset["dependencies"] as ArrayList<HashMap<String, Any>>
                                // A sub-asset matches when every dependency holds; a dependency
                                // whose question has no stored answer counts as met, and an empty
                                // list matches. Sub-assets with no "dependencies" entry are never
                                // added.
                                val dependenciesMet = dependencies.all { dependency ->
                                    val questionId = dependency["questionID"]
                                    if (hashmap_values.keys.contains(questionId)) {
                                        val answerValue = hashmap_values[questionId]?.get(0)
                                        // A String answer is used as is, a list contributes its
                                        // first item, and any other type compares as "". For
                                        // example, answer ["Yes"] against stored ["Yes", "7"] is
                                        // met.
                                        var dependencyAnswer = if (dependency["answer"] is String) dependency["answer"].toString() else ""
                                        if (dependency["answer"] is ArrayList<*>) {
                                            dependencyAnswer = (dependency["answer"] as ArrayList<String>)[0]
                                        }
                                        answerValue.equals(dependencyAnswer)
                                    } else {
                                        true
                                    }
                                }
                                if (dependenciesMet) {
                                    // Keyed by title, so a later sub-asset with the same title
                                    // replaces an earlier one.
                                    subasset_map[subasset["title"] as String] = subasset
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.message?.let { Log.d(TAG, it) }
            }
        }

        // Runs after the group form, so a type-form sub-asset with the same title as a group-form
        // one replaces it.
        val assettypeFormUuid = getSettingsAssetFormUuid(assettype_uuid)!!
        if (assettypeFormUuid.isNotEmpty()) {
            val formDoc = App.getDatabase().getDocument(assettypeFormUuid)
            if (formDoc != null) {
                try {
                    val properties = formDoc.properties
                    if (properties["sub_assets"] != null) {
                        for (subasset in properties["sub_assets"] as ArrayList<HashMap<String, Any>>) {
                            if (subasset["dependencies"] != null) {
                                val dependencies = subasset["dependencies"] as ArrayList<HashMap<String, Any>>
                                val dependenciesMet = dependencies.all { dependency ->
                                    val questionId = dependency["questionID"]
                                    if (hashmap_values.keys.contains(questionId)) {
                                        val answerValue = hashmap_values[questionId]?.get(0)
                                        var dependencyAnswer = if (dependency["answer"] is String) dependency["answer"].toString() else ""
                                        if (dependency["answer"] is ArrayList<*>) {
                                            dependencyAnswer = (dependency["answer"] as ArrayList<String>)[0]
                                        }
                                        answerValue.equals(dependencyAnswer)
                                    } else {
                                        true
                                    }
                                }
                                if (dependenciesMet) {
                                    subasset_map[subasset["title"] as String] = subasset
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.message?.let { Log.d(TAG, it) }
                }
            }
        }
    }

    /**
     * EventBus throws when an object is registered twice, so the check lets onResume run again
     * without an onStop between.
     */
    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Row taps and delete events stop being delivered once the fragment is stopped.
     */
    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * The listener is removed and the query stopped before the view goes away, so no later change
     * event reaches code that calls requireView.
     */
    override fun onDestroyView() {
        customerassetLiveQuery?.removeChangeListener(customerassetLiveQuery_listener)
        customerassetLiveQuery?.stop()
        customerassetLiveQuery = null
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        property_uuid = arguments?.getString("property_uuid")
        // The !! requires arguments to be set, which both companion factories do.
        if (arguments?.containsKey("selectedassetlist")!!) {
            selectedassetlist = arguments?.getStringArrayList("selectedassetlist")!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.assetformslist, container, false)
    }

    /**
     * The adapter is attached and propertyId and token are read before loadCustomerAssets runs at
     * the end, so the first query result has a list to fill.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = sectionAdapter
        val itemDecor = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.addItemDecoration(itemDecor)

        // The toolbar is shown only in the two certificate modes.
        if (arguments!!.getBoolean("fromCertificate", false) || arguments!!.getBoolean("fromNormalCertificate", false)) {
            setupToolbar()
            requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.dialog_toolbar)!!.visibility = View.VISIBLE
        }

        //Functional listeners
        requireView().findViewById<AddFloatingActionButton>(R.id.addcustomer_asset)!!.setOnClickListener {
            onAddAssetClick()
        }
        requireView().findViewById<EditText>(R.id.searchText)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            // Filters on every change with the same rule as onSearchClick, taking the text from
            // the change instead of the EditText.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                var searchresultmap = HashMap<String, ArrayList<CustomerassetListFormRow>>()
                for ((gpname, formrows) in asset_map) {
                    for (formrow in formrows) {
                        //Get result which contains asset group name or asset type name, but not by uuid's
                        if (formrow.assettype_text.lowercase().contains(charSequence.toString().lowercase()) || formrow.assetgroup_text.lowercase().contains(charSequence.toString().lowercase())) {
                            if (searchresultmap[formrow.assetgroup_text] == null) {
                                searchresultmap[formrow.assetgroup_text] = ArrayList<CustomerassetListFormRow>()
                            }
                            searchresultmap[formrow.assetgroup_text]!!.add(formrow)
                        }
                    }
                }
                showSearchResults(searchresultmap, sectionAdapter)
            }

            override fun afterTextChanged(editable: Editable) {}

        })

        // propertyId and token are read once here and used only when building the barcode URL.
        propertyId = GeneralMethods.toInt(GeneralMethods.getDocumentUserProperties(property_uuid)["id"])
        token = GeneralMethods.getPreferenceString(activity, "token")

        requireView().findViewById<IconTextView>(R.id.searchButtonView)!!.setOnClickListener {
            onSearchClick()
        }
        requireView().findViewById<ImageView>(R.id.searchbarcodeButton)!!.setOnClickListener {
            onBarcodeScanClick()
        }

        // Called last, after all listeners are in place.
        loadCustomerAssets()
    }


    companion object {
        /**
         * Sets no certificate flag, so a row tap opens the options dialog instead of returning to
         * a certificate.
         */
        fun newInstance(property_uuid: String): CustomerAssetListFragment {
            val frag = CustomerAssetListFragment()
            val args = Bundle()
            args.putString("property_uuid", property_uuid)
            frag.arguments = args
            return frag
        }

        /**
         * Sets exactly one mode flag: "fromCertificate" when the flag is true, otherwise
         * "fromNormalCertificate".
         */
        fun newInstanceWithPage(uuid: String, dynamic_page: Page?, dynamic_fields: ArrayList<Field>, isAdd: Boolean, list_index: Int, draft_output_map: HashMap<String, Any?>, fromCertificate: Boolean, selectedassetlist: ArrayList<String>): CustomerAssetListFragment {
            val f = CustomerAssetListFragment()
            val args = Bundle()

            if (fromCertificate) {
                args.putBoolean("fromCertificate", fromCertificate)
            } else {
                args.putBoolean("fromNormalCertificate", true)
            }
            args.putString("property_uuid", uuid)
            // A null page is replaced with an empty Page, so getClickedItem and onAddAssetClick
            // always find a "dynamic_page" entry.
            if (dynamic_page != null) {
                args.putParcelable("dynamic_page", dynamic_page)
            } else {
                args.putParcelable("dynamic_page", Page())
            }

            args.putParcelableArrayList("dynamic_fields", dynamic_fields)
            args.putBoolean("isAdd", isAdd)
            args.putSerializable("draft_map", draft_output_map)
            args.putInt("list_index", list_index)
            // Stored so onCreate can exclude these assets from the list.
            args.putStringArrayList("selectedassetlist", selectedassetlist)

            f.arguments = args
            return f
        }
    }
}
