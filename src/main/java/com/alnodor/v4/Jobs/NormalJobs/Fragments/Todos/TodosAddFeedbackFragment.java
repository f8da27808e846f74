package com.alnodor.v4.Jobs.NormalJobs.Fragments.Todos;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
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
import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodosAddFeedbackFragment extends BaseDialogFragment {

    @BindView(R.id.engineer_feedback)
    TextView engineerFeedbackView;
    @BindView(R.id.enginneerFeedbackValue)
    EditText mEngineerFeedback;
    @BindView(R.id.dialogtoolbar)
    Toolbar dialogtoolbarView;
    String todoUuid;
    /**
     * Content uris of the photos to attach; may be null, which saveAttachments allows.
     */
    ArrayList<Uri> photoUris;
    /**
     * Per-photo scratch values, overwritten on each pass of the attachment loop.
     */
    String fileName,mimeType;
    /**
     * Stays empty until onViewCreated finds an existing feedback record; empty means saveFeedback
     * creates a new one.
     */
    String feedbackUuid = "";
    /**
     * Set by saveFeedback and read by saveAttachments, so saveFeedback must run first.
     */
    Document feedbackDocument;
    boolean done = false;
    String type;

    public static TodosAddFeedbackFragment newInstance(String todo_uuid, int type, boolean done, ArrayList<Uri> photos) {
        TodosAddFeedbackFragment fragment = new TodosAddFeedbackFragment();
        Bundle args = new Bundle();
        args.putString("todo_uuid", todo_uuid);
        args.putInt("type",type);
        args.putParcelableArrayList("photosviewfragment", photos);
        args.putBoolean("Done", done);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        photoUris = new ArrayList<Uri>();

        if (getArguments() != null) {
            todoUuid = getArguments().getString("todo_uuid");
            done = getArguments().getBoolean(getString(R.string.done));
            type = getArguments().getString("type");
            photoUris = getArguments().getParcelableArrayList("photosviewfragment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.diaryevent_todos_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String engineerfeedbackString = "";

        // Appends a red asterisk after a non-breaking space to mark the field as required, which
        // matches the blank check on save.
        engineerFeedbackView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));

        String viewstring = JobViews.getJobViews();
        com.couchbase.lite.View jobView = GeneralMethods.getDatabase().getExistingView(viewstring);
        List<Object> key = GeneralMethods.makeStringPairKey(todoUuid, CustomerViews.jobTodosFeedbackView);
        Query todosquery = jobView.createQuery();
        todosquery.setKeys(key);
        QueryEnumerator enumerator;
        try {
            enumerator = todosquery.run();
            // If several feedback rows match, each overwrites the one before, so the last row's
            // uuid and text win; with none the field stays empty and a new record will be created.
            while (enumerator.hasNext()) {
                QueryRow queryRow = enumerator.next();
                Document document = queryRow.getDocument();
                Map<String, Object> properties = document.getProperties();
                feedbackUuid = (String) properties.get("uuid");
                engineerfeedbackString = (String) properties.get("engineer_feedback");
                mEngineerFeedback.setText(engineerfeedbackString);
            }
        }
        catch (Exception e){
            // A failed query is only logged; the dialog still opens with an empty field and an
            // empty feedbackUuid.
            Log.d("TodosAddFeedbackFragment","Error getting todosQuery");
        }
        setupToolbar();
    }

    void setupToolbar() {
        dialogtoolbarView.inflateMenu(R.menu.dialog_save);
        dialogtoolbarView.setTitle(getString(R.string.todos));
        dialogtoolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.cancel:
                        dismiss();
                        return true;
                    case R.id.save:
                        // A blank or whitespace-only entry puts an error on the field and keeps
                        // the dialog open without saving anything.
                        if(mEngineerFeedback.getText().toString().trim().equals("")) {
                            mEngineerFeedback.setError(getString(R.string.error_field_required));
                            return false;
                        }
                        saveAttachments();
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Saves the feedback text first, then adds each photo as an attachment on the feedback
     * document, and dismisses the dialog when done.
     */
    void saveAttachments(){
        saveFeedback();

        if(photoUris != null) {
            for (int i=0; i< photoUris.size(); i++) {
                fileName = photoUris.get(i).getLastPathSegment();
                // The content resolver is asked for the uri's display name to use as the
                // attachment name.
                Cursor returnCursor = getActivity().getContentResolver().query(photoUris.get(i), null, null, null, null);
                if (returnCursor != null && returnCursor.moveToFirst()) {
                    int index = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    // If the cursor is null or empty, fileName keeps the last path segment of
                    // this photo's uri.
                    fileName = returnCursor.getString(index);
                }
                if (returnCursor != null) {
                    returnCursor.close();
                }
                // Passed on as it is, even when the resolver knows no type for the uri and returns
                // null.
                mimeType = getActivity().getContentResolver().getType(photoUris.get(i));
                try {
                    InputStream inputstream = getActivity().getContentResolver().openInputStream(photoUris.get(i));
                    // Each photo creates and saves a new revision on top of the document's current
                    // one, so each pass builds on the revision the previous pass saved.
                    Document doc = App.getDatabase().getExistingDocument(feedbackDocument.getId());
                    UnsavedRevision unsavedRevision = doc.getCurrentRevision().createRevision();
                    unsavedRevision.setAttachment(fileName, mimeType, inputstream);
                    unsavedRevision.save();
                } catch (Exception e) {
                    // A failure on one photo shows a toast and the loop moves on to the next; the
                    // dialog is still dismissed at the end.
                    Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
                }

            }
        }

        dismiss();
    }

    public void saveFeedback(){
        // nullToEmpty makes a null feedbackUuid and an empty one both mean that no feedback exists
        // yet.
        if (DBHelper.nullToEmpty(feedbackUuid).equals("")){
            Document document = GeneralMethods.getDatabase().getExistingDocument(todoUuid);
            try {
                document.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        Map<String, Object> map = newRevision.getUserProperties();
                        HashMap<String,Object> syncMap = DBHelper.buildSyncMetadata(getActivity(), false, false);
                        map.putAll(syncMap);
                        if(done == true) {
                            map.put("status",getString(R.string.done));
                        }else{
                            map.put("status",getString(R.string.not_done));
                        }
                        newRevision.setUserProperties(map);
                        return true;
                    }
                });
            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(R.string.error_unable_to_create_record), Toast.LENGTH_LONG).show();
            }

            feedbackDocument = GeneralMethods.getDatabase().createDocument();
            try {
                feedbackDocument.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        Map<String, Object> map = newRevision.getUserProperties();
                        // Starts from the base record fields for the JOBTODOSFEEDBACK type, then
                        // adds the feedback-specific fields below.
                        HashMap<String,Object> createMap = DBHelper.createBaseRecord(getActivity(), Types.JOBTODOSFEEDBACK.toString(), true, false);
                        map.putAll(createMap);
                        map.put("uuid", feedbackDocument.getId());
                        map.put("engineer_feedback", mEngineerFeedback.getText().toString().trim());
                        map.put("todo_uuid", todoUuid);
                        newRevision.setUserProperties(map);
                        return true;
                    }
                });
            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(R.string.error_unable_to_create_record), Toast.LENGTH_LONG).show();
            }
        }else{
            try {
                feedbackDocument = GeneralMethods.getDatabase().getExistingDocument(feedbackUuid);
                feedbackDocument.update(new Document.DocumentUpdater(){
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        Map<String, Object> map = newRevision.getUserProperties();
                        HashMap<String,Object> syncMap = DBHelper.buildSyncMetadata(getActivity(), true, false);
                        map.putAll(syncMap);
                        map.put("engineer_feedback", mEngineerFeedback.getText().toString().trim());
                        newRevision.setUserProperties(map);
                        return true;
                    }
                });
            }catch(Exception e){
                Toast.makeText(getActivity(), getString(R.string.error_update_record), Toast.LENGTH_LONG).show();
            }
        }
    }
}
