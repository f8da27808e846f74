/*
 * Runs ReplicationMethods.startPushReplication as a WorkManager coroutine job on the IO dispatcher
 * and reports success once it returns.
 */
package com.alnodor.v4.Services

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.bugsnag.android.Bugsnag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class PushReplicationWorker(private val appContext: Context, workerParams: WorkerParameters) :
         CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        Log.d("worker_", "pushworker" )
        Bugsnag.leaveBreadcrumb("pushworker")
        // Awaiting right after async makes this run in sequence, so an exception from the call
        // propagates out of doWork before Result.success is reached.
        val restartPushReplication = async {
            ReplicationMethods(appContext).startPushReplication()
        }
        restartPushReplication.await()
        Result.success()
    }


}
