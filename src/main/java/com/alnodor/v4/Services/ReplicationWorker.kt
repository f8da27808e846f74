/*
 * Synchronous WorkManager job that enqueues DiaryIntentService under job id 3 with an empty
 * Intent, then starts push replication on the worker thread.
 */
package com.alnodor.v4.Services

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.alnodor.v4.DiaryIntentService

class ReplicationWorker(private val appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    override fun doWork(): Result {
        JobIntentService.enqueueWork(appContext, DiaryIntentService::class.java, 3, Intent())
        ReplicationMethods(appContext).startPushReplication()
        // Success is returned whenever neither call throws.
        return Result.success()
    }
}
