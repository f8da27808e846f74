/*
 * Runs as a coroutine WorkManager task that enqueues EventsSchedulingService through
 * JobIntentService under job id 66 on the IO dispatcher, then reports success. The async block is
 * awaited right away, so doWork returns only after the enqueue call returns. It does not wait for
 * the service's own work.
 */
package com.alnodor.v4.Services

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.app.JobIntentService
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.alnodor.v4.common.Alarm.EventsSchedulingService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class JobDownloadWorker(appContext: Context, workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {
    private val context: Context = appContext
    override suspend fun doWork(): Result {

            return withContext(Dispatchers.IO) {
                val job = async {
                    JobIntentService.enqueueWork(context, EventsSchedulingService::class.java, 66, Intent())
                   Log.d("worker_","jobdownloadworker")
                }
                job.await()
              Result.success()
            }

    }

}
