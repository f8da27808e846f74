/*
 * Shows a dialog with one text field and saves its trimmed text as a new appliance make record.
 * newInstance stores whether the dialog was opened from the appliance screen, onCreate reads that
 * flag back, and onCreateView inflates the layout and wires the toolbar. The toolbar's save item
 * validates the input and calls saveDocument. When the flag is set and a document exists
 * afterwards, an ApplianceListChangeEvent carrying the new document id is posted on the shared
 * bus.
 */
package com.alnodor.v4.common.appliances.Fragments;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.ApplianceListChangeEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.utilities.Inflection;
import com.couchbase.lite.Document;

import java.util.HashMap;

//***************************************************************************************************
//This screen is used to add Appliance Make.
//***************************************************************************************************
public class ApplianceMakeAddFragment extends BaseDialogFragment {
    String placeholder = "";
    /**
     * Set only from the fragment arguments, and it stays false when no arguments were supplied.
     */
    Boolean fromAppliance = false;
    @BindView(R.id.appliancename)
    TextView appliancenameView;
    @BindView(R.id.description)
    EditText mDescription;
    Toolbar toolbar;
    /**
     * Stays null until a save succeeds, then holds the created record; the save handler also uses
     * it as its success signal.
     */
    Document document;

    public static ApplianceMakeAddFragment newInstance(Boolean screenFromAppliance) {
        ApplianceMakeAddFragment fragment = new ApplianceMakeAddFragment();
        Bundle args = new Bundle();
        args.putBoolean("screenFromAppliance", screenFromAppliance);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing when a document already exists, so a repeated save cannot create a second
     * record. The base record for the make type is built first, then the trimmed description is
     * added under the new document id, and everything is written in one putProperties call. The
     * toast and dismiss run only if that write does not throw.
     */
    void saveDocument() {
        try {
            if (document == null) {
                document = App.getDatabase().createDocument();

                HashMap<String, Object> root = DBHelper.createBaseRecord(getActivity(), Types.APPLIANCE_MAKES.toString(), true, false);
                root = DBHelper.putDescriptionItem(document.getId(), mDescription.getText().toString().trim(), 0, root);

                document.putProperties(root);
                Toast.makeText(getActivity(), getString(R.string.success_item_add), Toast.LENGTH_LONG).show();

                this.dismiss();
            }
        } catch (Exception e) {
            // Resetting to null on any failure tells the caller nothing was stored, so no event is
            // posted, and lets a later save start over with a fresh document.
            document = null;
            Log.d("Error", "Error to create new document", e);
        }
    }

    void setupToolbar() {
        toolbar.inflateMenu(R.menu.dialog_save);
        toolbar.setTitle(getString(R.string.add_new) + " " + Inflection.inflect(getString(R.string.appliance_make)));

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.cancel:
                        dismiss();
                        break;
                    case R.id.save:
                        String description = mDescription.getText().toString().trim();
                        // The duplicate check runs before the empty check and compares the trimmed
                        // text against the descriptionText of existing make records. A match sets
                        // an error on the field and shows a toast without saving.
                        Boolean isExists = GeneralMethods.hasMatchingProperty("descriptionText", description, Types.APPLIANCE_MAKES.toString());
                        if (!isExists) {
                            // An empty or whitespace-only entry only gets an error on the field
                            // and is not saved.
                            if (!DBHelper.nullToEmpty(description).equals("")) {
                                saveDocument();
                                if (fromAppliance && document != null)
                                    AndroidBusProvider.getInstance().post(new ApplianceListChangeEvent(document.getId(), "", ""));
                            } else {
                                String strText = getString(R.string.error_record_already_exists);
                                mDescription.setError(strText);
                            }
                        } else {
                            String strText = getString(R.string.error_record_already_exists);
                            mDescription.setError(strText);
                            Toast.makeText(getActivity(), strText, Toast.LENGTH_LONG).show();
                        }
                        // Both cancel and save report the click as handled; any other menu item
                        // falls through to return false.
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_appliancemake_add, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        setupToolbar();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fromAppliance = getArguments().getBoolean("screenFromAppliance");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Appends a red asterisk after a non-breaking space to the label to mark the field as
        // required.
        appliancenameView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
    }
}
