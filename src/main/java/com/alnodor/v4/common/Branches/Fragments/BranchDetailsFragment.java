/*
 * Shows one branch as a dialog with its name and a multi-line address, and lets the user switch to
 * editing it. newInstance packs the type, uuid and item into arguments; onCreate unpacks them and
 * builds the address text, onCreateView inflates the layout and wires the toolbar menu, and
 * onViewCreated fills the two text views. The edit action opens BranchesAddEditFragment with the
 * same item when the user may update this type.
 */
package com.alnodor.v4.common.Branches.Fragments;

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

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.Branches.Model.BranchDetailsItem;

public class BranchDetailsFragment extends BaseDialogFragment {

    BranchDetailsItem branchItem;
    private String branchName, address, addressLine2, addressLine3, town, county, postcode, uuid, type;

    @BindView(R.id.addressValue) TextView addressView;
    @BindView(R.id.dialogtoolbar) Toolbar dialogtoolbarView;
    @BindView(R.id.branchNameValue) TextView branchnameView;


    /**
     * The keys "uuid", "type" and "object_key" must match those read back in onCreate.
     */
    public static BranchDetailsFragment newInstance(String type, String uuid, BranchDetailsItem branchItem) {
        BranchDetailsFragment branchDetailsFragment = new BranchDetailsFragment();

        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putString("type", type);
        args.putParcelable("object_key", branchItem);
        branchDetailsFragment.setArguments(args);

        return branchDetailsFragment;
    }

    /**
     * Requires dialogtoolbarView to be set, so it is called only after onCreateView has looked up
     * the toolbar.
     */
    void setupToolbar() {
        dialogtoolbarView.setTitle(getString(R.string.branch_header));
        dialogtoolbarView.inflateMenu(R.menu.dialog_view);
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {

                    case R.id.cancel:
                        dismiss();
                        return true;

                    case R.id.edit:

                        // Without update permission for this type the dialog stays open and only a
                        // toast is shown.
                        if (PermissionsHelper.canUpdate(getActivity(), type)) {
                            // This dialog is dismissed before the edit dialog is shown on the
                            // activity's fragment manager.
                            dismiss();
                            BranchesAddEditFragment branchesEditFragment =
                                    BranchesAddEditFragment.newInstanceWithItem(type, uuid, branchItem, Boolean.TRUE);
                            branchesEditFragment.show(getActivity().getSupportFragmentManager(), "dialog");
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                        }
                        return true;
                }
                // Menu items other than cancel and edit are left for other handlers.
                return false;
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            branchItem = getArguments().getParcelable("object_key");
            type = getArguments().getString("type");
        }

        // When no item was passed, uuid and every display field stay null, so the views get null
        // text.
        if (branchItem != null) {
                uuid = getArguments().getString("uuid");
                branchName = branchItem.getBranchname();
                // Parts are joined with newlines so each non-empty one sits on its own line.
                address = DBHelper.nullToEmpty(branchItem.getAddressline1());
                addressLine2 = branchItem.getAddressline2();
                addressLine3 = branchItem.getAddressline3();
                town = branchItem.getTown();
                county = branchItem.getCounty();
                postcode = branchItem.getPostcode();

                if (!DBHelper.nullToEmpty(addressLine2).equals("")) {
                    address += "\n" + addressLine2;
                }
                if (!DBHelper.nullToEmpty(addressLine3).equals("")) {
                    address += "\n" + addressLine3;
                }
                if (!DBHelper.nullToEmpty(town).equals("")){
                    address += "\n" + town;
                }
                if (!DBHelper.nullToEmpty(county).equals("")) {
                    address += "\n" + county;
                }
                if (!DBHelper.nullToEmpty(postcode).equals("")) {
                    address += "\n" + postcode;
                }
                if (address.startsWith("\n")) {
                    address = address.substring(1);
                }
        }
      }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.branches_view, container, false);
        // Looked up here so setupToolbar can use the toolbar before the view is returned.
        dialogtoolbarView = (Toolbar) root.findViewById(R.id.dialogtoolbar);
        // Drops the dialog's own title bar, leaving the inflated toolbar as the header.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        setupToolbar();

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A failure while filling the views shows a bad-query toast instead of ending the dialog.
        try {
            branchnameView.setText(branchName);
            addressView.setText(address);

        } catch (Exception e) {
            String errText = getString(R.string.error_badquery);
            Toast.makeText(getActivity(), errText, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
