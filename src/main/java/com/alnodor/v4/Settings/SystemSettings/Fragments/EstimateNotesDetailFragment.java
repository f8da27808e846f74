/*
 * Shows the single estimate note setting and lets a permitted user edit it. When the view is
 * created, a background loader queries all estimate-note documents and leaves the last row's
 * message and uuid in noteMessage and documentUuid. onLoadFinished then fills the read-only text
 * box from them. The Edit item checks the update permission and switches to edit mode. Save calls
 * saveNote, which updates the document under documentUuid or creates a new one when no note exists
 * yet, and then closes the screen. The host activity is used as IToolbarManager and, when it
 * implements it, as IProcessUpdate.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IProcessUpdate;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IToolbarManager;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.common.BindViewFragment;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;

import java.util.HashMap;
import java.util.Map;

public class EstimateNotesDetailFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<Query> {

    @BindView(R.id.setup_estimate_helpText)
    TextView setupestimate_textView;

    @BindView(R.id.itemDescriptionText_nomaxchars)
    TextView descriptionView;

    @BindView(R.id.itemDescriptionValue_nomaxchars)
    EditText mDescriptionValue;

    /**
     * query and the loaded values are written on the loader thread and read on the UI thread;
     * properties is scratch space reused by saveNote's updater.
     */
    Query query;
    Document document;
    HashMap<String, Object> properties;

    // Menu Items
    MenuItem editMenuItem, saveMenuItem, cancelMenuItem, deleteMenuItem;

    // fields for the estimate note form
    String documentUuid = "";
    /**
     * noteMessage holds the stored text, kept as "" rather than null once loaded; saveNote
     * compares the box against it.
     */
    String noteMessage;

    String toolbarTitle = "";

    // variables used for creating or editing an existing record
    static String documentType = "";
    SystemSetting systemSetting;

    // listener to update the
    // main data view when the
    // details view is updated
    // via a save action
    IProcessUpdate updateListener;

    boolean loaded = false;

    /**
     * Returns false and writes nothing when the box text equals the loaded note exactly. The
     * comparison is case-sensitive and untrimmed, so adding one trailing space counts as a change.
     * Otherwise it returns true, including when the write failed and only the error toast
     * appeared.
     */
    public boolean saveNote() {
        if (!DBHelper.nullToEmpty(noteMessage).equals(mDescriptionValue.getText().toString())) {
            // reuse the existing note document or create a new one
            if (!DBHelper.nullToEmpty(documentUuid).equals("")) {
                document = App.getDatabase().getExistingDocument(documentUuid);
            } else {
                document = App.getDatabase().createDocument();
            }

            try {
                document.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        //update sync metadata
                        if (!DBHelper.nullToEmpty(documentUuid).equals("")) {
                            // An existing note gets the sync metadata laid over its current user
                            // properties, keeping its other fields; a new note instead starts from
                            // DBHelper's base record for the estimate-note type.
                            properties = DBHelper.buildSyncMetadata(getActivity(), true, false);
                            HashMap<String, Object> userProperties = (HashMap<String, Object>) newRevision.getUserProperties();
                            userProperties.putAll(properties);
                            properties = userProperties;
                        } else {
                            properties = DBHelper.createBaseRecord(getActivity(), Types.SETUPESTIMATENOTES.toString(), true, false);
                        }

                        // populateMessageMap receives the document's own id, which for a new
                        // document is the one createDocument assigned.
                        newRevision.setUserProperties(DBHelper.populateMessageMap(document.getId(), mDescriptionValue.getText().toString(), properties));

                        return true;
                    }
                });

                // The success toast and the listener run only when update returns without
                // throwing; any exception goes to the catch below.
                Toast.makeText(getActivity(), getString(R.string.success_item_add), Toast.LENGTH_LONG).show();
                if (updateListener != null) updateListener.processUpdate();
            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
            }
        } else {
            //do not save anything
            return false;
        }

        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that is not an IProcessUpdate leaves updateListener null, and saveNote checks for
        // that before notifying.
        try {
            updateListener = (IProcessUpdate)getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps these fields across configuration changes, and
        // setHasOptionsMenu makes onCreateOptionsMenu run. Unlike in the customer-type screen, the
        // document uuid is not taken from the arguments here; it comes from the query.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        if (getArguments().containsKey("systemsettings")) {
            systemSetting = getArguments().getParcelable("systemsettings");
            if (systemSetting != null) {
                // documentType is static, so every instance shares it and the latest onCreate sets
                // it; the Edit permission check reads it.
                documentType = systemSetting.getDocument_type();
                toolbarTitle = systemSetting.getToolbar_title();
            }
        }
    }

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {
        // AsyncTaskLoader does not start on its own, so the forceLoad below starts
        // loadInBackground right away.
        Loader<Query> loader = new AsyncTaskLoader<Query>(getActivity()) {
            @Override
            public Query loadInBackground() {
                try {
                    String headerValue = Types.SETUPESTIMATENOTES.toString();

                    query = DBHelper.createTypeQuery(headerValue);

                    QueryEnumerator rows = query.run();

                    // Every row overwrites both fields, so when several estimate-note documents
                    // exist, the last one the query returns wins. With no rows, both fields keep
                    // their earlier values; documentUuid stays "" at first, so saveNote later
                    // creates a new document.
                    while (rows.hasNext()) {
                        QueryRow row = rows.next();

                        Map<String, Object> properties = row.getDocument().getProperties();
                        noteMessage = (String) properties.get("message");
                        if (noteMessage == null) noteMessage = "";
                        documentUuid = (String) properties.get("uuid");
                    }
                } catch (Exception e) {
                    return null;
                }

                // A failed build or run returns null. These fields are written on the loader
                // thread and read later in onLoadFinished.
                return query;
            }
        };

        loader.forceLoad();

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {
        if (data != null) {
            // A successful load shows the stored note and picks the label: the settings title when
            // the note has text, and the empty-note message when it is blank.
            mDescriptionValue.setText(noteMessage);
            if (!DBHelper.nullToEmpty(noteMessage).equals("")) {
                descriptionView.setText(getString(R.string.system_settings_setup_estimate_notes));
            } else {
                descriptionView.setText(getString(R.string.error_estimatenote));
            }
            mDescriptionValue.setHint("");
        } else {
            String message = getString(R.string.error_badquery);
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.generic_edit, menu);

        editMenuItem = menu.findItem(R.id.edit);
        saveMenuItem = menu.findItem(R.id.save);
        cancelMenuItem = menu.findItem(R.id.cancel);
        deleteMenuItem = menu.findItem(R.id.delete);

        // The menu starts in view mode: Save and Cancel are hidden and the text box stays disabled
        // until Edit is tapped. mDescriptionValue must already be bound at this point.
        saveMenuItem.setVisible(false);
        cancelMenuItem.setVisible(false);

        mDescriptionValue.setEnabled(false);

        cancelMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                IToolbarManager i = (IToolbarManager) getActivity();
                i.hideToolbar();

                getActivity().onBackPressed();
                return false;
            }
        });

        editMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                // Permission is checked against the static documentType. On success the box is
                // refilled with the stored note and the cursor is put at its end; for example, a
                // 12-character note gives the selection (12, 12).
                if (PermissionsHelper.canUpdate(getActivity(), documentType)) {
                    editMenuItem.setVisible(false);
                    saveMenuItem.setVisible(true);
                    cancelMenuItem.setVisible(true);

                    mDescriptionValue.setText(noteMessage);
                    mDescriptionValue.setHint(getString(R.string.hint));
                    descriptionView.setText(getString(R.string.system_settings_setup_estimate_notes));
                    mDescriptionValue.setEnabled(true);
                    int position = mDescriptionValue.getText().length();
                    mDescriptionValue.setSelection(position, position);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                }

                return false;
            }
        });

        saveMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The screen closes whether or not saveNote wrote anything.
                saveNote();

                IToolbarManager i = (IToolbarManager) getActivity();
                i.hideToolbar();
                getActivity().onBackPressed();

                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.generic_item_details_nomaxchars, container, false);
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {
        // DO NOTHING
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clearing the listener keeps the retained fragment from holding on to the detached
        // activity.
        updateListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The loader uses id 0 on the activity's loader manager: initLoader reuses an existing
        // loader with that id, and the extra forceLoad starts a new load each time the view is
        // created.
        super.onViewCreated(view, savedInstanceState);

        // pull the actual data
        //noinspection ConstantConditions
        getActivity().getSupportLoaderManager().initLoader(0, null, this).forceLoad();

        descriptionView.setText(getString(R.string.system_settings_setup_estimate_notes));
        // the shared layout starts with both screens' views hidden: this one shows its own
        descriptionView.setVisibility(View.VISIBLE);
        mDescriptionValue.setVisibility(View.VISIBLE);
        setupestimate_textView.setVisibility(View.VISIBLE);
        // A multi-line box with no Enter action lets the Enter key insert line breaks into the
        // note.
        mDescriptionValue.setSingleLine(false);
        mDescriptionValue.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
    }
}
