/*
 * Shows and edits the single invoice note setting. An AsyncTaskLoader runs a query over
 * INVOICENOTES documents in the background and copies the message and uuid of the last row into
 * noteText and noteUuid; onLoadFinished then fills the text field or shows a no-note message. The
 * options menu switches between read-only and edit mode: Edit enables the field, Save runs
 * isValidChange and then saveNote, and Cancel hides the toolbar and goes back. saveNote creates a
 * new note document when noteUuid is empty and otherwise updates the message of the existing one.
 * The host activity must implement IToolbarManager for Save and Cancel to work.
 */
package com.alnodor.v4.Settings.SystemSettings.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IProcessUpdate;
import com.alnodor.v4.Settings.SystemSettings.Interfaces.IToolbarManager;
import com.alnodor.v4.Settings.SystemSettings.Model.SystemSetting;
import com.alnodor.v4.common.BindViewFragment;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import androidx.loader.content.Loader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;

public class InvoiceNotesDetailFragment extends BindViewFragment implements LoaderManager.LoaderCallbacks<Query>{


    @BindView(R.id.notes_desc)
    EditText mDescriptionValue;

    @BindView(R.id.generic_item_note_description)
    TextView descriptionView;

    MenuItem editItem, cancelItem, deleteItem, saveItem;
    /**
     * noteText is the stored text as last loaded and is the baseline for detecting edits; an empty
     * noteUuid means no note document exists yet, which makes saveNote create one.
     */
    String toolbarTitle = "", noteText = "", noteUuid = "";
    SystemSetting systemSetting;
    /**
     * Static, so every instance of this class shares it; the loader queries INVOICENOTES
     * regardless of this value.
     */
    static String documentType = "";
    boolean isEditing = false;
    LiveQuery liveQuery = null;
    IProcessUpdate updateListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement IProcessUpdate the exception is caught and
            // updateListener stays null, so saveNote then skips the update callback.
            updateListener = (IProcessUpdate)(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // retain this fragment
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle.
        if(getArguments().containsKey("systemsettings")) {
            systemSetting = getArguments().getParcelable("systemsettings");
            if (systemSetting != null) {
                documentType = systemSetting.getDocument_type();
                toolbarTitle = systemSetting.getToolbar_title();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        updateListener = null;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The loader with id 0 calls back into this fragment through the LoaderCallbacks methods
        // below; forceLoad starts the background query.
        getActivity().getSupportLoaderManager().initLoader(0, null, this).forceLoad();
        descriptionView.setText( getString(R.string.system_settings_note_bottom_invoice) );
        // the shared layout starts with both screens' views hidden: this one shows its own
        descriptionView.setVisibility(View.VISIBLE);
        mDescriptionValue.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.generic_edit, menu);
        this.editItem = menu.findItem(R.id.edit);
        this.saveItem = menu.findItem(R.id.save);
        this.cancelItem = menu.findItem(R.id.cancel);
        this.deleteItem = menu.findItem(R.id.delete);

        // The menu opens in view mode: Save and Cancel hidden and the text field disabled until
        // Edit is pressed.
        saveItem.setVisible(false);
        cancelItem.setVisible(false);
        mDescriptionValue.setEnabled(false);

        cancelItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                ((IToolbarManager)getActivity()).hideToolbar();
                // Returning false lets the normal menu handling continue after this listener.
                getActivity().onBackPressed();
                return false;
            }
        });

        editItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                editItem.setVisible(false);
                saveItem.setVisible(true);
                cancelItem.setVisible(true);
                // Entering edit mode resets the field to the last loaded text, drops any earlier
                // unsaved typing, and appends a red asterisk to mark the field as required.
                mDescriptionValue.setText(noteText);
                descriptionView.setText( getString(R.string.system_settings_note_bottom_invoice) );
                mDescriptionValue.setEnabled(true);
                descriptionView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

                // Places the cursor after the last character.
                int position = mDescriptionValue.getText().length();
                mDescriptionValue.setSelection(position, position);
                return false;
            }
        });

        saveItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
               // The && short-circuits, so saveNote runs only for a valid change; otherwise the
               // screen stays in edit mode.
               if(isValidChange() && saveNote()){
                   ((IToolbarManager)getActivity()).hideToolbar();
                   getActivity().onBackPressed();
               }
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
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
    public void onStop() {
        super.onStop();
        liveQuery = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.generic_item_details_nomaxchars, container, false);

    }

    @Override
    public Loader<Query> onCreateLoader(int id, Bundle args) {

        Loader<Query> liveLoader = new AsyncTaskLoader<Query>(getActivity()) {

            @Override
            public Query loadInBackground() {
                // Runs on a background thread. Each row overwrites noteText and noteUuid, so the
                // last row wins; with no rows both keep their earlier values, which start as "".
                liveQuery = null;
                try{
                    liveQuery = DBHelper.createTypeQuery(Types.INVOICENOTES.toString()).toLiveQuery();
                    QueryEnumerator result = liveQuery.run();
                    Map<String, Object> map;

                    for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                        map = it.next().getDocument().getProperties();
                        noteText = (String) map.get("message");
                        noteText = DBHelper.nullToEmpty(noteText);
                        noteUuid = (String)map.get("uuid");
                    }

                }catch (Exception e){
                    // On failure null is returned, and the result handler below then
                    // shows the bad-query toast.
                    return null;
                }

                // The query object is returned only as a non-null marker of success;
                // onLoadFinished reads noteText and not the query.
                return liveQuery;
            }
        };


        liveLoader.forceLoad();

        return liveLoader;
    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {

        // A null result means the background load threw.
        if(data!= null){
            mDescriptionValue.setText(noteText);

            // With no stored text, the description line is replaced with the no-note message and
            // the hint is cleared.
            if(noteText.equals("")){
                descriptionView.setText( getString(R.string.error_invoicenote) );
                mDescriptionValue.setHint("");
            }

        }else{
            String errorMsg = getString(R.string.error_badquery);
            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG ).show();
        }
    }

    @Override
    public void onLoaderReset(Loader<Query> loader) {

    }

    /**
     * Returns false without a message when the text is unchanged, false with a required-field
     * error when it is empty, and true otherwise. Example: stored "Net 30", field "Net 30" gives
     * false; field "" gives the error; "Net 45" gives true. Since the unchanged check comes first,
     * an empty stored note with an empty field returns false without showing an error.
     */
    public boolean isValidChange(){
        String newText = mDescriptionValue.getText().toString();

        if(noteText.equals(newText))
            return false;
        else if(mDescriptionValue.getText().toString().equals("")) {
            String requiredErrorMsg = getString(R.string.error_field_required);
            mDescriptionValue.setError(requiredErrorMsg);
            return false;
        }

        return true;
    }

    public boolean saveNote(){
        String successMsg;
        boolean isError = false;

        // An empty noteUuid means the load found no note, so a new document is created instead of
        // updating one.
        if(noteUuid.equals("")){
            try {
                //add the item to couchbase
                Document doc = App.getDatabase().createDocument();
                // The new document gets a base record of type INVOICENOTES, and populateMessageMap
                // combines it with the document id and the entered text.
                HashMap<String, Object> baseRecord = DBHelper.createBaseRecord(getActivity(), Types.INVOICENOTES.toString(), true, false);

                Map<String, Object> properties = DBHelper.populateMessageMap(doc.getId(),
                        this.mDescriptionValue.getText().toString(), baseRecord);

                doc.putProperties(properties);
                successMsg = getString(R.string.success_item_update);
                Toast.makeText(getActivity(), successMsg, Toast.LENGTH_LONG ).show();

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG ).show();
                // The only path that returns false, which keeps the screen open in edit mode.
                return false;
            }
        }else{
            Map<String, String> propsToUpdate = new HashMap<String, String>();
            propsToUpdate.put("message", this.mDescriptionValue.getText().toString());
            // A true result is treated as failure: the error toast is shown and processUpdate is
            // not called.
            isError = DBHelper.updateDocumentProperties(noteUuid, getActivity(), propsToUpdate);

            if(!isError){
                successMsg = getString(R.string.success_item_update);
                Toast.makeText(getActivity(), successMsg, Toast.LENGTH_LONG ).show();
                // The host is notified only when an existing note is updated, not when a new one
                // is created.
                if(updateListener != null)
                    updateListener.processUpdate();
            }else{
                successMsg = getString(R.string.error_update_record);
                Toast.makeText(getActivity(), successMsg, Toast.LENGTH_LONG ).show();
            }
        }

        return true;
    }
}
