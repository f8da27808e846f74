/*
 * Shows a dialog with one technical reference's header and location, and offers cancel and edit in
 * its toolbar. newInstance packs a uuid and a parcelable TechnicalReferenceDetails into the
 * arguments, and onCreate unpacks them into fields. onCreateView inflates the layout, drops the
 * window title and wires the toolbar, then onViewCreated copies reference and location into the
 * two bound TextViews. Edit, for a user allowed to update customer appliances or customer assets,
 * dismisses this dialog and opens TechnicalReferenceEditFragment with the same uuid and details.
 */
package com.alnodor.v4.common.appliances.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.appliances.model.TechnicalReferenceDetails;

public class TechnicalReferenceDetailsFragment extends BaseDialogFragment {
    TechnicalReferenceDetails details;
    @BindView(R.id.headertextview)
    TextView headertextView;
    @BindView(R.id.locationValue)
    TextView locationtextView;
    /**
     * These three strings stay null when no arguments or no details were passed.
     */
    String location;
    String locationUuid;
    String reference;
    Toolbar toolbar;
    String uuid;

    /**
     * Needs toolbar to be set first, so it must run after the findViewById in onCreateView.
     */
    void setupToolbar() {
        this.toolbar.setTitle(getString(R.string.tech_header));
        this.toolbar.inflateMenu(R.menu.dialog_view);
        this.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                if (itemId == R.id.cancel) {
                    TechnicalReferenceDetailsFragment.this.dismiss();
                    // Cancel dismisses the dialog but still reports the click as not handled.
                    return false;
                } else if (itemId != R.id.edit) {
                    return false;
                } else {
                    // Either permission is enough: the edit dialog opens if the user can update
                    // customer appliances or customer assets.
                    if (PermissionsHelper.canUpdate(TechnicalReferenceDetailsFragment.this.getActivity(), Types.CUSTOMERAPPLIANCE.toString()) || PermissionsHelper.canUpdate(TechnicalReferenceDetailsFragment.this.getActivity(), Types.CUSTOMERASSET.toString())) {
                        // Dismissed before the edit dialog is shown. Both dialogs use the tag
                        // "dialog", and only the edit one stays open.
                        TechnicalReferenceDetailsFragment.this.dismiss();
                        TechnicalReferenceEditFragment.newInstance(TechnicalReferenceDetailsFragment.this.uuid, TechnicalReferenceDetailsFragment.this.details).show(TechnicalReferenceDetailsFragment.this.getActivity().getSupportFragmentManager(), "dialog");
                    } else {
                        // Duration 1 is Toast.LENGTH_LONG.
                        Toast.makeText(TechnicalReferenceDetailsFragment.this.getActivity(), TechnicalReferenceDetailsFragment.this.getString(R.string.user_permission_error), 1).show();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Keys "uuid" and "object_key" must match the reads in onCreate. details must be Parcelable,
     * because putParcelable stores it in the arguments.
     */
    public static TechnicalReferenceDetailsFragment newInstance(String str, TechnicalReferenceDetails technicalReferenceDetails) {
        TechnicalReferenceDetailsFragment technicalReferenceDetailsFragment = new TechnicalReferenceDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uuid", str);
        bundle.putParcelable("object_key", technicalReferenceDetails);
        technicalReferenceDetailsFragment.setArguments(bundle);
        return technicalReferenceDetailsFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            this.details = (TechnicalReferenceDetails) getArguments().getParcelable("object_key");
            this.uuid = getArguments().getString("uuid");
            TechnicalReferenceDetails technicalReferenceDetails = this.details;
            // With null details, locationUuid, location and reference remain null.
            if (technicalReferenceDetails != null) {
                this.locationUuid = technicalReferenceDetails.getLocationUuid();
                this.location = this.details.getLocation();
                this.reference = this.details.getReference();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.technicalreference_view, viewGroup, false);
        this.toolbar = (Toolbar) inflate.findViewById(R.id.tool_bar);
        // Feature 1 is Window.FEATURE_NO_TITLE. It is requested here, before the dialog shows its
        // content.
        getDialog().requestWindowFeature(1);
        setupToolbar();
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        try {
            // The header keeps its layout text unless the reference, passed through
            // DBHelper.nullToEmpty, is a non-empty string.
            if (!DBHelper.nullToEmpty(this.reference).equals("")) {
                this.headertextView.setText(this.reference);
            }
            this.locationtextView.setText(this.location);
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_badquery), 1).show();
            e.printStackTrace();
        }
    }
}
