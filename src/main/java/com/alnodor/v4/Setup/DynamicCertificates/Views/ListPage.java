/*
 * Shows one list page of a dynamic certificate form as a custom RelativeLayout, made of a header,
 * a RecyclerView of answer rows, an empty-state text and an add button. Rows live in displayList,
 * keyed from 1. They are mirrored into draftMap, where the page number as a string maps to a page
 * map of keys such as "<questionID>_page<n>_<item>". Adding or editing opens DynamicDialogAddEdit
 * or, for appliance lists, an appliance or asset picker; handleFormAnswer takes the result and
 * updates displayList, numberOfItems and, through storeAnswer, the page map. A long-press delete
 * either posts a DynamicFormAnswerDelete, which getDeletedAnswer consumes, or edits the draft
 * certificate document in Couchbase Lite, then renumbers displayList and rewrites the page map
 * through updateDraftMap. numberOfItems is both the adapter's row count and the add cap, so it has
 * to move with displayList, and refreshAdapter builds a fresh adapter after changes.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateAssetListEvent;
import com.alnodor.v4.OttoEvents.DynamicFormAnswer;
import com.alnodor.v4.OttoEvents.DynamicFormAnswerDelete;
import com.alnodor.v4.R;
import com.alnodor.v4.Setup.Assets.AssetTypesListFragment;
import com.alnodor.v4.Setup.Assets.AssetsActivity;
import com.alnodor.v4.Setup.Assets.CustomerAssetListFragment;
import com.alnodor.v4.Setup.Assets.view.KotlinstaticsKt;
import com.alnodor.v4.Setup.DynamicCertificates.DynamicDialogAddEdit;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Field;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.ListParameters;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Page;
import com.alnodor.v4.SimpleDividerItemDecoration;
import com.alnodor.v4.common.appliances.Fragments.CustomerApplianceAddEditFragment;
import com.alnodor.v4.common.appliances.model.ApplianceDetails;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.UnsavedRevision;
import com.getbase.floatingactionbutton.FloatingActionButton;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import uk.me.lewisdeane.ldialogs.CustomDialog;

/**
 * The view is built in code from its long constructor and has no XML-inflatable constructor, so
 * the lint check for view constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
public class ListPage extends RelativeLayout {
    RecyclerView recyclerView;
    TextView emptyView;
    FragmentActivity activity;
    View view;
    FloatingActionButton addButton;
    ListParameters parameters;
    /**
     * Question IDs whose answers are shown on a row, in order, mapped to the five text views. For
     * multi-item lists the "!" characters are stripped when the list is built, and
     * onBindViewHolder de-duplicates the list in place.
     */
    List<String> visibleFields;
    Page page;
    /**
     * Form draft shared with the dialogs and activities this page opens. The key is a page number
     * as a string, and the value is that page's map of answer keys, plus "number" and
     * "display_number" counters for multi-item lists.
     */
    HashMap<String, Object> draftMap;
    /**
     * Rows shown in the list, keyed by 1-based row number. Each value is a row's answer map, which
     * may hold "UUID", "index_number" and a "deleted" flag of "true". The delete paths renumber
     * the keys so they stay contiguous from 1.
     */
    HashMap<Integer, HashMap<String, String>> displayList;
    /**
     * Identifier of the last answer or delete event handled. handleFormAnswer compares it with the
     * answer's question and getDeletedAnswer with the delete's answerId, so a repeated delivery of
     * the same event is skipped.
     */
    String lastAnswerUuid = "";
    /**
     * Row count reported by getItemCount and compared with max_number before an add. Set from the
     * draft's item count, raised by new answers and lowered by removals.
     */
    int numberOfItems = 0;
    boolean isMultiItem = false;
    /**
     * This list's position on the form. It is sent as "list_position" to the add dialog, and
     * storeAnswer uses it to build nested sub-page keys.
     */
    int listPosition;
    boolean isFromCertificate = false;
    String draftCertUuid = "";
    String certificateType = "";
    int certificateLookupId;
    /**
     * Raw list of appliance maps read from the draft certificate document during a delete. It is a
     * field so that the DocumentUpdater callback can write the edited list back.
     */
    ArrayList applianceList;
    boolean isNested = false;
    String jobUuid = "";
    /**
     * Photos carried by form answers. The keys are split on "_" in storeAnswer to find the photo
     * order and the field they belong to.
     */
    public HashMap<String, Bitmap> photoBitmaps = new HashMap<>();
    /**
     * The two pickers are kept so dismissDialogs and handleFormAnswer can close them once an
     * answer arrives.
     */
    CustomerAssetListFragment customerAssetListFragment;
    AssetTypesListFragment assetTypesListFragment;
    /**
     * Builds the page and loads its rows. The order of calls matters: initVisibleFields resets
     * displayList to an empty map, loadDraftValues may replace it and sets numberOfItems, and
     * refreshAdapter reads both. The view registers on the AndroidBusProvider bus last, after its
     * state is ready.
     */
    @SuppressLint("ClickableViewAccessibility")
    public ListPage(String certificaType, String jobUuid, int listPosition, boolean isNested, final FragmentActivity activity,
                    String draftUuid, ListParameters parameters, final Page page,
                    HashMap<String, Object> draftMap, int certLookup, boolean isMultiItem, boolean isFromCertificate) {
        super(activity);


        this.activity = activity;
        certificateType = certificaType;
        this.listPosition = listPosition;
        this.isNested = isNested;
        this.certificateLookupId = certLookup;
        this.isMultiItem = isMultiItem;
        this.draftCertUuid = draftUuid;
        this.jobUuid = jobUuid;
        this.isFromCertificate = isFromCertificate;

        // Fills the parent in both directions.
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // Inflated with a null root, so layout_ attributes on the layout's root element are not
        // applied; addView then attaches it to this RelativeLayout.
        view = layoutInflater.inflate(R.layout.dynamic_list, null);

        if (view != null) {
            addView(view);
        }

        this.parameters = parameters;

        // The list, empty text, add button and header are all looked up in the inflated
        // dynamic_list layout, so these lookups depend on view being set above.
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(
                new SimpleDividerItemDecoration(activity));
        emptyView = (TextView) view.findViewById(R.id.displayView);
        addButton = (FloatingActionButton) view.findViewById(R.id.addbutton);

        addButton.setOnClickListener(addClickListener);
        this.page = page;
        // The page number becomes the view's tag, so the page can be found by that value among its
        // siblings.
        this.setTag(page.getPageNumber());
        this.draftMap = draftMap;
        this.setListHeader(parameters.getHeader());

        // initVisibleFields must run before loadDraftValues because it overwrites displayList with
        // an empty map.
        initVisibleFields();
        loadDraftValues();
        refreshAdapter();
        AndroidBusProvider.getInstance().register(this);
    }

    /**
     * Add button handler. It first applies the max_number cap, then opens the appliance or asset
     * flow for appliance lists, or the generic add dialog otherwise.
     */
    View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isMultiItem) {
                int itemSize = displayList.size();
                for (int i = 0; i < displayList.size(); i++) {
                    if (displayList.get(i) != null && displayList.get(i).containsKey("deleted")) {
                        String deleted = displayList.get(i).get("deleted");
                        if (deleted.equals("true")) {
                            itemSize--;
                        }
                    }
                }
                // A max_number of 0 means no cap. Otherwise the add is refused once numberOfItems
                // reaches it: with max 3 and 3 rows the limit toast shows and nothing opens.
                if (parameters.getMax_number() != 0 && parameters.getMax_number() <= numberOfItems) {
                    Toast.makeText(activity, activity.getString(R.string.dynamic_list_limit), Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                if (parameters.getMax_number() != 0 && parameters.getMax_number() <= numberOfItems) {
                    Toast.makeText(activity, activity.getString(R.string.dynamic_list_limit), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Multi-item appliance lists pick a customer asset and pass numberOfItems + 1, the
            // next 1-based row number (4 when 3 rows exist). Single-item lists open the appliance
            // flow with -1 as the position.
            if (parameters.isAppliance()) {
                if (isMultiItem) {
                    showAssetDialog(
                            true,
                            (numberOfItems + 1), "");
                } else {
                    showApplianceDialog(
                            true,
                            -1, "");
                }

            } else {
                // The add dialog gets the list's own position and the current count; the edit path
                // in ItemClickListener passes the row position for both.
                DynamicDialogAddEdit dfragment = DynamicDialogAddEdit.newInstance();
                // Arguments read by DynamicDialogAddEdit. "isAdd" true marks a new row, and the
                // whole draftMap travels as a Serializable.
                Bundle arguments = new Bundle();
                arguments.putSerializable("draft_map", draftMap);
                arguments.putParcelable("page", page);
                arguments.putInt("list_position", listPosition);
                arguments.putString("draft_cert_uuid", draftCertUuid);
                arguments.putBoolean("isAdd", true);
                arguments.putBoolean("isNested", isNested);
                arguments.putString("job_uuid", jobUuid);
                arguments.putInt("numberofitems", numberOfItems);
                arguments.putInt("certificatelookup_id", certificateLookupId);
                dfragment.setArguments(arguments);
                dfragment.show(activity.getSupportFragmentManager().beginTransaction(), "");
            }
        }
    };

    /**
     * Opens the appliance editor. For an edit it loads the appliance's details by UUID and opens
     * CustomerApplianceAddEditFragment with the draft. For an add it checks whether the property
     * already has customer appliances. If it does, it shows a picker seeded with the UUIDs already
     * listed; if not, it opens an empty add form with null details and a null draft.
     */
    private void showApplianceDialog(boolean isAdd, int dispPosition, String applianceUuid) {
        String property_uuid = parameters.getProperty_uuid();
        if (!isAdd) {
            ApplianceDetails ad = GeneralMethods.loadApplianceDetails(applianceUuid);
            CustomerApplianceAddEditFragment addEditFragment = CustomerApplianceAddEditFragment.newDynamicInstance(jobUuid, property_uuid, page, parameters.getDynamic_fields_list(), ad, isAdd, dispPosition, draftMap);
            addEditFragment.show(activity.getSupportFragmentManager(), "dialog");
        } else {

            ArrayList<String> appliances = new ArrayList<String>();
            appliances.add(property_uuid);

            // Queries the combined customer view for the key pair of property UUID and
            // CUSTOMERAPPLIANCE type, which selects this property's customer appliances.
            String designName = CombinedCustomerView.getCombinedCustomerViews();
            com.couchbase.lite.View view = App.getDatabase().getExistingView(designName);

            Query query = view.createQuery();
            query.setKeys(GeneralMethods.makeStringPairKey(property_uuid, Types.CUSTOMERAPPLIANCE.toString()));
            QueryEnumerator rows = null;
            try {
                rows = query.run();
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
            if (rows.hasNext()) {
                ArrayList<String> uuids = new ArrayList<>();
                // Reads rows by keys 1 to size, matching displayList's 1-based numbering; with two
                // rows it reads keys 1 and 2 and gathers their "UUID" values.
                for (int i = 0; i < displayList.size(); i++) {
                    if (displayList.get(i + 1) != null && displayList.get(i + 1).get("UUID") != null) {
                        uuids.add(displayList.get(i + 1).get("UUID").toString());
                    }

                }
                PropertyApplianceListFragment applianceList = PropertyApplianceListFragment.newInstance(jobUuid, property_uuid, uuids, page, parameters.getDynamic_fields_list(), isAdd, dispPosition);
                applianceList.show(activity.getSupportFragmentManager(), "dialog");
            } else {
                CustomerApplianceAddEditFragment addEditFragment = CustomerApplianceAddEditFragment.newDynamicInstance(jobUuid, property_uuid, page, parameters.getDynamic_fields_list(), null, isAdd, dispPosition, null);
                addEditFragment.show(activity.getSupportFragmentManager(), "dialog");
            }

        }
    }

    /**
     * Opens the asset flow. An edit starts AssetsActivity for result with request code 1 and the
     * row's asset UUID. An add shows a picker: the asset type list when the property has no
     * customer asset rows by description, otherwise the customer asset list.
     */
    private void showAssetDialog(boolean isAdd, int dispPosition, String assetUuid) {
        String propertyUuid = parameters.getProperty_uuid();
        if (!isAdd) {
            Intent intent = new Intent(activity, AssetsActivity.class);
            intent.putExtra("dynamic_page", page);
            // Turns the 0-based adapter position into the 1-based row number, so position 0 is
            // sent as list_index 1.
            intent.putExtra("list_index", dispPosition + 1);
            intent.putExtra("draft_map", draftMap);
            intent.putExtra("isAdd", isAdd);
            intent.putExtra("property_uuid", propertyUuid);
            intent.putExtra("customerasset_uuid", assetUuid);
            // Outside a certificate the activity gets "fromNormalCertificate"; from a certificate
            // it gets "fromCertificate" and the page's dynamic fields.
            if (!isFromCertificate) {
                intent.putExtra("fromNormalCertificate", true);
                activity.startActivityForResult(intent, 1);
            } else {
                intent.putExtra("dynamic_fields", parameters.getDynamic_fields_list());
                intent.putExtra("fromCertificate", true);
                activity.startActivityForResult(intent, 1);
            }

        } else {

            HashMap<String, String> descriptionMap = new HashMap<>();

            boolean descriptionTypesAvailable = KotlinstaticsKt.getCustomerAssetRowsByDescription(propertyUuid).size() > 0;

            if (!descriptionTypesAvailable) {
                assetTypesListFragment = AssetTypesListFragment.Companion.newInstanceWithPage(propertyUuid, page, parameters.getDynamic_fields_list(), isAdd, dispPosition, draftMap, isFromCertificate);
                assetTypesListFragment.show(activity.getSupportFragmentManager(), "dialog");
            } else {
                // Collects the UUIDs of rows not flagged deleted and passes them to the customer
                // asset picker with the page and draft.
                ArrayList<String> uuids = new ArrayList<>();
                if (displayList != null && displayList.values().size() > 0) {
                    for (HashMap<String, String> property : displayList.values()) {
                        // A row counts as deleted only when "deleted" equals "true";
                        // Objects.equals handles a missing value without throwing.
                        if (!(property.containsKey("deleted") && Objects.equals(property.get("deleted"), "true"))) {
                            uuids.add(property.get("UUID"));
                        }
                    }

                }
                customerAssetListFragment = CustomerAssetListFragment.Companion.newInstanceWithPage(propertyUuid, page, parameters.getDynamic_fields_list(), isAdd, dispPosition, draftMap, isFromCertificate, uuids);

                customerAssetListFragment.show(activity.getSupportFragmentManager(), "dialog");
            }

        }
    }

    /**
     * Takes the draft rows from the parameters when there are any, and otherwise keeps the empty
     * map set by initVisibleFields. The item count comes from the draft as a string;
     * Integer.parseInt throws NumberFormatException if it is null or not a number.
     */
    private void loadDraftValues() {


        // displayList becomes the same map object the parameters hold, so later edits to
        // displayList also show through getDraft_values_list until a delete replaces displayList
        // with a new map.
        if (parameters.getDraft_values_list() != null && parameters.getDraft_values_list().size() > 0) {
            displayList = parameters.getDraft_values_list();
        }

        numberOfItems = Integer.parseInt(parameters.getNumber_of_draft_items());

    }

    /**
     * Row view holding up to five text lines. A long press on the row asks for confirmation and,
     * for multi-item appliance lists, marks the row deleted.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        final TextView titleView, subtitleView, thirdTextView, fourthTextView, fifthTextView;
        final LinearLayout container;

        ItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.dynamic_list_item, parent, false));
            titleView = itemView.findViewById(R.id.text1);
            container = itemView.findViewById(R.id.linear);
            subtitleView = itemView.findViewById(R.id.text2);
            thirdTextView = itemView.findViewById(R.id.text3);
            fourthTextView = itemView.findViewById(R.id.text4);
            fifthTextView = itemView.findViewById(R.id.text5);
            // The holder listens for long presses on the whole row; onBindViewHolder separately
            // sets click and long-click listeners on the inner container.
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View view) {

            // Only multi-item appliance lists react; for other lists the press is consumed with no
            // effect.
            if (parameters.isAppliance()) {
                if (isMultiItem) {
                    CustomDialog.Builder alertBuilder = new CustomDialog.Builder(ListPage.this.activity, activity.getString(R.string.confirm_dialog_item_delete), activity.getString(R.string.yes));
                    alertBuilder.negativeText(activity.getString(R.string.no));
                    CustomDialog alert = alertBuilder.build();


                    alert.show();
                    alert.setClickListener(new CustomDialog.ClickListener() {
                        @Override
                        public void onConfirmClick() {
                            // Inside a certificate the row is flagged in place, not removed, so
                            // numberOfItems and the row keys stay as they are. updateDraftMap in
                            // its certificate mode then strips that row's keys from the page map
                            // and lowers its "number".
                            if (isFromCertificate) {
                                // getAdapterPosition is 0-based and displayList is 1-based, so
                                // adapter position 0 edits row 1.
                                int itemIndex = getAdapterPosition() + 1;
                                displayList.get(itemIndex).put("deleted", "true");
                                updateDraftMap(itemIndex, displayList, true);
                                refreshAdapter();
                            } else {
                                // Outside a certificate the appliance is dropped from the draft
                                // certificate document's appliance list.
                                final int position = getAdapterPosition();
                                Document document = App.getDatabase().getDocument(draftCertUuid);
                                final Map<String, Object> userProperties = document.getUserProperties();
                                // The cp6 and cp14 certificate strings keep their list under
                                // "appliance_uuids"; other certificate types use
                                // "appliance_readings_uuids".
                                final String applianceKey = DBHelper.nullToEmpty(certificateType).equals(getResources().getString(R.string.certificate_cp6)) || DBHelper.nullToEmpty(certificateType).equals(getResources().getString(R.string.certificate_cp14)) ? "appliance_uuids" : "appliance_readings_uuids";
                                applianceList = (ArrayList) userProperties.get(applianceKey);
                                try {
                                    // Removes the first appliance map whose "appliance_uuid"
                                    // matches the row's "UUID", then leaves the loop. Errors here
                                    // are swallowed, so the document update below still runs.
                                    if (applianceList != null && applianceList.size() > 0) {
                                        for (int i = 0; i < applianceList.size(); i++) {
                                            Map currentAppliance = (Map) applianceList.get(i);
                                            String applianceUuid = (String) currentAppliance.get("appliance_uuid");
                                            String currentAUuid = displayList.get(getAdapterPosition() + 1).get("UUID");
                                            if (DBHelper.nullToEmpty(applianceUuid).equals(currentAUuid)) {
                                                applianceList.remove(currentAppliance);
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }

                                try {

                                    // Saves a new revision with the sync metadata from
                                    // buildSyncMetadata merged in and the edited appliance list
                                    // under the chosen key. Returning true tells Couchbase Lite to
                                    // save the revision.
                                    document.update(new com.couchbase.lite.Document.DocumentUpdater() {
                                        @Override
                                        public boolean update(UnsavedRevision newRevision) {
                                            Map<String, Object> newProperties = DBHelper.buildSyncMetadata(activity, false, true);
                                            Map<String, Object> properties = newRevision.getUserProperties();
                                            properties.putAll(newProperties);
                                            properties.put(applianceKey, applianceList);
                                            newRevision.setUserProperties(properties);
                                            // The row is flagged "deleted" inside the updater, so
                                            // it stays in displayList and is still counted.
                                            // onBindViewHolder hides its text views when visible
                                            // fields are configured.
                                            displayList.get(position + 1).put("deleted", "true");
                                            refreshAdapter();
                                            return true;
                                        }
                                    });
                                } catch (Exception e) {
                                }
                            }
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
                }

            }


            // Returning true consumes the long press in every case, even when nothing happens.
            return true;
        }
    }

    /**
     * Closes the asset pickers when a CertificateAssetListEvent arrives, on the main thread.
     * dismissAllowingStateLoss avoids an exception if the activity has already saved its state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dismissDialogs(CertificateAssetListEvent event) {
        if (customerAssetListFragment != null) {
            customerAssetListFragment.dismissAllowingStateLoss();
        }
        if (assetTypesListFragment != null) {
            assetTypesListFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Row listener bound in onBindViewHolder with the row's adapter position captured at bind
     * time, and for appliance lists the row's UUID. One instance handles either clicks or long
     * clicks, as chosen by isLongClick.
     */
    private class ItemClickListener implements View.OnClickListener, View.OnLongClickListener {
        int position;
        String uuid;
        boolean isLongClick;

        /**
         * Used for non-appliance rows, which leaves uuid null.
         */
        public ItemClickListener(int position, boolean isLongClick) {
            this.position = position;
            this.isLongClick = isLongClick;
        }

        public ItemClickListener(int position, boolean isLongClick, String uuid) {
            this.position = position;
            this.isLongClick = isLongClick;
            this.uuid = uuid;
        }

        /**
         * Opens the editor for the row at position: the asset or appliance flow for appliance
         * lists, or DynamicDialogAddEdit with "isAdd" false. An instance built with isLongClick
         * true ignores clicks.
         */
        @Override
        public void onClick(View view) {
            if (view != null) {
                if (!isLongClick) {
                    if (parameters.isAppliance()) {
                        if (isMultiItem) {
                            showAssetDialog(false, position, uuid);
                        } else {
                            showApplianceDialog(false, position, uuid);
                        }
                    } else {
                        DynamicDialogAddEdit dfragment = DynamicDialogAddEdit.newInstance();
                        Bundle arguments = new Bundle();
                        arguments.putSerializable("draft_map", draftMap);
                        arguments.putParcelable("page", page);
                        arguments.putInt("list_position", position);
                        arguments.putBoolean("isAdd", false);
                        arguments.putString("job_uuid", jobUuid);
                        arguments.putString("draft_cert_uuid", draftCertUuid);
                        arguments.putBoolean("isNested", isNested);
                        arguments.putInt("numberofitems", position);
                        // Nested lists also hand the dialog that row's current answers, read at
                        // key position + 1.
                        if (isNested) {
                            arguments.putSerializable("row_answers", displayList.get(position + 1));
                        }
                        arguments.putInt("certificatelookup_id", certificateLookupId);
                        dfragment.setArguments(arguments);
                        dfragment.show(activity.getSupportFragmentManager().beginTransaction(), "");
                    }
                }
            }
        }

        /**
         * Deletes a row of a multi-item appliance list after confirmation. Inside a certificate it
         * posts a delete event. Otherwise it edits the draft certificate document, removes the
         * row, renumbers the rest and rebuilds the page map.
         */
        @Override
        public boolean onLongClick(View view) {

            if (parameters.isAppliance()) {
                if (isMultiItem) {
                    CustomDialog.Builder alertBuilder = new CustomDialog.Builder(ListPage.this.activity, activity.getString(R.string.confirm_dialog_item_delete), activity.getString(R.string.yes));
                    alertBuilder.negativeText(activity.getString(R.string.no));
                    CustomDialog alert = alertBuilder.build();


                    alert.show();
                    alert.setClickListener(new CustomDialog.ClickListener() {
                        @Override
                        public void onConfirmClick() {
                            if (isFromCertificate) {
                                // The event gets a fresh random UUID as its identifier, so it
                                // never equals lastAnswerUuid and getDeletedAnswer does not skip
                                // it. It also carries the page number, the row position and false.
                                AndroidBusProvider.getInstance().post(new DynamicFormAnswerDelete(UUID.randomUUID().toString(), page.getPageNumber(), position, false));
                            } else {
                                // The same appliance list edit as the holder's long press: choose
                                // the key by certificate type, then remove the matching appliance
                                // map.
                                Document document = App.getDatabase().getDocument(draftCertUuid);
                                final Map<String, Object> userProperties = document.getUserProperties();
                                if (DBHelper.nullToEmpty(certificateType).equals(getResources().getString(R.string.certificate_cp6)) || DBHelper.nullToEmpty(certificateType).equals(getResources().getString(R.string.certificate_cp14))) {

                                    applianceList = (ArrayList) userProperties.get("appliance_uuids");

                                } else {
                                    applianceList = (ArrayList) userProperties.get("appliance_readings_uuids");

                                }
                                try {
                                    if (applianceList != null && applianceList.size() > 0) {
                                        for (int i = 0; i < applianceList.size(); i++) {
                                            Map currentAppliance = (Map) applianceList.get(i);
                                            String applianceUuid = (String) currentAppliance.get("appliance_uuid");
                                            String currentAUuid = displayList.get(position + 1).get("UUID");
                                            if (DBHelper.nullToEmpty(applianceUuid).equals(currentAUuid)) {
                                                applianceList.remove(currentAppliance);
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }

                                try {

                                    // The cp6 or cp14 test is repeated inside the updater to put
                                    // the edited list back under the key it came from.
                                    document.update(new com.couchbase.lite.Document.DocumentUpdater() {
                                        @Override
                                        public boolean update(UnsavedRevision newRevision) {
                                            Map<String, Object> newProperties = DBHelper.buildSyncMetadata(activity, false, true);
                                            Map<String, Object> properties = newRevision.getUserProperties();
                                            properties.putAll(newProperties);
                                            if (DBHelper.nullToEmpty(certificateType).equals(getResources().getString(R.string.certificate_cp6)) || DBHelper.nullToEmpty(certificateType).equals(getResources().getString(R.string.certificate_cp14))) {
                                                properties.put("appliance_uuids", applianceList);
                                            } else {
                                                properties.put("appliance_readings_uuids", applianceList);
                                            }

                                            newRevision.setUserProperties(properties);
                                            return true;
                                        }
                                    });
                                    // The row's map is flagged before it leaves displayList, so
                                    // the flag stays on that map object wherever else it is held.
                                    displayList.get(position + 1).put("deleted", "true");
                                    displayList.remove(position + 1);

                                    // The iterator is taken from the old map before displayList is
                                    // replaced, and it keeps walking the old map. Example: rows
                                    // {1:A, 2:B, 3:C} with position 1 deleted become {1:A, 3:C},
                                    // then {1:A, 2:C}.
                                    Iterator<Map.Entry<Integer, HashMap<String, String>>> entryIterator = displayList.entrySet().iterator();

                                    LinkedHashMap<Integer, HashMap<String, String>> orderedMap = new LinkedHashMap<>();
                                    displayList = new LinkedHashMap<>();

                                    // Renumber the remaining items from 1
                                    int newKey = 1;
                                    while (entryIterator.hasNext()) {
                                        Map.Entry<Integer, HashMap<String, String>> entry = entryIterator.next();

                                        displayList.put(newKey, entry.getValue());

                                        newKey++;
                                    }
                                    // With the flag false, updateDraftMap ignores the index and
                                    // rebuilds the page map from the renumbered rows, which needs
                                    // keys contiguous from 1.
                                    updateDraftMap(position +1, displayList, false);
                                    // The count drops only after the row is removed, so
                                    // getItemCount matches the new displayList size.
                                    numberOfItems--;
                                    refreshAdapter();
                                } catch (Exception e) {
                                }
                            }
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
                }

            }

            return true;
        }
    }

    /**
     * Adapter over a snapshot reference to displayList. refreshAdapter makes a new one after
     * changes, so a reassigned displayList is picked up. pageNumber is the 1-based page used in
     * "_page<n>" answer keys.
     */
    private class ListAdapter2 extends RecyclerView.Adapter<ItemViewHolder> {
        HashMap<Integer, HashMap<String, String>> displayList;
        int pageNumber = 0;


        ListAdapter2(HashMap<Integer, HashMap<String, String>> displayList, int pageNumber) {
            this.displayList = displayList;
            this.pageNumber = pageNumber;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new ItemViewHolder(inflater, parent);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {

            String currentQuestion = "";
            // Adapter positions are 0-based and rows are 1-based. If the expected key is absent
            // the next key is tried, so with rows {2, 3} position 0 binds row 2; only one missing
            // key is bridged.
            int questionIndex = position + 1;
            if (displayList.get(questionIndex) == null) {
                questionIndex = questionIndex + 1;
            }
            // A row holding just a "UUID" on a page with no visible fields is shown as an asset.
            // The customer asset document leads to its asset type document, which leads through
            // "related_uuid" to a third document. The title comes from the last one's
            // "descriptionText" and the subtitle from the asset type's.
            if (displayList.get(questionIndex) != null && displayList.get(questionIndex).size() == 1 && displayList.get(questionIndex).containsKey("UUID") && visibleFields.size() == 0) {
                Map<String, Object> customerAssetMap = GeneralMethods
                        .getDocumentUserProperties(displayList.get(questionIndex).get("UUID"));
                if (customerAssetMap != null) {
                    Map<String, Object> assetTypeMap = GeneralMethods.getDocumentUserProperties(((String) customerAssetMap.get("assettype_uuid")));
                    Map<String, Object> assetMap = GeneralMethods.getDocumentUserProperties((String) assetTypeMap.get("related_uuid"));
                    holder.titleView.setText((String) assetMap.get("descriptionText"));
                    holder.subtitleView.setText((String) assetTypeMap.get("descriptionText"));
                    holder.thirdTextView.setVisibility(GONE);
                    holder.fourthTextView.setVisibility(GONE);
                    holder.fifthTextView.setVisibility(GONE);
                }
            } else {
                // The item number in answer keys defaults to the row key and is replaced by the
                // row's "index_number" when that parses as an int; a parse failure keeps the
                // default.
                int index = questionIndex;
                try {
                    index = Integer.parseInt(displayList.get(questionIndex).get("index_number"));

                } catch (Exception e) {

                }
                if (visibleFields.size() > 0) {

                    // Removes duplicate field IDs from the shared visibleFields list in place
                    // while keeping their order, so [q1, q2, q1] becomes [q1, q2].
                    HashSet<String> hashSet = new LinkedHashSet<>();
                    hashSet.addAll(visibleFields);
                    visibleFields.clear();
                    visibleFields.addAll(hashSet);

                    // A row with a "deleted" key returns before any text or listener is set,
                    // whatever the value; when the value is "true" the five text views are hidden
                    // first.
                    if (displayList.get(questionIndex) != null && displayList.get(questionIndex).containsKey("deleted")) {
                        if (displayList.get(questionIndex).get("deleted").equals("true")) {
                            holder.titleView.setVisibility(GONE);
                            holder.subtitleView.setVisibility(GONE);
                            holder.thirdTextView.setVisibility(GONE);
                            holder.fourthTextView.setVisibility(GONE);
                            holder.fifthTextView.setVisibility(GONE);
                        }
                        return;
                    } else {
                        // The title comes from the first visible field. The key
                        // "<field>_page<pageNumber>_<index>" is tried first, then the bare field
                        // ID; for field q1 on page 2, item 3 that is "q1_page2_3", then "q1". A
                        // null or empty answer hides the view.
                        if (displayList.get(questionIndex) != null && displayList.get(questionIndex).containsKey(visibleFields.get(0) + "_page" + pageNumber + "_" + index)) {

                            String content = displayList.get(questionIndex).get(visibleFields.get(0) + "_page" + pageNumber + "_" + index);
                            if (content != null && !(content.equals(""))) {
                                holder.titleView.setText(displayList.get(questionIndex).get(visibleFields.get(0) + "_page" + pageNumber + "_" + index));
                                holder.titleView.setVisibility(VISIBLE);
                            } else {
                                holder.titleView.setVisibility(GONE);
                            }

                        } else if (displayList.get(questionIndex) != null && displayList.get(questionIndex).containsKey(visibleFields.get(0))) {

                            String content = displayList.get(questionIndex).get(visibleFields.get(0));
                            if (content != null && !(content.equals(""))) {
                                holder.titleView.setText(displayList.get(questionIndex).get(visibleFields.get(0)));
                                holder.titleView.setVisibility(VISIBLE);
                            } else {
                                holder.titleView.setVisibility(GONE);
                            }

                        } else {
                            holder.titleView.setVisibility(GONE);
                        }
                    }
                }

                // The second to fifth visible fields fill the subtitle and the third, fourth and
                // fifth lines by the same suffixed-then-bare lookup.
                if (visibleFields.size() > 1) {
                    if (displayList.get(questionIndex) != null && displayList.get(questionIndex).containsKey(visibleFields.get(1) + "_page" + pageNumber + "_" + index)) {

                        String content = displayList.get(questionIndex).get(visibleFields.get(1) + "_page" + pageNumber + "_" + index);
                        if (content != null && !(content.equals(""))) {
                            holder.subtitleView.setText(displayList.get(questionIndex).get(visibleFields.get(1) + "_page" + pageNumber + "_" + index));
                            holder.subtitleView.setVisibility(VISIBLE);
                        } else {
                            holder.subtitleView.setVisibility(GONE);
                        }

                    } else if (displayList.get(questionIndex) != null && displayList.get(questionIndex).containsKey(visibleFields.get(1))) {

                        String content = displayList.get(questionIndex).get(visibleFields.get(1));
                        if (content != null && !(content.equals(""))) {
                            holder.subtitleView.setText(displayList.get(questionIndex).get(visibleFields.get(1)));
                            holder.subtitleView.setVisibility(VISIBLE);
                        } else {
                            holder.subtitleView.setVisibility(GONE);
                        }

                    } else {
                        holder.subtitleView.setVisibility(GONE);
                    }
                }
                if (visibleFields.size() > 2) {
                    if (displayList.get(questionIndex) != null && displayList.get(questionIndex).containsKey(visibleFields.get(2) + "_page" + pageNumber + "_" + index)) {

                        String content = displayList.get(questionIndex).get(visibleFields.get(2) + "_page" + pageNumber + "_" + index);
                        if (content != null && !(content.equals(""))) {
                            holder.thirdTextView.setText(displayList.get(questionIndex).get(visibleFields.get(2) + "_page" + pageNumber + "_" + index));
                            holder.thirdTextView.setVisibility(VISIBLE);
                        } else {
                            holder.thirdTextView.setVisibility(GONE);
                        }

                    } else if (displayList.get(questionIndex) != null && displayList.get(questionIndex).containsKey(visibleFields.get(2))) {

                        String content = displayList.get(questionIndex).get(visibleFields.get(2));
                        if (content != null && !(content.equals(""))) {
                            holder.thirdTextView.setText(displayList.get(questionIndex).get(visibleFields.get(2)));
                            holder.thirdTextView.setVisibility(VISIBLE);
                        } else {
                            holder.thirdTextView.setVisibility(GONE);
                        }

                    } else {
                        holder.thirdTextView.setVisibility(GONE);
                    }
                }
                if (visibleFields.size() > 3) {
                    if (displayList.get(questionIndex) != null && displayList.get(questionIndex).containsKey(visibleFields.get(3) + "_page" + pageNumber + "_" + index)) {

                        String content = displayList.get(questionIndex).get(visibleFields.get(3) + "_page" + pageNumber + "_" + index);
                        if (content != null && !(content.equals(""))) {
                            holder.fourthTextView.setText(displayList.get(questionIndex).get(visibleFields.get(3) + "_page" + pageNumber + "_" + index));
                            holder.fourthTextView.setVisibility(VISIBLE);
                        } else {
                            holder.fourthTextView.setVisibility(GONE);
                        }

                    } else if (displayList.get(questionIndex) != null && displayList.get(questionIndex).containsKey(visibleFields.get(3))) {

                        String content = displayList.get(questionIndex).get(visibleFields.get(3));
                        if (content != null && !(content.equals(""))) {
                            holder.fourthTextView.setText(displayList.get(questionIndex).get(visibleFields.get(3)));
                            holder.fourthTextView.setVisibility(VISIBLE);
                        } else {
                            holder.fourthTextView.setVisibility(GONE);
                        }

                    } else {
                        holder.fourthTextView.setVisibility(GONE);
                    }
                }
                if (visibleFields.size() > 4) {
                    if (displayList.get(questionIndex) != null && displayList.get(questionIndex).containsKey(visibleFields.get(4) + "_page" + pageNumber + "_" + index)) {

                        String content = displayList.get(questionIndex).get(visibleFields.get(4) + "_page" + pageNumber + "_" + index);
                        if (content != null && !(content.equals(""))) {
                            holder.fifthTextView.setText(displayList.get(questionIndex).get(visibleFields.get(4) + "_page" + pageNumber + "_" + index));
                            holder.fifthTextView.setVisibility(VISIBLE);
                        } else {
                            holder.fifthTextView.setVisibility(GONE);
                        }

                    } else if (displayList.get(questionIndex) != null && displayList.get(questionIndex).containsKey(visibleFields.get(4))) {

                        String content = displayList.get(questionIndex).get(visibleFields.get(4));
                        if (content != null && !(content.equals(""))) {
                            holder.fifthTextView.setText(displayList.get(questionIndex).get(visibleFields.get(4)));
                            holder.fifthTextView.setVisibility(VISIBLE);
                        } else {
                            holder.fifthTextView.setVisibility(GONE);
                        }

                    } else {
                        holder.fifthTextView.setVisibility(GONE);
                    }
                }
                // Views beyond the number of configured fields are hidden, because a recycled
                // holder may still show lines from an earlier row; with two fields the third to
                // fifth views are hidden.
                if (visibleFields.size() == 1) {
                    holder.thirdTextView.setVisibility(GONE);
                    holder.subtitleView.setVisibility(GONE);
                    holder.fourthTextView.setVisibility(GONE);
                    holder.fifthTextView.setVisibility(GONE);
                }
                if (visibleFields.size() == 2) {
                    holder.thirdTextView.setVisibility(GONE);
                    holder.fourthTextView.setVisibility(GONE);
                    holder.fifthTextView.setVisibility(GONE);
                }
                if (visibleFields.size() == 3) {
                    holder.fourthTextView.setVisibility(GONE);
                    holder.fifthTextView.setVisibility(GONE);
                }
                if (visibleFields.size() == 4) {
                    holder.fifthTextView.setVisibility(GONE);
                }
                // With no visible fields, an empty title falls back to the first value in the row
                // map's iteration order. Exceptions, for example from a missing row or an empty
                // map, are swallowed and the title stays empty.
                if (visibleFields.size() == 0) {
                    try {
                        if (holder.titleView.getText().toString().equalsIgnoreCase("")) {

                            String firstKey = displayList.get(questionIndex).values().iterator().next();
                            holder.titleView.setText(firstKey);
                            holder.titleView.setVisibility(VISIBLE);
                        }
                    } catch (Exception e) {
                    }

                }
                if (visibleFields.size() == 3) {
                    holder.fourthTextView.setVisibility(GONE);
                    holder.fifthTextView.setVisibility(GONE);
                }
                if (visibleFields.size() == 4) {
                    holder.fifthTextView.setVisibility(GONE);
                }
            }

            // Appliance rows pass their "UUID" to the listeners so the editor can load that
            // appliance or asset.
            if (!parameters.isAppliance()) {
                holder.container.setOnClickListener(new ItemClickListener(position, false));
                holder.container.setOnLongClickListener(new ItemClickListener(position, true));
            } else {
                holder.container.setOnClickListener(new ItemClickListener(position, false, displayList.get(questionIndex).get("UUID")));
                holder.container.setOnLongClickListener(new ItemClickListener(position, true, displayList.get(questionIndex).get("UUID")));
            }

        }

        /**
         * The count is numberOfItems, not displayList's size, so rows flagged deleted but still in
         * displayList are counted and bound.
         */
        @Override
        public int getItemCount() {
            return numberOfItems;
        }
    }

    /**
     * Updates the page map in draftMap after a delete. With the flag true it edits the existing
     * map in place, removing the keys of row listIndex. With false it builds a new map from
     * answers, whose rows must be keyed 1 to answers.size(). The result is stored back under the
     * page number. The parameter shadows the field of the same name, and the field is read
     * separately below.
     */
    public void updateDraftMap(int listIndex, HashMap<Integer, HashMap<String, String>> answers, boolean isFromCertificate) {
        Map<String, String> currentPageDraft = new LinkedHashMap<>();
        Map<String, Object> pageDraft;

        // Example of in-place removal: page 0, listIndex 2 and question q1 removes "q1_page1_2".
        // The keys of later rows are not renumbered in this mode.
        if (isFromCertificate) {
            Map<String, Object> pageValue = (Map<String, Object>) draftMap.get(String.valueOf(page.getPageNumber()));
            pageDraft = pageValue;
            if (pageValue != null) {

                // Nested answers use the row number for both the item and the sub-page index, as
                // in "q1_page1_2_subpage1_2".
                if (parameters.getNested_fields_list().size() > 0) {
                    for (Field field : parameters.getNested_fields_list()) {
                        String questionID = field.getQuestionID();

                        pageValue.remove(questionID + "_page" + (page.getPageNumber() + 1) + "_" + (listIndex) + "_subpage" + (page.getPageNumber() + 1) + "_" + (listIndex));
                    }
                }
                if (parameters.getDynamic_fields_list().size() > 0) {
                    for (Field field : parameters.getDynamic_fields_list()) {
                        String questionID = field.getQuestionID();
                        pageValue.remove(questionID + "_page" + (page.getPageNumber() + 1) + "_" + (listIndex));
                    }
                    // For certificate lists the fixed appliance keys of that row, with the "!"
                    // prefix, are removed too. So are some bare keys and the certificate asset
                    // keys, with and without "!".
                    if (this.isFromCertificate) {

                        pageValue.remove("!applianceGroup" + "_page" + (page.getPageNumber() + 1) + "_" + (listIndex));
                        pageValue.remove("!applianceType" + "_page" + (page.getPageNumber() + 1) + "_" + (listIndex));
                        pageValue.remove("!applianceMake" + "_page" + (page.getPageNumber() + 1) + "_" + (listIndex));
                        pageValue.remove("!applianceModel" + "_page" + (page.getPageNumber() + 1) + "_" + (listIndex));
                        pageValue.remove("!applianceFuel" + "_page" + (page.getPageNumber() + 1) + "_" + (listIndex));
                        pageValue.remove("!applianceLocation" + "_page" + (page.getPageNumber()
                                + 1) + "_" + (listIndex));
                        pageValue.remove("!applianceFlue" + "_page" + (page.getPageNumber() + 1) + "_" + (listIndex));
                        pageValue.remove("!applianceFuel");
                        pageValue.remove("!applianceModel");
                        pageValue.remove("!applianceMake");
                        pageValue.remove("!UUID" + "_page" + (page.getPageNumber() + 1) + "_" + (listIndex));
                        pageValue.remove("UUID" + "_page" + (page.getPageNumber() + 1) + "_" + (listIndex));
                        pageValue.remove("!applianceFlue" + "_page" + (page.getPageNumber() + 1) + "_" + (listIndex));
                        pageValue.remove("!applianceReference" + "_page" + (page.getPageNumber() + 1) + "_" + (listIndex));
                        pageValue.remove("!applianceVentilation" + "_page"
                                + (page.getPageNumber() + 1) + "_" + (listIndex));
                        pageValue.remove("!applianceStatus" + "_page" + (page.getPageNumber() + 1) + "_" + (listIndex));
                        pageValue.remove("!applianceUsedFor" + "_page" + (page.getPageNumber() + 1) + "_" + (listIndex));

                        pageValue.remove("!applianceFInstall" + "_page" + (page.getPageNumber() + 1) + "_" + (listIndex));
                        pageValue.remove("!applianceFNotified" + "_page" + (page.getPageNumber() + 1) + "_" + (listIndex));
                        pageValue.remove("!applianceInstalledOn" + "_page" + (page.getPageNumber() + 1) + "_" + (listIndex));
                        pageValue.remove("!applianceInstalledBy" + "_page" + (page.getPageNumber() + 1) + "_" + (listIndex));
                        pageValue.remove("!applianceFNotified" + "_page" + (page.getPageNumber() + 1) + "_" + (listIndex));
                        pageValue.remove("!applianceCommissioned" + "_page" + (page.getPageNumber() + 1) + "_" + (listIndex));
                        pageValue.remove("!applianceWarranty" + "_page" + (page.getPageNumber() + 1) + "_" + (listIndex));
                        pageValue.remove("!applianceWarStart" + "_page" + (page.getPageNumber() + 1) + "_" + (listIndex));
                        pageValue.remove("!applianceWarEnd" + "_page" + (page.getPageNumber() + 1) + "_" + (listIndex));
                        pageValue.remove("!applianceSerialNo" + "_page" + (page.getPageNumber() + 1) + "_" + (listIndex));
                        if (parameters.getCertificate_asset_keys().size() > 0) {
                            for (int i = 0; i < parameters.getCertificate_asset_keys().size(); i++) {
                                String newKey = "!" + parameters.getCertificate_asset_keys().get(i) + "_page"
                                        + (page.getPageNumber() + 1) + "_" + (listIndex);
                                String oldKey = parameters.getCertificate_asset_keys().get(i) + "_page"
                                        + (page.getPageNumber() + 1) + "_" + (listIndex);
                                if (pageValue.containsKey(newKey)) pageValue.remove(newKey);
                                if (pageValue.containsKey(oldKey)) pageValue.remove(oldKey);
                            }
                        }

                        // "number" is held as a string and lowered by one, so "3" becomes "2".
                        // Integer.parseInt throws if it is missing or not numeric.
                        pageValue.put("number", String.valueOf((Integer.parseInt((String) pageValue.get("number")) - 1)));
                    }
                }
            }
        } else {
            // The new map replaces the page's old one, so keys not rebuilt here, such as counters,
            // are dropped from the page.
            pageDraft = new LinkedHashMap<>();
            // Rows are read by keys j + 1 from 1 to answers.size(). Row 2 of page 0 with field q1
            // gives "q1_page1_2", holding that row's q1 answer, which may be null.
            for (int j = 0; j < answers.size(); j++) {
                currentPageDraft = answers.get(j + 1);
                if (parameters.getDynamic_fields_list().size() > 0) {
                    for (Field field : parameters.getDynamic_fields_list()) {
                        String questionID = field.getQuestionID();
                        String answer = currentPageDraft.get(questionID);
                        pageDraft.put(questionID + "_page" + (page.getPageNumber() + 1) + "_" + (j + 1), answer);
                    }
                }

                // A nested field is matched to its answer by its 0-based position in the nested
                // list. The second nested field q7 reads "q7_1" and, for row 3 on page 0, writes
                // "q7_page1_3_subpage1_3".
                if (parameters.getNested_fields_list().size() > 0) {
                    int nestedListNumber = 0;
                    for (Field field : parameters.getNested_fields_list()) {
                        String questionID = field.getQuestionID() + "_" + nestedListNumber;
                        if (currentPageDraft.get(questionID) != null) {
                            pageDraft.put(field.getQuestionID() + "_page" + (page.getPageNumber() + 1) + "_" + (j + 1) + "_subpage" +
                                            (page.getPageNumber() + 1) + "_" + (j + 1),
                                    currentPageDraft.get(questionID));
                        }
                        nestedListNumber++;
                    }
                }

            }
        }
        // In the in-place mode this re-stores the same map, or null when the page had none.
        draftMap.put(String.valueOf(page.getPageNumber()), pageDraft);
    }

    /**
     * Records a form answer for this list. Only enabled, non-image answers are handled. After a
     * repeat check and a page match, a visible answer adds a new row at numberOfItems + 1, and
     * other answers replace row "index". storeAnswer then writes the answer keys into the page map
     * and the list refreshes. Open asset pickers are closed and the sticky DynamicFormAnswer is
     * cleared.
     */
    public void handleFormAnswer(DynamicFormAnswer dynamicFormAnswer) {
        if (dynamicFormAnswer.isEnabled && !dynamicFormAnswer.isImage) {
            // An answer whose question equals the last one handled is skipped, which guards
            // against the same event arriving twice.
            if (!lastAnswerUuid.equals(dynamicFormAnswer.question)) {
                // The event's extras replace draftMap, so later draft writes go to the map carried
                // by the answer.
                draftMap = dynamicFormAnswer.extras;
                // The answer is applied when its type equals this list's page number, or whenever
                // the list is nested.
                if (dynamicFormAnswer.type == parameters.getPage_number() || isNested) {
                    HashMap<String, String> currentAnswers = null;

                    // A visible answer adds a row: with 2 rows, numberOfItems becomes 3 and the
                    // answers go to displayList key 3 and item 3 in storeAnswer.
                    if (dynamicFormAnswer.isVisible) {
                        numberOfItems++;
                        Map<String, Object> pageValues = (Map<String, Object>) draftMap.get(String.valueOf(page.getPageNumber()));
                        // If the page has no map yet, draftMap gets an empty one so storeAnswer
                        // finds the page. The local map replaces it only in the multi-item branch
                        // below.
                        if (pageValues == null) {
                            pageValues = new HashMap<>();
                            draftMap.put(String.valueOf(page.getPageNumber()), new HashMap<>());
                        }
                        // Photos are merged before storeAnswer because it reads photoBitmaps to
                        // write the image keys.
                        if (dynamicFormAnswer.bitmaps != null && dynamicFormAnswer.bitmaps.size() != 0) {
                            photoBitmaps.putAll(dynamicFormAnswer.bitmaps);
                        }
                        // Multi-item pages keep "number" and "display_number" in the page map
                        // equal to the row count as strings.
                        if (isMultiItem) {
                            pageValues.put("number", String.valueOf(numberOfItems));
                            pageValues.put("display_number", String.valueOf(numberOfItems));
                            draftMap.put(String.valueOf(page.getPageNumber()), pageValues);
                            currentAnswers = dynamicFormAnswer.answers;
                            displayList.put(numberOfItems, currentAnswers);
                        } else {
                            displayList.put(numberOfItems, dynamicFormAnswer.answers);
                        }
                        storeAnswer(numberOfItems, dynamicFormAnswer.answers, dynamicFormAnswer.index);
                    } else {
                        // Other answers edit an existing row: displayList key "index" and item
                        // "index" in storeAnswer receive the new answers.
                        currentAnswers = (HashMap<String, String>) draftMap.get(numberOfItems - 1);
                        displayList.put(dynamicFormAnswer.index, currentAnswers);
                        if (dynamicFormAnswer.bitmaps != null && dynamicFormAnswer.bitmaps.size() != 0) {
                            photoBitmaps.putAll(dynamicFormAnswer.bitmaps);
                        }
                        if (isMultiItem) {
                            Map<String, Object> pageValues = (Map<String, Object>) draftMap.get(String.valueOf(page.getPageNumber()));
                            pageValues.put("number", String.valueOf(numberOfItems));
                            pageValues.put("display_number", String.valueOf(numberOfItems));
                            draftMap.put(String.valueOf(page.getPageNumber()), pageValues);
                            displayList.put(dynamicFormAnswer.index, dynamicFormAnswer.answers);
                        } else {
                            displayList.put(dynamicFormAnswer.index, dynamicFormAnswer.answers);
                        }
                        storeAnswer(dynamicFormAnswer.index, dynamicFormAnswer.answers, dynamicFormAnswer.index);
                    }
                    // Nested answers are keyed "qid_N" for the parent row (see storeAnswer). The
                    // shown row also holds them under the bare question ID the adapter reads, as
                    // rows loaded from a draft do.
                    if (isNested) {
                        HashMap<String, String> row = new HashMap<>(dynamicFormAnswer.answers);
                        for (String answerKey : dynamicFormAnswer.answers.keySet()) {
                            // A key of exactly two "_" parts such as "q4_0" is copied as "q4".
                            // Keys with no "_" or more than one are left as they are.
                            String[] splitAnswer = answerKey.split("_");
                            if (splitAnswer.length == 2) {
                                row.put(splitAnswer[0], dynamicFormAnswer.answers.get(answerKey));
                            }
                        }
                        // The copied row goes to the key set above, the new row number for a
                        // visible answer or "index" otherwise.
                        displayList.put(dynamicFormAnswer.isVisible ? numberOfItems : dynamicFormAnswer.index, row);
                    }


                    refreshAdapter();
                    lastAnswerUuid = dynamicFormAnswer.question;
                }
            }
            // The pickers are closed for any enabled, non-image answer, including ones skipped as
            // repeats or for another page.
            if (customerAssetListFragment != null) {
                customerAssetListFragment.dismissAllowingStateLoss();
            }
            if (assetTypesListFragment != null) {
                assetTypesListFragment.dismissAllowingStateLoss();
            }
            // Clears the sticky DynamicFormAnswer on the default EventBus so it is not delivered
            // again to later subscribers.
            EventBus.getDefault().removeStickyEvent(DynamicFormAnswer.class);

        }
    }

    /**
     * Writes one row's answers into the page map in draftMap. Dynamic fields go to
     * "<qid>_page<P+1>_<itemNumber>", photos to "<qid>_image<order>_page<P+1>_<itemNumber>", and
     * nested answers to sub-page keys built from this.listPosition. Nothing is written when the
     * page map or answers are null. The returned string is fixed.
     */
    public String storeAnswer(int itemNumber, HashMap<String, String> answers, int listPosition) {

        Map<String, Object> pageValues = (Map<String, Object>) draftMap.get(String.valueOf(page.getPageNumber()));


        // Nested lists write into the page map of the parameters' page number instead of this
        // view's page.
        if (isNested) {
            pageValues = (Map<String, Object>) draftMap.get(String.valueOf(parameters.getPage_number()));
        }

        if (pageValues != null) {

            if (answers != null) {

                if (parameters.getDynamic_fields_list().size() > 0) {
                    for (Field field : parameters.getDynamic_fields_list()) {
                        StringBuilder photoPaths = new StringBuilder("");
                        if (photoBitmaps != null && field.getFieldAnswerType().equals("Photo")) {
                            for (String uuid : photoBitmaps.keySet()) {
                                // Photo keys must contain "_". The part after the first "_" is the
                                // field ID and the part before it is the photo order. "2_q5_a"
                                // for field q5 of item 3 on page 0 is stored as
                                // "q5_image2_page1_3". A key with no "_" throws
                                // ArrayIndexOutOfBoundsException.
                                String fieldId = uuid.split("_")[1];
                                String photoOrder;
                                if (fieldId.equalsIgnoreCase(field.getQuestionID())) {

                                    photoPaths.append(uuid).append(",");
                                    photoOrder = uuid.split("_")[0];

                                    Field photoField = field;

                                    pageValues.put(photoField.getQuestionID() + "_image" + photoOrder + "_page" + (page.getPageNumber() + 1) + "_" + (itemNumber), uuid);

                                }
                            }
                        }
                        // Measured inputs also store their unit under a suffixed and a bare key.
                        // For q3, item 2 on page 0 this writes "q3_page1_2_measurementunit",
                        // "q3_measurementunit" and "q3_page1_2".
                        if (answers.containsKey(field.getQuestionID() + "_measurementunit") && field.getFieldAnswerType().equals("Input with measurements")) {
                            pageValues.put(field.getQuestionID() + "_page" + (page.getPageNumber() + 1) + "_" + (itemNumber) + "_measurementunit", answers.get(field.getQuestionID() + "_measurementunit"));
                            pageValues.put(field.getQuestionID() + "_measurementunit", answers.get(field.getQuestionID() + "_measurementunit"));
                            pageValues.put(field.getQuestionID() + "_page" + (page.getPageNumber() + 1) + "_" + (itemNumber), answers.get(field.getQuestionID()));
                            continue;
                        }
                        pageValues.put(field.getQuestionID() + "_page" + (page.getPageNumber() + 1) + "_" + (itemNumber), answers.get(field.getQuestionID()));
                    }
                }
                // Nested answers are keyed "<qid>_<n>" with n from 0. With this.listPosition 2,
                // "q9_0" becomes "q9_page3_2_subpage3_1". "sub_display_number_2" is set to the
                // total number of answer keys, not only the nested ones.
                if (parameters.getNested_fields_list().size() > 0) {
                    for (String answerKey : answers.keySet()) {
                        String[] splitAnswer = answerKey.split("_");
                        if (splitAnswer.length == 2 && splitAnswer[1] != null && (answers.get(splitAnswer[0] + "_" + splitAnswer[1]) != null)) {

                            pageValues.put("sub_display_number_" + this.listPosition, String.valueOf(answers.size()));
                            // The second part must be an integer; a key such as "q9_a" makes
                            // Integer.parseInt throw NumberFormatException.
                            int sublistPosition = Integer.parseInt(splitAnswer[1]);
                            pageValues.put(splitAnswer[0] + "_" + "page" + (this.listPosition + 1) + "_" + (this.listPosition) + "_subpage" + (this.listPosition + 1) +
                                    "_" + (sublistPosition + 1), answers.get(answerKey));
                        }
                    }
                }
                // The merge picks the page map's concrete type. LinkedHashMap is tested before
                // HashMap because it is a subclass. In both the nested and non-nested cases
                // oldDraft is the same map pageValues came from, and it is stored under this
                // page's number.
                if (draftMap.containsKey(String.valueOf(page.getPageNumber()))) {


                    if (draftMap.get(String.valueOf(page.getPageNumber())) instanceof LinkedHashMap) {
                        LinkedHashMap<String, Object> oldDraft = (LinkedHashMap<String, Object>) draftMap.get(String.valueOf(page.getPageNumber()));
                        // For nested lists this places the parameters' page map under this view's
                        // page number as well.
                        if (isNested) {
                            oldDraft = (LinkedHashMap<String, Object>) draftMap.get(String.valueOf(parameters.getPage_number()));
                        }
                        oldDraft.putAll(pageValues);
                        draftMap.put(String.valueOf(page.getPageNumber()), oldDraft);
                    } else if (draftMap.get(String.valueOf(page.getPageNumber())) instanceof HashMap) {
                        HashMap<String, Object> oldDraft = (HashMap<String, Object>) draftMap.get(String.valueOf(page.getPageNumber()));
                        if (isNested) {
                            oldDraft = (HashMap<String, Object>) draftMap.get(String.valueOf(parameters.getPage_number()));
                        }
                        oldDraft.putAll(pageValues);
                        draftMap.put(String.valueOf(page.getPageNumber()), oldDraft);
                    } else if (draftMap.get(String.valueOf(page.getPageNumber())) instanceof TreeMap) {
                        TreeMap<String, Object> oldDraft = (TreeMap<String, Object>) draftMap.get(String.valueOf(page.getPageNumber()));
                        if (isNested) {
                            oldDraft = (TreeMap<String, Object>) draftMap.get(String.valueOf(parameters.getPage_number()));
                        }
                        oldDraft.putAll(pageValues);
                        draftMap.put(String.valueOf(page.getPageNumber()), oldDraft);
                    }
                } else {
                    draftMap.put(String.valueOf(page.getPageNumber()), pageValues);
                }


            }
        }
        return "TBC";
    }


    public HashMap<Integer, HashMap<String, String>> getDisplayList() {
        return displayList;
    }

    public void setDisplayList(HashMap<Integer, HashMap<String, String>> displayList) {
        this.displayList = displayList;
    }

    public ListParameters getParameters() {
        return parameters;
    }

    public void setParameters(ListParameters parameters) {
        this.parameters = parameters;
    }

    public View getView() {
        return view;
    }

    /**
     * Needs view to be inflated first, since the header TextView is looked up inside it.
     */
    public void setListHeader(@NonNull String header) {
        TextView headerView = (TextView) view.findViewById(R.id.header);
        headerView.setText(header);
    }

    /**
     * Shows the list when numberOfItems is above zero and the empty text otherwise. A new adapter
     * is set each time, so the adapter reads the current displayList, which the delete paths
     * replace with a new map.
     */
    void refreshAdapter() {
        if (numberOfItems > 0) {
            recyclerView.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
            // The adapter gets the 1-based page number, matching the "_page<n>" part of answer
            // keys; page 0 gives "_page1".
            ListAdapter2 adapter = new ListAdapter2(displayList, parameters.getPage_number() + 1);
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
        }
    }

    /**
     * Resets displayList to an empty insertion-ordered map and copies the visible field IDs. For
     * multi-item lists every "!" is removed, so "!applianceMake" becomes "applianceMake".
     */
    void initVisibleFields() {
        displayList = new LinkedHashMap<>();
        visibleFields = new ArrayList<>();
        for (String thisField : parameters.getVisible_fields_list()) {
            if (isMultiItem) {
                visibleFields.add(thisField.replace("!", ""));
            } else {
                visibleFields.add(thisField);
            }
        }
    }

    public interface ItemClickInterface {

    }

    @com.squareup.otto.Subscribe
    public void getDeletedAnswer(DynamicFormAnswerDelete dynamicFormAnswerDelete) {

        try {
            // An event whose answerId equals the last one handled is skipped.
            if (!lastAnswerUuid.equals(dynamicFormAnswerDelete.answerId)) {
                // An empty displayList falls back to the draft rows from the parameters, so a
                // delete can act before any answer has been added in this session.
                if ((displayList == null || displayList.size() == 0) && (parameters.getDraft_values_list() != null && parameters.getDraft_values_list().size() != 0)) {
                    displayList = parameters.getDraft_values_list();
                }
                if (displayList != null) {
                    // questionIndex is 0-based, so index 0 removes row 1.
                    displayList.remove(dynamicFormAnswerDelete.questionIndex + 1);
                    LinkedHashMap<Integer, HashMap<String, String>> orderedMap = new LinkedHashMap<>();

                    // As in the long-press delete, the old map is iterated while displayList is
                    // rebuilt: {1:A, 2:B, 3:C} minus key 1 becomes {1:B, 2:C}.
                    Iterator<Map.Entry<Integer, HashMap<String, String>>> entryIterator = displayList.entrySet().iterator();
                    displayList = new LinkedHashMap<>();


                    // Renumber the remaining items from 1
                    int newKey = 1;
                    while (entryIterator.hasNext()) {
                        Map.Entry<Integer, HashMap<String, String>> entry = entryIterator.next();

                        displayList.put(newKey, entry.getValue());

                        newKey++;
                    }
                    // When "confirmed" is true, the keys of row questionIndex are removed in
                    // place; when false, the page map is rebuilt from the renumbered rows.
                    updateDraftMap(dynamicFormAnswerDelete.questionIndex, displayList, dynamicFormAnswerDelete.confirmed);
                    numberOfItems--;
                    refreshAdapter();
                    lastAnswerUuid = dynamicFormAnswerDelete.answerId;
                }
            }
        } catch (Exception e) {
        }

    }

    public class JsonKeys {

    }
}
