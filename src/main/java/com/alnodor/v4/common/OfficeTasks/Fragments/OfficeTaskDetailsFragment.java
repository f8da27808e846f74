/*
 * Shows one office task, either open or completed, in a dialog with a toolbar for editing or
 * closing. The two factory methods pack a property id, a task-type string, a parcelable details
 * object and a table type into the arguments. `onCreate` unpacks them and copies fields from
 * whichever details object matches the task type. `onCreateView` inflates the layout and wires the
 * toolbar. `onViewCreated` fills the bound text views, and shows the completed-by row only for
 * completed tasks.
 */
package com.alnodor.v4.common.OfficeTasks.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.OfficeTasks.Model.CompletedOfficeTaskDetails;
import com.alnodor.v4.common.OfficeTasks.Model.OfficeTaskDetails;

public class OfficeTaskDetailsFragment extends BaseDialogFragment {

    @BindView(R.id.dateValue)
    TextView dateView;
    @BindView(R.id.description)
    TextView descriptionView;
    @BindView(R.id.assignee)
    TextView assigneeView;
    @BindView(R.id.compltedtextView)
    TextView compltedtextView;
    @BindView(R.id.completedbyvalue)
    TextView completedbyvalueView;


    /**
     * These fields are filled in `onCreate` from the arguments and the chosen details object; they
     * stay null when the task type matches neither branch.
     */
    String propertyUuid;
    String relatedUuid;
    String taskDate;
    String description;
    String username;
    String completedBy;
    String taskType;
    OfficeTaskDetails officeTaskDetails;
    CompletedOfficeTaskDetails completedTaskDetails;
    /**
     * Starts at 0 and is replaced in `onCreate` only from the chosen details object; this is the
     * value passed on to the edit dialog.
     */
    Integer tableType =0;

    Toolbar toolbar;

    /**
     * Builds a dialog for an open task. The task type given here must be "office_task" for
     * `onCreate` to read the details back.
     */
    public static OfficeTaskDetailsFragment newOfficeTaskInstance(String propertyUuid, OfficeTaskDetails officeTaskDetails,
                                                                  Integer tableType, String taskType) {
        OfficeTaskDetailsFragment f = new OfficeTaskDetailsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("property_uuid", propertyUuid);
        bundle.putString("task_type", taskType);
        bundle.putParcelable("officeTaskDetails", officeTaskDetails);
        bundle.putInt("table_type", tableType);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Builds a dialog for a completed task. The details go under a different key, and `onCreate`
     * reads them only when the task type is "completed_office_task".
     */
    public static OfficeTaskDetailsFragment newCompletedTaskInstance(String propertyUuid,
                                                                     CompletedOfficeTaskDetails completedOfficeTaskDetails,
                                                                  Integer tableType, String taskType) {
        OfficeTaskDetailsFragment f = new OfficeTaskDetailsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("property_uuid", propertyUuid);
        bundle.putString("task_type", taskType);
        bundle.putParcelable("completedOfficeTaskDetails", completedOfficeTaskDetails);
        bundle.putInt("table_type", tableType);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Called from `onCreateView` once `toolbar` has been found; the title, menu and listener are
     * set on it in that order.
     */
    void setupToolbar() {
        toolbar.setTitle(getString(R.string.tab_office_task));
        toolbar.inflateMenu(R.menu.dialog_view);

    try {
        MenuItem item = toolbar.getMenu().findItem(R.id.edit);
        // Completed tasks get no edit action, so the menu offers only the remaining items.
        if(DBHelper.nullToEmpty(taskType).equals("completed_office_task")){

            item.setVisible(false);

        }
    }catch (Exception ignored){}


        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int i = item.getItemId();
                // Edit requires update permission for office tasks; without it, a long toast is
                // shown and the dialog stays open.
                if (i == R.id.edit) {


                    if (PermissionsHelper.canUpdate(getActivity(), Types.OFFICETASKS.toString())) {
                        // The "editdialog" tag check stops a second edit dialog from opening if
                        // one is already showing.
                        boolean isDialogDisplaying = getFragmentManager().findFragmentByTag("editdialog") != null;

                        if (!isDialogDisplaying) {
                            DialogFragment editpropertyDialog = OfficeTaskAddEditFragment.newInstance(propertyUuid,relatedUuid,officeTaskDetails ,

                                    tableType);
                            // This dialog is dismissed before the edit dialog is shown, so only
                            // one office-task dialog is left on screen.
                            dismiss();

                            editpropertyDialog.show(getActivity().getSupportFragmentManager(), "editdialog");

                        }
                    }else {
                        Toast.makeText(getActivity(),
                                getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }


                    // Edit and cancel return true to mark the click as handled; any other item
                    // returns false.
                    return true;
                } else  if (i == R.id.cancel) {

                    dismiss();
                    return true;
                }
                return false;
            }


        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            propertyUuid = getArguments().getString("property_uuid");
            officeTaskDetails = getArguments().getParcelable("officeTaskDetails");
            completedTaskDetails = getArguments().getParcelable("completedOfficeTaskDetails");

            taskType = getArguments().getString("task_type");

        }

        // The task type chooses which details object supplies the fields. A details object paired
        // with the wrong type string is ignored.
        if (officeTaskDetails != null && DBHelper.nullToEmpty(taskType).equals("office_task")) {
            relatedUuid = officeTaskDetails.getRelated_uuid();
            tableType = officeTaskDetails.getTabletype();
            taskDate = officeTaskDetails.getDate();
            description = officeTaskDetails.getDescription();
            username = officeTaskDetails.getUsername();

        } else if (completedTaskDetails != null && DBHelper.nullToEmpty(taskType).equals("completed_office_task")) {
            relatedUuid = completedTaskDetails.getRelated_uuid();
            tableType = completedTaskDetails.getTabletype();
            taskDate = completedTaskDetails.getDate();
            description = completedTaskDetails.getDescription();
            username = completedTaskDetails.getUsername();
            completedBy = completedTaskDetails.getCompeltedby();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.officetask_view, container, false);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The dialog's default title bar is turned off, so the layout's own toolbar serves as its
        // header.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        setupToolbar();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Failures while setting text are ignored, so the dialog still opens with whatever fields
        // were set.
        try {
            dateView.setText(taskDate);
            descriptionView.setText(description);
            assigneeView.setText(username);

        } catch (Exception ignored) {}


        try {
            // The completed-by label and value are made visible only here; for open tasks they
            // keep the visibility given in the layout.
            if(DBHelper.nullToEmpty(taskType).equals("completed_office_task")){

                compltedtextView.setVisibility(View.VISIBLE);
                completedbyvalueView.setVisibility(View.VISIBLE);
                completedbyvalueView.setText(completedBy);
            }

        } catch (Exception ignored) {}



    }
}
