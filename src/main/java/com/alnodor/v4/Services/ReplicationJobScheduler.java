package com.alnodor.v4.Services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.alnodor.v4.DiaryIntentService;

public class ReplicationJobScheduler extends JobService {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onStopJob(final JobParameters params) {
        // False means the job is not rescheduled after the system stops it.
        return false;
    }

    /**
     * Queues DiaryIntentService work under job id 3 and then restarts pushes. Returning false marks
     * the job finished once this method returns.
     */
    @Override
    public boolean onStartJob(final JobParameters params) {
        JobIntentService.enqueueWork(
                this,
                DiaryIntentService.class,
                3,
                new Intent()
        );
        new ReplicationMethods(this).restartPushReplication();
        return false;
    }
}
