package com.alnodor.v4.Jobs.Estimates.Fragments.Todos;

import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TodosEditFragment extends BaseDialogFragment implements Validator.ValidationListener, LoaderManager.LoaderCallbacks<Query> {

    /**
     * Passed as the tag of the delete confirmation dialog and compared with DeleteEvent.itemId in
     * processDeleteEvent, so a DeleteEvent carrying any other id is ignored by this fragment.
     */
    public static String CONFIRM_DELETE_TAG = "CONFIRM_DELETE";
    String estimateUuid;
    String estimateOptionsUuid;
    String propertyUuid;
    String descriptionText;
    String profitText;
    String certificateUuid;
    String applianceUuid;
    String partUuid;
    String originalPartUuid;
    String originalInstallTime;
    String originalQuantity;
    String todoUuid;
    double quantity = 1;
    /**
     * A field rather than a loop local because the anonymous DocumentUpdater in saveTodos reads
     * it; Document.update runs the updater before returning, so the field still holds the current
     * category index while the record is built.
     */
    int budgetIndex = 0;
    /**
     * originalType is the stored type from the arguments; currentType follows the type spinner and
     * decides what the loader fetches and which rows of the form show; selectedType is the spinner
     * position that validation and saving use, and is 0 while the placeholder entry is chosen.
     */
    int originalType = 0;
    int currentType = 0;
    int selectedType = 0;
    /**
     * unitCost, markup, vatRate and installTime hold the details of the last part read, either in
     * onLoadFinished or when a part is picked; unitPrice, quantity and profitText are worked out
     * while writing budget cost records and are shared by every updater in this class.
     */
    double unitCost = 0;
    double markup = 0;
    double vatRate = 0;
    double installTime = 0;
    double unitPrice = 0;
    /**
     * Names feed the item spinner adapters while the matching rows let a picked position be mapped
     * back to a document. The item spinner listener reads row i - 1, so entry 0 of each names list
     * is taken to be a placeholder with no row; for appliances the loader adds that placeholder
     * itself.
     */
    ArrayList<String> certificateNames;
    ArrayList<String> applianceNames;
    ArrayList<String> partNames;
    ArrayList<QueryRow> certificateRows;
    ArrayList<QueryRow> partRows;
    ArrayList<QueryRow> applianceRows;
    /**
     * Parallel lists filled by the loader only when the type differs from the stored one;
     * saveTodos creates one budget cost per entry, pairing name and uuid by index.
     */
    ArrayList<String> invoiceItemCategoryNames;
    ArrayList<String> invoiceItemCategoryUuids;
    /**
     * Kept as fields so the anonymous updaters can read their ids; each price record links to the
     * budgetCostDocument created just before it in the same loop pass.
     */
    Document newTodoDocument;
    Document budgetCostDocument;
    Document priceDocument;
    Document existingTodoDocument;
    Validator validator;
    @BindView(R.id.dialogtoolbar)
    Toolbar dialogtoolbarView;
    @BindView(R.id.spinnerType)
    Spinner spinnerTypeView;
    @BindView(R.id.typetv)
    TextView typeView;
    @BindView(R.id.descriptiontv)
    TextView descriptionview;
    @BindView(R.id.todotypeSpinner)
    Spinner todotypeSpinner;
    @BindView(R.id.todospositiontv)
    TextView todospositiontypeView;
    @BindView(R.id.installtv)
    TextView installtimeView;
    @BindView(R.id.quantitytv)
    TextView quantityView;
    /**
     * Both this field and the install time carry Length with min 1 and trim, so text of only
     * spaces fails validation and onValidationFailed puts the required-field error on the field.
     */
    @BindView(R.id.quantity)
    @Length(min = 1, messageResId = R.string.error_field_required, trim = true)
    EditText mQuantity;
    @BindView(R.id.installtype)
    LinearLayout todosTypeLayout;
    @BindView(R.id.quantityLayout)
    LinearLayout quantityLayout;
    @BindView(R.id.description)
    EditText mDescription;
    @BindView(R.id.installtime)
    @Length(min = 1, messageResId = R.string.error_field_required, trim = true)
    EditText mInstalltime;

    public static TodosEditFragment newInstance(String estimateUuid, String estimateOptionsUuid, String propertyUuid, String todoUuid,
                                                String descriptionText, int originalType, double quantity) {
        TodosEditFragment todosEditFragment = new TodosEditFragment();
        Bundle args = new Bundle();
        args.putString("estimate_uuid", estimateUuid);
        args.putString("estimate_options_uuid", estimateOptionsUuid);
        args.putString("property_uuid", propertyUuid);
        args.putString("uuid", todoUuid);
        args.putString("descriptionText", descriptionText);
        args.putInt("type", originalType);
        args.putDouble("quantity", quantity);
        todosEditFragment.setArguments(args);
        return todosEditFragment;
    }

    private QueryEnumerator queryEstimateRows() {
        QueryEnumerator estimateResult = null;
        try {
            com.couchbase.lite.View estimateView = GeneralMethods.getDatabase().getExistingView(JobViews.getEstimateViews());
            Query estimateQuery = estimateView.createQuery();
            estimateQuery.setKeys(GeneralMethods.makeStringPairKey(todoUuid, CustomerViews.budgetCostUuidView));
            estimateResult = estimateQuery.run();
        } catch (Exception e) {
            GeneralMethods.handleException(e, getActivity());
        }
        return estimateResult;
    }


    /**
     * Puts the form into the state shared by the certificate, appliance and part types before a
     * caller adjusts labels: picker row shown, quantity hidden (the part path shows it again), and
     * the picker adapter removed so entries of the previous type do not show before onLoadFinished
     * supplies new ones. Install time is cleared only when the type differs from the stored one,
     * so an unchanged type keeps the saved value.
     */
    private void resetFormFields() {
        mDescription.setError(null);
        todosTypeLayout.setVisibility(View.VISIBLE);
        quantityLayout.setVisibility(View.GONE);
        descriptionview.setText(getString(R.string.description));
        if (originalType != currentType) {
            mInstalltime.setText("");
        }
        todotypeSpinner.setAdapter(null);
    }

    public void saveTodos(boolean isNew) {
        Document todoDocument = GeneralMethods.getDatabase().getExistingDocument(todoUuid);
        existingTodoDocument = todoDocument;
        if (existingTodoDocument != null)
            stampDocumentUpdate(existingTodoDocument);
        try {
            QueryEnumerator estimatesRowEnum = queryEstimateRows();
            for (Iterator<QueryRow> it = estimatesRowEnum; it.hasNext();) {
                Map<String, Object> jobInfo = it.next().getDocument().getProperties();
                String uuid = (String) jobInfo.get("uuid");

                Document estimateDocument = GeneralMethods.getDatabase().getExistingDocument(uuid);
                if (estimateDocument != null)
                    stampDocumentUpdate(estimateDocument);
                com.couchbase.lite.View estimatePriceView = GeneralMethods.getDatabase().getExistingView(JobViews.getEstimateViews());
                Query estimatePriceQuery = estimatePriceView.createQuery();
                estimatePriceQuery.setKeys(GeneralMethods.makeStringPairKey(uuid, CustomerViews.estimatePriceRecordsView));
                QueryEnumerator queryEstimatePriceResult = estimatePriceQuery.run();
                for (Iterator<QueryRow> priceRowIterator = queryEstimatePriceResult; priceRowIterator.hasNext(); ) {
                    Map<String, Object> priceObject = priceRowIterator.next().getDocument().getProperties();
                    String priceUuid = (String) priceObject.get("uuid");
                    Document prcDocument = GeneralMethods.getDatabase().getExistingDocument(priceUuid);
                    if (prcDocument != null)
                        stampDocumentUpdate(prcDocument);
                }

            }
        } catch (CouchbaseLiteException e) {
            Log.d("TodosEditFragment", "Error getting todos list");
        }
        if (isNew) {
            newTodoDocument = GeneralMethods.getDatabase().createDocument();
            try {
                newTodoDocument.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        HashMap<String, Object> baseRecord = DBHelper.createBaseRecord(getActivity(), Types.ESTIMATETODOS.toString(), true, false);
                        Map<String, Object> newProperties = DBHelper.buildEstimateOptionTodoRecord(
                                newTodoDocument.getId(),
                                estimateUuid,
                                estimateOptionsUuid,
                                propertyUuid,
                                selectedType,
                                mDescription.getText().toString().trim(), baseRecord);
                        // A blank or non-numeric install time becomes 0 here instead of failing
                        // the save, and the value stays in the installTime field, which the budget
                        // loop below can change again.
                        try {
                            installTime = Double.parseDouble(mInstalltime.getText().toString());
                        } catch (Exception e) {
                            Log.d("TodosAddFragment", "Error getting on install time value");
                            installTime = 0;
                        }
                        if (selectedType == 3) {
                            newProperties.put("certificate_uuid", certificateUuid);
                            newProperties.put("installtime", installTime);
                        } else if (selectedType == 4 || selectedType == 5 || selectedType == 7) {
                            newProperties.put("appliance_uuid", applianceUuid);
                            newProperties.put("installtime", installTime);
                        } else if (selectedType == 6) {
                            newProperties.put("part_uuid", partUuid);
                            newProperties.put("quantity", mQuantity.getText().toString().trim());
                            newProperties.put("installtime", installTime);
                        }
                        newRevision.setUserProperties(newProperties);
                        return true;
                    }
                });
            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
            }
            //Handle the budgets
            for (budgetIndex = 0; budgetIndex < invoiceItemCategoryUuids.size(); budgetIndex++) {
                budgetCostDocument = GeneralMethods.getDatabase().createDocument();
                try {
                    budgetCostDocument.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRevision) {
                            HashMap<String, Object> baseRecord = DBHelper.createBaseRecord(getActivity(), Types.ESTIMATEBUDGETCOSTS.toString(), true, false);
                            double vatDouble = 0;
                            double unitCostDouble = 0;
                            if (invoiceItemCategoryNames.get(budgetIndex).equals("Part") && selectedType == 6) {
                                quantity = Double.parseDouble(mQuantity.getText().toString());
                                unitCostDouble = unitCost;
                                vatDouble = vatRate;
                                unitPrice = unitCost + markup;
                                double profit = unitPrice - unitCost;
                                // The percentage form needs both prices non-zero, which also keeps
                                // the division away from a zero unit price. Example: cost 80 and
                                // markup 20 give unit price 100, profit 20.0 and percentage 100 -
                                // 80 / 100 * 100 = 20, stored as "20.0(" plus formatNumber of 20
                                // and "%)". Cost 0 and markup 15 store only formatNumber of 15.
                                if (unitPrice != 0 && unitCost != 0) {
                                    double percentage = 100 - (unitCost / unitPrice * 100);
                                    profitText = profit + "(" + GeneralMethods.formatNumber(percentage) + "%)";
                                } else {
                                    profitText = String.valueOf(GeneralMethods.formatNumber(profit));
                                }
                            }  else if (invoiceItemCategoryNames.get(budgetIndex).equals("Part") && selectedType != 6) {
                                // These change shared fields, so later categories in the same loop
                                // and any later save see markup and installTime as 0.
                                markup = 0;
                                installTime = 0;
                                profitText = "0";
                                quantity = 0;
                            } else if (invoiceItemCategoryNames.get(budgetIndex).equals(getString(R.string.labour))) {
                                // The install time text becomes the labour quantity; an unparsable
                                // value gives 0. The quantity text on the part path above is
                                // parsed without such a guard, so a failure there leaves the
                                // updater by exception and the catch below shows the update error
                                // toast.
                                try {
                                    quantity = Double.parseDouble(mInstalltime.getText().toString().trim());
                                } catch (Exception e) {
                                    quantity = 0;
                                }
                                profitText = "0";
                                unitPrice = 0;
                            } else if (!invoiceItemCategoryNames.get(budgetIndex).equals(getString(R.string.labour))) {
                                profitText = "0";
                                unitPrice = 0;
                                quantity = 0;
                            }

                            Map<String, Object> newProperties = DBHelper.buildEstimateCostRecord(budgetCostDocument.getId(), newTodoDocument.getId(), estimateUuid, estimateOptionsUuid, propertyUuid, invoiceItemCategoryUuids.get(budgetIndex), "", quantity, unitCostDouble, unitPrice, profitText, vatDouble, mDescription.getText().toString().trim(), baseRecord);
                            newRevision.setUserProperties(newProperties);

                            return true;
                        }
                    });
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                }

                //Handle price
                priceDocument = GeneralMethods.getDatabase().createDocument();
                try {
                    priceDocument.update(new Document.DocumentUpdater() {
                        @Override
                        public boolean update(UnsavedRevision newRevision) {
                            HashMap<String, Object> baseRecord = DBHelper.createBaseRecord(getActivity(), Types.ESTIMATEPRICE.toString(), true, false);
                            // The price record points at the budget cost just created through
                            // budgetCostDocument's id, with no item and zero amounts, so
                            // budgetCostDocument has to be reassigned earlier in each pass.
                            Map<String, Object> newProperties = DBHelper.putEstimateItemFields(priceDocument.getId(), budgetCostDocument.getId(), estimateUuid, estimateOptionsUuid, propertyUuid, null, 0, 0, 0, baseRecord);
                            newRevision.setUserProperties(newProperties);

                            return true;
                        }
                    });
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Selects the appliance in the item spinner by rebuilding its label the way the loader does,
     * make text, a space, model text, and looking that string up in the adapter. It needs the
     * appliance adapter already set, so onLoadFinished calls it right after setting it; any
     * failure, such as no adapter yet, is only logged.
     */
    void selectMakeAndModel(String uuid) {
        Map<String, Object> applianceObj = GeneralMethods.getDocumentProperties(uuid);
        try {
            String applianceMakeUuid = (String) applianceObj.get("settingsappliancemakes_uuid");
            String modelCat = "";
            if (applianceMakeUuid != null) {
                Map<String, Object> applianceMakeObj = GeneralMethods.getDocumentProperties(applianceMakeUuid);
                modelCat = (String) applianceMakeObj.get("descriptionText");
            }

            String applianceModelUuid = (String) applianceObj.get("settingsappliancemodel_uuid");
            String modelText = "";
            if (applianceModelUuid != null) {
                Map<String, Object> applianceMakeObj = GeneralMethods.getDocumentProperties(applianceModelUuid);
                modelText = (String) applianceMakeObj.get("descriptionText");
            }
            String makeAndModelText = modelCat + " " + modelText;

            if (makeAndModelText != null) {
                int pos = ((ArrayAdapter) todotypeSpinner.getAdapter()).getPosition(makeAndModelText);
                todotypeSpinner.setSelection(pos);
            }
        } catch (Exception e) {
            Log.d("TodosAddFragment", "Error getting on make and model values");
        }
    }
    /**
     * Selects the entry whose label equals the record's descriptionText, or its certificatename
     * for type 3. An empty or null uuid does nothing; any failure, such as no document for the
     * uuid, shows the error_uuid toast.
     */
    void selectSpinnerByUuid(String uuid, int type) {
        if (!DBHelper.nullToEmpty(uuid).equals("")) {
            try {
                Map<String, Object> recordObject = GeneralMethods.getDatabase().getExistingDocument(uuid).getProperties();
                String descriptionText = (String) recordObject.get("descriptionText");
                if (type == 3) {
                    descriptionText = (String) recordObject.get("certificatename");
                }
                if (descriptionText != null) {
                    int pos = ((ArrayAdapter) todotypeSpinner.getAdapter()).getPosition(descriptionText);
                    todotypeSpinner.setSelection(pos);
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(R.string.error_uuid), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        // loadInBackground always returns null: the loader only fills fields off the main thread,
        // and onLoadFinished ignores its data and reads those fields. Which lists get filled
        // depends on currentType when it runs, and callers call forceLoad because an
        // AsyncTaskLoader does not start loading by itself.
        AsyncTaskLoader<Query> asyncTaskLoader = new AsyncTaskLoader<Query>(getActivity()) {

            @Override
            public Query loadInBackground() {
                try {

                    // Part and appliance lists are recreated on each load, so after a switch to
                    // another type they are empty and onLoadFinished skips them; the certificate
                    // lists are not reset, and are only used when currentType is 3.
                    partNames = new ArrayList<String>();
                    applianceNames = new ArrayList<String>();
                    partRows = new ArrayList<QueryRow>();
                    applianceRows = new ArrayList<QueryRow>();
                    if (currentType == 4 || currentType == 5 || currentType == 7) {// Get all the appliances of the property
                        List<String> keys = new ArrayList<String>();
                        // Appliances are looked up on the parent property when the property has
                        // one, otherwise on the property itself; the key list gets that one entry
                        // and keys.get(0) below reads it.
                        if (!DBHelper.nullToEmpty(propertyUuid).equals("")) {
                            Map<String, Object> obj = GeneralMethods.getDocumentProperties(propertyUuid);
                            String parentProperty = (String) obj.get("parentproperty_uuid");
                            if (!DBHelper.nullToEmpty(parentProperty).equals("")) {
                                keys.add(parentProperty);
                            } else {
                                keys.add(propertyUuid);
                            }
                        }
                        // Property Appliances
                        Query queryProperty = App.getDatabase().getExistingView(CombinedCustomerView.getCombinedCustomerViews()).createQuery();
                        queryProperty.setKeys(GeneralMethods.makeStringPairKey(keys.get(0), Types.CUSTOMERAPPLIANCE.toString()));
                        try {
                            // The placeholder goes first so that spinner position i maps to
                            // applianceRows.get(i - 1).
                            applianceNames.add(getString(R.string.selectTitle));
                            QueryEnumerator result = queryProperty.run();
                            for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                                QueryRow row = it.next();
                                applianceRows.add(row);
                                Map<String, Object> elementObject = row.getDocument().getProperties();
                                try {
                                    String applianceMakeUuid = (String) elementObject.get("settingsappliancemakes_uuid");
                                    String applianceMakeText = "";
                                    if (applianceMakeUuid != null) {
                                        Map<String, Object> applianceMakeObj = GeneralMethods.getDocumentProperties(applianceMakeUuid);
                                        applianceMakeText = (String) applianceMakeObj.get("descriptionText");
                                    }

                                    String applianceModelUuid = (String) elementObject.get("settingsappliancemodel_uuid");
                                    String applianceModelText = "";
                                    if (applianceModelUuid != null) {
                                        Map<String, Object> applianceMakeObj = GeneralMethods.getDocumentProperties(applianceModelUuid);
                                        applianceModelText = (String) applianceMakeObj.get("descriptionText");
                                    }
                                    // A missing make or model leaves that half empty, so the label
                                    // can start or end with a space; selectMakeAndModel builds the
                                    // same string to find the position again.
                                    String descriptionText = applianceMakeText + " " + applianceModelText;
                                    applianceNames.add(descriptionText);
                                } catch (Exception e) {
                                    Log.d("TodosAddFragment", "Error getting on make and model values");
                                }
                            }
                        } catch (CouchbaseLiteException e) {
                            Log.e("TodosInstalltype", "Error Getting parts", e);
                        } catch (Exception e) {
                            GeneralMethods.handleException(e, getActivity());
                        }
                    }
                    if (currentType == 6) {// Get all the parts
                        try {
                            // getSpinnerOptions returns rows under key 0 and names under key 1;
                            // the casts below rely on that layout.
                            HashMap<Integer, Object> queryResult = DBHelper.getSpinnerOptions(getActivity(), Types.PARTSANDPRICES.toString());
                            partRows = (ArrayList<QueryRow>) queryResult.get(0);
                            partNames = (ArrayList<String>) queryResult.get(1);
                        } catch (Exception e) {
                            GeneralMethods.handleException(e, getActivity());
                        }
                    }
                    if (currentType == 3) {// Get all the certificates
                        try {
                            HashMap<Integer, Object> queryResult = DBHelper.getSpinnerOptions(getActivity(), Types.CERTIFICATES.toString());
                            certificateRows = (ArrayList<QueryRow>) queryResult.get(0); //The query results
                            certificateNames = (ArrayList<String>) queryResult.get(1);
                        } catch (Exception e) {
                            GeneralMethods.handleException(e, getActivity());
                        }
                    }
                    // Categories are only needed when saveTodos will create new budget costs,
                    // which happens when the type differs from the stored one.
                    if (originalType != currentType) {// Get Budget Cost Invoiceitemcategories list
                        QueryEnumerator result = null;
                        Query query = DBHelper.getSystemSettingsView().createQuery();
                        List<Object> startKeys = new ArrayList<Object>();
                        List<Object> endKeys = new ArrayList<Object>();
                        // The compound key range covers every key whose first element is the
                        // category type and whose second element lies between -1 and 100000, so
                        // the categories come back in the view's key order, which is the order
                        // saveTodos creates budget costs in.
                        startKeys.add(Types.INVOICE_ITEM_CATEGORIES.toString());
                        startKeys.add(Integer.valueOf(-1));
                        endKeys.add(Types.INVOICE_ITEM_CATEGORIES.toString());
                        endKeys.add(Integer.valueOf(100000));
                        query.setStartKey(startKeys);
                        query.setEndKey(endKeys);
                        invoiceItemCategoryNames = new ArrayList<String>();
                        invoiceItemCategoryUuids = new ArrayList<String>();
                        try {
                            result = query.run();
                            for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                                QueryRow row = it.next();
                                Map<String, Object> obj = row.getDocument().getProperties();
                                String uuid = (String) obj.get("uuid");
                                String descriptionText = (String) obj.get("descriptionText");
                                invoiceItemCategoryNames.add(descriptionText);
                                invoiceItemCategoryUuids.add(uuid);
                            }
                        } catch (Exception e) {
                            Log.d("TodosAddForm", "Error getting on invoice item category values");
                        }
                    }
                } catch (Exception e) {

                }

                return null;
            }
        };
        asyncTaskLoader.forceLoad();
        return asyncTaskLoader;
    }

    /**
     * Runs on the main thread after each load and builds the item spinner adapter for the current
     * type. Parts are shown only when the list holds more than one entry; for a part already
     * chosen it reloads price, markup, VAT and install time from the part document, each falling
     * back to 0 when not numeric, then selects it. Exceptions here are swallowed.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {

        try {
            if (partNames.size() > 1) {
                ArrayAdapter<String> partAdapter = new ArrayAdapter<>(getActivity(),
                        R.layout.simple_spinner_item, partNames);
                partAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                todotypeSpinner.setAdapter(partAdapter);
                if (!DBHelper.nullToEmpty(partUuid).equals("")) {
                    Map<String, Object> partObjet = GeneralMethods.getDatabase().getExistingDocument(partUuid).getProperties();
                    Object unitCostOb = partObjet.get("price");
                    Object markupOb = partObjet.get("markup");
                    Object installTimeOb = partObjet.get("installtime");
                    Object vatOb = partObjet.get("vat");
                    if (unitCostOb != null) {
                        try {
                            unitCost = Double.parseDouble(unitCostOb.toString());
                        } catch (Exception e) {
                            unitCost = 0;
                        }
                    }
                    if (markupOb != null) {
                        try {
                            markup = Double.parseDouble(markupOb.toString());
                        } catch (Exception e) {
                            markup = 0;
                        }
                    }
                    if (originalType != currentType) {
                        if (installTimeOb != null) {
                            try {
                                installTime = Double.parseDouble(installTimeOb.toString());
                            } catch (Exception e) {
                                installTime = 0;
                            }
                            mInstalltime.setText(String.valueOf(GeneralMethods.formatNumber(installTime)));
                        }
                    }
                    if (vatOb != null) {
                        try {
                            vatRate = Double.parseDouble(vatOb.toString());
                        } catch (Exception e) {
                            vatRate = 0;
                        }
                    }

                    selectSpinnerByUuid(partUuid, 6);
                }
            }

            if ((currentType == 4 || currentType == 5 || currentType == 7) && applianceNames.size() >= 1) {
                ArrayAdapter<String> applianceAdapter = new ArrayAdapter<>(getActivity(),
                        R.layout.simple_spinner_item, applianceNames);
                applianceAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                todotypeSpinner.setAdapter(applianceAdapter);
                selectMakeAndModel(applianceUuid);

            }
            // certificateNames stays null until the first certificate load, hence the null check.
            if (currentType == 3 && certificateNames != null) {
                ArrayAdapter<String> certificateAdapter = new ArrayAdapter<>(getActivity(),
                        R.layout.simple_spinner_item, certificateNames);
                certificateAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                todotypeSpinner.setAdapter(certificateAdapter);
                selectSpinnerByUuid(certificateUuid, 3);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    /**
     * Reads the arguments and registers with the Otto bus, which is what lets processDeleteEvent
     * receive DeleteEvent posts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            estimateUuid = getArguments().getString("estimate_uuid");
            estimateOptionsUuid = getArguments().getString("estimate_options_uuid");
            propertyUuid = getArguments().getString("property_uuid");
            todoUuid = getArguments().getString("uuid");
            descriptionText = getArguments().getString("descriptionText");
            originalType = getArguments().getInt("type");
            quantity = getArguments().getDouble("quantity");
        }
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.todos_edit_record, container, false);
    }

    void setupToolbar() {
        dialogtoolbarView.inflateMenu(R.menu.generic_update);
        dialogtoolbarView.setTitle(getString(R.string.todos));

        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.save:
                        validator.validate();
                        return true;
                    case R.id.delete:
                        if (PermissionsHelper.canDelete(getActivity(), Types.ESTIMATETODOS.toString())) {
                            CustomersDialogFragment.newInstance(todoUuid, getString(R.string.confirm_dialog_item_delete), CONFIRM_DELETE_TAG, Types.ESTIMATETODOS.toString())
                                    .show(getActivity().getSupportFragmentManager(), "dialog");
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.cancel:
                        dismiss();
                        return true;
                    default:
                        break;
                }

                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The red asterisk marks a field as required. &#160; keeps a space before it that HTML
        // would otherwise collapse.
        typeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        installtimeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        todospositiontypeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        quantityView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        // The quantity field starts from the argument and is limited by NumberInputFilter while
        // typing.
        mQuantity.setText(String.valueOf(GeneralMethods.formatNumber(quantity)));
        mQuantity.setFilters(new InputFilter[]{new GeneralMethods.NumberInputFilter(9, 4)});
        Map<String, Object> todosObject = GeneralMethods.getDatabase().getExistingDocument(todoUuid).getProperties();
        getLoaderManager().initLoader(0, null, this).forceLoad();
        if (originalType == 7 || originalType == 4 || originalType == 5) {
            resetFormFields();
            todospositiontypeView.setText(getString(R.string.todo_appliance));
            todospositiontypeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            applianceUuid = (String) todosObject.get("appliance_uuid");
        } else if (originalType == 6) {
            resetFormFields();
            quantityLayout.setVisibility(View.VISIBLE);
            todospositiontypeView.setText(getString(R.string.todo_part));
            partUuid = (String) todosObject.get("part_uuid");
            originalPartUuid = partUuid;
            quantity = Double.parseDouble(todosObject.get("quantity").toString());
            originalQuantity = todosObject.get("quantity").toString();

        } else if (originalType == 3) {
            resetFormFields();
            todospositiontypeView.setText(getString(R.string.todo_certificate));
            todospositiontypeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            certificateUuid = (String) todosObject.get("certificate_uuid");
        } else {
            descriptionview.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        }
        mDescription.setText(descriptionText);
        Object installTime = todosObject.get("installtime");
        if (installTime != null) {
            mInstalltime.setText(installTime.toString());
            originalInstallTime = installTime.toString();
        }

        // The type spinner is set to the stored type before its listener is attached, and
        // currentType copies it so the comparisons with originalType start out equal.
        spinnerTypeView.setSelection(originalType);
        currentType = originalType;
        validator = new Validator(this);
        // Position 0 is the placeholder and clears selectedType, so saving is refused with the
        // select_todotype toast. Any other position becomes the current type, reshapes the form
        // and restarts the loader so the item spinner gets that type's choices. Picking a type
        // other than the stored one also clears the description and every chosen id, since they
        // belong to the old type.
        spinnerTypeView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {
                    currentType = adapterView.getSelectedItemPosition();

                    if (currentType == 4 || currentType == 5 || currentType == 7) {
                        resetFormFields();
                        todospositiontypeView.setText(getString(R.string.appliance));
                        todospositiontypeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

                    } else if (currentType == 3) {
                        resetFormFields();
                        todospositiontypeView.setText(getString(R.string.certificate));
                        todospositiontypeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
                    } else if (currentType == 6) {
                        resetFormFields();
                        todospositiontypeView.setText(getString(R.string.part));
                        todospositiontypeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
                        quantityLayout.setVisibility(View.VISIBLE);
                    } else {
                        descriptionview.setText(getString(R.string.description));
                        descriptionview.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
                        todosTypeLayout.setVisibility(View.GONE);
                    }
                    if (originalType != currentType) {
                        mDescription.setText("");
                        applianceUuid = "";
                        certificateUuid = "";
                        partUuid = "";
                    }

                    getLoaderManager().restartLoader(0, null, TodosEditFragment.this).forceLoad();
                    selectedType = i;
                } else {
                    descriptionview.setText(getString(R.string.description));
                    selectedType = 0;
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Maps a picked entry back to its document through row i - 1 for the current type and
        // remembers its uuid; for parts it also reads price, markup, VAT and, when the type or the
        // part differs from the original, the part's install time into the form. Position 0 clears
        // all three ids, so validation then asks for a selection.
        todotypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (i != 0) {
                        if (currentType == 6) {
                            Map<String, Object> part = partRows.get(i - 1).getDocument().getProperties();
                            if (part != null) {
                                partUuid = (String) part.get("uuid");
                                if (partUuid != null) {
                                    try {
                                        Map<String, Object> partObject = GeneralMethods.getDatabase().getExistingDocument(partUuid).getProperties();
                                        Object unitCostOb = partObject.get("price");
                                        Object markupOb = partObject.get("markup");
                                        Object installTimeOb = partObject.get("installtime");
                                        Object vatOb = partObject.get("vat");
                                        if (unitCostOb != null) {
                                            unitCost = Double.parseDouble(unitCostOb.toString());
                                        }
                                        if (markupOb != null) {
                                            markup = Double.parseDouble(markupOb.toString());
                                        }
                                        if (originalType != currentType || !originalPartUuid.equals(partUuid)) {
                                            if (installTimeOb != null) {
                                                TodosEditFragment.this.installTime = Double.parseDouble(installTimeOb.toString());
                                                mInstalltime.setText(String.valueOf(GeneralMethods.formatNumber(TodosEditFragment.this.installTime)));
                                            }
                                        }
                                        if (vatOb != null) {
                                            vatRate = Double.parseDouble(vatOb.toString());
                                        }
                                    } catch (Exception e) {
                                        Log.d("TodosEditFragment", "Error getting on parts details");
                                    }
                                }
                            }
                        } else if (currentType == 4 || currentType == 5 || currentType == 7) {
                            Map<String, Object> property = applianceRows.get(i - 1).getDocument().getProperties();
                            if (property != null) {
                                applianceUuid = (String) property.get("uuid");
                            } else {
                                applianceUuid = "";
                            }

                        } else if (currentType == 3) {
                            Map<String, Object> certificate = certificateRows.get(i - 1).getDocument().getProperties();
                            if (certificate != null) {
                                certificateUuid = (String) certificate.get("uuid");
                            } else {
                                certificateUuid = "";
                            }
                        }
                    } else {
                        certificateUuid = "";
                        applianceUuid = "";
                        partUuid = "";
                    }

                } catch (Exception e) {
                    GeneralMethods.handleException(e, getActivity());
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The listener is attached after the validator exists and before setupToolbar wires the
        // save item that calls validate.
        validator.setValidationListener(this);

        setupToolbar();
    }

    /**
     * Puts each error on its EditText; errors on other kinds of view are not shown.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            if (view instanceof EditText) {
                ((EditText) view).setError(error.getCollatedErrorMessage(getActivity()));
            }
        }
    }

    /**
     * Runs after the annotated fields pass and adds the checks that depend on the type: a type
     * must be chosen, types 1 and 2 need a description, and 3, 4/5/7 and 6 need a certificate,
     * appliance or part. Only when all pass does it write, and the TransferEvent is posted after
     * either write path before the dialog closes.
     */
    @Override
    public void onValidationSucceeded() {
        if (selectedType == 0) {
            Toast.makeText(getActivity(), getString(R.string.select_todotype), Toast.LENGTH_SHORT).show();
        } else if ((selectedType == 1 || selectedType == 2) && mDescription.getText().toString().trim().equals("")) {
            mDescription.setError(getString(R.string.error_field_required));
        } else if (selectedType == 3 && DBHelper.nullToEmpty(certificateUuid).equals("")) {
            Toast.makeText(getActivity(), getString(R.string.error_select_certificate), Toast.LENGTH_SHORT).show();
        } else if ((selectedType == 4 || selectedType == 5 || selectedType == 7) && DBHelper.nullToEmpty(applianceUuid).equals("")) {
            Toast.makeText(getActivity(), getString(R.string.error_select_appliance), Toast.LENGTH_SHORT).show();
        } else if (selectedType == 6 && DBHelper.nullToEmpty(partUuid).equals("")) {
            Toast.makeText(getActivity(), getString(R.string.error_select_part), Toast.LENGTH_SHORT).show();

        } else {

            if (originalType == currentType) {
                saveTodo();
                boolean isQuantityChanged = selectedType == 6 && !DBHelper.nullToEmpty(originalQuantity).equals(mQuantity.getText().toString().trim());
                if (!DBHelper.nullToEmpty(partUuid).equals(DBHelper.nullToEmpty(originalPartUuid)) ||
                        !DBHelper.nullToEmpty(originalInstallTime).equals(mInstalltime.getText().toString().trim()) ||
                        isQuantityChanged) {
                    // A part budget cost takes the part's prices only when the part changed, and the
                    // quantity when the part or its quantity changed. A labour budget cost takes the
                    // current install time whenever anything changed.
                    boolean isPartChanged = !DBHelper.nullToEmpty(partUuid).equals(DBHelper.nullToEmpty(originalPartUuid));
                    QueryEnumerator estimatesRowEnum = queryEstimateRows();
                    for (Iterator<QueryRow> it = estimatesRowEnum; it.hasNext();) {
                        Map<String, Object> jobInfo = it.next().getDocument().getProperties();
                        String uuid = (String) jobInfo.get("uuid");
                        // Each row's uuid names a budget cost, and its invoiceitemcategory_uuid
                        // points to the category whose descriptionText, compared with the
                        // localised part and labour strings, decides which fields change.
                        budgetCostDocument = GeneralMethods.getDatabase().getExistingDocument(uuid);

                        String invoiceItemText = "";
                        String invoiceFilter = (String) jobInfo.get("invoiceitemcategory_uuid");
                        if (invoiceFilter != null) {
                            Map<String, Object> invoiceObject = GeneralMethods.getDocumentProperties(invoiceFilter);
                            invoiceItemText = (String) invoiceObject.get("descriptionText");
                             /*Update budget Cost*/
                            if (invoiceItemText.equals(getString(R.string.part))) {
                                if (isPartChanged || isQuantityChanged) {
                                    try {
                                        budgetCostDocument.update(new Document.DocumentUpdater() {
                                            @Override
                                            public boolean update(UnsavedRevision newRevision) {
                                                // Merges fresh sync metadata into the existing
                                                // budget cost values instead of replacing them, so
                                                // fields not set here are kept. Unit price and
                                                // profit follow the same rule as in saveTodos, using
                                                // the part details last read.
                                                HashMap<String, Object> baseRecord = DBHelper.buildSyncMetadata(getActivity(), true, false);
                                                Map<String, Object> currentBudgetCostValues = newRevision.getUserProperties();
                                                currentBudgetCostValues.putAll(baseRecord);
                                                quantity = Double.parseDouble(mQuantity.getText().toString());
                                                unitPrice = unitCost + markup;
                                                double profit = unitPrice - unitCost;
                                                if (unitPrice != 0 && unitCost != 0) {
                                                    double percentage = 100 - (unitCost / unitPrice * 100);
                                                    profitText = profit + "(" + GeneralMethods.formatNumber(percentage) + "%)";
                                                } else {
                                                    profitText = String.valueOf(GeneralMethods.formatNumber(profit));
                                                }
                                                currentBudgetCostValues.put("quantity", quantity);
                                                if (isPartChanged) {
                                                    currentBudgetCostValues.put("unitcost", unitCost);
                                                    currentBudgetCostValues.put("unitprice", unitPrice);
                                                    currentBudgetCostValues.put("vatrate", vatRate);
                                                    currentBudgetCostValues.put("profit", profitText);
                                                }
                                                newRevision.setUserProperties(currentBudgetCostValues);
                                                return true;
                                            }
                                        });
                                    } catch (Exception e) {
                                        Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                            if (invoiceItemText.equals(getString(R.string.labour))) {
                                try {
                                    budgetCostDocument.update(new Document.DocumentUpdater() {
                                        @Override
                                        public boolean update(UnsavedRevision newRevision) {
                                            HashMap<String, Object> baseRecord = DBHelper.buildSyncMetadata(getActivity(), true, false);
                                            Map<String, Object> currentBudgetCostValues = newRevision.getUserProperties();
                                            currentBudgetCostValues.putAll(baseRecord);
                                            // The labour quantity is written as the trimmed
                                            // install time text, whereas saveTodos stores a parsed
                                            // number for new budget costs.
                                            currentBudgetCostValues.put("quantity", mInstalltime.getText().toString().trim());
                                            newRevision.setUserProperties(currentBudgetCostValues);
                                            return true;
                                        }
                                    });
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            } else {
                saveTodos(true);
                dismiss();
            }
            // Posted on the Otto bus with the view_edit_todo string after either save path.
            AndroidBusProvider
                    .getInstance()
                    .post(new TransferEvent(getString(R.string.view_edit_todo)));
            dismiss();

        }
    }

    public void stampDocumentUpdate(Document existingDocument) {
        try {
            existingDocument.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {

                    Map<String, Object> currentProperties = newRevision.getUserProperties();
                    Map<String, Object> syncObject = DBHelper.buildSyncMetadata(getActivity(), true, true);
                    currentProperties.putAll(syncObject);
                    newRevision.setUserProperties(currentProperties);
                    return true;
                }
            });
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
        }
    }

    public void saveTodo() {
        // Access a Document with a given ID.
        Document document = GeneralMethods.getDatabase().getExistingDocument(todoUuid);
        existingTodoDocument = document;
        try {
            document.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    Map<String, Object> currentProperties = newRevision.getUserProperties();
                    Map<String, Object> syncObject = DBHelper.buildSyncMetadata(getActivity(), true, false);

                    currentProperties.put("descriptionText", mDescription.getText().toString().trim());
                    if (selectedType == 3) {
                        currentProperties.put("certificate_uuid", certificateUuid);
                        currentProperties.put("installtime", mInstalltime.getText().toString().trim());
                    } else if (selectedType == 4 || selectedType == 5 || selectedType == 7) {
                        currentProperties.put("installtime", mInstalltime.getText().toString().trim());
                        currentProperties.put("appliance_uuid", applianceUuid);
                    } else if (selectedType == 6) {
                        currentProperties.put("part_uuid", partUuid);
                        currentProperties.put("quantity", mQuantity.getText().toString().trim());
                        currentProperties.put("installtime", mInstalltime.getText().toString().trim());
                    }

                    currentProperties.putAll(syncObject);
                    newRevision.setUserProperties(currentProperties);
                    return true;
                }
            });
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_SHORT).show();
        }

    }

    @Subscribe
    public void processDeleteEvent(DeleteEvent persistentRemoveEvent) {
        if (getActivity() != null && persistentRemoveEvent.itemId.equals(CONFIRM_DELETE_TAG)) {
            saveTodos(false);
            dismiss();
        }
    }
}
