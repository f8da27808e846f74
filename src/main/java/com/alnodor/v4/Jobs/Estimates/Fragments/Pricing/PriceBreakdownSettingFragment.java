package com.alnodor.v4.Jobs.Estimates.Fragments.Pricing;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The column setup is stored as a JSON string under "estimateconfigcolumns" in the estimate option
 * document named by the "estimateoption_uuid" argument.
 */
public class PriceBreakdownSettingFragment extends BaseDialogFragment{

    /***
     * This class handles the view and operation of UI elements of the settings layout of
     * the estimate price breakdown.
     */

    String columnsConfig = "";

    /*
    *Get the dialog toolbar from its Id
     */
    @BindView(R.id.toolbar_generic)
    Toolbar dialogtoolbarView;

    //get the button from its Ids
    @BindView(R.id.quantityValue)
    SwitchCompat quantityButton;

    @BindView(R.id.totalValue)
    SwitchCompat totalPriceButton;

    @BindView(R.id.unitpriceValue)
    SwitchCompat unitPriceButton;

    @BindView(R.id.vatrateValue)
    SwitchCompat vatrateButton;

    @BindView(R.id.grandtotalValue)
    SwitchCompat grandtotalPriceButton;

    //setting up variables that carries switch button values
    boolean unitPriceSelected;
    boolean quantitySelected;
    boolean vatRateSelected;
    boolean totalSelected;
    boolean grandTotalSelected;
    /**
     * Maps each column's label string to its selected flag, and is rebuilt from the saved
     * configuration.
     */
    Map<String, Boolean> columnSelections;

    String estimateOptionUuid;

    // Put checked switch buttons in a list
    ArrayList<Map<String, Object>> columnList;

    /**
     * Add a column with its selection state to the column list
     */
    private void addColumnEntry(String name, boolean selected) {
        // Each entry has the shape {"name": label, "selected": flag}, which onViewCreated parses
        // back.
        Map<String, Object> entry = new HashMap<>();
        entry.put("name", name);
        entry.put("selected", selected);

        columnList.add(entry);
    }

    /**
     * convert the column definitions with their boolean value (selected) into
     * a JSON Object so that can be stored in the document
     */
    public JSONObject buildColumnsJson(Map jsonmap) {
        // Every key except the show-VAT label must map to an ArrayList of HashMaps, because any
        // other value throws a ClassCastException that the JSONException catch does not handle.
        // Result: {"columns":"[{"name":<label>,"selected":true},…]", <show-VAT label>: false}; Android's
        // org.json writes the list as its text, which onViewCreated reads back as the array.
        Iterator it = jsonmap.entrySet().iterator();
        JSONObject jsonobj = new JSONObject();

        ArrayList<JSONObject> columnEntries = new ArrayList<>();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            String key = (String) pair.getKey();

            // The show-VAT label key holds a plain boolean, so it is copied as it is rather than
            // expanded.
            if (!(pair.getKey()).equals(getString(R.string.show_vat_in_grand_totals))) {

                try {
                    int arraySize = ((ArrayList) pair.getValue()).size();

                    for (int i = 0; i < arraySize; i++) {
                        Map hashmap = (HashMap) ((ArrayList) pair.getValue()).get(i);
                        Iterator entryIterator = hashmap.entrySet().iterator();

                        JSONObject jsonentry = new JSONObject();
                        while (entryIterator.hasNext()) {

                            Map.Entry entrypair = (Map.Entry)entryIterator.next();
                            jsonentry.put((String) entrypair.getKey(), entrypair.getValue());
                        }
                        columnEntries.add(jsonentry);
                    }

                    jsonobj.put(key, columnEntries);

                } catch (JSONException e) {
                    Log.e("Transforming", "There was an error packaging JSON", e);
                }


            } else {
                try {
                    jsonobj.put(key, pair.getValue());
                } catch (JSONException e) {
                    Log.e("Transforming", "There was an error packaging JSON", e);
                }
            }
        }
        return jsonobj;
    }

    //This method checks on which switch button was checked
    CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Each switch writes only its own field, and saveSettings reads these fields.
            switch (buttonView.getId()) {
                case R.id.quantityValue:
                    quantitySelected = isChecked;
                    break;
                case R.id.totalValue:
                    totalSelected = isChecked;
                    break;
                case R.id.unitpriceValue:
                    unitPriceSelected = isChecked;
                    break;
                case R.id.grandtotalValue:
                    grandTotalSelected = isChecked;
                    break;
                case R.id.vatrateValue:
                    vatRateSelected = isChecked;
                    break;
            }
        }
    };

    /**
     * setup the toolbar menu items and add actions
     */
    void setupToolbar() {
        dialogtoolbarView.inflateMenu(R.menu.dialog_save);
        dialogtoolbarView.setTitle(getString(R.string.configure_price_columns));
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.save:
                        saveSettings();
                        // Returning true marks the click as handled.
                        return true;
                    case R.id.cancel:
                        dismiss();
                        return true;
                }
                return false;
            }
        });
    }

    // Save the state of the switch buttons in the estimate option document
    public void saveSettings() {
        // Columns are written in the fixed order quantity, unit price, VAT rate, total.
        try //For catching document revision and saving them
        {
            Map<String, Object> columnsMap = new HashMap<>();
            columnList = new ArrayList<>();
            addColumnEntry(getString(R.string.quantity), quantitySelected);
            addColumnEntry(getString(R.string.unitPrice), unitPriceSelected);
            addColumnEntry(getString(R.string.vat_rate), vatRateSelected);
            addColumnEntry(getString(R.string.total), totalSelected);

            columnsMap.put("columns", columnList);
            columnsMap.put(getString(R.string.show_vat_in_grand_totals), grandTotalSelected);

            // Document.update may call the updater again on a conflict, so the JSON is built once
            // beforehand and reused.
            final String columnsJson = buildColumnsJson(columnsMap).toString();

            Document mergedestimatedoc = GeneralMethods.getDatabase().getExistingDocument(estimateOptionUuid);
                try {
                    mergedestimatedoc.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRevision) {
                            Map<String, Object> properties;

                            // Metadata to attach to the updated document
                            HashMap<String, Object> insertMetadata = DBHelper.buildSyncMetadata(getActivity(), true, false);

                            // Get the current properties of the document
                            properties = newRevision.getUserProperties();

                            //Add the json columnconfigs
                            //Add the metadata values to our document properties.
                            insertMetadata.put("estimateconfigcolumns", columnsJson);
                            // putAll replaces an existing estimateconfigcolumns value and the
                            // metadata keys, while other properties of the document stay as they
                            // were.
                            properties.putAll(insertMetadata);
                            // Set the properties
                            newRevision.setUserProperties(properties);
                            //Returning true saves the new revision
                            return true;
                        }
                    });
                } catch (Exception CouchbaseLiteException) { //On an error, show a toast of errors accordingly
                    Toast.makeText(getActivity(), getString(R.string.error_unable_to_create_document), Toast.LENGTH_SHORT).show();
                    return;
                }

            Toast.makeText(getActivity(), getString(R.string.success_item_update), Toast.LENGTH_SHORT).show(); // Show success toast
            dismiss(); // Dismiss the dialog
        } catch (Exception e) { //Handle errors that may occur during the execution of any command
            // If anything before dismiss throws, the dialog stays open and only a log line is
            // written.
            Log.e(Constants.appName, "Error creating document.", e); // Log error
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // This requires arguments to be set. A null uuid skips loading the saved configuration in
        // onViewCreated.
        estimateOptionUuid = getArguments().getString("estimateoption_uuid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate the layout of the settings dialog
        return inflater.inflate(R.layout.pricebreakdown_settings, container);
    }

    /**
     * Set the switch buttons from the saved column configuration and listen for their changes
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupToolbar();

        //Load the saved column configuration of the estimate option
        if (estimateOptionUuid != null) {
            Map<String, Object> estimateProperties = GeneralMethods.getDocumentUserProperties(estimateOptionUuid);
            // A missing key gives null, which nullToEmpty below treats the same as having no saved
            // configuration.
            columnsConfig = (String) estimateProperties.get("estimateconfigcolumns");
        }

        if (!(DBHelper.nullToEmpty(columnsConfig)).equals("")) { //if a saved block of record exist, run this
            try {
                //retrieve saved checked switch buttons and update the view accordingly

                JSONObject json = new JSONObject(columnsConfig);
                // Android's org.json stores the column list as a quoted string; it is read back as the array.
                if (json.opt("columns") instanceof String) json.put("columns", new JSONArray(json.getString("columns")));
                Map hashmap = GeneralMethods.jsonToMapOrEmpty(json);
                // This second map is only used to size the arrays below.
                Map hashmap2 = GeneralMethods.jsonToMapOrEmpty(json);

                String keys[] = new String[hashmap2.size()];
                Object values[] = new Object[hashmap2.size()];


                Iterator i = hashmap.entrySet().iterator();
                int x = 0;

                while (i.hasNext()) {
                    Map.Entry entry = (Map.Entry) i.next();
                    keys[x] = (String) entry.getKey();
                    values[x] = entry.getValue();

                    try {
                        // Only "columns" is read as the list, and every other key is taken as the
                        // grand total flag.
                        if (keys[x].equals("columns")) {

                            //get number of rows
                            int arraySize = ((ArrayList) values[x]).size();

                            columnSelections = new HashMap<>();

                            for (int z = 0; z < arraySize; z++) {

                                Map rowHashMap = (HashMap) ((ArrayList) values[x]).get(z);

                                Iterator hashMapiterator = rowHashMap.entrySet().iterator();

                                String buttonName = "";
                                boolean buttonSelected = false;
                                while (hashMapiterator.hasNext()) {
                                    Map.Entry entrySet = (Map.Entry) hashMapiterator.next();
                                    String entryKey = (String) entrySet.getKey();

                                    if (entryKey.equals("selected")) {
                                        // Parsing through toString accepts both a Boolean and the
                                        // string "true". Any other value counts as false.
                                        buttonSelected = Boolean.parseBoolean(entrySet.getValue().toString());

                                    } else if (entryKey.equals("name")) {
                                        buttonName = (String) entrySet.getValue();

                                    }
                                }
                                // An entry without "name" is stored under the empty label.
                                columnSelections.put(buttonName, buttonSelected);
                            }
                        } else {
                            grandTotalSelected = Boolean.parseBoolean(values[x].toString());
                        }
                    } catch (Exception ex) {
                        Log.d("PriceSettingFrgment", "Error getting button values from setting screen");
                    }

                    x++;

                }

                // If the saved JSON had no "columns" key, columnSelections is still null here. The
                // outer catch then logs, and the grand total switch is not set.
                Iterator it = columnSelections.keySet().iterator();
                //set values of the switch button accordingly
                String buttonName = "";
                while (it.hasNext()) {
                    buttonName = (String) it.next();
                    boolean buttonVal = columnSelections.get(buttonName);
                    // Names are compared with the current localised labels, so a saved label that
                    // differs matches no switch.
                    if (buttonName.equals(getString(R.string.unit_price))) {
                        unitPriceButton.setChecked(buttonVal);
                    } else if (buttonName.equals(getString(R.string.quantity)))
                        quantityButton.setChecked(buttonVal);
                    else if (buttonName.equals(getString(R.string.vat_rate)))
                        vatrateButton.setChecked(buttonVal);
                    else if (buttonName.equals(getString(R.string.total)))
                        totalPriceButton.setChecked(buttonVal);

                }
                grandtotalPriceButton.setChecked(grandTotalSelected);


            } catch (Exception ex) {
                Log.d("PriceSettingFrgment", "Error while convert string to json object");
            }
        }

        //Listen for changes of the switch buttons
        unitPriceButton.setOnCheckedChangeListener(checkedListener);
        quantityButton.setOnCheckedChangeListener(checkedListener);
        vatrateButton.setOnCheckedChangeListener(checkedListener);
        totalPriceButton.setOnCheckedChangeListener(checkedListener);
        grandtotalPriceButton.setOnCheckedChangeListener(checkedListener);

        // Start from the states the switches show
        unitPriceSelected = unitPriceButton.isChecked();
        quantitySelected = quantityButton.isChecked();
        vatRateSelected = vatrateButton.isChecked();
        totalSelected = totalPriceButton.isChecked();
        grandTotalSelected = grandtotalPriceButton.isChecked();
    }
}
