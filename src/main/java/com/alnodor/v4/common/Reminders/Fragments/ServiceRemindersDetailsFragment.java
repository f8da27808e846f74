/*
 * Shows one service reminder's fields in a dialog. newInstance packs the arguments into a Bundle.
 * onCreate reads them back and copies the parcelled item's values into string fields, and
 * onViewCreated writes those strings into the bound text views, so onCreate has to run first. The
 * toolbar's edit item closes this dialog and opens the add/edit dialog for the same reminder, but
 * only when the user may update customer reminders.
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

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.Reminders.Model.ServiceRemindersDetailsItem;

public class ServiceRemindersDetailsFragment extends BaseDialogFragment{

    String uuid;
    String type;
    Toolbar toolbar;
    String dueDate;
    String serviceType;
    String sendTo;
    String sendBy;
    String servicePeriod;
    ServiceRemindersDetailsItem detailsItem;

    /**
     * Stores each argument under the key that onCreate reads back. Because the item goes in as a
     * Parcelable inside the fragment arguments, it is still there when the framework re-creates
     * the fragment.
     */
    public static ServiceRemindersDetailsFragment newInstance(String type, String uuid, String workAddressUuid, ServiceRemindersDetailsItem detailsItem) {
        ServiceRemindersDetailsFragment serviceReminderDetailsFragment = new ServiceRemindersDetailsFragment();
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putString("type", type);
        args.putString("workaddress_uuid", workAddressUuid);
        args.putParcelable("object_key", detailsItem);
        serviceReminderDetailsFragment.setArguments(args);
        return serviceReminderDetailsFragment;
    }
    /**
     * Read from the arguments and handed on unchanged to the edit dialog.
     */
    String workAddressUuid;

   @BindView(R.id.dueDateView)
   TextView duedateView;
    @BindView(R.id.serviceTypeView)
    TextView servicetypeView;
    @BindView(R.id.sendToView)
    TextView sendtoView;
    @BindView(R.id.sendByView)
    TextView sendbyView;
    @BindView(R.id.servicePeriod)
    TextView serviceperiodView;
    /**
     * Starts as "" rather than null, but onCreate replaces it with the item's value whenever an
     * item is present.
     */
    String lastReminderSent = "";
    @BindView(R.id.lastremindersent)
    TextView lastremindersentView;

    /**
     * Needs toolbar to be non-null, so it is called from onCreateView only after the toolbar has
     * been looked up.
     */
    void setupToolbar() {
        toolbar.setTitle(getString(R.string.remin_service));
        toolbar.inflateMenu(R.menu.dialog_view);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Handle the menu item
                switch (item.getItemId()) {

                    case R.id.edit:

                        // If the user lacks update permission, a toast is shown, the dialog stays
                        // open, and the click still counts as handled.
                        if (PermissionsHelper.canUpdate(getActivity(), Types.CUSTOMERREMINDERS.toString())) {
                            // This dialog closes first. The edit dialog then gets the same uuid,
                            // work address, item and sendBy, with true passed as its fourth
                            // argument.
                            dismiss();
                            ServiceRemindersAddEditFragment.newInstance(uuid, workAddressUuid, detailsItem, true, sendBy).show(getActivity().getSupportFragmentManager(), "dialog");

                        } else{
                            Toast.makeText(getActivity(),getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                        }
                        return true;
                    case R.id.cancel:
                        dismiss();
                        return true;
                    default:

                        // Menu ids not handled here return false, so other handlers can act on
                        // them.
                        return false;
                }
            }
        });
    }

    /**
     * The framework needs a public no-argument constructor to re-create the fragment, which is why
     * all inputs travel through the arguments Bundle.
     */
    public ServiceRemindersDetailsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uuid = getArguments().getString("uuid");

            type = getArguments().getString("type");
            workAddressUuid = getArguments().getString("workaddress_uuid");
            detailsItem = getArguments().getParcelable("object_key");
        }
        // Without an item, every string except lastReminderSent stays null, and the views end up
        // showing empty text.
        if (detailsItem != null) {
            dueDate = detailsItem.getDueDate();
            serviceType = detailsItem.getServiceType();
            sendTo = detailsItem.getSendTo();
            sendBy = detailsItem.getSendBy();
            servicePeriod = detailsItem.getServicePeriod();
            lastReminderSent = detailsItem.getLasttimeremindersent();

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.servicereminderdetail_view, container, false);
        toolbar= (Toolbar) v.findViewById(R.id.toolbar);
        // Removes the dialog window's own title bar, so the inflated toolbar acts as the header;
        // this has to happen before the dialog is shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupToolbar();

        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        super.onViewCreated(v, savedInstanceState);
        // If any view is still unbound, its setText throws. The catch turns that into a toast and
        // a stack trace instead of a crash.
        try {

            duedateView.setText(dueDate);
            servicetypeView.setText(serviceType);
            sendtoView.setText(sendTo);
            sendbyView.setText(sendBy);
            serviceperiodView.setText(servicePeriod);
            lastremindersentView.setText(lastReminderSent);

        } catch (Exception err) {
            String toastText = getString(R.string.error_badquery);
            Toast toast = Toast.makeText(getActivity(), toastText, Toast.LENGTH_LONG);
            toast.show();
            err.printStackTrace();
        }
    }
}
