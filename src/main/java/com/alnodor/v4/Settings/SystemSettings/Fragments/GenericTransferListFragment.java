/*
 * Shows a dialog listing every document of the configured type except the current one, lets the
 * user pick one as a transfer target, and marks the current document as transferred to it.
 * onCreateDialog reads documentUuid and documentType from the "systemsettings" argument, builds
 * the adapter, registers on the Otto bus and starts a Couchbase Lite live query. Each query change
 * rebuilds the adapter on the UI thread and posts TransferEvent messages, which processListChange
 * receives to switch between the list and an empty-state header. A row click stores that row's
 * uuid in transferUuid, and deleteItem writes transferUuid plus a transfer flag and sync metadata
 * into the current document.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Adapters.TransferListAdapter;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IProcessDelete;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IToolbarManager;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.common.SystemSettingsDialogFragment;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.Revision;
import com.couchbase.lite.UnsavedRevision;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GenericTransferListFragment extends DialogFragment{

    private IProcessDelete processDeleteListener;
    SystemSetting sysSetting;
    LiveQuery liveQuery;
    TransferListAdapter transferListAdapter;
    int selectedIndex = -1;
    private String documentUuid;
    ListView item_list;
    /**
     * Holds -1 until the first query result, then the row count shown after the latest change.
     */
    int lastCount = -1;
    TextView transferText, transferStatusText;
    IToolbarManager toolbarManager;
    /**
     * Static, so every instance of this class reads and writes the same value.
     */
    static String documentType = "";
    /**
     * Set by a row click and read by deleteItem; it stays null until a row with a current revision
     * is clicked.
     */
    private String transferUuid;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts throw ClassCastException unless the host activity implements IProcessDelete
        // and IToolbarManager.
        processDeleteListener = (IProcessDelete)(getActivity());
        toolbarManager = (IToolbarManager)getActivity();
    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.settings_transfer_item, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        item_list = (ListView)view.findViewById(R.id.item_list);
        transferText = (TextView)view.findViewById(R.id.transferText);
        transferStatusText = (TextView)view.findViewById(R.id.transferText);

        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle. If the key is absent, documentUuid stays null and documentType keeps
        // whatever value the static field already had.
        if(getArguments().containsKey("systemsettings")) {
            sysSetting = getArguments().getParcelable("systemsettings");
            if (sysSetting != null) {
                this.documentUuid = sysSetting.getDocument_uuid();
                this.documentType = sysSetting.getDocument_type();
            }
        }

        // Must run after item_list is found, since it attaches the adapter to it, and before the
        // live query starts, since the listener clears and refills that adapter.
        initList();

        // Registered before the query starts so that events posted from the first query result
        // reach processListChange.
        BusProvider.getInstance().register(this);

        liveQuery = null;
        // The query returns all documents of documentType; filtering out the current document
        // happens in the listener.
        liveQuery = DBHelper.createTypeQuery(documentType).toLiveQuery();
        liveQuery.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed( final LiveQuery.ChangeEvent event) {
                // The adapter backs the ListView, so it is cleared and refilled on the UI thread
                // rather than on the thread delivering the change event.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        int count = event.getRows().getCount();
                        String tmpUuid;

                        transferListAdapter.clear();

                        for (int i = 0; i < count; i++) {
                            tmpUuid = (String) event.getRows().getRow(i).getDocument().getProperties().get("uuid");
                            QueryRow queryRow = event.getRows().getRow(i);

                            // Skipping the row whose uuid matches the current document keeps it
                            // out of its own target list. Example: 3 rows of which one is the
                            // current document leave 2 rows in the adapter.
                            if(!tmpUuid.equals(documentUuid))
                                transferListAdapter.add(queryRow);
                        }

                        if(lastCount == 0 && transferListAdapter.getCount() > 0) // list has rows again: restore the normal header
                            BusProvider.getInstance().post(new TransferEvent(""));

                        // lastCount starts at -1, so the first event never posts the restore
                        // event. Only a change from 0 rows to one or more does.
                        lastCount = transferListAdapter.getCount();

                        // Posted on every result with no rows, the first one included; the text
                        // must match exactly the string processListChange compares against.
                        if(transferListAdapter.getCount() == 0)
                            BusProvider.getInstance().post(new TransferEvent("List is empty"));

                        transferListAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        liveQuery.start();

        return builder.create();
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // retain this fragment
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateDialog.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        processDeleteListener= null;
        toolbarManager = null;
        // Stops the query started in onCreateDialog, so no more change events reach this fragment.
        if(liveQuery != null) liveQuery.stop();
    }

    private void initList(){
        // The adapter starts empty; only the live query listener fills it.
        transferListAdapter = new TransferListAdapter(getActivity() , R.layout.textview_listitem_settings_titles,
                R.id.listText, new ArrayList<QueryRow>());
        item_list.setAdapter(transferListAdapter);
        item_list.setOnItemClickListener(itemClickListener);

    }

    public void deleteItem(){
        // Nothing is removed: the existing document is updated with transferid, transfer=true and
        // the sync metadata. If no document matches documentUuid, nothing happens and no message
        // is shown.
        Document doc = DBHelper.getExistingDocument(documentUuid);

        if(doc != null)
            try {
                doc.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update( UnsavedRevision newRevision) {
                        Map<String, Object> properties = newRevision.getUserProperties();

                        HashMap<String, Object> baseRecord = DBHelper.buildSyncMetadata(getActivity(), true, true);

                        properties.put("transferid", transferUuid);
                        properties.put("transfer", true);
                        // putAll runs after the two puts, so a sync-metadata key with the same
                        // name would replace those values.
                        properties.putAll(baseRecord);
                        newRevision.setUserProperties(properties);

                        return true;
                    }
                });

                Toast.makeText(getActivity(), getString(R.string.success_item_delete), Toast.LENGTH_LONG ).show();

                // The dialog closes before the host is notified; after onDetach both listeners are
                // null and the calls are skipped.
                dismiss();

                if(processDeleteListener != null)
                    processDeleteListener.processDelete();

                if(toolbarManager != null)
                    toolbarManager.hideToolbar();
            } catch (CouchbaseLiteException e) {
                // On failure the dialog stays open and only the error toast appears.
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.error_delete_record), Toast.LENGTH_LONG ).show();
            }
    }

    @Subscribe
    public void processListChange(TransferEvent event) {
        Log.d("List Changed", "TRUE");

        // Events can arrive while the fragment is not attached; the view changes are skipped then.
        if(getActivity() != null) {
            // Only this exact text selects the empty state: the list is hidden and the header
            // becomes a black-on-white message with an icon.
            if(event.id.equals("List is empty")){
                item_list.setVisibility(View.GONE);
                transferText.setVisibility(View.VISIBLE);
                transferText.setTextColor(Color.BLACK);
                transferText.setBackgroundColor(Color.WHITE);
                transferText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pass, 0, 0, 0);
                transferText.setCompoundDrawablePadding(20);
                transferText.setText(getString(R.string.error_no_tranfer_records));

            }else{
                // Any other id, including the "" posted when rows return, restores the list and
                // the blue header.
                item_list.setVisibility(View.VISIBLE);
                transferText.setTextColor(Color.WHITE);
                transferText.setBackgroundColor(getResources().getColor(R.color.default_blue));
                transferText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                transferText.setText(getString(R.string.transfer));

            }
        }

    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            QueryRow selectedItem = transferListAdapter.getItem(position);

            if (selectedItem != null) {
                // If the row or its revision is null, transferUuid keeps its previous value.
                Revision revision = selectedItem.getDocument().getCurrentRevision();
                if(revision != null)
                    transferUuid = (String)revision.getProperty("uuid");
            }

            // Nothing is written here; the click only records the choice and opens the
            // confirmation dialog, tagged "transfersettings" with the current documentType.
            SystemSettingsDialogFragment dialogFragment =
                    SystemSettingsDialogFragment.newInstance(getString(R.string.confirm_dialog_item_transfer), "transfersettings", documentType);
            dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
        }
    };
}
