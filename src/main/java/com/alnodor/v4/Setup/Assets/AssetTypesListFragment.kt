/*
 * Shows a searchable list of appliance types in sections by appliance group, and opens
 * AssetsActivity for the type the user picks. onViewCreated sets up the adapter and the search
 * filter, then loads the group-to-rows map and the standard asset uuid on a background thread. The
 * main-thread callback installs that map, fills the sections, hides the loading view and builds
 * the toolbar. Clicks arrive as AssetClickEvent over EventBus, which is registered only between
 * onResume and onPause. Certificate arguments set by newInstanceWithPage are copied into the
 * launch intent.
 */
package com.alnodor.v4.Setup.Assets

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.alnodor.v4.App
import com.alnodor.v4.Database.DBHelper
import com.alnodor.v4.Database.Types
import com.alnodor.v4.OttoEvents.AndroidBusProvider
import com.alnodor.v4.OttoEvents.CloseFloatingMenuEvent
import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.models.AssetFormRow
import com.alnodor.v4.Setup.Assets.view.getApplianceGroups
import com.alnodor.v4.Setup.Assets.view.getApplianceTypes
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Field
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Page
import com.alnodor.v4.common.BaseDialogFragment
import com.couchbase.lite.QueryRow

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class AssetTypesListFragment : BaseDialogFragment() {

    /**
     * Each of these getters calls findViewById on requireView() every time it is read, so reading
     * one before onCreateView or after the view is destroyed throws.
     */
    private val searchText get() = requireView().findViewById<android.widget.EditText>(R.id.searchText)!!
    private val loadasset get() = requireView().findViewById<android.widget.LinearLayout>(R.id.loadasset)!!
    private val progress_linear get() = requireView().findViewById<android.widget.LinearLayout>(R.id.progress_linear)!!
    private val resultsmessage_icon get() = requireView().findViewById<com.alnodor.v4.views.IconTextView>(R.id.resultsmessage_icon)!!
    private val resultsmessage_view get() = requireView().findViewById<android.widget.TextView>(R.id.resultsmessage_view)!!
    private val customerasset_listview get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.customerasset_listview)!!

    var fromCertificate: Boolean = false
    /**
     * Holds group texts already seen while loading; a text's first occurrence creates its list in
     * the loaded map.
     */
    var list_of_groups: ArrayList<String> = arrayListOf()
    /**
     * Maps group text to its rows. It is empty until loading finishes, so a search typed earlier
     * finds nothing and shows the no-results state.
     */
    var map:HashMap<String, ArrayList<AssetFormRow>> = hashMapOf()
    /**
     * Stays empty if the settings query returns no document; otherwise holds the id of the last
     * matching document.
     */
    var standard_asset_uuid: String = ""
    var property_uuid: String? = ""
    /**
     * Keyed by group document id with the group text as value; appliancetypes_map is keyed by type
     * document id with the type text as value.
     */
    var appliancegroups_map: HashMap<String, String> = hashMapOf()
    var appliancetypes_map: HashMap<String, String> = hashMapOf()

    companion object {
        // Sets only property_uuid, so neither certificate flag is present and a click forwards no
        // certificate extras.
        fun newInstance(property_uuid: String): AssetTypesListFragment {
            val fragment = AssetTypesListFragment()
            val args = Bundle()
            args.putString("property_uuid", property_uuid)
            fragment.arguments = args
            return fragment
        }

        // Sets exactly one certificate flag to true: fromCertificate when the parameter is true,
        // otherwise fromNormalCertificate. A null page is stored as an empty Page, so the click
        // handler never forwards a null page.
        fun newInstanceWithPage(uuid: String,page: Page?, dynamic_fields: ArrayList<Field>
                                ,isAdd: Boolean, list_index: Int,draft_output_map: HashMap<String,Any> , fromCertificate: Boolean): AssetTypesListFragment {
            val fragment = AssetTypesListFragment()
            val args = Bundle()
            args.putString("property_uuid", uuid)
            if(page != null){
                args.putParcelable("dynamic_page", page)
            } else {
                args.putParcelable("dynamic_page", Page())
            }
            args.putParcelableArrayList("dynamic_fields", dynamic_fields)
            args.putBoolean("isAdd",isAdd)
            if (fromCertificate) {
                args.putBoolean("fromCertificate", fromCertificate)
            } else {
                args.putBoolean("fromNormalCertificate", true)
            }
            args.putSerializable("draft_map", draft_output_map)
            args.putInt("list_index",list_index)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Becomes null if the arguments have no property_uuid entry.
            property_uuid = arguments!!.getString("property_uuid")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.customerassetadd_list, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here pairs with registering in onResume, so click events are handled only
        // while the dialog is resumed.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    /**
     * Copies the row's type and group uuids, the standard asset uuid and the property uuid into
     * the intent. Arguments must be set, because arguments!! throws otherwise. The certificate
     * extras are copied under whichever flag newInstanceWithPage stored.
     */
    @Subscribe
    fun getClickedItem(event: AssetClickEvent) {
        val assetsIntent = Intent(activity, AssetsActivity::class.java)
        assetsIntent.putExtra("assettype_uuid",event.row.assettype_uuid)
        assetsIntent.putExtra("assetgroup_uuid",event.row.assetgroup_uuid)
        assetsIntent.putExtra("standard_asset_uuid",standard_asset_uuid)
        assetsIntent.putExtra("property_uuid",property_uuid)
        if(arguments!!.getBoolean("fromCertificate",false)){
            assetsIntent.putExtra("dynamic_page",arguments!!.getParcelable<Parcelable>("dynamic_page"))
            assetsIntent.putParcelableArrayListExtra("dynamic_fields",arguments!!.getParcelableArrayList("dynamic_fields"))
            assetsIntent.putExtra("list_index",arguments!!.getInt("list_index"))
            assetsIntent.putExtra("draft_map",arguments!!.getSerializable("draft_map"))
            assetsIntent.putExtra("isAdd",arguments!!.getBoolean("isAdd"))
            assetsIntent.putExtra("fromCertificate",true)
        }
        if(arguments!!.getBoolean("fromNormalCertificate",false)){
            assetsIntent.putExtra("dynamic_page",arguments!!.getParcelable<Parcelable>("dynamic_page"))
            assetsIntent.putParcelableArrayListExtra("dynamic_fields",arguments!!.getParcelableArrayList("dynamic_fields"))
            assetsIntent.putExtra("list_index",arguments!!.getInt("list_index"))
            assetsIntent.putExtra("draft_map",arguments!!.getSerializable("draft_map"))
            assetsIntent.putExtra("isAdd",arguments!!.getBoolean("isAdd"))
            assetsIntent.putExtra("fromNormalCertificate",true)
        }
        // The dialog is dismissed first, and the activity is then started with request code 1.
        dismiss()
        startActivityForResult(assetsIntent,1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = SectionedRecyclerViewAdapter()
        customerasset_listview.layoutManager = LinearLayoutManager(activity)
        customerasset_listview.adapter = adapter
        val divider = DividerItemDecoration(activity, LinearLayoutManager.VERTICAL)
        customerasset_listview.addItemDecoration(divider)

        searchText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Rebuilds every section from map on each keystroke instead of changing the current
            // sections.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                adapter.removeAllSections()

                // Keep rows whose type or group text contains the search text, grouped by group text
                val filteredMap: HashMap<String, ArrayList<AssetFormRow>> = hashMapOf()
                // Matching ignores case. For example, "boil" matches a row with type "Gas Boiler"
                // in group "Heating", giving filteredMap["Heating"] = [that row]. An empty query
                // matches every row, because contains("") is true.
                for(entry: Map.Entry<String, ArrayList<AssetFormRow>> in  map){
                    val list:ArrayList<AssetFormRow> = entry.value
                    list.forEach {
                        if(it.assettype_text.lowercase().contains(s.toString().lowercase()) || it.assetgroup_text.lowercase().contains(s.toString().lowercase())){
                            if(filteredMap[it.assetgroup_text] == null){
                                filteredMap[it.assetgroup_text] = arrayListOf()
                            }
                            filteredMap[it.assetgroup_text]!!.add(it)
                        }
                    }
                }

                // With no matches, the progress area and result message are shown and the list is
                // hidden. With matches, only the progress area and list are switched, and the
                // message views keep their current visibility.
                if(filteredMap.size==0){
                    progress_linear.visibility = View.VISIBLE
                    resultsmessage_icon.visibility = View.VISIBLE
                    resultsmessage_view.visibility = View.VISIBLE
                    customerasset_listview.visibility = View.GONE
                } else {
                    progress_linear.visibility = View.GONE
                    customerasset_listview.visibility = View.VISIBLE
                }

                // Sections are added only for non-empty lists, in HashMap iteration order, so
                // section order is not defined.
                for(entry: Map.Entry<String, ArrayList<AssetFormRow>> in filteredMap.entries){
                    val key = entry.key
                    val value = entry.value
                    if(value.size>0){
                        val section = Section(key,value)
                        adapter.addSection(section)
                    }
                }
                adapter.notifyDataSetChanged()
            }
        })

        // The loading view stays visible until the main-thread callback hides it.
        loadasset.visibility = View.VISIBLE
        doAsync{

            // These run on a background thread and replace the fields before the callback reads
            // them.
            appliancegroups_map = getApplianceGroups()
            appliancetypes_map = getApplianceTypes()
            val loaded: HashMap<String, ArrayList<AssetFormRow>> = hashMapOf()
            // Group each appliance type under the appliance group its document is related to
            for (key in appliancetypes_map){
                // Each type id is opened as a document, and its related_uuid is cast to String,
                // which throws if that property is missing or not a String. Types whose group id
                // is not in appliancegroups_map are skipped.
                val doc = App.getDatabase().getDocument(key.key)
                val appGroupUUID = doc.properties["related_uuid"] as String

                if(appliancegroups_map.containsKey(appGroupUUID)){
                    var group_text = appliancegroups_map[appGroupUUID]!!

                    // Rows are grouped by group text, so two groups with the same text share one
                    // section.
                    if(!list_of_groups.contains(group_text!!)){
                        list_of_groups.add(group_text!!)
                        loaded[group_text] = arrayListOf()
                        val assetFormRow = AssetFormRow(key.key,key.value,group_text,appGroupUUID)
                        loaded[group_text]!!.add(assetFormRow)
                    } else {
                        val assetFormRow = AssetFormRow(key.key,key.value,group_text,appGroupUUID)
                        loaded[group_text]!!.add(assetFormRow)
                    }
                }
            }

            // The last standard asset field document found provides the standard asset uuid
            val q = DBHelper.getSystemSettingsView().createQuery()
            val list:MutableList<Any> = mutableListOf()
            list.add(Types.STANDARDASSETFIELD.toString())
            q.setKeys(list)
            val results = q.run()
            results?.apply {
                var row: QueryRow?
                while (results.hasNext()){
                    row = results.next()
                    if(row==null) continue
                    val doc = row.document?: continue
                    standard_asset_uuid = doc.id
                }
            }

            uiThread {
                if (view == null) return@uiThread
                // Replaces map as a whole, so later searches filter the loaded rows.
                map = loaded
                adapter.removeAllSections()
                progress_linear.visibility = View.GONE
                customerasset_listview.visibility = View.VISIBLE

                for (entry: Map.Entry<String, ArrayList<AssetFormRow>> in map.entries){
                    val key = entry.key
                    val value = entry.value
                    if(value.size>0){
                        val section = Section(key,value)
                        adapter.addSection(section)
                    }
                }
                adapter.notifyDataSetChanged()
                loadasset.visibility = View.GONE
                // The toolbar and its cancel item appear only after loading completes.
                setupToolbar()
            }
        }
    }

    fun setupToolbar() {
        val toolbar = view!!.findViewById<Toolbar>(R.id.dialog_toolbar)
        // The menu is cleared before inflating, so repeated calls do not duplicate items.
        toolbar!!.menu.clear()
        toolbar!!.inflateMenu(R.menu.generic_cancel)
        toolbar!!.title = getString(R.string.add_asset)
        toolbar!!.setOnMenuItemClickListener { item -> handleMenuItem(item) }
    }

    /**
     * Cancel posts CloseFloatingMenuEvent on the AndroidBusProvider bus, not on EventBus, and then
     * dismisses. Other items return false, so they are not consumed.
     */
    private fun handleMenuItem(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.cancel -> {
                AndroidBusProvider.getInstance().post(CloseFloatingMenuEvent())
                dismiss()
                return true
            }
        }
        return false
    }

}
