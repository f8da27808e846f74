/*
 * Shows one to-do's details read-only in a dialog and lets the user open an editor for it. A
 * factory method puts either estimate or job identifiers into the argument bundle, and onCreate
 * copies them into fields. onViewCreated then loads the to-do document from the database, uses the
 * numeric type id to choose which rows to show, and fills in their texts. It does this through
 * loadTypeText or loadApplianceText, then calls setupToolbar to wire up the menu. The edit action
 * reuses values loaded earlier, such as description and quantity, to open either the job to-do
 * editor or the estimate to-do editor.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments.Todos;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.Estimates.Model.TodosType;
import com.alnodor.v4.Jobs.NormalJobs.Fragments.Todos.JobTodosAddEditFragment;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.Map;

public class TodosDetailsFragment extends BaseDialogFragment {
    @BindView(R.id.descriptionValue)
    TextView descriptionValue;
    @BindView(R.id.todostypeValue)
    TextView todostypeValue;
    @BindView(R.id.todostypeView)
    TextView todostypeView;
    @BindView(R.id.quantityValue)
    TextView quantityValue;
    @BindView(R.id.installtimeValue)
    TextView installtimeValue;
    @BindView(R.id.todotypeView)
    TextView todospositiontypeView;
    @BindView(R.id.toolbar)
    Toolbar dialogtoolbarView;

    @BindView(R.id.todotypeLayout)
    LinearLayout todotypeLayout;
    @BindView(R.id.installtimeLayout)
    LinearLayout installtimeLayout;
    @BindView(R.id.quantityLayout)
    LinearLayout quantityLayout;

    String applianceUuid;
    String certificateUuid;
    String partUuid;
    /**
     * Keeps its empty default only when the fragment has no arguments. Otherwise onCreate replaces
     * it with the bundle value, which is null if the key was never put.
     */
    String todoUuid = "";
    String jobUuid;
    String estimateUuid;
    String estimateOptionsUuid;
    String propertyUuid;
    String description;
    /**
     * Set only for part to-dos (type 6). For every other type it stays 0, and that 0 is what the
     * estimate editor receives.
     */
    double quantity = 0;
    int todoTypeId = 0;
    /**
     * Only newForEstimate sets this. Job dialogs leave it null, and setupToolbar treats null as
     * empty, so the edit item stays visible for them.
     */
    String estimateType;
    /**
     * Decides which editor the edit menu opens. Only newForJob stores it, so estimate dialogs read
     * false in onCreate.
     */
    boolean isJobTodo = false;

    /**
     * Stores the to-do uuid under the JOBTODOS type name, the same key newForJob uses, so onCreate
     * reads it from one place for both factories. It sets no job uuid or isJobTodo flag, so those
     * read as null and false.
     */
    public static TodosDetailsFragment newForEstimate(String estimateType,String estimateUuid, String estimateOptionsUuid, String propertyUuid, String todoUuid, int todoTypeId) {
        TodosDetailsFragment fragment= new TodosDetailsFragment();
        Bundle args= new Bundle();

        args.putString("estimate_uuid", estimateUuid);
        args.putString("estimate_options_uuid", estimateOptionsUuid);
        args.putString("property_uuid",propertyUuid);
        args.putString(Types.JOBTODOS.toString(), todoUuid);
        args.putInt("todotypeid", todoTypeId);
        args.putString(Types.ESTIMATE.toString(), estimateType);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Leaves out the estimate, option and estimate-type keys, so those fields read as null after
     * onCreate. isJobTodo is unboxed for putBoolean, so a null value cannot be passed here.
     */
    public static TodosDetailsFragment newForJob(String jobTodoUuid, String jobUuid, String propertyUuid, int todoTypeId, Boolean isJobTodo) {
        TodosDetailsFragment fragment = new TodosDetailsFragment();
        Bundle args = new Bundle();

        args.putString("property_uuid",propertyUuid);
        args.putString(Types.JOBTODOS.toString(), jobTodoUuid);
        args.putInt("todotypeid", todoTypeId);
        args.putString(Types.JOBS.toString(), jobUuid);
        args.putBoolean("isJobTodo", isJobTodo);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.todos_details_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // If the lookup or any step below throws, the rest of the block is skipped and the
            // error_uuid toast is shown. This includes a wrong cast or a missing quantity.
            // setupToolbar still runs after the catch.
            Map<String, Object> properties = GeneralMethods.getDatabase().getExistingDocument(this.todoUuid).getProperties();
            this.description = (String) properties.get("descriptionText");

            // The type id chooses the rows to show: 3 for a certificate, 4, 5, 7 or 8 for an
            // appliance, and 6 for a part. Any other id changes no layout visibility and only
            // fills in the description and the type name.
            if(todoTypeId == 3) {
                /**Certificate*/
                todospositiontypeView.setText(getString(R.string.todo_certificate));
                certificateUuid = (String) properties.get("certificate_uuid");
                todotypeLayout.setVisibility(View.VISIBLE);
                loadTypeText(certificateUuid, todoTypeId);
                installtimeLayout.setVisibility(View.VISIBLE);
                Object installTime = properties.get("installtime");
                // If installtime is absent, toString throws here. The exception is caught and
                // logged locally, so the certificate dialog still goes on to fill in the
                // description and type name.
                try{
                    installtimeValue.setText(installTime.toString());
                } catch (Exception e) {
                    Log.d("TodosEditFragment", "Error getting on certificate details text");
                }
            } else if (todoTypeId == 4 || todoTypeId == 5 || todoTypeId == 7 || todoTypeId == 8) {
                /**Appliance*/
                todospositiontypeView.setText(getString(R.string.todo_appliance));
                applianceUuid = (String) properties.get("appliance_uuid");
                todotypeLayout.setVisibility(View.VISIBLE);
                loadApplianceText(applianceUuid);
            } else if (todoTypeId == 6){
                /**Part*/
                todospositiontypeView.setText(getString(R.string.todo_part));
                partUuid = (String) properties.get("part_uuid");
                todotypeLayout.setVisibility(View.VISIBLE);
                loadTypeText(partUuid, todoTypeId);
                Object quantityObject = properties.get("quantity");
                Object installTime = properties.get("installtime");
                // A missing quantity makes toString throw. The outer catch then ends the method
                // before the description and type name are set. A stored value of 2 is shown as
                // "2.0", because String.valueOf formats the double.
                this.quantity = Double.parseDouble(quantityObject.toString());
                quantityLayout.setVisibility(View.VISIBLE);
                installtimeLayout.setVisibility(View.VISIBLE);
                quantityValue.setText(String.valueOf(this.quantity));
                // For parts, a missing install time is shown as "0". For certificates, the field
                // is instead left as it was laid out.
                if(installTime != null) {
                    installtimeValue.setText(installTime.toString());
                } else {
                    installtimeValue.setText("0");
                }
            }
            descriptionValue.setText(this.description);
            // The heading comes from the type id alone, whichever branch ran above.
            todostypeView.setText(TodosType.getTypeName(todoTypeId));

        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_uuid), Toast.LENGTH_SHORT).show();
        }
        setupToolbar();
    }

    /**
     * Builds "make model" from the appliance's make and model uuids, looking up each one's
     * descriptionText. A missing uuid leaves that half empty, so a make with no model shows the
     * make followed by a space. Any exception inside the try is only logged, and the type value
     * keeps whatever text it had before.
     */
    void loadApplianceText(String applianceUuid) {
        Map<String, Object> appliance = GeneralMethods.getDocumentUserProperties(applianceUuid);

            /*load make and model */
        try {
            String make = (String) appliance.get("settingsappliancemakes_uuid");
            String makeName = "";
            if (make != null) {
                Map<String, Object> makesdoc = GeneralMethods.getDocumentUserProperties(make);
                // If the make document has no descriptionText, makeName is null, and string
                // concatenation shows it as the word null.
                makeName = (String) makesdoc.get("descriptionText");
            }

            String model = (String) appliance.get("settingsappliancemodel_uuid");
            String modelName = "";
            if (model != null) {
                Map<String, Object> modelsdoc = GeneralMethods.getDocumentUserProperties(model);
                modelName = (String) modelsdoc.get("descriptionText");
            }

            todostypeValue.setText(makeName + " " + modelName);
        } catch (Exception e) {
            Log.d("TodosAddFragment", "Error getting on make and model values");
        }
    }

    /**
     * A null or empty uuid does nothing at all. Certificates (type 3) show their certificatename.
     * Other types show descriptionText. A failed lookup shows the error_uuid toast.
     */
    void loadTypeText(String documentUuid, int todoTypeId) {
        if(!DBHelper.nullToEmpty(documentUuid).equals("")) {
            try {
                Map<String, Object> typeProperties = GeneralMethods.getDatabase().getExistingDocument(documentUuid).getProperties();
                if(typeProperties != null) {
                    String description = (String) typeProperties.get("descriptionText");
                    if (todoTypeId == 3) {
                        //certificate
                        description = (String) typeProperties.get("certificatename");
                    }
                    todostypeValue.setText(description);
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(R.string.error_uuid), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Inflates the dialog menu and sets up its click handling. The click handler returns true only
     * for cancel and for an allowed estimate edit, which marks the click as handled.
     */
    void setupToolbar() {
        dialogtoolbarView.inflateMenu(R.menu.dialog_view);
        View edit = dialogtoolbarView.findViewById(R.id.edit);
        // The edit item is hidden, not removed, for estimates whose type equals accepted or
        // rejected, ignoring case. INVISIBLE keeps its space in the toolbar.
        if(DBHelper.nullToEmpty(estimateType).equalsIgnoreCase("accepted") || DBHelper.nullToEmpty(estimateType).equalsIgnoreCase("rejected")) {
            edit.setVisibility(View.INVISIBLE);
        }
        dialogtoolbarView.setTitle(getString(R.string.todos));
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.cancel:
                        dismiss();
                        return true;
                    case R.id.edit:
                        // Job to-dos skip the permission check. The dialog is dismissed before the
                        // job editor opens, and the editor gets the ids and description loaded
                        // earlier.
                        if(isJobTodo) {
                            dismiss();
                            //create jobtodo is normal job todo
                            JobTodosAddEditFragment.createForEdit(
                                    getString(R.string.removed_from_diary), jobUuid, propertyUuid, todoUuid, description, todoTypeId)
                                    .show(getActivity().getSupportFragmentManager(), "dialog");
                        } else {
                            // Permission is checked against the ESTIMATETODOS type name. When it
                            // is denied, the dialog stays open and only a long toast is shown.
                            boolean can_edit_todos = PermissionsHelper.canUpdate(getActivity(), Types.ESTIMATETODOS.toString());
                            if (can_edit_todos) {
                                dismiss();
                                // Passes the quantity read in onViewCreated, which is 0 for every
                                // type except parts.
                                TodosEditFragment.newInstance(
                                        estimateUuid,
                                        estimateOptionsUuid,
                                        propertyUuid,
                                        todoUuid,
                                        description,
                                        todoTypeId,
                                        quantity
                                ).show(getActivity().getSupportFragmentManager(), "dialog");
                                return true;
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                            }
                        }
                }
                // Reached for the job edit path, for a denied edit and for any other item, all of
                // which report the click as not handled.
                return false;
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            estimateUuid = getArguments().getString("estimate_uuid");
            estimateOptionsUuid = getArguments().getString("estimate_options_uuid");
            propertyUuid = getArguments().getString("property_uuid");
            todoUuid = getArguments().getString(Types.JOBTODOS.toString());
            estimateType = getArguments().getString(Types.ESTIMATE.toString());
            todoTypeId = getArguments().getInt("todotypeid");
            isJobTodo = getArguments().getBoolean("isJobTodo");
            jobUuid = getArguments().getString(Types.JOBS.toString());
        }
    }
}
