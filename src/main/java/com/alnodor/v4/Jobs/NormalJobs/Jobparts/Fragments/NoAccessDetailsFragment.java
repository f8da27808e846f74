/*
 * Shows a dialog with the feedback recorded for one diary entry at a given status, with only a
 * cancel action. onCreate reads the diary uuid and status, onCreateView inflates the layout and
 * sets up the toolbar, and onViewCreated loads the diary document and fills the feedback text.
 * Feedback comes from the document's status time tracking map when that map has entries, otherwise
 * from time tracking documents found through a diary view query.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import java.util.HashMap;
import java.util.Map;

public class NoAccessDetailsFragment extends BaseDialogFragment {
    Toolbar toolbar;

    @BindView(R.id.feedbackText)
    TextView feedbackView;
    /**
     * Status whose feedback is shown; stays 0 when no arguments are given, and getInt also yields
     * 0 for a missing key.
     */
    Integer diaryStatus = 0;
    String diaryUuid;
    String feedback;


    public static NoAccessDetailsFragment newInstance(String diaryuuid, Integer diaryStatus) {
        NoAccessDetailsFragment f = new NoAccessDetailsFragment();
        Bundle args = new Bundle();
        args.putString("diary_uuid", diaryuuid);
        args.putInt("diary_status", diaryStatus);
        f.setArguments(args);

        return f;
    }

    /**
     * Only the cancel item is handled; any other item id returns false.
     */
    void setupToolbar() {
        toolbar.setTitle(getString(R.string.noaccess));
        toolbar.inflateMenu(R.menu.generic_cancel);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    case R.id.cancel:
                        dismiss();
                        return true;

                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            diaryUuid = getArguments().getString("diary_uuid");
            diaryStatus = getArguments().getInt("diary_status");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.noaccess_view, container, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.dialog_toolbar);

        // The toolbar is set up here because it needs only the inflated root, not any loaded data.
        setupToolbar();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Any exception in this block, including a diary document that cannot be loaded, is
            // swallowed and leaves the feedback text untouched.
            Document feedbackDoc = App.getDatabase().getExistingDocument(diaryUuid);
            Map<String, Object> docProperties = feedbackDoc.getProperties();
            Map<String, Object> statusArr = (Map<String, Object>) docProperties.get("diary_status_timetracking");
            // A missing map is treated as empty, which sends the lookup to the query branch.
            if(statusArr == null)
                statusArr = new HashMap<>();
            int valuesCount = statusArr.size();
            // Prefer the feedback stored on the diary doc, else look it up in the time tracking docs
            if (valuesCount > 0) {
                try {
                    // Map keys are status numbers as strings, so status 3 reads the entry under
                    // "3".
                    Map<String, Object> statusObj = (Map<String, Object>) statusArr.get(String.valueOf(diaryStatus));
                    if (statusObj != null) {
                        feedback = (String) statusObj.get("feedback");
                    }
                } catch (Exception e) {
                    Log.d("Error", "Error to get feedback from diary doc", e);
                }
            } else {
                try {
                    Query query = App.getDatabase().getExistingView(DiaryViews.getDiaryViews()).createQuery();
                    // Key pair of the diary uuid and the time tracking view name.
                    query.setKeys(GeneralMethods.makeStringPairKey(diaryUuid, DiaryViews.diarytimetrackingbydiaryuuid));
                    QueryEnumerator queryEnumerator = query.run();
                    while (queryEnumerator.hasNext()) {
                        QueryRow row = queryEnumerator.next();
                        Map<String, Object> value = row.getDocument().getProperties();
                        Integer status = (Integer) value.get("status");
                        // When several rows match the status, the last one in query order sets
                        // feedback.
                        if (status == diaryStatus)
                            feedback = (String) value.get("feedback");
                    }
                } catch (Exception e) {
                    Log.d("Error", "Error to get feedback from time tracking doc", e);
                }
            }

            // If nothing matched, feedback is still null and the text view shows nothing.
            feedbackView.setText(feedback);
        } catch (Exception e) {

        }
    }
}
