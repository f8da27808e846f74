/*
 * Runs a dialog that edits an existing note, or creates a new one, for a customer, supplier,
 * estimate or job. onCreate reads the arguments, maps the type to a parent entity code and a note
 * type, copies the loaded note's fields and registers on the Otto bus. onViewCreated fills the
 * form and builds the Saripaar validator, which the toolbar's save item later runs. When
 * validation succeeds and something changed, saveNote sends an update to the server if the note
 * has a server id, or else writes a local Couchbase document. Deletion is confirmed in a separate
 * dialog, and a DeleteEvent from the bus then triggers the server delete.
 */
package com.alnodor.v4.common.Notes.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CloseFloatingMenuEvent;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.CustomersDialogFragment;
import com.alnodor.v4.common.Notes.Model.Communication;
import com.alnodor.v4.common.Notes.Model.CommunicationNote;
import com.alnodor.v4.common.Notes.Model.CommunicationRequest;
import com.alnodor.v4.common.Notes.Model.NotesCombinedDetailsItem;
import com.alnodor.v4.common.retrofit.APIService;
import com.alnodor.v4.common.retrofit.APIUtils;
import com.alnodor.v4.utilities.ConnectionDetector;
import com.alnodor.v4.utilities.Constants;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.Order;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoteGeneralAddEditFragment extends BaseDialogFragment  implements  Validator.ValidationListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Couchbase document written by the local branch of saveNote; the updater also reads its id,
     * so it must be assigned before update runs.
     */
    Document document;
    /**
     * onCreate calls equals on this value, so any arguments bundle must carry a "type".
     */
    String type = "";
    /**
     * Parent record's uuid: customerIdOf resolves it to a server id, and local writes store it
     * with the note.
     */
    private String uuid;
    NotesCombinedDetailsItem detailsItem;
    /**
     * Local document id of the note being edited; null or empty makes saveNote create a new
     * document.
     */
    private String itemUuid;
    /**
     * Trimmed form values set in onValidationSucceeded and read by saveNote.
     */
    private String title;
    private String note;
    /**
     * Validated first (Order 1): after trimming, it must hold at least one character, so a title
     * of only spaces fails.
     */
    @BindView(R.id.titleEdittext)
    @Order(1)
    @Length(messageResId = R.string.error_field_required, min = 1, trim = true)
    EditText mTitle;
    @BindView(R.id.noteEditText)
    @Order(2)
    @Length(messageResId = R.string.error_field_required, min = 1, trim = true)
    EditText mNote;
    /**
     * Built in onViewCreated, so the save item works only after the view exists.
     */
    Validator validator;
    Toolbar toolbar;
    /**
     * Tag handed to the confirm dialog opened from the delete menu item.
     */
    public static String confirmDeleteTag = "CONFIRM_DELETE";
    /**
     * Entity type code of the parent, set in onCreate; stays 0 when the type matches none of the
     * four cases.
     */
    int parentId = 0;
    /**
     * Server id of the note; 0 means the note is not on the server yet, which sends saveNote down
     * its local branch.
     */
    int noteId = 0;
    /**
     * Normalised note type used for the delete permission check and to decide whether the
     * do-not-work switch may be shown.
     */
    private String noteType;
    /**
     * Follows the important switch through its listener; onValidationSucceeded compares it with
     * alert to detect a change.
     */
    private boolean importantSwitched = false;
    /**
     * Reset and then set from the two switches on each successful validation; both save paths send
     * them.
     */
    private boolean important = false;
    private boolean doNotWork = false;
    @BindView(R.id.notesImportantSwitch) SwitchCompat importantswitchbuttonView;
    @BindView(R.id.doNotWorkSwitch) SwitchCompat donotworkswitchbuttonView;
    @BindView(R.id.titleText) TextView titleView;
    @BindView(R.id.noteText) TextView noteView;

    /**
     * Snapshot of the loaded note, used to prefill the form and as the baseline for change
     * detection.
     */
    private String originalTitle;
    private String description;
    private boolean alert;
    private boolean stopWork;
    private String relatedUuid;
    /**
     * Selects which toolbar menu setupToolbar inflates.
     */
    boolean dialogMode = false;
    public NoteGeneralAddEditFragment() {
        // Required empty public constructor
    }


    /**
     * notes may be null for a new note; onCreate then leaves the snapshot fields empty and noteId
     * at 0.
     */
    public static NoteGeneralAddEditFragment newInstance(String uuid, NotesCombinedDetailsItem notes, String type, Boolean dialogMode) {
        NoteGeneralAddEditFragment fragment = new NoteGeneralAddEditFragment();
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putString("type", type);
        args.putParcelable("object_key", notes);
        args.putBoolean("dialog", dialogMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Kept as a field so the anonymous updater in saveNote can build and replace it.
     */
    Map<String, Object> properties;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.uuid = getArguments().getString("uuid");
            this.type = getArguments().getString("type");
            this.detailsItem = getArguments().getParcelable("object_key");
            if(getArguments().getBoolean("dialog")){
                dialogMode = true;
            }

            // ESTIMATE and ESTIMATENOTES lead to the same result, as do JOBS and JOBNOTES; for
            // example "JOBNOTES" gives parentId = code for JOBS and noteType = JOBNOTES.
            if (this.type.equals(Types.CUSTOMERNOTES.toString())) {
                parentId = GeneralMethods.getEntityTypeCode(Types.CUSTOMERS.toString());
                noteType = Types.CUSTOMERNOTES.toString();
            }else if (this.type.equals(Types.SUPPLIERNOTES.toString())){
                parentId = GeneralMethods.getEntityTypeCode(Types.SUPPLIERS.toString());
                noteType = Types.SUPPLIERNOTES.toString();
            }else if (this.type.equals(Types.ESTIMATE.toString()) || this.type.equals(Types.ESTIMATENOTES.toString())){
                parentId = GeneralMethods.getEntityTypeCode(Types.ESTIMATE.toString());
                noteType = Types.ESTIMATENOTES.toString();
            }else if (this.type.equals(Types.JOBS.toString()) || this.type.equals(Types.JOBNOTES.toString())){
                parentId = GeneralMethods.getEntityTypeCode(Types.JOBS.toString());
                noteType = Types.JOBNOTES.toString();
            }

        }
        // Only an existing note fills these; for a new note they stay null or false, and
        // prefilling then shows empty fields and unchecked switches.
        if (detailsItem != null){

            this.itemUuid = this.detailsItem.getUuid();

            this.noteId = this.detailsItem.getId();
            this.originalTitle = this.detailsItem.getTitle();
            this.description = this.detailsItem.getDescription();
            this.alert = this.detailsItem.getAlert();
            this.stopWork = this.detailsItem.getStopwork();
            this.relatedUuid = this.detailsItem.getRelateduuid();
        }
        // Registration lets processListChange receive DeleteEvent posts.
        AndroidBusProvider.getInstance().register(this);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        android.view.View v = inflater.inflate(R.layout.note_add_edit, container, false);
        toolbar = v.findViewById(R.id.tb);
        // The fragment must be shown as a dialog, because getDialog() is dereferenced here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupToolbar();
        return v;
    }


    void setupToolbar()
    {
            // In dialog mode the generic_update menu is used; otherwise dialog_edit. Both are
            // handled by the same click listener below.
            if(dialogMode) {
                toolbar.inflateMenu(R.menu.generic_update);
            }else
                toolbar.inflateMenu(R.menu.dialog_edit);


            toolbar.setTitle(getString(R.string.note_header));
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int id = item.getItemId();
                    switch (id) {
                        case R.id.cancel:
                            dismiss();
                            return true;
                        case R.id.save:
                            // Results arrive through onValidationFailed or onValidationSucceeded.
                            validator.validate();
                            return true;
                        case R.id.delete:
                            //Show dialog box
                            if(PermissionsHelper.canDelete(getActivity(), noteType)){
                                CustomersDialogFragment fragment = CustomersDialogFragment.newInstance(
                                        itemUuid, getString(R.string.confirm_dialog_item_delete), confirmDeleteTag, type);
                                fragment.show(getActivity().getSupportFragmentManager(), "dialog");
                            }else {
                                Toast toast = Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG);
                                toast.show();
                            }
                            return true;
                        default:
                            break;
                    }
                    // Returning false leaves unhandled items to other handlers.
                    return false;
                }
            });


    }


    /**
     * Puts each collated message on its failing EditText; errors on other view types are not
     * shown.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            if (view instanceof EditText) {
                ((EditText) view).setError(error.getCollatedErrorMessage(getActivity()));
            }
        }

    }

    /**
     * Reads the form after validation and saves only when a value differs from the loaded
     * snapshot.
     */
    @Override
    public void onValidationSucceeded() {
        this.title = mTitle.getText().toString().trim();
        this.note = mNote.getText().toString().trim();
        important = false;
        doNotWork = false;
        if (importantswitchbuttonView.isChecked()){
            important = true;
        }
        if (donotworkswitchbuttonView.isChecked()){
            doNotWork = true;
        }

        // Example: a note loaded with title "A", text "B", alert and stopWork false, saved
        // unchanged, fails every test, so nothing is saved and the dialog stays open; editing the
        // text to "C" triggers saveNote.
        if (!this.title.equals(this.originalTitle) || !this.note.equals(this.description) || this.importantSwitched != this.alert || this.doNotWork != this.stopWork){
            saveNote();
        }
    }




    /**
     * Chooses a path by noteId: a server update when it is non-zero, otherwise a local document
     * create or update.
     */
    public void saveNote() {
        //Check if note exists
        try {
            if (noteId != 0) {
                //Call API
                if (new ConnectionDetector(getActivity()).isConnected()) {
                    // Spinner is closed in every branch below, including the missing-token case.
                    final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("Loading");
                    progressDialog.show();

                    // Request body is nested as note, then communication, then request.
                    CommunicationNote body = new CommunicationNote(title, note, important, doNotWork, true);
                    Communication communicationBase = new Communication(body);
                    CommunicationRequest communicationnoteBase = new CommunicationRequest(communicationBase);

                    APIService mAPIService = APIUtils.getAPIService();
                    // With id 42 and noteId 7, the path is customers/42/notes/7?token=....
                    int customerId = customerIdOf(uuid);
                    String mauthCode = GeneralMethods.getPreferenceString(getActivity(), "token");
                    // Without a stored token, an error toast is shown and the spinner closed; the
                    // note dialog stays open.
                    if (mauthCode != null) {
                        // Update note on server
                        mAPIService.updateNotes(
                                GeneralMethods.getServerApi()  +  "customers/" + customerId + "/" +
                                        "notes/" + noteId  + "?token=" + mauthCode, communicationnoteBase)
                                .enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                                        // The catch keeps a detached fragment, where getActivity()
                                        // or getString can fail, from crashing the callback.
                                        if (response.isSuccessful()) {
                                            try {
                                                progressDialog.dismiss();
                                                Toast.makeText(getActivity(), getString(R.string.success_item_update), Toast.LENGTH_LONG).show();
                                                //Go back to note view
                                                dismiss();
                                                AndroidBusProvider.getInstance().post(new TransferEvent("noteviewfragment"));
                                            } catch (Exception e) {
                                                Log.d("noteviewfragment", e.getMessage());
                                            }
                                        } else {
                                            // A non-success response is only logged, with its
                                            // code, message and error body; the user sees no
                                            // toast.
                                            progressDialog.dismiss();
                                            Map<String, String> map = new HashMap<>();
                                            map.put("error on put", response.code() + "-" +  response.message() + "- " + response.errorBody());
                                            Log.d("noteviewfragment", map.toString());
                                        }
                                        // The editor closes on every response, success or error.
                                        dismiss();
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        // Network failures are reported to Bugsnag and close both
                                        // the spinner and the editor.
                                        Bugsnag.notify(t);
                                        progressDialog.dismiss();
                                        dismiss();
                                    }


                                });
                    } else {
                        Toast toast = Toast.makeText(getActivity(), getString(R.string.error_server), Toast.LENGTH_LONG);
                        toast.show();
                        progressDialog.dismiss();
                    }
                } else {
                    // Offline: nothing is saved and the editor closes.
                    Toast toast = Toast.makeText(getActivity(), getString(R.string.error_internet_connection), Toast.LENGTH_LONG);
                    toast.show();
                    dismiss();

                }
            } else {
                // Local create or update path, used for notes that have no server id yet.
                document = DBHelper.nullToEmpty(itemUuid).equals("") ? App.getDatabase().createDocument() : App.getDatabase().getDocument(itemUuid);
                try {
                    // Couchbase Lite may run the updater more than once on a conflict, so
                    // properties is rebuilt from newRevision each time.
                    document.update(new Document.DocumentUpdater() {

                        @Override
                        public boolean update(UnsavedRevision newRevision) {
                            // Existing note: fresh sync metadata is laid over the saved
                            // properties, keeping the other fields. New note: a base record for
                            // the type is created.
                            if (!DBHelper.nullToEmpty(itemUuid).equals("")){
                                properties = DBHelper.buildSyncMetadata(getActivity(), true, false);
                                Map<String, Object> savedproperties = newRevision.getUserProperties();
                                savedproperties.putAll(properties);
                                properties = savedproperties;
                            }else{
                                properties = DBHelper.createBaseRecord(getActivity(), type, true, false);
                            }
                            // Note fields are written over the merged map; returning true commits
                            // the revision.
                            newRevision.setUserProperties(DBHelper.putNoteFields(document.getId(), uuid,  title,  note, important, doNotWork, parentId, properties));

                            return true;
                        }
                    });
                    // Reached only after the update call returns without throwing; closes the
                    // floating menu and the editor.
                    Toast toast = Toast.makeText(getActivity(), getString(R.string.success_item_add), Toast.LENGTH_LONG);
                    toast.show();
                    Toast toast2 = Toast.makeText(getActivity(), getString(R.string.loading_time), Toast.LENGTH_LONG);
                    toast2.show();
                    AndroidBusProvider.getInstance().post(new CloseFloatingMenuEvent());
                    dismiss();
                }catch(Exception e) {
                    Toast poperror = Toast.makeText(getActivity(), getString(R.string.error_unable_to_create_record), Toast.LENGTH_LONG);
                    poperror.show();
                }
            }

        } catch (Exception e) {
            Log.e(Constants.appName, "Error creating document.", e);
        }
    }

    /**
     * Expects the ButterKnife bindings to be in place before this runs.
     */
    @Override
    public void onViewCreated(final android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Adds a red asterisk to both required-field labels.
        titleView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        noteView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        donotworkswitchbuttonView.setOnCheckedChangeListener(this);
        // The do-not-work switch is offered only for supplier and customer notes, and only while
        // the note is marked important.
        importantswitchbuttonView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    //Set importantSwitch variable to true
                    importantSwitched = true;
                    if (DBHelper.nullToEmpty(noteType).equals(Types.SUPPLIERNOTES.toString()) || DBHelper.nullToEmpty(noteType).equals(Types.CUSTOMERNOTES.toString())){
                        //show do not work switch
                        donotworkswitchbuttonView.setVisibility(android.view.View.VISIBLE);
                    }

                }else{
                    // Hiding the switch does not uncheck it; its checked state is still read on
                    // save.
                    donotworkswitchbuttonView.setVisibility(android.view.View.GONE);
                    importantSwitched = false;

                }
            }


        });
        // The listener is attached before prefilling, so setChecked(true) for an alert note also
        // sets importantSwitched; a note without alert leaves importantSwitched false, matching
        // alert.
        try {
            mTitle.setText(originalTitle);
            mNote.setText(description);
            if (alert) {
                importantswitchbuttonView.setChecked(true);
                if (DBHelper.nullToEmpty(noteType).equals(Types.SUPPLIERNOTES.toString()) || DBHelper.nullToEmpty(noteType).equals(Types.CUSTOMERNOTES.toString())){
                    donotworkswitchbuttonView.setVisibility(android.view.View.VISIBLE);
                }

            }else {

                importantswitchbuttonView.setChecked(false);
                donotworkswitchbuttonView.setVisibility(android.view.View.GONE);

            }
            if (stopWork) {
                donotworkswitchbuttonView.setChecked(true);

            }else {

                donotworkswitchbuttonView.setChecked(false);
            }

        }catch (Exception e) {
            //will not crash the app if for some reason the query causes an error
            String message = getString(R.string.error_badquery);
            Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
            toast.show();
            e.printStackTrace();
        }
        // Create validator
        validator = new Validator(this);
        validator.setValidationListener(this);

    }


    /**
     * Registered on the do-not-work switch; no state is kept here, because save reads the switch
     * directly.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.notesImportantSwitch:

                break;
            default:

        }
    }


    /**
     * Deletes the note on the server at the same customers/{id}/notes/{noteId} path that the
     * update uses.
     */
    public void deleteNote() {
        if (new ConnectionDetector(getActivity()).isConnected()) {
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading");
            progressDialog.show();

            APIService mAPIService = APIUtils.getAPIService();
            int customerId = customerIdOf(uuid);
            String mauthCode = GeneralMethods.getPreferenceString(getActivity(), "token");
            // Without a stored token an error toast is shown and only the spinner closes; the
            // editor stays open.
            if (mauthCode != null) {
                // Delete note on server
                mAPIService.deleteNotes(
                        GeneralMethods.getServerApi()  +  "customers/" + customerId + "/" +
                                "notes/" + noteId  + "?token=" + mauthCode)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                                if (response.isSuccessful()) {
                                    try {
                                        progressDialog.dismiss();
                                        Toast.makeText(getActivity(), getString(R.string.success_item_delete), Toast.LENGTH_LONG).show();
                                        dismiss();
                                    } catch (Exception e) {
                                        Log.d("noteviewfragment", e.getMessage());
                                    }
                                } else {
                                    progressDialog.dismiss();
                                    Map<String, String> map = new HashMap<>();
                                    map.put("error on put", response.code() + "-" + response.message() + "- " + response.errorBody());
                                    Log.d("noteviewfragment", map.toString());
                                }
                                // The editor closes on every response.
                                dismiss();
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Bugsnag.notify(t);
                                progressDialog.dismiss();
                                dismiss();
                            }
                        });
            } else {
                Toast toast = Toast.makeText(getActivity(), getString(R.string.error_server), Toast.LENGTH_LONG);
                toast.show();
                progressDialog.dismiss();
            }
        } else {
            // Offline: the note is not deleted and the editor closes.
            Toast toast = Toast.makeText(getActivity(), getString(R.string.error_internet_connection), Toast.LENGTH_LONG);
            toast.show();
            dismiss();

        }
    }

    /**
     * Otto subscriber; the null check skips events that arrive while the fragment is detached but
     * still registered.
     */
    @Subscribe
    public void processListChange(DeleteEvent event) {
        Log.d("List Changed", "TRUE");
        if (getActivity() == null) {
            return;
        }
        // Only the "Delete My Record" id triggers a delete; any other id is ignored.
        switch (event.itemId) {
            case "Delete My Record":
                deleteNote();
                break;

        }
    }

    /**
     * The server id of the note's customer: the parent document's own id, or for a job or an
     * estimate its property's, as the notes list reads them.
     */
    private static int customerIdOf(String parentUuid) {
        Map<String, Object> parent = GeneralMethods.getDocumentUserProperties(parentUuid);
        // For a job or estimate parent the lookup moves to the document named by property_uuid;
        // for example, a job whose property has id 42 gives 42.
        if (Types.JOBS.toString().equals(parent.get("type")) || Types.ESTIMATE.toString().equals(parent.get("type")))
            parent = GeneralMethods.getDocumentUserProperties((String) parent.get("property_uuid"));
        return GeneralMethods.toInt(parent.get("id"));
    }
}
