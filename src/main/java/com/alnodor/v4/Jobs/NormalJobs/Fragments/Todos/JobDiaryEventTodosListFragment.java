package com.alnodor.v4.Jobs.NormalJobs.Fragments.Todos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnodor.v4.R;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;

import java.util.Map;

/**
 * This fragment reads the job and its property from couchbase lite and shows
 * the job todos list layout.
 */
public class JobDiaryEventTodosListFragment
        extends BindViewFragment {

    String jobUuid, propertyUuid;

    /**************************************
     *    fragment lifecycle states       *
     **************************************/


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // retain this instance
        setRetainInstance(true);
        setHasOptionsMenu(true);

        if (getArguments() != null) {

            jobUuid = getArguments().getString("job_uuid");
        }

        // A missing job document leaves propertyUuid null; jobUuid is null when no arguments were
        // set.
        Document jobDocument = GeneralMethods.getDatabase().getExistingDocument(jobUuid);
        if (jobDocument != null) {
            Map<String, Object> jobProperties = jobDocument.getProperties();
            propertyUuid = (String) jobProperties.get("property_uuid");
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.job_todos_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


}
