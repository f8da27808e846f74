/*
 * Shows one reminder's date, users and note in a dialog, with edit and cancel actions in its
 * toolbar. The reminder arrives as a parcelable argument. onCreate copies its three text fields,
 * and onViewCreated writes them into the bound text views. Edit needs update permission for the
 * given type; it closes this dialog and opens the add/edit dialog, passing the work address only
 * for types other than estimate and job reminders.
 */
package com.alnodor.v4.common.Reminders.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.Reminders.Model.RemindersDetailsItem;

public class ReminderDetailsFragment extends BaseDialogFragment {

    Toolbar toolbar;

    @BindView(R.id.dateValue)
    TextView dateView;

    @BindView(R.id.userName)
    TextView userView;

    @BindView(R.id.description)
    TextView descriptionView;

    RemindersDetailsItem reminder;
    /**
     * type selects both the permission check and the add/edit entry point. uuid and
     * workAddressUuid are only passed on to that dialog.
     */
    String type, uuid, workAddressUuid;
    String date, user, notes;

    public ReminderDetailsFragment() {

    }

    /**
     * The item must be Parcelable to go into the bundle, and onCreate reads it back from the
     * "object_key" entry.
     */
    public static ReminderDetailsFragment newInstance(String type, String uuid, String workAddressUuid, RemindersDetailsItem object) {

        ReminderDetailsFragment myFragment = new ReminderDetailsFragment();

        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putString("type", type);
        args.putString("workaddress_uuid", workAddressUuid);
        args.putParcelable("object_key", object);
        myFragment.setArguments(args);

        return myFragment;
    }

    void setupToolbar() {
        toolbar.setTitle(getString(R.string.remin_header));
        toolbar.inflateMenu(R.menu.dialog_view);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.edit:

                        // Permission is checked against this dialog's own type. This dialog is
                        // dismissed before the editor is shown, so only the editor stays open.
                        if (PermissionsHelper.canUpdate(getActivity(), type)) {

                            dismiss();

                            if (type.equals(Types.ESTIMATEREMINDERS.toString()) || type.equals(Types.JOBREMINDERS.toString())) {

                                RemindersAddEditFragment.newInstance(uuid, reminder, true, type).show(getActivity().getSupportFragmentManager(), "dialog");

                            } else {

                                RemindersAddEditFragment.newInstanceWithWorkAddress(uuid, workAddressUuid, reminder, true, type).show(getActivity().getSupportFragmentManager(), "dialog");
                            }

                        } else {

                            Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                        }

                        return true;

                    case R.id.cancel:

                        dismiss();

                        return true;

                    default:
                        break;
                }

                // Items other than edit and cancel are not consumed.
                return false;
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            uuid = getArguments().getString("uuid");
            type = getArguments().getString("type");
            workAddressUuid = getArguments().getString("workaddress_uuid");

            reminder = (RemindersDetailsItem)  getArguments().getParcelable("object_key");

        }

        // Without a reminder argument, date, user and notes stay null, and onViewCreated sets the
        // text views with null.
        if(reminder != null){

            date = reminder.getDate();
            user = reminder.getUser();
            notes = reminder.getNotes();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.reminders_view, container, false);

        toolbar = view.findViewById(R.id.toolbar);

        // Hides the dialog's own title so the toolbar carries the header. This has to happen
        // before the dialog content is shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        setupToolbar();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {

            // The three views are bound through ReminderDetailsFragment_ViewBinding, and only the
            // toolbar is found by id here.
            dateView.setText(date);
            userView.setText(user);
            descriptionView.setText(notes);

        } catch (Exception e) {

            String message = getString(R.string.error_badquery);

            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
