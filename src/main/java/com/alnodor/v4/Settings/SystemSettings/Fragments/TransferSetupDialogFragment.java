package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.os.Bundle;

import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;

/**
 * Transfer dialog opened from a setting's details when the record is deleted: it lists the other
 * records of the same type, and the one picked takes over the deleted record's references.
 * The list, the pick and the transfer itself are GenericTransferListFragment's.
 */
public class TransferSetupDialogFragment extends GenericTransferListFragment {

    public static TransferSetupDialogFragment newInstance(String orig_uuid, String document_type) {
        TransferSetupDialogFragment fragment = new TransferSetupDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("systemsettings", new SystemSetting(orig_uuid, document_type, "", false));
        fragment.setArguments(args);
        return fragment;
    }
}
