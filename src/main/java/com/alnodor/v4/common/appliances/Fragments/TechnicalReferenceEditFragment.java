/*
 * Shows a dialog that edits the location text stored for one technical reference and one owner.
 * newInstance packs the owner uuid and a TechnicalReferenceDetails into arguments, and onCreate
 * unpacks them into fields. onCreateView and onViewCreated then build the toolbar and prefill the
 * input. The toolbar's save item checks the text and calls save, which updates the existing
 * location document or creates a new one, posts a ReferenceLocationChangedEvent and closes the
 * dialog. Cancel closes the dialog without writing anything.
 */
package com.alnodor.v4.common.appliances.Fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.ReferenceLocationChangedEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.appliances.model.TechnicalReferenceDetails;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;
import com.couchbase.lite.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TechnicalReferenceEditFragment extends BaseDialogFragment {
    @BindView(R.id.locationValue) EditText mLocation;
    @BindView(R.id.locationtext) TextView locationView;
    TechnicalReferenceDetails details;
    Toolbar toolbar;
    String location;
    String reference;
    String referenceUuid;
    /**
     * Id of the existing location document. When DBHelper.nullToEmpty gives an empty string for
     * it, save creates a new document instead of updating one.
     */
    String locationUuid;
    /**
     * Owner uuid, read from the "uuid" argument and written into the location record by save.
     */
    String ownerUuid;

    /**
     * The argument keys "uuid" and "object_key" must match the keys read back in onCreate.
     */
    public static TechnicalReferenceEditFragment newInstance(String uuid, TechnicalReferenceDetails details) {
        TechnicalReferenceEditFragment fragment = new TechnicalReferenceEditFragment();
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putParcelable("object_key", details);
        fragment.setArguments(args);
        return fragment;
    }

    void save() {
        Document document;

        // A location uuid from the passed details selects the document to update. Without one, a
        // fresh document is created, and its id becomes the new location record's id.
        if (!DBHelper.nullToEmpty(locationUuid).equals("")) {
            document = App.getDatabase().getDocument(locationUuid);
        } else {
            document = App.getDatabase().createDocument();
        }

        try {
            // Final copy so that the anonymous updater can read the document id.
            final Document savedDocument = document;
            // Couchbase Lite may call the updater more than once if a save conflicts, so the
            // properties are rebuilt from newRevision on each call. Returning true saves the
            // revision.
            document.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    Map<String, Object> properties;
                    // An existing record keeps its current properties and gets fresh sync metadata
                    // merged over them. A new record starts from a base record of type
                    // TECHNICAL_REFERENCE_LOCATION.
                    if (!DBHelper.nullToEmpty(locationUuid).equals("")) {
                        HashMap<String, Object> syncDocument = DBHelper.buildSyncMetadata(getActivity(), true, false);
                        properties = newRevision.getUserProperties();
                        properties.putAll(syncDocument);
                    } else {
                        properties = DBHelper.createBaseRecord(getActivity(), Types.TECHNICAL_REFERENCE_LOCATION.toString(), true, false);
                    }
                    // Both branches end here: the document id, the reference uuid, the owner uuid
                    // and the current input text are written into the property map.
                    properties = DBHelper.buildTechnicalReferenceRecord(savedDocument.getId(), referenceUuid, ownerUuid, mLocation.getText().toString(), properties);
                    newRevision.setUserProperties(properties);
                    return true;
                }
            });
            // These steps run only when update did not throw. If it throws, the error is logged
            // and the dialog stays open with the text still in it.
            String success = getString(R.string.success_item_update);
            Toast.makeText(getActivity(), success, Toast.LENGTH_LONG).show();
            //fire off change in location
            AndroidBusProvider.getInstance().post(new ReferenceLocationChangedEvent(true));
            this.dismiss();

        } catch (Exception exception) {
            Log.e("Error", "Error to create Technical Reference Location", exception);
        }

    }

    void setupToolbar() {
        toolbar.setTitle(getString(R.string.tech_header));

        // inflate the edit menu
        toolbar.inflateMenu(R.menu.dialog_edit);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.save:
                        // The check uses the trimmed text, so input made only of spaces shows the
                        // required-field error and nothing is saved. save itself stores the
                        // untrimmed text.
                        String value = mLocation.getText().toString().trim();
                        if (DBHelper.nullToEmpty(value).equals(""))
                        {
                            mLocation.setError(getString(R.string.error_field_required));
                        } else {
                            save();
                        }
                        return true;
                    case R.id.cancel:
                        dismiss();
                        return true;
                }
                // Menu items other than save and cancel are left unhandled.
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            details = getArguments().getParcelable("object_key");
            ownerUuid = getArguments().getString("uuid");
            // Without details, every reference and location field stays null. The input then
            // starts empty, and save creates a new document.
            if(details != null) {
                referenceUuid = details.getUuid();
                locationUuid = details.getLocationUuid();
                location = details.getLocation();
                reference = details.getReference();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.technicalreference_edit, container, false);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        // Hides the dialog's title bar; the toolbar set up next carries the header and the menu.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupToolbar();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Appends a red non-breaking space and asterisk to mark the field as required. When a
            // reference name exists, setText below replaces the whole label, marker included.
            locationView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
            if(!DBHelper.nullToEmpty(reference).equals("")) {
                locationView.setText(reference);
            }
            mLocation.setText(location);
            // Places the cursor at the end of the prefilled text. For "Loft" the length is 4, so
            // the selection goes at index 4; with no location the text is empty and the index is
            // 0.
            int pos = mLocation.length();
            Selection.setSelection(mLocation.getText(), pos);

        } catch(Exception e) {
            String error = getString(R.string.error_badquery);
            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

}
