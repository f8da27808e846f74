package com.alnodor.v4.Jobs.NormalJobs.Fragments.Todos;

import android.os.Bundle;
import android.text.Html;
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
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.DeleteEvent;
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

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Type codes used throughout: 0 means none chosen, 3 is certificate-based, 4, 5, 7 and 8 are
 * appliance-based, 6 carries a part and quantity, and the rest use only the description.
 */
public class JobTodosAddEditFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query>
{

    /**
     * Tag passed to the confirmation dialog; processDeleteEvent deletes only when an event's
     * itemId equals it, so delete events from other dialogs are ignored.
     */
    public static String confirmDeleteTag = "TODO_CONFIRM_DELETE";
    @BindView(R.id.descriptionView)
    TextView descriptionview;
    @BindView(R.id.instalTimeView)
    TextView installtimeView;
    @BindView(R.id.todospositiontypeView)
    TextView todospositiontypeView;
    @BindView(R.id.spinnerTypeView)
    Spinner spinnerTypeView;
    @BindView(R.id.todosTypeLayout)
    LinearLayout todosTypeLayout;
    @BindView(R.id.todotypeSpinner)
    Spinner todotypeSpinner;
    @BindView(R.id.typeLayout)
    LinearLayout typeLayout;
    @BindView(R.id.typeView)
    TextView typeView;
    @BindView(R.id.descriptionText)
    EditText mDescription;
    @BindView(R.id.item_install_time)
    EditText mInstalltime;
    @BindView(R.id.quantityLayout)
    LinearLayout quantityLayout;
    @BindView(R.id.itemQuantityValue)
    EditText mQuantity;
    @BindView(R.id.partvalue)
    EditText mPartvalue;
    @BindView(R.id.dialogtoolbarView)
    Toolbar dialogtoolbarView;
    @BindView(R.id.jobtodostypeLayout)
    LinearLayout jobtodostypeLayout;
    String descriptionText, status, installTime, jobUuid, propertyUuid;
    String applianceUuid, certificateUuid, todoUuid = "", diaryUuid;
    int todoType = 0, todoId = 0;
    boolean isExisting = false, isDiary = false;
    /**
     * Document written by saveTodo; saveDiaryEventTodo reads its id, so it has to be assigned
     * first.
     */
    Document todoDocument;
    /**
     * Filled by the loader on a background thread; applianceLabels starts with the select
     * placeholder, so applianceRows.get(i) belongs to label i + 1, and the picker listener assumes
     * the same offset for certificates.
     */
    ArrayList<QueryRow> applianceRows, certificateRows;
    ArrayList<String> applianceLabels, certificateLabels;
    Map<String, Object> todoProperties;
    AdapterView.OnItemSelectedListener typeSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {

            if (position != 0)
            {
                if (todoId == 6)
                {
                    todoType = todoId;
                    jobtodostypeLayout.setVisibility(View.GONE);
                } else
                {
                    todoType = parent.getSelectedItemPosition();
                    if (position == 6)
                    {
                        todoType = 7;
                    } else if (position == 7)
                    {
                        todoType = 8;
                    }
                    configureForType(todoType);
                    //Reset the description value and appliance and certificate uuids
                    if (todoType != todoId)
                    {
                        mDescription.setText("");
                        applianceUuid = "";
                        certificateUuid = "";
                    }
                    //Call the loader to get values for either todos, certificates or appliances
                    getLoaderManager().restartLoader(0, null, JobTodosAddEditFragment.this).forceLoad();
                }
            } else
            {
                // Position 0 is the placeholder, so the type goes back to none and the save check
                // will refuse with the select-type message.
                descriptionview.setText(getString(R.string.description));
                todoType = 0;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {

        }
    };
    /**
     * Turns the picker position into a document uuid; position 0 is the placeholder, so the row
     * index is position minus one. For example picking position 2 for an appliance type reads
     * applianceRows.get(1).
     */
    AdapterView.OnItemSelectedListener todoSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            if (position != 0)
            {
                try
                {

                    if (todoType == 4 || todoType == 5 || todoType == 7 || todoType == 8)
                    {
                        Map<String, Object> properties = applianceRows.get(position - 1).getDocument().getProperties();
                        // If the row's document gives null properties the uuid becomes empty, so
                        // the save check for a chosen appliance or certificate fails.
                        if (properties != null)
                        {
                            applianceUuid = (String) properties.get("uuid");
                        } else
                        {
                            applianceUuid = "";
                        }

                    } else if (todoType == 3)
                    {
                        Map<String, Object> properties = certificateRows.get(position - 1).getDocument().getProperties();
                        if (properties != null)
                        {
                            certificateUuid = (String) properties.get("uuid");
                        } else
                        {
                            certificateUuid = "";
                        }
                    }
                } catch (Exception e)
                {
                    GeneralMethods.logException(e, getActivity());
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {

        }
    };

    private void resetForm()
    {
        mDescription.setError(null);
        todosTypeLayout.setVisibility(View.VISIBLE);
        descriptionview.setText(getString(R.string.description));
        if (todoType != todoId)
        {
            mInstalltime.setText("");
        }
        todotypeSpinner.setAdapter(null);
    }

    @SuppressWarnings("ResourceType")
    public static JobTodosAddEditFragment createForEdit(String jobStatus, String jobUuid, String propertyUuid, String todoUuid, String descriptionText, int todoId)
    {

        JobTodosAddEditFragment fragment = new JobTodosAddEditFragment();
        Bundle args = new Bundle();
        args.putString("status", jobStatus);
        args.putString("job_uuid", jobUuid);
        args.putString("property_uuid", propertyUuid);
        args.putString(Types.JOBTODOS.toString(), todoUuid);
        args.putString("descriptionText", descriptionText);
        args.putInt("todoid", todoId);
        fragment.setArguments(args);
        return fragment;
    }

    public static JobTodosAddEditFragment createForDiary(String jobUuid, String propertyUuid, boolean isDiary, String diaryItem_uuid)
    {

        JobTodosAddEditFragment fragment = new JobTodosAddEditFragment();
        Bundle args = new Bundle();
        args.putString("job_uuid", jobUuid);
        args.putString("property_uuid", propertyUuid);
        args.putString("diary_uuid", diaryItem_uuid);
        args.putBoolean("diary", isDiary);
        fragment.setArguments(args);

        return fragment;
    }

    @SuppressWarnings("ResourceType")
    private void configureForType(int position)
    {
        if (position == 4 || position == 5 || position == 7 || position == 8)
        {
            resetForm();
            todospositiontypeView.setText(getString(R.string.appliance));
            todospositiontypeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            if (isExisting)
            {
                applianceUuid = (String) todoProperties.get("appliance_uuid");
            }
        } else if (position == 3)
        {
            resetForm();
            todospositiontypeView.setText(getString(R.string.certificate));
            todospositiontypeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            if (isExisting)
            {
                certificateUuid = (String) todoProperties.get("certificate_uuid");
            }
        } else if (position == 6)
        {
            resetForm();
            typeLayout.setVisibility(View.GONE);
            quantityLayout.setVisibility(View.VISIBLE);
            spinnerTypeView.setEnabled(false);
            String partUuid = (String) todoProperties.get("part_uuid");
            // Without a part uuid the part field stays empty and editable.
            if (!DBHelper.nullToEmpty(partUuid).equals(""))
            {
                Map<String, Object> map = GeneralMethods.getDocumentUserProperties(partUuid);
                String description = (String) map.get("descriptionText");
                mPartvalue.setText(description);
                mPartvalue.setEnabled(false);
            }
            Object quantity = todoProperties.get("quantity");
            try
            {
                // Math.round yields a whole number but it is stored as a double, so a stored
                // quantity of 2.6 shows as 3.0; a missing or non-numeric quantity throws here and
                // leaves the field empty and editable.
                double finalQty = Math.round(Double.parseDouble(quantity.toString()));
                mQuantity.setText(String.valueOf(finalQty));
                mQuantity.setEnabled(false);
            } catch (Exception e)
            {
            }
        } else
        {
            descriptionview.setText(getString(R.string.description));
            descriptionview.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            // The picker row is hidden because these types reference no appliance or certificate.
            todosTypeLayout.setVisibility(View.GONE);
            typeLayout.setVisibility(View.VISIBLE);
        }
    }

    public void saveTodo()
    {

        //If todo is changed then remove existing todo
        if (todoType != todoId)
        {
            isExisting = false;
            Document document = GeneralMethods.getDatabase().getExistingDocument(todoUuid);
            if (document != null)
            {
                updateUserProperties(document);
            }
        }

        //If end user is already EXISTING to edit
        if (isExisting)
        {
            todoDocument = GeneralMethods.getDatabase().getExistingDocument(todoUuid);
        } else
        {
            todoDocument = GeneralMethods.getDatabase().createDocument();
        }

        try
        {
            // Couchbase Lite may call the updater again on a conflict, so it rebuilds the
            // properties from the revision it is given each time.
            todoDocument.update(new Document.DocumentUpdater()
            {
                @Override
                public boolean update(UnsavedRevision newRevision)
                {
                    Map<String, Object> properties = newRevision.getUserProperties();
                    // Editing keeps all stored properties, replaces the description and merges the
                    // sync metadata over them.
                    if (isExisting)
                    {

                        HashMap<String, Object> metadata = DBHelper.buildSyncMetadata(getActivity(), true, false);
                        properties.put("descriptionText", mDescription.getText().toString().trim());

                        properties.putAll(metadata);
                    } else
                    {
                        HashMap metadata = DBHelper.createBaseRecord(JobTodosAddEditFragment.this.getActivity(), Types.JOBTODOS.toString(), true, false);
                        properties = DBHelper.putTodoFields(todoDocument.getId(), jobUuid, propertyUuid, todoType, mDescription.getText().toString().trim(), metadata);
                        if (isDiary)
                        {
                            properties.put("status", getString(R.string.open));
                        } else
                        {
                            properties.put("status", getString(R.string.removed_from_diary));
                        }
                    }
                    // Install time is saved for types 3 to 8, with the certificate uuid for 3 and
                    // the appliance uuid for 4, 5, 7 and 8; types 1 and 2 store only the
                    // description.
                    if (todoType == 3)
                    {
                        properties.put("installtime", (mInstalltime.getText().toString()));
                        properties.put("certificate_uuid", certificateUuid);
                    } else if (todoType == 4 || todoType == 5 || todoType == 7 || todoType == 8)
                    {
                        properties.put("appliance_uuid", applianceUuid);
                        properties.put("installtime", (mInstalltime.getText().toString()));
                    } else if (todoType == 6)
                    {
                        properties.put("installtime", mInstalltime.getText().toString());
                    }
                    newRevision.setUserProperties(properties);
                    return true;
                }
            });
        } catch (Exception e)
        {
            // A failed write only shows a toast; the caller still dismisses the dialog and the
            // diary link below is still written.
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
        }
        if (isDiary)
        {
            saveDiaryEventTodo(diaryUuid);
        }
    }

    /**
     * Preselects the picker entry for an appliance by rebuilding its label the same way the loader
     * does, make description, a space, then model description, and looking that text up in the
     * adapter. Because the lookup is by text, two appliances with the same make and model both
     * resolve to the first such entry; a missing model gives the make followed by a trailing
     * space.
     */
    void selectApplianceModel(String applianceUuid)
    {
        String make = "", model = "";
        Map<String, Object> applianceProperty = GeneralMethods.getDocumentUserProperties(applianceUuid);
        try
        {
            String makeUuid = (String) applianceProperty.get("settingsappliancemakes_uuid");
            if (makeUuid != null)
            {
                Map<String, Object> makeObject = GeneralMethods.getDocumentUserProperties(makeUuid);
                make = (String) makeObject.get("descriptionText");
            } else
            {
                make = "";
            }
            // The model uuid is read into model and then replaced by that model's description.
            model = (String) applianceProperty.get("settingsappliancemodel_uuid");
            if (model != null)
            {
                Map<String, Object> modelObject = GeneralMethods.getDocumentUserProperties(model);
                model = (String) modelObject.get("descriptionText");
            } else
            {
                model = "";
            }
            String label = make + " " + model;
            if (label != null)
            {
                ArrayAdapter<String> adapter = (ArrayAdapter<String>) todotypeSpinner.getAdapter();
                int spinnerPosition = adapter.getPosition(label);
                todotypeSpinner.setSelection(spinnerPosition);
            }
        } catch (Exception ex)
        {
            // Any lookup failure is only logged and leaves the picker selection as it was.
            Log.d("TodosAddFragment", "Error getting on make and model values");
        }
    }

    public void saveDiaryEventTodo(final String value)
    {
        Document diaryEventDocument = GeneralMethods.getDatabase().createDocument();
        try
        {
            diaryEventDocument.update(new Document.DocumentUpdater()
            {
                @Override
                public boolean update(UnsavedRevision newRevision)
                {
                    Map<String, Object> properties = newRevision.getUserProperties();
                    HashMap<String, Object> metadata = DBHelper.createBaseRecord(getActivity(), Types.DIARYEVENTTODOS.toString(), true, false);
                    properties = DBHelper.buildTodoMap(diaryEventDocument.getId(), jobUuid, todoDocument.getId(), value, metadata);
                    newRevision.setUserProperties(properties);
                    return true;
                }
            });
        } catch (Exception e)
        {
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
        }
    }

    /*
     * Selects the spinner entry matching the given document;
     * type 3 matches on the certificate name
     */
    void selectExistingItem(String uuid, int type)
    {
        // An empty or null uuid skips the lookup, leaving the picker on the first entry of the new
        // adapter.
        if (!DBHelper.nullToEmpty(uuid).equals(""))
        {
            try
            {
                Document document = GeneralMethods.getDatabase().getExistingDocument(uuid);
                Map<String, Object> properties = document.getProperties();
                String label = (String) properties.get("descriptionText");
                if (type == 3)
                {
                    label = (String) properties.get("certificatename");
                }
                // A document without the expected name key leaves the selection unchanged.
                if (label != null)
                {
                    ArrayAdapter<String> adapter = (ArrayAdapter<String>) todotypeSpinner.getAdapter();
                    int spinnerPosition = adapter.getPosition(label);
                    todotypeSpinner.setSelection(spinnerPosition);
                }
            } catch (Exception ex)
            {
                // Couchbase Lite returns null for a uuid with no document, so getProperties fails
                // and lands here as the uuid error toast.
                Toast.makeText(getActivity(), getString(R.string.error_uuid), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Ignores the Query argument, which loadInBackground always returns as null, and binds the
     * label lists the background load left in the fields before preselecting the stored appliance
     * or certificate. The appliance list holds at least the placeholder whenever the load built
     * it, so the size check passes even when the property has no appliances.
     */
    @Override
    public void onLoadFinished(Loader<Query> loader, Query data)
    {
        try
        {
            if (todoType == 4 || todoType == 5 || todoType == 7 || todoType == 8)
            {
                if (applianceLabels.size() >= 1)
                {
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, applianceLabels);
                    dataAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    // attaching data adapter to spinner
                    todotypeSpinner.setAdapter(dataAdapter);
                    selectApplianceModel(applianceUuid);
                }
            }
            if (todoType == 3)
            {
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, certificateLabels);
                dataAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                // attaching data adapter to spinner
                todotypeSpinner.setAdapter(dataAdapter);
                selectExistingItem(certificateUuid, 3);
            }

        } catch (Exception e)
        {
            // Errors, such as a list left null when the load failed early, are logged instead of
            // crashing the dialog.
            GeneralMethods.logException(e, getActivity());
        }
    }

    public void deleteTodo()
    {
        boolean deleteSuccess = DBHelper.moveDocumentToRecyclingBin(todoUuid, getActivity());
        if (!deleteSuccess)
        {
            Toast.makeText(getActivity(), getString(R.string.success_item_delete), Toast.LENGTH_LONG).show();
            JobTodosAddEditFragment.this.dismiss();
        } else
        {
            Toast.makeText(getActivity(), getString(R.string.error_delete_record), Toast.LENGTH_LONG).show();
        }
    }

    void setupToolbar()
    {
        if (!isDiary && isExisting)
        {
            dialogtoolbarView.inflateMenu(R.menu.generic_update);
        } else
        {
            dialogtoolbarView.inflateMenu(R.menu.dialog_save);
        }
        dialogtoolbarView.setTitle(getString(R.string.todos));
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                switch (item.getItemId())
                {
                    case R.id.save:

                        if (todoType == 0)
                        {
                            Toast.makeText(getActivity(), getString(R.string.select_todotype), Toast.LENGTH_SHORT).show();
                            return false;
                        } else if ((todoType == 2 || todoType == 1) && (mDescription.getText().toString().trim().equals("")))
                        {
                            mDescription.setError(getString(R.string.error_field_required));
                            return false;
                        } else if (todoType == 3 && DBHelper.nullToEmpty(certificateUuid).equals(""))
                        {
                            Toast.makeText(getActivity(), getString(R.string.error_select_certificate), Toast.LENGTH_LONG).show();
                            return false;
                        } else if ((todoType == 4 || todoType == 5 || todoType == 7 || todoType == 8) && DBHelper.nullToEmpty(applianceUuid).equals(""))
                        {
                            Toast.makeText(getActivity(), getString(R.string.error_select_appliance), Toast.LENGTH_LONG).show();
                            return false;
                        } else if ((todoType == 4 || todoType == 5 || todoType == 7 ||
                                todoType == 8 || todoType == 3 || todoType == 6) && mInstalltime.getText().toString().equals(""))
                        {
                            mInstalltime.setError(getString(R.string.error_field_required));
                            return false;
                        } else
                        {
                            saveTodo();
                            JobTodosAddEditFragment.this.dismiss();
                            return true;
                        }

                    case R.id.delete:
                        // Delete does not act directly: with permission it opens a confirmation
                        // dialog carrying confirmDeleteTag, and the deletion happens when the
                        // matching DeleteEvent reaches processDeleteEvent.
                        if (PermissionsHelper.canDelete(getActivity(), Types.JOBTODOS.toString()))
                        {
                            CustomersDialogFragment.newInstance(todoUuid, getString(R.string.confirm_dialog_item_delete), JobTodosAddEditFragment.confirmDeleteTag, Types.JOBTODOS.toString()).show(getActivity().getSupportFragmentManager(), "dialog");
                        } else
                        {
                            Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    case R.id.cancel:
                        dismiss();
                        return true;
                }
                // Menu items not handled above are reported as not consumed.
                return false;
            }
        });
    }

    /**
     * Nothing to release, since the load results live in the fragment's list fields rather than in
     * the Query.
     */
    @Override
    public void onLoaderReset(Loader loader)
    {

    }

    /**
     * Merges the metadata built with both flags true over a document's current properties, keeping
     * everything else. saveTodo applies it to the original document when the type has changed,
     * while a plain edit uses the same builder with the last flag false.
     */
    public void updateUserProperties(Document doc)
    {
        try
        {
            doc.update(new Document.DocumentUpdater()
            {
                @Override
                public boolean update(UnsavedRevision newRevision)
                {
                    Map<String, Object> properties = newRevision.getUserProperties();
                    HashMap<String, Object> metadata = DBHelper.buildSyncMetadata(getActivity(), true, true);
                    properties.putAll(metadata);
                    newRevision.setUserProperties(properties);
                    return true;
                }
            });
        } catch (Exception e)
        {
            Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The retained instance keeps its fields across activity re-creation, so form state and
        // loaded lists survive a rotation.
        setRetainInstance(true);

        if (getArguments() != null)
        {
            status = getArguments().getString("status");
            jobUuid = getArguments().getString("job_uuid");
            propertyUuid = getArguments().getString("property_uuid");
            descriptionText = getArguments().getString("descriptionText");
            todoUuid = getArguments().getString(Types.JOBTODOS.toString());
            todoId = getArguments().getInt("todoid");
            isDiary = getArguments().getBoolean("diary", false);
            diaryUuid = getArguments().getString("diary_uuid");
        }

        if (!DBHelper.nullToEmpty(todoUuid).equals(""))
        {
            isExisting = true;
        }
        // Paired with the unregister in onDestroy so the bus holds no reference once the fragment
        // is gone.
        AndroidBusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy()
    {
        AndroidBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args)
    {
        AsyncTaskLoader<Query> loader = new AsyncTaskLoader<Query>(getActivity())
        {
            @Override
            public Query loadInBackground()
            {
                try
                {
                    //Appliance types
                    if (todoType == 4 || todoType == 5 || todoType == 7 || todoType == 8)
                    {
                        // Holds the one property uuid whose appliances are listed: the parent
                        // property when there is one, else the property itself. With no property
                        // uuid it stays empty and get(0) below throws, which the outer catch logs.
                        List<String> listPair = new ArrayList<String>();
                        //Check to see if the job is in a block, and if so load appliances for parent property
                        if (!DBHelper.nullToEmpty(propertyUuid).equals(""))
                        {
                            Map<String, Object> properties = GeneralMethods.getDocumentUserProperties(propertyUuid);
                            String parentPropertyUuid = (String) properties.get("parentproperty_uuid");
                            if (!DBHelper.nullToEmpty(parentPropertyUuid).equals(""))
                            {
                                listPair.add(parentPropertyUuid);
                            } else
                            {
                                listPair.add(propertyUuid);
                            }
                        }
                        //Run query to for appliance
                        String combinedViewName = CombinedCustomerView.getCombinedCustomerViews();
                        Query query = App.getDatabase().getExistingView(combinedViewName).createQuery();
                        // The query is limited to the key paired from that property uuid and the
                        // customer appliance type.
                        query.setKeys(GeneralMethods.makeStringPairKey(listPair.get(0), Types.CUSTOMERAPPLIANCE.toString()));

                        // Fresh lists are built on each load, so a type change never mixes entries
                        // from an earlier load.
                        applianceLabels = new ArrayList<String>();
                        applianceRows = new ArrayList<QueryRow>();
                        try
                        {
                            // The placeholder goes first, which is why rows and labels are offset
                            // by one.
                            applianceLabels.add(getString(R.string.selectTitle));
                            QueryEnumerator enumerator = query.run();
                            while (enumerator.hasNext())
                            {
                                QueryRow row = enumerator.next();
                                // The row is added only once its label is built.
                                Map<String, Object> map = row.getDocument().getProperties();
                                try
                                {
                                    String makeUuid = (String) map.get("settingsappliancemakes_uuid");
                                    String make;
                                    if (makeUuid != null)
                                    {
                                        Map<String, Object> makeMap = GeneralMethods.getDocumentUserProperties(makeUuid);
                                        make = (String) makeMap.get("descriptionText");
                                    } else
                                    {
                                        make = "";
                                    }
                                    String model = (String) map.get("settingsappliancemodel_uuid");
                                    if (model != null)
                                    {
                                        Map<String, Object> modelProperties = GeneralMethods.getDocumentUserProperties(model);
                                        model = (String) modelProperties.get("descriptionText");
                                    } else
                                    {
                                        model = "";
                                    }
                                    // Same label format as selectApplianceModel, which must match
                                    // it exactly for preselection to find the entry.
                                    String label = make + " " + model;
                                    applianceLabels.add(label);
                                    applianceRows.add(row);
                                } catch (Exception ex)
                                {
                                    Log.d("TodosAddFragment", "Error getting on make and model values");
                                }
                            }
                        } catch (CouchbaseLiteException e)
                        {
                            Log.e("TodosInstalltype", "Error Getting parts", e);

                        } catch (Exception e)
                        {
                            GeneralMethods.logException(e, getActivity());
                        }
                    }

                    if (todoType == 3)
                    {
                        //Get certificates for the spinner
                        HashMap<Integer, Object> resultList = DBHelper.getSpinnerOptions(getActivity(), Types.CERTIFICATES.toString());
                        // Rows come back under key 0 and labels under key 1; the picker listener
                        // reads certificateRows at position minus one.
                        certificateRows = (ArrayList<QueryRow>) resultList.get(0);
                        certificateLabels = (ArrayList<String>) resultList.get(1);

                    }
                } catch (Exception e)
                {
                    GeneralMethods.logException(e, getActivity());
                }
                return null;
            }
        };
        // An AsyncTaskLoader without an onStartLoading override does not start its work by itself,
        // so the load is forced here as well as by the callers.
        loader.forceLoad();
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.survey_todos_addedit_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        typeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        descriptionview.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        installtimeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        todospositiontypeView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        setupToolbar();
        //call the loader to load appliances for this property
        getLoaderManager().initLoader(0, null, this).forceLoad();

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.simple_spinner_item, getResources().getStringArray(R.array.survey_todos));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTypeView.setAdapter(adapter);
        try
        {
            if (isExisting)
            {
                if (status.equals(getString(R.string.open)))
                {
                    jobtodostypeLayout.setVisibility(View.GONE);
                }
                if (descriptionText != null)
                {
                    mDescription.setText(descriptionText);
                }
                todoProperties = GeneralMethods.getDatabase().getExistingDocument(todoUuid).getProperties();
                Object instalTimevalue = todoProperties.get("installtime");
                if (instalTimevalue != null)
                {
                    mInstalltime.setText(instalTimevalue.toString());
                    installTime = instalTimevalue.toString();
                } else
                {
                    mInstalltime.setText("0");
                    installTime = "0";
                }

                // Reverse of the listener's mapping: code 8 sits at position 7 and code 7 at
                // position 6; other codes equal their position.
                if (todoId == 8)
                {
                    spinnerTypeView.setSelection(7);
                } else if (todoId == 7)
                {
                    spinnerTypeView.setSelection(6);
                } else
                {
                    spinnerTypeView.setSelection(todoId);
                }
                todoType = todoId;
                configureForType(todoType);
            }

        } catch (Exception e)
        {
            GeneralMethods.logException(e, getActivity());
        }
        spinnerTypeView.setOnItemSelectedListener(typeSelectedListener);
        todotypeSpinner.setOnItemSelectedListener(todoSelectedListener);
    }

    /*
         * Listen for delete event
         */
    @Subscribe
    public void processDeleteEvent(DeleteEvent event)
    {
        // The deletion is skipped while no activity is attached, since deleteTodo needs it for its
        // toasts and resources.
        if (getActivity() != null)
        {
            if (event.itemId.equals(confirmDeleteTag))
            {
                deleteTodo();
            }
        }
    }
}
