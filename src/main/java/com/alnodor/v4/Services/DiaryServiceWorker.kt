/*
 * Runs as a WorkManager task that refreshes the index of the current user's diary events view and
 * then hands work to DiaryIntentService. If the index update fails, the error is only printed and
 * reported. The enqueue still runs, and the worker reports success either way.
 */
package com.alnodor.v4.Services

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.app.JobIntentService
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.bugsnag.android.Bugsnag
import com.alnodor.v4.Database.DiaryViews
import com.alnodor.v4.DiaryIntentService
import com.alnodor.v4.utilities.GeneralMethods
import com.couchbase.lite.CouchbaseLiteException

class DiaryServiceWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    private val context: Context = appContext
    override fun doWork():  Result {
        Log.d("worker_","diaryworkerstarted")
        Bugsnag.leaveBreadcrumb("diaryworkerstarted");

        val diaryView = DiaryViews().getCurrentUserDiaryEventsView()
        val view = GeneralMethods.getDatabase().getExistingView(diaryView)

        try {
            view.updateIndexAlone()
        } catch (e: CouchbaseLiteException) {
            e.printStackTrace()
            Bugsnag.notify(e)
        }
        // JobIntentService expects the same job id, here 3, every time work is enqueued for this
        // service class.
        JobIntentService.enqueueWork (context,
                DiaryIntentService::class.java, 3, Intent())

        return Result.success()
    }

}
