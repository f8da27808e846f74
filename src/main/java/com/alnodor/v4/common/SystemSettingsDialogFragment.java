/*
 * Shows confirmation and error alert dialogs, and the msg_code argument set in newInstance picks
 * which one is built. Each positive button looks up a fragment in the host activity, by tag or by
 * the item_detail_container id, and calls its delete or finish method. For edit deletions the
 * msg_type argument decides which fragment class is expected there. The arguments must be set
 * before onCreateDialog runs, since it reads them straight away, and an unknown code yields no
 * dialog.
 */
package com.alnodor.v4.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Fragments.ApplianceModelEditFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.ApplianceTypeEditFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.CreditorDaysEditFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.CustomerTypeEditFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.GenericTransferListFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.ItemDetailsFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.JobDescriptionEditFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.PartsAndPricesEditFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.PricingItemEditFragment;
import com.alnodor.v4.Settings.SystemSettings.Fragments.SubCategoryEditFragment;
import com.alnodor.v4.Setup.Fragments.DownloadFragment;

public class SystemSettingsDialogFragment extends DialogFragment {
    /**
     * Filled from the msg_code argument in onCreateDialog; selects which of the three dialogs is
     * built.
     */
    public String msgCode;
    /**
     * Read from the msg_type argument only when the delete button is pressed.
     */
    public String msgType;

    /**
     * The empty public constructor lets the framework recreate the fragment; its state then comes
     * back from the arguments Bundle.
     */
    public SystemSettingsDialogFragment() {
    }

    /**
     * Yes on the transfer dialog: deletes through the fragment tagged transferfragment, and does
     * nothing if no fragment has that tag.
     */
    DialogInterface.OnClickListener transferListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            GenericTransferListFragment transferFragment = (GenericTransferListFragment) getActivity().getSupportFragmentManager().findFragmentByTag("transferfragment");
            if (transferFragment != null) {
                transferFragment.deleteItem();
            }
        }
    };

    DialogInterface.OnClickListener downloadListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog is dismissed first, then the download fragment is asked to finish its
            // activity; if no fragment carries the downloadfragment tag, only the dismiss happens.
            dismiss();
            DownloadFragment downloadFragment = (DownloadFragment) getActivity().getSupportFragmentManager().findFragmentByTag("downloadfragment");
            if (downloadFragment != null) {
                downloadFragment.finishActivity();
            }
        }
    };

    DialogInterface.OnClickListener editListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // msg_type must be present: it is compared against the toString form of each Types
            // value, so a null value throws here.
            msgType = getArguments().getString("msg_type");
            if (msgType.equals(Types.APPLIANCE_MODEL.toString())) {
                // Each branch casts whatever sits in item_detail_container to the class for that
                // type, so the container must hold the matching fragment or the cast fails.
                ApplianceModelEditFragment applianceModelEditFragment = (ApplianceModelEditFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
                applianceModelEditFragment.deleteRecord();
            } else if (msgType.equals(Types.PRICINGITEMS.toString())) {
                PricingItemEditFragment pricingItemEditFragment = (PricingItemEditFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
                pricingItemEditFragment.deleteRecord();
            } else if (msgType.equals(Types.JOBDESCRIPTIONS.toString())) {
                JobDescriptionEditFragment jobDescriptionEditFragment = (JobDescriptionEditFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
                jobDescriptionEditFragment.deleteRecord();
            } else if (msgType.equals(Types.SUBCATEGORIES.toString())) {
                SubCategoryEditFragment subCategoryEditFragment = (SubCategoryEditFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
                subCategoryEditFragment.deleteRecord();
            } else if (msgType.equals(Types.CREDITORDAYS.toString())) {
                CreditorDaysEditFragment creditorDaysEditFragment = (CreditorDaysEditFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
                creditorDaysEditFragment.deleteRecord();
            } else if (msgType.equals(Types.APPLIANCE_TYPES.toString())) {
                ApplianceTypeEditFragment applianceTypeEditFragment = (ApplianceTypeEditFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
                applianceTypeEditFragment.deleteRecord();
            } else if (msgType.equals(Types.PARTSANDPRICES.toString())) {
                PartsAndPricesEditFragment partsAndPricesEditFragment = (PartsAndPricesEditFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
                partsAndPricesEditFragment.deleteRecord();
            } else if (msgType.equals(Types.CUSTOMERTYPES.toString())) {
                CustomerTypeEditFragment customerTypeEditFragment = (CustomerTypeEditFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
                // Customer types are removed through deleteCustomerType, not deleteRecord.
                customerTypeEditFragment.deleteCustomerType();
            } else {
                // Every other msg_type value falls through to ItemDetailsFragment, which confirms
                // the delete itself.
                ItemDetailsFragment itemDetailsFragment = (ItemDetailsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
                itemDetailsFragment.confirmDelete();
            }

        }
    };

    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dismiss();
        }
    };

    /**
     * Use this factory instead of the constructor: the message, code and type go into the
     * arguments Bundle, which onCreateDialog and editListener read.
     */
    public static SystemSettingsDialogFragment newInstance(String msg, String msg_code, String msg_type) {
        SystemSettingsDialogFragment fragment = new SystemSettingsDialogFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        args.putString("msg_code", msg_code);
        args.putString("msg_type", msg_type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Registers this fragment with the shared bus each time the dialog is created.
        BusProvider.getInstance().register(this);
        String msg = getArguments().getString("msg");
        msgCode = getArguments().getString("msg_code");

        // msg_code is matched against the item-details delete tag, then transfersettings, then
        // downloaderror; a null code throws on equals.
        if (msgCode.equals(ItemDetailsFragment.confirmDeleteTag)) {
            // Delete confirmation: the message is prefixed with the icon_error string, Yes runs
            // editListener and Cancel only dismisses.
            Dialog dialog = new AlertDialog.Builder(getActivity())
                    // Set Dialog Message
                    .setMessage(getString(R.string.icon_error) + " " + msg)
                    // Positive button
                    .setPositiveButton(getString(R.string.yes), editListener)
                    // Negative Button
                    .setNegativeButton(getString(R.string.cancel), cancelListener).create();
            return dialog;
        } else if (msgCode.equals("transfersettings")) {
            // Transfer confirmation: the same layout, but Yes runs transferListener.
            Dialog dialog = new AlertDialog.Builder(getActivity())
                    // Set Dialog Message
                    .setMessage(getString(R.string.icon_error) + " " + msg)
                    // Positive button
                    .setPositiveButton(getString(R.string.yes), transferListener)
                    // Negative Button
                    .setNegativeButton(getString(R.string.cancel), cancelListener).create();
            return dialog;
        } else if (msgCode.equals("downloaderror")) {
            // The download error dialog offers only an OK button, which runs downloadListener.
            Dialog dialog = new AlertDialog.Builder(getActivity())
                    // Set Dialog Message
                    .setMessage(getString(R.string.icon_error) + " " + msg)
                    // Positive button
                    .setPositiveButton(getString(R.string.ok), downloadListener).create();
            return dialog;
        }

        // Any other msg_code returns null instead of a dialog.
        return null;
    }
}
