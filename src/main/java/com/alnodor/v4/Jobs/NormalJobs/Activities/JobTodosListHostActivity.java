package com.alnodor.v4.Jobs.NormalJobs.Activities;

import android.os.Bundle;

import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Jobs.NormalJobs.Fragments.Todos.TodosGenericViewFragment;
import com.alnodor.v4.R;
import com.alnodor.v4.TopActivity;

public class JobTodosListHostActivity extends TopActivity {


    String uuid,customersExtra,jobUuid;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic_host_activity);

        // Extras that are absent stay null and are passed to the fragment as they are.
        if (getIntent()!=null){
            uuid = getIntent().getStringExtra("uuid");
            jobUuid = getIntent().getStringExtra("job_uuid");
            customersExtra = getIntent().getStringExtra(Types.CUSTOMERS.toString());
        }

        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the existing fragment, and adding it again would stack a duplicate in the container.
        if (savedInstanceState == null){
            TodosGenericViewFragment todosList = TodosGenericViewFragment.newInstance(jobUuid,customersExtra,uuid,"scription()",1, false);
            getSupportFragmentManager().beginTransaction().add(R.id.generic_fragment, todosList,"DiaryEventTodosListFragment").commit();
        }


    }
}
